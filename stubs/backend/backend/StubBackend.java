package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on this
 * machine that answers the POSTs "/App/&lt;method&gt;" the app makes (form or multipart), computing
 * each answer from its own stored state, and serves the files it stores under "/media/".
 * Each area of the app registers its methods from its own class (Accounts, ...); the state they
 * share is here, starting from stubs/backend/seed.json.
 */
public class StubBackend {

    /** One backend method: the JSON reply to a call's parameters. */
    public interface Method {
        JsonObject answer(Map<String, String> params);
    }

    private final HttpServer server;
    final Map<String, Method> methods = new HashMap<>();

    /** The stored state: each list holds records with the fields of seed.json. */
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> follows = new ArrayList<>();
    public final List<JsonObject> posts = new ArrayList<>();
    /** Likes {postid, userid}, shares {shareid, postid, userid} and reports {postid, userid, report} of posts. */
    public final List<JsonObject> likes = new ArrayList<>();
    public final List<JsonObject> shares = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** Views {postid, shareid, userid} of videos. */
    public final List<JsonObject> views = new ArrayList<>();
    /** Comments {cmtid, postid, userid, comment, datetime} of posts. */
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> blocks = new ArrayList<>();
    public final List<JsonObject> stories = new ArrayList<>();
    public final List<JsonObject> storyViews = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    /** Install referrals {id, device} reported by the referrer SDK. */
    public final List<JsonObject> referrals = new ArrayList<>();
    /** Uploaded and seeded files by name, served at media URLs. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Every call received, in order: the method name and its parameters. */
    public final List<Map.Entry<String, Map<String, String>>> calls = new ArrayList<>();

    public StubBackend(int port) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject state = new Gson().fromJson(seed, JsonObject.class);
            load(state, "users", users);
            load(state, "follows", follows);
            load(state, "posts", posts);
            load(state, "stories", stories);
            load(state, "storyViews", storyViews);
        }
        // Seeded posts and stories name their photo; the stand-in draws one for each that has no file yet.
        for (List<JsonObject> seeded : Arrays.asList(posts, stories)) {
            for (JsonObject item : seeded) {
                if (!string(item, "path").isEmpty()) {
                    files.computeIfAbsent(string(item, "path"), name -> placeholderImage(name.hashCode()));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/App/", this::serve);
        server.createContext("/media/", this::serveFile);
        Accounts.register(this);
        Tagging.register(this);
        Pictures.register(this);
        Background.register(this);
        Explore.register(this);
        Notifications.register(this);
        Comments.register(this);
        Feed.register(this);
        Posts.register(this);
        Profiles.register(this);
        Stories.register(this);
        Chat.register(this);
        Settings.register(this);
    }

    private static void load(JsonObject state, String name, List<JsonObject> into) {
        if (state.has(name)) {
            for (JsonElement item : state.getAsJsonArray(name)) {
                into.add(item.getAsJsonObject());
            }
        }
    }

    /** Starts the server and points the app at it through the "backend.url" setting. */
    public StubBackend start() {
        server.start();
        System.setProperty("backend.url", url());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/App/";
    }

    /** The address the stand-in serves a stored file from. */
    public String mediaUrl(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/media/" + name;
    }

    public synchronized int callCount(String method) {
        int count = 0;
        for (Map.Entry<String, Map<String, String>> call : calls) {
            if (call.getKey().equals(method)) {
                count++;
            }
        }
        return count;
    }

    public JsonObject user(String rid) {
        return find(users, "rid", rid);
    }

    public static JsonObject find(List<JsonObject> records, String field, String value) {
        for (JsonObject record : records) {
            if (value != null && value.equalsIgnoreCase(string(record, field))) {
                return record;
            }
        }
        return null;
    }

    public static String string(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The time a record is stored, in the store's "yyyy-MM-dd HH:mm:ss" form. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A small one-colour PNG standing for a seeded photo. */
    private static byte[] placeholderImage(int seed) {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(seed).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A reply with the given status field name and value, e.g. reply("status_code", 1). */
    public static JsonObject reply(String statusField, int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty(statusField, status);
        return reply;
    }

    /** A reply with a status and a message, e.g. reply("status_code", 1, "message", "Followed"). */
    public static JsonObject reply(String statusField, int status, String messageField, String message) {
        JsonObject reply = reply(statusField, status);
        reply.addProperty(messageField, message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/App/".length());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject reply;
        synchronized (this) {
            Map<String, String> params = type != null && type.startsWith("multipart/form-data")
                    ? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                    : parseForm("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getRawQuery() != null
                            ? exchange.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8));
            calls.add(new AbstractMap.SimpleEntry<>(method, params));
            Method handler = methods.get(method);
            reply = handler == null ? null : handler.answer(params);
        }
        send(exchange, reply == null ? 404 : 200, "application/json",
                (reply == null ? "{\"status_code\":0,\"message\":\"Unknown method\"}" : reply.toString())
                        .getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(exchange.getRequestURI().getPath().substring("/media/".length()));
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /**
     * Text parts become parameters; a file part is stored in files under a new name, and its
     * parameter holds that name.
     */
    private Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                String stored = "upload" + (files.size() + 1) + "_" + attribute(headers, "filename");
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name, stored);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
