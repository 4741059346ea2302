/*
 * Serves, on the loopback address, a channel list filtered from a JSON file and a small part of
 * the Parse REST API, and records each request, installation and event in public collections that
 * tests read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in, on this machine, for the two servers that the app talks to. Each request is printed.
 * <ul>
 * <li>The app's channel server: GET /list.php?a=&amp;c=&amp;d= answers {"channelList":[...]} from a
 * JSON file of channels, keeping those whose categories hold c unless c is ALL.</li>
 * <li>The Parse server, a push and analytics service that is not rebuilt, under /parse/: it keeps
 * installations with their channels (POST and PUT classes/_Installation) and records events
 * (POST events/&lt;name&gt;).</li>
 * </ul>
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=server.StubServer -Dexec.classpathScope=test
 * [-Dexec.args="PORT CHANNELS_FILE"] (18080 and stubs/channels.json by default).
 */
public class StubServer {
    /** The installations by objectId. */
    public final Map<String, JsonObject> installations = new ConcurrentHashMap<>();
    /** Each request received, as "METHOD URI". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each event received: {"name": ..., "dimensions": {...}}. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final Path channelsFile;
    private final HttpServer http;

    public StubServer(int port, Path channelsFile) throws IOException {
        this.channelsFile = channelsFile;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Unlike Parse Server, which answers 403 when the X-Parse-Application-Id header is missing or
     * wrong, this stub reads no headers, so any keys are accepted.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(method + " " + exchange.getRequestURI());
        System.out.println("stub: " + method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            if (path.equals("/list.php")) {
                answer.add("channelList", channels(query(exchange.getRequestURI().getRawQuery(), "c")));
            } else if (method.equals("POST") && path.equals("/parse/classes/_Installation")) {
                // Parse object ids are 10 letters and digits; this one is the first 10 characters
                // of a UUID, which are hex digits with a hyphen at index 8.
                String id = UUID.randomUUID().toString().substring(0, 10);
                JsonObject installation = new JsonObject();
                // Unlike Parse, the stored installation gets no objectId, createdAt or updatedAt
                // field, only the fields that were sent.
                apply(installation, JsonParser.parseString(body).getAsJsonObject());
                installations.put(id, installation);
                status = 201;
                answer.addProperty("objectId", id);
                answer.addProperty("createdAt", now());
            } else if (method.equals("PUT") && path.startsWith("/parse/classes/_Installation/")) {
                JsonObject installation = installations.get(path.substring(path.lastIndexOf('/') + 1));
                if (installation == null) {
                    status = 404;
                    answer = error(101, "object not found for update");
                } else {
                    apply(installation, JsonParser.parseString(body).getAsJsonObject());
                    answer.addProperty("updatedAt", now());
                }
            } else if (method.equals("POST") && path.startsWith("/parse/events/")) {
                JsonObject event = new JsonObject();
                event.addProperty("name", path.substring("/parse/events/".length()));
                event.add("dimensions", JsonParser.parseString(body).getAsJsonObject().get("dimensions"));
                events.add(event);
            } else {
                status = 404;
                answer = error(119, "unknown path " + path);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error(107, "invalid request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonArray channels(String category) throws IOException {
        JsonArray all = JsonParser.parseString(Files.readString(channelsFile)).getAsJsonArray();
        JsonArray kept = new JsonArray();
        for (JsonElement channel : all) {
            for (String name : channel.getAsJsonObject().get("categories").getAsString().split(",")) {
                if ("ALL".equals(category) || name.trim().equals(category)) {
                    kept.add(channel);
                    break;
                }
            }
        }
        return kept;
    }

    /** Sets each field, or applies Parse's operations on it: AddUnique, Add, Remove and Delete. */
    private static void apply(JsonObject object, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            JsonElement value = change.getValue();
            String op = value.isJsonObject() && value.getAsJsonObject().has("__op")
                    ? value.getAsJsonObject().get("__op").getAsString() : "Set";
            JsonArray list = object.has(change.getKey()) ? object.getAsJsonArray(change.getKey()) : new JsonArray();
            JsonArray objects = op.equals("Set") || op.equals("Delete") ? null : value.getAsJsonObject().getAsJsonArray("objects");
            switch (op) {
                case "Set":
                    object.add(change.getKey(), value);
                    continue;
                case "Delete":
                    object.remove(change.getKey());
                    continue;
                case "Remove":
                    for (JsonElement item : objects) {
                        while (list.remove(item)) {
                        }
                    }
                    break;
                case "AddUnique":
                case "Add":
                    for (JsonElement item : objects) {
                        if (op.equals("Add") || !list.contains(item)) {
                            list.add(item);
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown operation " + op);
            }
            object.add(change.getKey(), list);
        }
    }

    private static String query(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", message);
        return error;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StubServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/channels.json"));
        System.out.println("stub: the channel server and the Parse server (/parse/) listen on port " + port);
    }
}
