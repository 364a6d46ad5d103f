package backend;

import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's settings methods: the account's privacy ("privacy" "1" private, "0"
 * public on the user's record), the list of users one has blocked and unblocking one (records
 * {userid, blockuserid} in blocks), and dropping the push token ("fcmid" on the user's record).
 */
class Settings {

    static void register(StubBackend backend) {
        backend.methods.put("Privacy_policy", params -> privacy(backend, params));
        backend.methods.put("blocklist", params -> blockList(backend, params));
        backend.methods.put("Unblock", params -> unblock(backend, params));
        backend.methods.put("removefcm", params -> removeFcm(backend, params));
    }

    /** userid, privacy: "Private" or "Public". */
    private static JsonObject privacy(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        String privacy = params.get("privacy");
        if (user == null || !"Private".equals(privacy) && !"Public".equals(privacy)) {
            return StubBackend.reply("status_code", 0, "message", "Privacy not changed");
        }
        user.addProperty("privacy", privacy.equals("Private") ? "1" : "0");
        return StubBackend.reply("status_code", 1, "message", "Your account is now " + privacy);
    }

    /** The users the user has blocked, or status 0 with a message holding "Empty". */
    private static JsonObject blockList(StubBackend backend, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonObject block : backend.blocks) {
            JsonObject user = backend.user(string(block, "blockuserid"));
            if (user != null && string(block, "userid").equals(params.get("userid"))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"rid", "fname", "lname", "uname", "vvip"}) {
                    item.addProperty(field, string(user, field));
                }
                String picture = string(user, "profile_pic");
                item.addProperty("Profile_picture", picture.isEmpty() ? "" : backend.mediaUrl(picture));
                item.addProperty("Privacy", string(user, "privacy").equals("1") ? "Private" : "Public");
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return StubBackend.reply("status_code", 0, "message", "Block list Empty");
        }
        JsonObject reply = StubBackend.reply("status_code", 1, "message", "Blocked users");
        reply.add("Friend_list", list);
        return reply;
    }

    private static JsonObject unblock(StubBackend backend, Map<String, String> params) {
        boolean removed = backend.blocks.removeIf(block -> string(block, "userid").equals(params.get("userid"))
                && string(block, "blockuserid").equals(params.get("blockuserid")));
        return removed ? StubBackend.reply("status_code", 1, "message", "User unblocked")
                : StubBackend.reply("status_code", 0, "message", "User is not blocked");
    }

    /** Drops the user's push token: the signed-out device gets no more notifications. */
    private static JsonObject removeFcm(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        if (user == null) {
            return StubBackend.reply("status_code", 0, "Message", "User not found");
        }
        user.remove("fcmid");
        return StubBackend.reply("status_code", 1, "Message", "Token removed");
    }
}
