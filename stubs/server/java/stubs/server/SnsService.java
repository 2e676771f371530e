/*
 * Part of the server stand-in (see StubServer): what the SNS side serves for init, login, logout and
 * bind. Replies are wrapped as the SDK's HttpRequest reads them: "status" "0" and a "data" object, or
 * another status and a "msg".
 *   GET  /sns/game_info                  the game info: game_url (this server's own SNS address, from
 *                                        the Host header), country (the setting below), ip (the caller)
 *   GET  /sns/verification/login         the login page; its script posts the form to the same path and
 *                                        hands the reply to snsAndroidObj.loginCallBack
 *   POST /sns/verification/login         plain sign-in: "mail=..." signs in with a mail (LOID 1), anything
 *                                        else as a guest (LOID 4); issues a user id and a token
 *   POST /sns/request                    JSON body: exchange_token (the stored user and token: the user
 *                                        again with a new token), logout (done); anything else refused
 *   GET  /sns/lightBoxConnectMail        the bind page (user_id, token, device_id in the query); its
 *                                        script posts to the same address and hands the reply to
 *                                        snsAndroidObj.bindAccoundCallBack; its close button hands -3
 *   POST /sns/lightBoxConnectMail        "mail=..." binds a guest (LOID 4) to the mail (LOID 1); 5003 for
 *                                        a user who is bound already
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class SnsService {
    /** The country that the game info gives; "false" refuses the caller's country. */
    public static volatile String country = "TW";

    private static final AtomicLong nextUserId = new AtomicLong(10001);
    /** The users signed in so far, by user id. */
    private static final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();

    private static final String PAGE = "<html><body><form id=f>%s<button>OK</button></form>%s<script>"
            + "document.getElementById('f').onsubmit=function(e){e.preventDefault();"
            + "fetch(location.href,{method:'POST',body:new URLSearchParams(new FormData(this))})"
            + ".then(function(r){return r.text();}).then(function(t){snsAndroidObj.%s(t);});};</script></body></html>";

    static void register(HttpServer http) {
        route(http, "/sns/game_info", exchange -> {
            StubServer.body(exchange);
            JSONObject info = new JSONObject()
                    .put("game_url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sns/")
                    .put("country", country)
                    .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            ok(exchange, info);
        });
        route(http, "/sns/verification/login", exchange -> {
            String body = StubServer.body(exchange);
            if ("GET".equals(exchange.getRequestMethod())) {
                page(exchange, String.format(PAGE, "<input name=mail placeholder=mail>", "", "loginCallBack"));
                return;
            }
            String mail = StubServer.params(body).get("mail");
            String userId = String.valueOf(nextUserId.getAndIncrement());
            JSONObject user = new JSONObject().put("UserID", userId).put("OpenId", "open-" + userId)
                    .put("Nickname", "player" + userId).put("Name", "player" + userId)
                    .put("LoginName", mail == null || mail.isEmpty() ? "guest" + userId : mail)
                    .put("UserMail", mail == null ? "" : mail)
                    .put("LOID", mail == null || mail.isEmpty() ? "4" : "1")
                    .put("redirect_uri", StubServer.params(exchange.getRequestURI().getRawQuery()).get("redirect_uri"));
            users.put(userId, user);
            ok(exchange, withNewToken(user));
        });
        route(http, "/sns/request", exchange -> {
            JSONObject request = new JSONObject(StubServer.body(exchange));
            String type = request.optString("response_type");
            if ("logout".equals(type)) {
                StubServer.respond(exchange, 200, "application/json", "{\"status\":\"0\",\"msg\":\"done\"}");
            } else if ("exchange_token".equals(type)) {
                JSONObject user = signedIn(request.optString("user_id"), request.optString("token"));
                if (user == null) {
                    refuse(exchange, "5001", "user info is wrong");
                } else {
                    ok(exchange, withNewToken(user));
                }
            } else {
                refuse(exchange, "5002", "unknown response_type " + type);
            }
        });
        route(http, "/sns/lightBoxConnectMail", exchange -> {
            String body = StubServer.body(exchange);
            Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
            if ("GET".equals(exchange.getRequestMethod())) {
                page(exchange, String.format(PAGE, "<input name=mail placeholder=mail>",
                        "<button onclick=\"snsAndroidObj.bindAccoundCallBack('{&quot;status&quot;:&quot;-3&quot;}')\">X</button>",
                        "bindAccoundCallBack"));
                return;
            }
            JSONObject user = signedIn(query.get("user_id"), query.get("token"));
            String mail = StubServer.params(body).get("mail");
            if (user == null) {
                refuse(exchange, "5001", "user info is wrong");
            } else if (!"4".equals(user.optString("LOID"))) {
                refuse(exchange, "5003", "already bound");
            } else if (mail == null || mail.isEmpty()) {
                refuse(exchange, "5004", "mail is empty");
            } else {
                user.put("LOID", "1").put("UserMail", mail).put("LoginName", mail);
                ok(exchange, user);
            }
        });
    }

    /** A handler whose JSON errors reach the server as IOExceptions. */
    interface Route {
        void serve(HttpExchange exchange) throws Exception;
    }

    private static void route(HttpServer http, String path, Route route) {
        http.createContext(path, exchange -> {
            try {
                route.serve(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject signedIn(String userId, String token) {
        JSONObject user = userId == null ? null : users.get(userId);
        return user != null && user.optString("Token").equals(token) ? user : null;
    }

    private static JSONObject withNewToken(JSONObject user) throws Exception {
        return user.put("Token", UUID.randomUUID().toString());
    }

    private static void ok(HttpExchange exchange, JSONObject data) throws Exception {
        StubServer.respond(exchange, 200, "application/json", new JSONObject().put("status", "0").put("data", data).toString());
    }

    private static void refuse(HttpExchange exchange, String status, String msg) throws Exception {
        StubServer.respond(exchange, 200, "application/json", new JSONObject().put("status", status).put("msg", msg).toString());
    }

    private static void page(HttpExchange exchange, String html) throws IOException {
        StubServer.respond(exchange, 200, "text/html; charset=utf-8", html);
    }
}
