/*
 * Part of the server stand-in (see StubServer): what the Analytics side serves. Not yet written.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

class AnalyticsService {
    static void register(HttpServer http) {
    }
}
