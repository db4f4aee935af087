/*
 * Forms and cards are held in memory as read at start. A card made by create_card lives only until
 * this server stops and is never written back to cards.json, unlike on the real gateway, which
 * keeps the cards it makes.
 */
package stubs.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Kingdee K3Cloud membership gateway of K3CloudRestClient.K3CloudApiInterface:
 * ExecuteBillQuery runs a bill query (FormId, FilterString F='v', OrderString "F ASC|DESC",
 * StartRow, Limit, FieldKeys) on the forms of data/k3cloud/forms.json; get_disc_data gives the
 * discount of a member card (data/k3cloud/cards.json) on each dish line; create_card makes a
 * card, and refuses one without a name (HTTP 400). Each request must carry the userToken of
 * cards.json. Replies: {result, returnValue, data} and {returnCard}.
 */
public class K3CloudStub extends HttpStub {
    private final Map<String, Object> forms;
    private final Map<String, Object> cards;

    public K3CloudStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        forms = Json.object(readData("forms.json"));
        cards = Json.object(readData("cards.json"));
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body = Json.object(body(exchange));
        if (!str(cards.get("userToken")).equals(str(body.get("userToken")))) {
            replyJson(exchange, result(false, "userToken无效", null));
        } else if (path.endsWith("/ExecuteBillQuery")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> query = (Map<String, Object>) body.get("data");
            replyJson(exchange, billQuery(query));
        } else if (path.endsWith("/get_disc_data")) {
            replyJson(exchange, discounts(body));
        } else if (path.endsWith("/create_card")) {
            if (str(body.get("name")).trim().isEmpty()) {
                reply(exchange, 400, Json.write(result(false, "会员姓名不能为空", null)));
                return;
            }
            replyJson(exchange, createCard(body));
        } else {
            reply(exchange, 404, Json.write(result(false, "不支持的接口: " + path, null)));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> billQuery(Map<String, Object> query) {
        String formId = str(query.get("FormId"));
        List<Map<String, Object>> table = (List<Map<String, Object>>) forms.get(formId);
        if (table == null) {
            return result(false, "表单不存在: " + formId, null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        String filter = str(query.get("FilterString")).trim();
        String field = null;
        String value = null;
        if (!filter.isEmpty()) {
            // Only the form F='v' is understood; '' in the value is one quote.
            int eq = filter.indexOf('=');
            field = filter.substring(0, eq).trim();
            String quoted = filter.substring(eq + 1).trim();
            value = quoted.substring(1, quoted.length() - 1).replace("''", "'");
        }
        for (Map<String, Object> row : table) {
            if (field == null || value.equals(str(row.get(field)))) {
                rows.add(row);
            }
        }
        String order = str(query.get("OrderString")).trim();
        if (!order.isEmpty()) {
            String[] parts = order.split("\\s+");
            // Every field is compared as text, so numbers order as strings ("10" before "9"). A
            // real database query would order a numeric field by its value.
            Comparator<Map<String, Object>> byField = Comparator.comparing(r -> str(r.get(parts[0])));
            rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        int start = (int) Double.parseDouble(str(query.getOrDefault("StartRow", 0.0)));
        int limit = (int) Double.parseDouble(str(query.getOrDefault("Limit", 0.0)));
        String[] keys = str(query.get("FieldKeys")).split(",");
        List<Object> data = new ArrayList<>();
        for (int i = start; i < rows.size() && (limit <= 0 || data.size() < limit); i++) {
            List<Object> out = new ArrayList<>();
            for (String key : keys) {
                out.add(str(rows.get(i).get(key.trim())));
            }
            data.add(out);
        }
        return result(true, "", data);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> findCard(String cardNo) {
        for (Map<String, Object> card : (List<Map<String, Object>>) cards.get("cards")) {
            if (cardNo.equals(card.get("cardNo"))) {
                return card;
            }
        }
        return null;
    }

    /** Rows [uid, rbt, rbtAmt]: rbt is the percent paid, rbtAmt = price × count × (100 − rbt) / 100. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> discounts(Map<String, Object> body) {
        Map<String, Object> card = findCard(str(body.get("cardNo")));
        if (card == null) {
            return result(false, "会员卡不存在", null);
        }
        List<Object> excluded = (List<Object>) cards.get("noDiscountDishes");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> dish : (List<Map<String, Object>>) body.get("dishes")) {
            int rbt = excluded.contains(str(dish.get("id"))) ? 100 : Integer.parseInt(str(card.get("rbt")));
            BigDecimal amt = new BigDecimal(str(dish.get("price")))
                    .multiply(new BigDecimal(str(dish.get("count"))))
                    .multiply(BigDecimal.valueOf(100 - rbt))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            List<Object> row = new ArrayList<>();
            row.add(str(dish.get("uid")));
            row.add(String.valueOf(rbt));
            row.add(amt.toPlainString());
            data.add(row);
        }
        return result(true, "", data);
    }

    /** The name on the card of that phone, null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized String cardHolder(String phone) {
        for (Map<String, Object> card : (List<Map<String, Object>>) cards.get("cards")) {
            if (phone.equals(str(card.get("phone")))) {
                return str(card.get("name"));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> createCard(Map<String, Object> body) {
        long next = (long) Double.parseDouble(str(cards.get("nextCardNo")));
        cards.put("nextCardNo", (double) (next + 1));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardNo", "K" + next);
        card.put("phone", str(body.get("phone")));
        card.put("name", str(body.get("name")));
        card.put("rbt", 100.0);
        ((List<Object>) cards.get("cards")).add(card);
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> numbers = new ArrayList<>();
        numbers.add(card.get("cardNo"));
        reply.put("returnCard", numbers);
        return reply;
    }

    private static Map<String, Object> result(boolean ok, String value, List<Object> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", ok);
        reply.put("returnValue", value);
        reply.put("data", data == null ? new ArrayList<>() : data);
        return reply;
    }

    /** Runs the stand-in: K3CloudStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        K3CloudStub stub = new K3CloudStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/k3cloud"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("K3Cloud stand-in on " + stub.getBaseUrl());
    }
}
