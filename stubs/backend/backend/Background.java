package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's methods for the app's background jobs: the push token ("fcmid" on the
 * user's record), the offline like queue sent in one call, and the install referrer report (a GET).
 */
class Background {

    static void register(StubBackend backend) {
        backend.methods.put("Setfcm", params -> setFcm(backend, params));
        backend.methods.put("Liketest", params -> likeQueue(backend, params));
        backend.methods.put("referrer", params -> referrer(backend, params));
    }

    /** userid, fcmid: stores the user's push token. */
    private static JsonObject setFcm(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        if (user == null) {
            return StubBackend.reply("Status_code", 0, "message", "User not found");
        }
        user.addProperty("fcmid", params.get("fcmid"));
        return StubBackend.reply("Status_code", 1, "message", "Token updated");
    }

    /**
     * userid, postid, shareid, receiver, mid: "_"-joined lists, one entry per queued like; mid 1
     * likes the post, 0 unlikes it. Entries for unknown posts are skipped.
     */
    private static JsonObject likeQueue(StubBackend backend, Map<String, String> params) {
        String[] users = params.getOrDefault("userid", "").split("_");
        String[] postIds = params.getOrDefault("postid", "").split("_");
        String[] states = params.getOrDefault("mid", "").split("_");
        int applied = 0;
        for (int i = 0; i < postIds.length && i < users.length && i < states.length; i++) {
            if (backend.user(users[i]) == null || find(backend.posts, "postid", postIds[i]) == null) {
                continue;
            }
            String postId = postIds[i];
            String userId = users[i];
            backend.likes.removeIf(like -> string(like, "postid").equals(postId) && string(like, "userid").equals(userId));
            if (states[i].equals("1")) {
                JsonObject like = new JsonObject();
                like.addProperty("postid", postId);
                like.addProperty("userid", userId);
                like.addProperty("datetime", StubBackend.now());
                backend.likes.add(like);
            }
            applied++;
        }
        return StubBackend.reply("status_code", applied > 0 ? 1 : 0, "Message", applied + " likes synced");
    }

    /** id, f_id or app (the referrer id), imei or device_id: records one install per device. */
    private static JsonObject referrer(StubBackend backend, Map<String, String> params) {
        String id = params.getOrDefault("id", params.getOrDefault("f_id", params.get("app")));
        String device = params.getOrDefault("imei", params.getOrDefault("device_id", ""));
        if (id == null || id.isEmpty()) {
            return StubBackend.reply("status_code", 0, "Message", "No referrer id");
        }
        if (!device.isEmpty() && find(backend.referrals, "device", device) != null) {
            return StubBackend.reply("status_code", 0, "Message", "Install already reported");
        }
        JsonObject referral = new JsonObject();
        referral.addProperty("id", id);
        referral.addProperty("device", device);
        backend.referrals.add(referral);
        return StubBackend.reply("status_code", 1, "Message", "Install reported");
    }
}
