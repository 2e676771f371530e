/*
 * Part of the server stand-in (see StubServer): the account server that the account-and-menu SDK
 * (com.MiviZa.SDK) talks to. Under /account/<environment>/ it serves the login page (a plain
 * sign-in stand-in: it signs in at once with the provider the request names, "Google" by default,
 * and redirects to the redirect URL with new tokens in the fragment), the token refresh, the
 * account info and the menu (account_menu.json, its "{server}" made this server's address); under
 * /account/images/<rrggbb>.png a solid image of that colour; and on the TLS side the third-party
 * check /account/thirdparty/isopen/<game id>/<os>/<version> (ids Base64-encoded).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class AccountService {
    /** Games whose third-party login may be opened. */
    static final Set<String> THIRD_PARTY_GAMES = Set.of("1001");

    /** Login name of each access token and each refresh token issued and not yet replaced. */
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();

    static void register(HttpServer http, HttpsServer https) {
        http.createContext("/account/", AccountService::handle);
        https.createContext("/account/", AccountService::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/oauth/authorize")) {
            signIn(exchange, query);
        } else if (path.endsWith("/oauth/token")) {
            refresh(exchange, StubServer.params(body));
        } else if (path.endsWith("/api/account/info")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String name = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7));
            if (name == null) {
                StubServer.respond(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
            } else {
                StubServer.respond(exchange, 200, "application/json", "{\"LoginName\":\"" + name + "\"}");
            }
        } else if (path.startsWith("/account/thirdparty/isopen/")) {
            String[] parts = path.split("/");
            String game = parts.length == 7 ? decode(parts[4]) : null;
            boolean open = game != null && THIRD_PARTY_GAMES.contains(game) && "Android".equals(parts[5]);
            StubServer.respond(exchange, open ? 200 : 403, "application/json", "{\"open\":" + open + "}");
        } else if (path.endsWith("/menu/items")) {
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StubServer.respond(exchange, 200, "application/json", menu().replace("{server}", server));
        } else if (path.matches("/account/images/[0-9a-fA-F]{6}\\.png")) {
            image(exchange, Integer.parseInt(path.substring(16, 22), 16));
        } else {
            StubServer.respond(exchange, 404, "text/plain", "not found");
        }
    }

    private static void signIn(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        if (redirect == null || !"token".equals(query.get("response_type")) || query.get("client_id") == null) {
            StubServer.respond(exchange, 400, "text/plain", "invalid_request");
            return;
        }
        String name = query.getOrDefault("provider", "Google");
        String[] pair = issue(name);
        exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + pair[0] + "&refresh_token=" + pair[1]
                + "&token_type=Bearer&expires_in=3600");
        StubServer.respond(exchange, 302, "text/plain", "");
    }

    /** A new pair for a refresh token issued and not yet used; the used one is spent. */
    private static void refresh(HttpExchange exchange, Map<String, String> form) throws IOException {
        String token = form.get("refresh_token");
        String name = !"refresh_token".equals(form.get("grant_type")) || token == null ? null : refreshTokens.remove(token);
        if (name == null) {
            StubServer.respond(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        String[] pair = issue(name);
        StubServer.respond(exchange, 200, "application/json", "{\"access_token\":\"" + pair[0] + "\",\"refresh_token\":\""
                + pair[1] + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
    }

    /** A new access token and refresh token for the account. */
    private static String[] issue(String name) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, name);
        refreshTokens.put(refresh, name);
        return new String[] {access, refresh};
    }

    private static String decode(String text) {
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String menu() throws IOException {
        try (InputStream in = AccountService.class.getResourceAsStream("/account_menu.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void image(HttpExchange exchange, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 40 * 40; i++) {
            image.setRGB(i % 40, i / 40, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
