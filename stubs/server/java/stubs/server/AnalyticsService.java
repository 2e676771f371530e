/*
 * Part of the server stand-in (see StubServer): the analytics server. Each API path under
 * /analytics/ takes a POST of a JSON body, records it in StubServer.received and answers 200 with
 * the body it recorded; received(api) gives a run the bodies recorded for one API. While refusal is
 * set, every API answers that status with no body instead.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsService {
    static final String PREFIX = "/analytics/";
    static final List<String> APIS = Arrays.asList("accounts", "accountLevels", "accountLogs", "devices",
            "payments", "coinRewards", "coinConsumptions", "customizeEvents", "missions",
            "itemAcquisitions", "itemConsumptions");
    public static int refusal;

    static void register(HttpServer http) {
        http.createContext(PREFIX, exchange -> {
            String api = exchange.getRequestURI().getPath().substring(PREFIX.length());
            if (!APIS.contains(api)) {
                StubServer.respond(exchange, 404, "text/plain", "no API " + api);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.respond(exchange, 405, "text/plain", "POST only");
            } else if (refusal != 0) {
                StubServer.respond(exchange, refusal, "text/plain", "");
            } else {
                StubServer.respond(exchange, 200, "application/json", StubServer.body(exchange));
            }
        });
    }

    /** The JSON bodies posted to one API since the server started, in the order they came. */
    public static List<String> received(String api) {
        String head = "POST " + PREFIX + api + " ";
        List<String> bodies = new ArrayList<String>();
        synchronized (StubServer.received) {
            for (String request : StubServer.received) {
                if (request.startsWith(head)) {
                    bodies.add(request.substring(head.length()));
                }
            }
        }
        return bodies;
    }
}
