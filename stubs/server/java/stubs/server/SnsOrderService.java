/*
 * Part of the server stand-in (see StubServer): what the SNS side serves for payment (orders, purchase and consume verification). Not yet written.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

class SnsOrderService {
    static void register(HttpServer http) {
    }
}
