/*
 * Part of the server stand-in (see StubServer): what the SNS side serves for init, login, logout and bind. Not yet written.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

class SnsService {
    static void register(HttpServer http) {
    }
}
