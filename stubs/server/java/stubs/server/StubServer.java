/*
 * Stand-in for the three servers that the SDKs talk to and that can't be had here: the SNS platform
 * server (SnsService, and SnsOrderService for payment), the account server (AccountService) and the analytics server
 * (AnalyticsService). One in-process server on 127.0.0.1, plain HTTP on PORT and TLS on TLS_PORT
 * (the certificate that the build makes in target/stub-server.p12), started by the tests and the
 * starts. Its answers are computed from each request; every request is kept in `received`.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    public static final int PORT = 18080;
    public static final int TLS_PORT = 18443;
    public static final String ADDRESS = "http://127.0.0.1:" + PORT;
    static final String KEYSTORE = "target/stub-server.p12";
    static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();

    /** Each request as "METHOD path?query body", in the order they came. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /** Starts the server once; a second call while it runs does nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        SSLContext ssl = sslContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(executor);
        https.setExecutor(executor);
        SnsService.register(http);
        AccountService.register(http, https);
        SnsOrderService.register(http);
        AnalyticsService.register(http);
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        http = null;
        https = null;
        received.clear();
    }

    /** The build's certificate, served by the TLS side and trusted by every https connection here. */
    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEYSTORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Reads the request body and records the request. */
    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + text);
        return text;
    }

    /** Parses "a=1&b=2" (a query or a form body). */
    static Map<String, String> params(String text) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    static void respond(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        respond(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    static void respond(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
