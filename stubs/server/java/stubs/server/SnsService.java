/*
 * Part of the server stand-in (see StubServer): what the Sns side serves. Not yet written.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

class SnsService {
    static void register(HttpServer http) {
    }
}
