/*
 * Answers only from members.json as read at start, so members held by the real member service are
 * never found here; when several members share a phone, the last one listed is returned.
 */
package stubs.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the cy member API of K3CloudRestClient.CyApiInterface: POST v1/cyapi {phone}
 * answers the member of that phone from data/cy/members.json as {code, msg, data}.
 */
public class CyApiStub extends HttpStub {
    private final Map<String, Object> members;

    public CyApiStub(Path dataDir, int port) throws IOException {
        super(dataDir, port);
        members = Json.object(readData("members.json"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!path.endsWith("/v1/cyapi")) {
            reply.put("code", 3);
            reply.put("msg", "不支持的接口: " + path);
            reply(exchange, 404, Json.write(reply));
            return;
        }
        String phone = str(Json.object(body(exchange)).get("phone"));
        reply.put("code", 1);
        reply.put("msg", "会员不存在");
        reply.put("data", null);
        for (Map<String, Object> member : (List<Map<String, Object>>) members.get("members")) {
            if (phone.equals(member.get("phone"))) {
                reply.put("code", 0);
                reply.put("msg", "");
                reply.put("data", member);
            }
        }
        replyJson(exchange, reply);
    }

    /** Runs the stand-in: CyApiStub [dataDir [port]]. */
    public static void main(String[] args) throws Exception {
        CyApiStub stub = new CyApiStub(Paths.get(args.length > 0 ? args[0] : "stubs/http/data/cy"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.start();
        System.out.println("cy member API stand-in on " + stub.getBaseUrl());
    }
}
