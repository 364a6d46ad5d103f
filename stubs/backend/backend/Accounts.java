package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's account methods: sign-in.
 */
class Accounts {

    static void register(StubBackend backend) {
        backend.methods.put("login", params -> login(backend, params));
    }

    private static JsonObject login(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        JsonObject user = null;
        if (userId != null) {
            user = find(backend.users, userId.contains("@") ? "email" : "mobile", userId);
        } else if (params.get("gid") != null) {
            user = find(backend.users, "gid", params.get("gid"));
        } else if (params.get("fbid") != null) {
            user = find(backend.users, "fbid", params.get("fbid"));
        }
        if (user == null || (userId != null && !string(user, "pass").equals(params.get("pass")))) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("Message", "Invalid login details");
            return reply;
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("Message", "Login successful");
        reply.addProperty("rid", string(user, "rid"));
        return reply;
    }
}
