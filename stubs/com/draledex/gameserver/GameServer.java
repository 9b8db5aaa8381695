// Stand-in for the game's API server (the host behind AppConfig.apiBaseUrl), for the start and the tests.
// A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, ephemeral port). It answers
// POST gameapi/appreq?<common params>&message_name=X and the paths of their own that ApiService
// declares, with the envelope {result_code, response_num, message, result_json} that ApiManager reads.
// Answers come from the data file game-data.json beside this class (one entry per message name, in
// the shapes the app's beans read) unless an area registered a handler for the name; what requests
// change is kept in memory (users, stores). Every request received is recorded, the statistics posts
// of ReportService included.
package com.draledex.gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Use: {@code GameServer server = new GameServer().start(); GameServerSetup.point(server); ...
 * server.stop();}
 *
 * An area adds its messages in a GameArea of its own (listed in AREAS) with
 * {@code server.on("message_name", (request, srv) -> Reply.ok(...))}; a name without a handler
 * is answered from its data-file entry (see Reply.fromEntry), a name with neither gets
 * result_code "-404".
 */
public class GameServer {

    /** The areas every new server registers. An area adds itself here. */
    static final List<GameArea> AREAS = Arrays.<GameArea>asList(
            new StartArea(),
            new HomeArea(),
            new WatchArea(),
            new RoomArea(),
            new StreamArea(),
            new MatchArea(),
            new ShopArea(),
            new CenterArea()
    );

    public static final String DATA_FILE = "com/draledex/gameserver/game-data.json";
    public static final String APP_REQUEST_PATH = "gameapi/appreq";
    /** The statistics posts of ReportService; accepted, answered with success and kept. */
    public static final List<String> REPORT_NAMES =
            Arrays.asList("video_report", "stat_action_report", "stat_user_visit");

    private final Object lock = new Object();
    private final Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
    private final JsonObject messages = new JsonObject();
    private final JsonObject sections = new JsonObject();
    private final Map<String, JsonObject> stores = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final List<GameRequest> requests = new ArrayList<GameRequest>();
    private long responseNum;
    private int counter;

    private HttpServer http;
    private ExecutorService executor;

    public GameServer() {
        loadData(DATA_FILE);
        MessageHandler report = new MessageHandler() {
            @Override
            public Reply handle(GameRequest request, GameServer server) {
                return Reply.done();
            }
        };
        for (String name : REPORT_NAMES) {
            on(name, report);
        }
        for (GameArea area : AREAS) {
            area.register(this);
        }
    }

    // ------------------------------------------------------------------ life cycle

