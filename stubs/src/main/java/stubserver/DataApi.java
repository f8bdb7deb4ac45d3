/*
 * Serves every path under /api/track/ from one handler: the suffix config returns the current
 * config map, failure stores the query parameters, and any other suffix is read as an upload whose
 * JSON body must hold a non-empty records list. Replies always use HTTP status 200; a refusal
 * shows only as code 400 in the JSON body, naming the first missing field.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's data-tracking server (the API of DataApiService): keeps the record
 * batches that clients upload, refuses an upload without app, roomId, userId or records, keeps the
 * failure reports and serves the tracking config it was given.
 */
public class DataApi {
    private static final String BASE = "/api/track/";
    private final Gson gson = new Gson();

    /** Accepted batches, oldest first; each holds the records' values. */
    public final List<List<Map<String, Object>>> batches = Collections.synchronizedList(new ArrayList<>());
    /** Failure reports: their parameters. */
    public final List<Map<String, String>> failures = Collections.synchronizedList(new ArrayList<>());
    /** How many uploads were refused. */
    public final AtomicInteger refused = new AtomicInteger();
    /** The config's data served at api/track/config (reportRate, maxBatchSize, retry, ...). */
    public volatile Map<String, Object> config = new HashMap<>();

    public DataApi(HttpServer server) {
        server.createContext(BASE, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "ok");
        if (name.equals("config")) {
            answer.put("data", config);
        } else if (name.equals("failure")) {
            failures.add(query);
        } else {
            Map<?, ?> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            Object records = body == null ? null : body.get("records");
            String missing = missing(query, "app", "roomId", "userId");
            if (missing == null && !(records instanceof List && !((List<?>) records).isEmpty())) missing = "records";
            if (missing != null) {
                refused.incrementAndGet();
                answer.put("code", 400);
                answer.put("message", missing + " missing");
            } else {
                List<Map<String, Object>> batch = new ArrayList<>();
                for (Object record : (List<?>) records) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> value = (Map<String, Object>) ((Map<?, ?>) record).get("value");
                    batch.add(value);
                }
                batches.add(batch);
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String missing(Map<String, String> query, String... names) {
        for (String name : names) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) return name;
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
