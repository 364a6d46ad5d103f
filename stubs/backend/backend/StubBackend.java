package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on this
 * machine that answers the form POSTs "/App/&lt;method&gt;" the app makes, computing each answer
 * from its own stored state. Users come from stubs/backend/seed.json.
 */
public class StubBackend {

    private final HttpServer server;
    private final List<JsonObject> users = new ArrayList<>();
    /** Every call received, in order: the method name and its form parameters. */
    public final List<Map.Entry<String, Map<String, String>>> calls = new ArrayList<>();

    public StubBackend(int port) throws IOException {
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            for (JsonElement user : new Gson().fromJson(seed, JsonObject.class).getAsJsonArray("users")) {
                users.add(user.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/App/", this::serve);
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

    public synchronized int callCount(String method) {
        int count = 0;
        for (Map.Entry<String, Map<String, String>> call : calls) {
            if (call.getKey().equals(method)) {
                count++;
            }
        }
        return count;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/App/".length());
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        JsonObject reply;
        synchronized (this) {
            calls.add(new java.util.AbstractMap.SimpleEntry<>(method, params));
            reply = answer(method, params);
        }
        byte[] body = (reply == null ? "{\"status_code\":0,\"message\":\"Unknown method\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one call, or null for a method this stand-in does not know. */
    JsonObject answer(String method, Map<String, String> params) {
        switch (method) {
            case "login":
                return login(params);
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user = null;
        String userId = params.get("userid");
        if (userId != null) {
            user = findUser(userId.contains("@") ? "email" : "mobile", userId);
        } else if (params.get("gid") != null) {
            user = findUser("gid", params.get("gid"));
        } else if (params.get("fbid") != null) {
            user = findUser("fbid", params.get("fbid"));
        }
        JsonObject reply = new JsonObject();
        if (user == null || (userId != null && !string(user, "pass").equals(params.get("pass")))) {
            reply.addProperty("status_code", 0);
            reply.addProperty("Message", "Invalid login details");
            return reply;
        }
        reply.addProperty("status_code", 1);
        reply.addProperty("Message", "Login successful");
        reply.addProperty("rid", string(user, "rid"));
        reply.addProperty("fname", string(user, "fname"));
        reply.addProperty("lname", string(user, "lname"));
        return reply;
    }

    JsonObject findUser(String field, String value) {
        for (JsonObject user : users) {
            if (value.equalsIgnoreCase(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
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
}
