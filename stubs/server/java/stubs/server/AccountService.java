/*
 * Part of the server stand-in (see StubServer): the account server that the account-and-menu SDK
 * (com.MiviZa.SDK) talks to. Under /account/<environment>/ it serves the login page (a plain
 * sign-in stand-in: it signs in at once with the provider the request names, "Google" by default,
 * and redirects to the redirect URL with new tokens in the fragment), the token refresh, the
 * account info and the menu (account_menu.json, its "{server}" made this server's address); under
 * /account/images/<rrggbb>.png a solid image of that colour, and /account/images/<rrggbb>/<word>.png
 * the same with the word written on it (each space starts a line); and on the TLS side the third-party
 * check /account/thirdparty/isopen/<game id>/<os>/<version> (ids Base64-encoded).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
        } else if (path.matches("/account/images/[0-9a-fA-F]{6}(/[^/]+)?\\.png")) {
            String word = path.length() > 26 ? path.substring(23, path.length() - 4) : null;
            StubServer.respond(exchange, 200, "image/png", png(Integer.parseInt(path.substring(16, 22), 16), word));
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
        // Tokens never lapse here. In OAuth 2.0, expires_in=3600 is the access token's lifetime,
        // but an access token issued here keeps answering /api/account/info for as long as the
        // server runs.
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

    /**
     * A 40-pixel square of the colour; the word, when given, is written on it in the machine's DejaVu
     * Sans Condensed, as large as fits, in black or white, whichever reads better on the colour.
     */
    private static byte[] png(int rgb, String word) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, 40, 40);
        if (word != null) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            graphics.setColor(luminance(rgb) > 0.179 ? Color.BLACK : Color.WHITE);
            String[] lines = word.split(" ");
            FontMetrics metrics;
            int size = 14;
            do {
                graphics.setFont(new Font("DejaVu Sans Condensed", Font.BOLD, size--));
                metrics = graphics.getFontMetrics();
            } while (size > 5 && (Arrays.stream(lines).mapToInt(metrics::stringWidth).max().getAsInt() > 32
                    || lines.length * metrics.getHeight() > 26));
            int y = (40 - lines.length * metrics.getHeight()) / 2 + metrics.getAscent();
            for (String line : lines) {
                graphics.drawString(line, (40 - metrics.stringWidth(line)) / 2, y);
                y += metrics.getHeight();
            }
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The colour's relative luminance, as WCAG computes it from sRGB. */
    private static double luminance(int rgb) {
        double[] weights = {0.0722, 0.7152, 0.2126};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double channel = (rgb >> (8 * i) & 255) / 255.0;
            sum += weights[i] * (channel <= 0.03928 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4));
        }
        return sum;
    }
}
