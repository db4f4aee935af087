/*
 * Orders live only in memory and are lost when this server stops, and no payer ever pays one as on
 * the real payment service. An order leaves WAIT by only two routes: markPaid moves it to SUCCESS,
 * and cash_cancel_pay moves it to ERROR. The code_url is just the configured prefix plus the
 * payid, so scanning it pays nothing.
 */
package stubs.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the dc78 (Guopan) cloud payment API that RestClientDc78.GPApiInterface calls:
 * POST /Api with action cash_qr_union (a QR pay order), GET /Api/cash_pay_query (its state) and
 * GET /Api/cash_cancel_pay. Every request must carry the merchant's msid and a msg_sign made as
 * RestClientDc78.getSign makes it (data/dc78/merchant.json holds msid and signKey). An order
 * stays unpaid (status "0", state "WAIT") until a test calls markPaid.
 */
public class Dc78PayStub extends HttpStub {
    private final Map<String, Object> merchant;
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private int nextId = 1;

    public Dc78PayStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        merchant = Json.object(readData("merchant.json"));
    }

    /** The payids of the orders made so far, oldest first. */
    public synchronized List<String> getOrders() {
        return new ArrayList<>(orders.keySet());
    }

    /** Marks an unpaid order paid (by payid or bzid); false when there is no such open order. */
    public synchronized boolean markPaid(String orderId) {
        Map<String, Object> order = find(orderId);
        if (order == null || !"WAIT".equals(order.get("state"))) {
            return false;
        }
        Object amt = order.get("amt");
        order.put("status", "1");
        order.put("state", "SUCCESS");
        order.put("info", "支付成功");
        order.put("payamt", amt);
        order.put("pay_wx", amt);
        order.put("trid", "T" + order.get("payid"));
        order.put("buyer_id", merchant.get("buyerId"));
        order.put("user_id", "");
        return true;
    }

    private Map<String, Object> find(String id) {
        Map<String, Object> order = orders.get(id);
        if (order != null) {
            return order;
        }
        for (Map<String, Object> o : orders.values()) {
            if (id.equals(o.get("bzid"))) {
                return o;
            }
        }
        return null;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/Api") && exchange.getRequestMethod().equals("POST")) {
            Map<String, Object> body = Json.object(body(exchange));
            @SuppressWarnings("unchecked")
            Map<String, Object> action = (Map<String, Object>) body.get("action");
            @SuppressWarnings("unchecked")
            Map<String, Object> get = (Map<String, Object>) body.get("get");
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : get.entrySet()) {
                params.put(e.getKey(), str(e.getValue()));
            }
            String name = action == null ? "" : str(action.get("action"));
            String error = check(params);
            if (error != null) {
                replyJson(exchange, failure(error));
            } else if (name.equals("cash_qr_union")) {
                replyJson(exchange, createOrder(params));
            } else {
                replyJson(exchange, failure("不支持的接口: " + name));
            }
            return;
        }
        Map<String, String> params = query(exchange);
        if (path.equals("/Api/cash_pay_query") || path.equals("/Api/cash_cancel_pay")) {
            String error = check(params);
            if (error != null) {
                replyJson(exchange, failure(error));
                return;
            }
            String id = params.containsKey("payid") ? params.get("payid") : params.getOrDefault("bzid", "");
            Map<String, Object> order = find(id);
            if (order == null) {
                replyJson(exchange, failure("订单不存在"));
            } else if (path.endsWith("cash_pay_query")) {
                replyJson(exchange, order);
            } else {
                replyJson(exchange, cancel(order));
            }
            return;
        }
        reply(exchange, 404, Json.write(failure("不支持的接口: " + path)));
    }

    /** null when msid and msg_sign are right, else the error text. */
    private String check(Map<String, String> params) throws Exception {
        if (!str(merchant.get("msid")).equals(params.get("msid"))) {
            return "商户不存在";
        }
        String sign = params.get("msg_sign");
        Map<String, String> signed = new LinkedHashMap<>(params);
        signed.remove("msg_sign");
        if (sign == null || !sign.equals(sign(signed, str(merchant.get("signKey"))))) {
            return "签名错误";
        }
        return null;
    }

    /**
     * RestClientDc78's signature: the non-empty "k=v&" pairs sorted case-insensitively, joined,
     * the last "&" dropped, ",key" appended, SHA-1 in upper-case hex.
     */
    static String sign(Map<String, String> params, String key) throws Exception {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getValue().isEmpty()) {
                pairs.add(e.getKey() + "=" + e.getValue() + "&");
            }
        }
        String[] sorted = pairs.toArray(new String[0]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        String text = String.join("", sorted);
        text = text.substring(0, text.length() - 1);
        if (!key.isEmpty()) {
            text += "," + key;
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private Map<String, Object> createOrder(Map<String, String> params) {
        String payid = "P" + System.currentTimeMillis() / 1000 + String.format("%04d", nextId++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("status", "0");
        order.put("state", "WAIT");
        order.put("info", "等待支付");
        order.put("payid", payid);
        order.put("bzid", params.get("bzid"));
        order.put("amt", params.get("amt"));
        order.put("payamt", "0");
        order.put("discount", "0");
        order.put("pay_mc", "0");
        order.put("pay_pt", "0");
        order.put("pay_ali", "0");
        order.put("pay_wx", "0");
        order.put("pay_co", "0");
        order.put("type", merchant.get("payType"));
        order.put("code_url", str(merchant.get("codeUrlPrefix")) + payid);
        order.put("time", params.get("timestamp"));
        order.put("expire", params.get("expire"));
        orders.put(payid, order);
        // The reply to the order itself says it was made (status "1"); polling sees its state.
        Map<String, Object> reply = new LinkedHashMap<>(order);
        reply.put("status", "1");
        reply.put("info", "下单成功");
        return reply;
    }

    private Map<String, Object> cancel(Map<String, Object> order) {
        if ("SUCCESS".equals(order.get("state"))) {
            Map<String, Object> reply = new LinkedHashMap<>(order);
            reply.put("status", "0");
            reply.put("info", "订单已支付，不能撤销");
            return reply;
        }
        order.put("status", "0");
        order.put("state", "ERROR");
        order.put("info", "订单已撤销");
        Map<String, Object> reply = new LinkedHashMap<>(order);
        reply.put("status", "1");
        reply.put("state", "CLOSED");
        reply.put("info", "撤销成功");
        return reply;
    }

    private static Map<String, Object> failure(String info) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "0");
        reply.put("state", "ERROR");
        reply.put("info", info);
        return reply;
    }

    /** Runs the stand-in: Dc78PayStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        Dc78PayStub stub = new Dc78PayStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/dc78"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("dc78 pay stand-in on " + stub.getBaseUrl());
    }
}
