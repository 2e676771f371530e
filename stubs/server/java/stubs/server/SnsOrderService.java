/*
 * Part of the server stand-in (see StubServer): what the SNS side serves for payment. /sns/order
 * issues a new OID and keeps it with the order's product; /sns/pay_verify passes only for a known
 * OID whose purchase data names that order's product; /sns/consume_verify gives the product and
 * token back. Answers are wrapped as the SDK reads them: status "0" and a data object for success,
 * any other status for a failure. The signatures are not checked (the signing is not rebuilt).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SnsOrderService {
    /** The product of each order, by the OID issued for it. */
    static final Map<String, String> orders = new ConcurrentHashMap<String, String>();

    static void register(HttpServer http) {
        http.createContext("/sns/order", SnsOrderService::order);
        http.createContext("/sns/pay_verify", SnsOrderService::payVerify);
        http.createContext("/sns/consume_verify", SnsOrderService::consumeVerify);
    }

    /**
     * The one refusal rule: a product id must be a store product id, lower-case letters, digits,
     * '_' and '.', starting with a letter or digit; any other is refused as an unknown product.
     */
    private static void order(HttpExchange exchange) throws IOException {
        JSONObject request = json(StubServer.body(exchange));
        String productId = request.optString("ProductID");
        if (!productId.matches("[a-z0-9][a-z0-9_.]*")) {
            answer(exchange, "5101", "unknown product", null);
            return;
        }
        String oid = UUID.randomUUID().toString().replace("-", "");
        orders.put(oid, productId);
        answer(exchange, "0", null, put(new JSONObject(), "OID", oid));
    }

    private static void payVerify(HttpExchange exchange) throws IOException {
        JSONObject request = json(StubServer.body(exchange));
        String oid = request.optString("OID");
        JSONObject validate = request.optJSONObject("validate_data");
        JSONObject purchase = validate == null ? null : validate.optJSONObject("INAPP_PURCHASE_DATA");
        String productId = orders.get(oid);
        if (productId == null || purchase == null || !productId.equals(purchase.optString("productId"))) {
            answer(exchange, "5102", "purchase not verified", null);
            return;
        }
        answer(exchange, "0", null, put(put(new JSONObject(), "OID", oid), "ProductId", productId));
    }

    private static void consumeVerify(HttpExchange exchange) throws IOException {
        JSONObject request = json(StubServer.body(exchange));
        String productId = request.optString("ProductId");
        String token = request.optString("PurchaseToken");
        if (productId.isEmpty() || token.isEmpty()) {
            answer(exchange, "5103", "product or token missing", null);
            return;
        }
        answer(exchange, "0", null, put(put(new JSONObject(), "ProductId", productId), "PurchaseToken", token));
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, String status, String msg, JSONObject data) throws IOException {
        JSONObject answer = put(new JSONObject(), "status", status);
        put(answer, "msg", msg);
        put(answer, "data", data);
        StubServer.respond(exchange, 200, "application/json", answer.toString());
    }
}
