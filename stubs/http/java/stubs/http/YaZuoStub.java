package stubs.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the YaZuo CRM of YaZuoRestClient.YaZuoApiInterface: member/query (the member of a
 * mobile), member/cardinfo (its card: cardNo, cardUid), member/evaluate (its evaluations) and
 * member/transwater (card transactions of a card or mobile between beginTime and endTime), from
 * data/yazuo/crm.json. A request must carry the merchant number of the data. Replies:
 * {code, msg, data}, code 0 when the call worked.
 */
public class YaZuoStub extends HttpStub {
    private final Map<String, Object> crm;

    public YaZuoStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        crm = Json.object(readData("crm.json"));
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> body = Json.object(body(exchange));
        if (!str(crm.get("merchantNo")).equals(str(body.get("merchantNo")))) {
            replyJson(exchange, reply(2, "商户号错误", null));
            return;
        }
        String mobile = str(body.get("mobile"));
        if (path.endsWith("/member/query")) {
            List<Map<String, Object>> found = rows("members", "mobile", mobile);
            replyJson(exchange, found.isEmpty() ? reply(1, "会员不存在", null) : reply(0, "", found.get(0)));
        } else if (path.endsWith("/member/cardinfo")) {
            List<Map<String, Object>> found = rows("cards", "mobile", mobile);
            replyJson(exchange, found.isEmpty() ? reply(1, "会员卡不存在", null) : reply(0, "", found.get(0)));
        } else if (path.endsWith("/member/evaluate")) {
            replyJson(exchange, reply(0, "", rows("evaluations", "mobile", mobile)));
        } else if (path.endsWith("/member/transwater")) {
            String cardNo = str(body.get("cardNo"));
            List<Map<String, Object>> found = cardNo.isEmpty()
                    ? rows("transactions", "mobile", mobile) : rows("transactions", "cardNo", cardNo);
            String begin = str(body.get("beginTime"));
            String end = str(body.get("endTime"));
            // Times are yyyy-MM-dd HH:mm:ss, so text order is time order.
            found.removeIf(t -> str(t.get("time")).compareTo(begin) < 0 || str(t.get("time")).compareTo(end) > 0);
            replyJson(exchange, reply(0, "", found));
        } else {
            reply(exchange, 404, Json.write(reply(3, "不支持的接口: " + path, null)));
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) crm.get(table)) {
            if (value.equals(str(row.get(field)))) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    /** Runs the stand-in: YaZuoStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        YaZuoStub stub = new YaZuoStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/yazuo"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("YaZuo stand-in on " + stub.getBaseUrl());
    }
}
