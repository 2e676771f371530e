/*
 * Part of the server stand-in (see StubServer): what the Account side serves. Not yet written.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

class AccountService {
    static void register(HttpServer http, HttpsServer https) {
    }
}
