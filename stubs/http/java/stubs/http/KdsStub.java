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
 * Stands in for the kitchen display (XJK KDS) of KdsRestClient.KdsApiInterface: GET kds/cook
 * gives the dish lines with their kitchen states (action "cook"), POST kds/state?id=&fs= sets one
 * line's state and gives that line (action "state"), GET kds/cates the dish categories; the lines
 * and categories come from data/kds/kds.json and state changes stay in memory.
 */
public class KdsStub extends HttpStub {
    private final Map<String, Object> kds;

    public KdsStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        kds = Json.object(readData("kds.json"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        List<Map<String, Object>> foods = (List<Map<String, Object>>) kds.get("foods");
        if (path.endsWith("/kds/cook")) {
            replyJson(exchange, data("cook", foods));
        } else if (path.endsWith("/kds/cates")) {
            replyJson(exchange, kds.get("cates"));
        } else if (path.endsWith("/kds/state")) {
            Map<String, String> params = query(exchange);
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Map<String, Object> food : foods) {
                if (str(food.get("id")).equals(params.get("id"))) {
                    food.put("fs", Double.valueOf(params.get("fs")));
                    changed.add(food);
                }
            }
            if (changed.isEmpty()) {
                reply(exchange, 404, Json.write(data("state", changed)));
            } else {
                replyJson(exchange, data("state", changed));
            }
        } else {
            reply(exchange, 404, Json.write(data("", new ArrayList<>())));
        }
    }

    private static Map<String, Object> data(String action, List<Map<String, Object>> foods) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("action", action);
        reply.put("foods", foods);
        return reply;
    }

    /** Runs the stand-in: KdsStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        KdsStub stub = new KdsStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/kds"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("kitchen display stand-in on " + stub.getBaseUrl());
    }
}
