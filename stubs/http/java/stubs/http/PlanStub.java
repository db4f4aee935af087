package stubs.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the plan service of api.RestRequest: GET plans/{yyyyMMdd} answers the plans
 * (reservation rows: id, date, typename, table, msname, area, and info: the dishes as a JSON list)
 * of that day from data/plans/plans.json as a JSON array; GET delplan/{id} deletes that plan.
 */
public class PlanStub extends HttpStub {
    private final List<Object> plans;

    @SuppressWarnings("unchecked")
    public PlanStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        plans = (List<Object>) Json.parse(readData("plans.json"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/delplan/")) {
            String id = path.substring("/delplan/".length());
            plans.removeIf(plan -> id.equals(((Map<String, Object>) plan).get("id")));
            replyJson(exchange, "ok");
            return;
        }
        if (!path.startsWith("/plans/")) {
            reply(exchange, 404, "[]");
            return;
        }
        String date = path.substring("/plans/".length());
        List<Object> day = new ArrayList<>();
        for (Object plan : plans) {
            if (date.equals(((Map<String, Object>) plan).get("date"))) {
                day.add(plan);
            }
        }
        replyJson(exchange, day);
    }

    /** Runs the stand-in: PlanStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        PlanStub stub = new PlanStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/plans"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("plan stand-in on " + stub.getBaseUrl());
    }
}