    public GameServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("game-server stand-in could not bind 127.0.0.1", e);
        }
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** e.g. "http://127.0.0.1:43121" (no trailing slash, as AppConfig.apiBaseUrl). */
    public String baseUrl() {
        if (http == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ areas' side

    /** Registers (or replaces) the handler of a message name or own path. */
    public GameServer on(String messageName, MessageHandler handler) {
        synchronized (lock) {
            handlers.put(messageName, handler);
        }
        return this;
    }

    /**
     * Merges a data file from the class path: its "messages" entries (one per message name) and
     * its other top-level objects (sections such as "rooms" or "users"), key by key.
     */
    public void loadData(String resource) {
        InputStream in = GameServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("game-server data file not on the class path: " + resource);
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonObject doc = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();
            synchronized (lock) {
                for (Map.Entry<String, JsonElement> top : doc.entrySet()) {
                    if (top.getKey().equals("messages")) {
                        merge(messages, top.getValue().getAsJsonObject());
                    } else if (top.getKey().equals("users")) {
                        for (Map.Entry<String, JsonElement> u : top.getValue().getAsJsonObject().entrySet()) {
                            users.put(u.getKey(), u.getValue().getAsJsonObject().deepCopy());
                        }
                    } else if (top.getValue().isJsonObject()) {
                        if (!sections.has(top.getKey())) {
                            sections.add(top.getKey(), new JsonObject());
                        }
                        merge(sections.getAsJsonObject(top.getKey()), top.getValue().getAsJsonObject());
                    } else {
                        sections.add(top.getKey(), top.getValue().deepCopy());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("game-server data file unreadable: " + resource, e);
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** The data-file entry of a message ({"result_json": ...}), live: changes are kept. Null if none. */
    public JsonObject entry(String messageName) {
        synchronized (lock) {
            return messages.has(messageName) ? messages.getAsJsonObject(messageName) : null;
        }
    }

    /** The result_json of a message's entry, live. Null if none. */
    public JsonElement data(String messageName) {
        JsonObject entry = entry(messageName);
        return entry == null ? null : entry.get("result_json");
    }

    /** Replaces the result_json a message answers from now on. */
    public void setData(String messageName, JsonElement resultJson) {
        synchronized (lock) {
            JsonObject entry = new JsonObject();
            entry.add("result_json", resultJson);
            messages.add(messageName, entry);
        }
    }

    /** A top-level section of the data files ("rooms" ...), live. An empty one if absent. */
    public JsonObject section(String name) {
        synchronized (lock) {
            if (!sections.has(name) || !sections.get(name).isJsonObject()) {
                sections.add(name, new JsonObject());
            }
            return sections.getAsJsonObject(name);
        }
    }

    /** A named in-memory store for what requests change (follows, bets, orders ...). */
    public JsonObject store(String name) {
        synchronized (lock) {
            JsonObject store = stores.get(name);
            if (store == null) {
                store = new JsonObject();
                stores.put(name, store);
            }
            return store;
        }
    }

    /** Known users by token (guests from login_visit, users from the data file or a login). */
    public Map<String, JsonObject> users() {
        synchronized (lock) {
            return users;
        }
    }

    /** The user the request's user_token names, or null. */
    public JsonObject currentUser(GameRequest request) {
        synchronized (lock) {
            return users.get(request.userToken());
        }
    }

    public void addUser(String token, JsonObject user) {
        synchronized (lock) {
            users.put(token, user);
        }
    }

    /** A number unique on this server (new ids, tokens, signs). */
    public int nextNumber() {
        synchronized (lock) {
            return ++counter;
        }
    }

    // ------------------------------------------------------------------ tests' side

    /** Every request received, in order. */
    public List<GameRequest> requests() {
        synchronized (lock) {
            return new ArrayList<GameRequest>(requests);
        }
    }

    public List<GameRequest> requests(String messageName) {
        List<GameRequest> found = new ArrayList<GameRequest>();
        for (GameRequest r : requests()) {
            if (messageName.equals(r.messageName())) {
                found.add(r);
            }
        }
        return found;
    }

    /** The last request of that name, or null. */
    public GameRequest lastRequest(String messageName) {
        List<GameRequest> found = requests(messageName);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The statistics posts received (video_report, stat_action_report, stat_user_visit). */
    public List<GameRequest> reports() {
        List<GameRequest> found = new ArrayList<GameRequest>();
        for (GameRequest r : requests()) {
            if (REPORT_NAMES.contains(r.messageName())) {
                found.add(r);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            path = path.replaceAll("/+", "/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String rawBody = readAll(exchange.getRequestBody());
            JsonObject body = new JsonObject();
            if (rawBody.trim().length() > 0) {
                try {
                    JsonElement parsed = JsonParser.parseString(rawBody);
                    if (parsed.isJsonObject()) {
                        body = parsed.getAsJsonObject();
                    }
                } catch (RuntimeException notJson) {
                    // kept as raw text only
                }
            }
            String name = APP_REQUEST_PATH.equals(path) ? query.get("message_name") : path;
            GameRequest request = new GameRequest(exchange.getRequestMethod(), path,
                    name == null ? "" : name, query, rawBody, body);
            String text;
            int status;
            byte[] file;
            synchronized (lock) {
                requests.add(request);
                Reply reply = answer(request, path);
                status = reply.status;
                text = reply.toJson(++responseNum);
                file = reply.file;
            }
            byte[] bytes = file != null ? file : text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Reply answer(GameRequest request, String path) throws Exception {
        if (!path.startsWith("gameapi/")) {
            return Reply.status(404);
        }
        String name = request.messageName();
        MessageHandler handler = handlers.get(name);
        if (handler != null) {
            return handler.handle(request, this);
        }
        JsonObject entry = messages.has(name) ? messages.getAsJsonObject(name) : null;
        if (entry != null) {
            return Reply.fromEntry(entry);
        }
        System.err.println("game-server stand-in: no answer for " + request);
        return Reply.error("-404", "stand-in has no answer for " + name);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
