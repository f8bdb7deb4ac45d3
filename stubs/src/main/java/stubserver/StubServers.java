// Replacement for the classroom's servers (the maker's, not reachable here): one program serving on
// 127.0.0.1 the classroom HTTP API (the paths LiveRoomService calls), the Socket.IO signalling its
// ticket API points to, and the data-tracking API (DataApi) on the same HTTP server. It loads rooms,
// users and courseware from a JSON file, keeps what clients post (entry states, demote reports,
// signals) and answers from that.
//
// File: {"rooms": [{"roomId", "info": <room info>, "courseware": {"list": [...]},
//                   "backupNodes": [{"name", "addr"}]}],
//        "users": [{"userId", "token"}], "dataConfig": <the data API's config>}
// Run: StubServers <file> [port]
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServers {
    static final int LOGIN_REFUSED = 3006;
    private static final Pattern ROOM_PATH = Pattern.compile("/eduroom/live/([^/]+)(/.*)?");
    private static final Pattern SIGNAL_PATH = Pattern.compile("/eduroom/live/latest/signal/([^/]+)");

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> rooms = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** roomId to cmd to the latest signal of that cmd */
    private final Map<String, Map<Integer, JsonObject>> latestSignals = new ConcurrentHashMap<>();
    private final Map<String, Long> stateTimes = new ConcurrentHashMap<>();
    /** "roomId/userId" to the last entry state or demote report posted */
    public final Map<String, JsonObject> entryStates = new ConcurrentHashMap<>();
    public final Map<String, Boolean> demoteStates = new ConcurrentHashMap<>();

    /** The data-tracking API mounted on the same server. */
    public DataApi dataApi;
    private HttpServer http;
    private SocketIOServer signalling;
    private int signallingPort;
    private JsonObject dataConfig;

    public StubServers(Path file) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            rooms.put(room.getAsJsonObject().get("roomId").getAsString(), room.getAsJsonObject());
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject());
        }
        dataConfig = data.has("dataConfig") ? data.getAsJsonObject("dataConfig") : new JsonObject();
    }

    /** Starts the HTTP API on the port (0: any free one) and the signalling on a free port. */
    public StubServers start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/eduroom/live/", this::handle);
        dataApi = new DataApi(http);
        dataApi.config = gson.fromJson(dataConfig, Map.class);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        try (ServerSocket free = new ServerSocket(0)) {
            signallingPort = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(signallingPort);
        signalling = new SocketIOServer(config);
        signalling.addConnectListener(client -> client.joinRoom(client.getHandshakeData().getSingleUrlParam("roomId")));
        signalling.addEventListener("message", Map.class, (client, message, ack) -> {
            String roomId = client.getHandshakeData().getSingleUrlParam("roomId");
            send(roomId, gson.toJsonTree(message).getAsJsonObject(), client);
        });
        signalling.start();
        return this;
    }

    /** The classroom API's address, for AppConfig.API_HOST. */
    public String apiHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops the signalling alone; the ticket API still points to it. */
    public void stopSignalling() {
        signalling.stop();
    }

    public void stop() {
        signalling.stop();
        http.stop(0);
    }

    /** Sends a signal to everyone in the room, as the teacher's side does, and keeps it as its cmd's latest. */
    public JsonObject signal(String roomId, JsonObject signal) {
        return send(roomId, signal.deepCopy(), null);
    }

    /** Sets the room's course state (1 in class), from now. */
    public void setCourseState(String roomId, int courseState) {
        setCourseState(roomId, courseState, System.currentTimeMillis());
    }

    /** Sets the room's course state (1 in class), from stateTime (ms since the epoch). */
    public void setCourseState(String roomId, int courseState, long stateTime) {
        roomInfo(roomId).getAsJsonObject("room").addProperty("courseState", courseState);
        stateTimes.put(roomId, stateTime);
    }

    /** The room info that the room API serves; a change is served from then on. */
    public JsonObject roomInfo(String roomId) {
        return rooms.get(roomId).getAsJsonObject("info");
    }

    private JsonObject send(String roomId, JsonObject signal, SocketIOClient from) {
        if (!signal.has("signalId")) signal.addProperty("signalId", UUID.randomUUID().toString());
        if (!signal.has("createTime")) signal.addProperty("createTime", System.currentTimeMillis());
        signal.addProperty("timestamp", signal.get("createTime").getAsLong());
        latestSignals.computeIfAbsent(roomId, k -> new ConcurrentHashMap<>()).put(signal.get("cmd").getAsInt(), signal);
        String message = gson.toJson(signal);
        if (from == null) {
            signalling.getRoomOperations(roomId).sendEvent("message", message);
        } else {
            signalling.getRoomOperations(roomId).sendEvent("message", from, message);
        }
        return signal;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher signalPath = SIGNAL_PATH.matcher(path);
        Matcher roomPath = ROOM_PATH.matcher(path);
        if (path.equals("/eduroom/live/enter")) {
            enter(exchange, JsonParser.parseString(body).getAsJsonObject());
        } else if (path.equals("/eduroom/live/entry/state")) {
            JsonObject state = JsonParser.parseString(body).getAsJsonObject();
            entryStates.put(state.get("roomId").getAsString() + "/" + state.get("userId").getAsString(), state);
            answer(exchange, 0, "ok", new JsonObject());
        } else if (signalPath.matches()) {
            latestSignal(exchange, signalPath.group(1), JsonParser.parseString(body).getAsJsonArray());
        } else if (!roomPath.matches() || !rooms.containsKey(roomPath.group(1))) {
            answer(exchange, 404, "no such room", null);
        } else {
            String roomId = roomPath.group(1);
            JsonObject room = rooms.get(roomId);
            String rest = roomPath.group(2) == null ? "" : roomPath.group(2);
            switch (rest) {
                case "":
                    answer(exchange, 0, "ok", room.get("info"));
                    break;
                case "/courseware/list":
                    boolean known = room.has("courseware");
                    answer(exchange, known ? 0 : 404, known ? "ok" : "no courseware", room.get("courseware"));
                    break;
                case "/ticket":
                    JsonObject endPoints = new JsonObject();
                    endPoints.addProperty("address", "http://127.0.0.1:" + signallingPort + "?roomId=" + roomId);
                    endPoints.add("backupNodes", room.has("backupNodes") ? room.get("backupNodes") : new JsonArray());
                    JsonObject data = new JsonObject();
                    data.add("endPoints", endPoints);
                    answer(exchange, 0, "ok", data);
                    break;
                case "/demote":
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    demoteStates.put(roomId + "/" + query.get("userId"), Boolean.parseBoolean(query.get("demote")));
                    answer(exchange, 0, "ok", null);
                    break;
                default:
                    answer(exchange, 404, "no such path", null);
            }
        }
    }

    /** Admits a known user with the right token into a known room; refuses anyone else with 3006. */
    private void enter(HttpExchange exchange, JsonObject params) throws IOException {
        JsonObject user = users.get(params.get("userId").getAsString());
        boolean known = user != null && rooms.containsKey(params.get("roomId").getAsString())
                && user.get("token").equals(params.get("token"));
        answer(exchange, known ? 0 : LOGIN_REFUSED, known ? "ok" : "login refused", known ? new JsonObject() : null);
    }

    /** The course state and, per cmd, the latest signal newer than the timestamp the client gives for it. */
    private void latestSignal(HttpExchange exchange, String roomId, JsonArray executed) throws IOException {
        Map<Integer, Long> seen = new ConcurrentHashMap<>();
        for (JsonElement item : executed) {
            seen.put(item.getAsJsonObject().get("cmd").getAsInt(), item.getAsJsonObject().get("timestamp").getAsLong());
        }
        JsonObject signals = new JsonObject();
        latestSignals.getOrDefault(roomId, Map.of()).forEach((cmd, signal) -> {
            if (signal.get("timestamp").getAsLong() > seen.getOrDefault(cmd, Long.MIN_VALUE)) {
                signals.add(String.valueOf(cmd), signal);
            }
        });
        JsonObject data = new JsonObject();
        JsonElement courseState = rooms.containsKey(roomId)
                ? rooms.get(roomId).getAsJsonObject("info").getAsJsonObject("room").get("courseState") : null;
        data.add("courseState", courseState);
        data.addProperty("stateTime", stateTimes.getOrDefault(roomId, 0L));
        data.add("latestSignalState", signals);
        answer(exchange, 0, "ok", data);
    }

    private void answer(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code == 404 ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new ConcurrentHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) values.put(parts[0], parts[1]);
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        StubServers servers = new StubServers(Paths.get(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("classroom API at " + servers.apiHost());
    }
}
