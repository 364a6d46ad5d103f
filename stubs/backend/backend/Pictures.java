package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The backend stand-in's own-profile methods: the avatar and cover uploads (multipart; the file
 * part's parameter holds the stored file's name), removing either, and saving the edited fields.
 * They are kept on the user's record ("profile_pic", "timeline_pic", "fname", "lname",
 * "description"), which Timeline_new shows.
 */
class Pictures {

    static void register(StubBackend backend) {
        backend.methods.put("Userprofile", params -> store(backend, params, "userprofile", "profile_pic"));
        backend.methods.put("Timepic", params -> store(backend, params, "timelinepic", "timeline_pic"));
        backend.methods.put("profile_remove", params -> remove(backend, params));
        backend.methods.put("Edit_profile", params -> edit(backend, params));
    }

    private static JsonObject message(int status, String message) {
        JsonObject reply = StubBackend.reply("status_code", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject store(StubBackend backend, Map<String, String> params, String part, String field) {
        JsonObject user = backend.user(params.get("userid"));
        String name = params.get(part);
        if (user == null || name == null || !backend.files.containsKey(name)) {
            return message(0, "Upload failed");
        }
        user.addProperty(field, name);
        JsonObject reply = message(1, "Image uploaded");
        reply.addProperty(field.equals("profile_pic") ? "Profile_pic" : "Timeline_pic", backend.mediaUrl(name));
        return reply;
    }

    /** type "1" is the avatar, "0" the cover. */
    private static JsonObject remove(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("rid"));
        String type = params.get("type");
        if (user == null || !("0".equals(type) || "1".equals(type))) {
            return message(0, "Image not removed");
        }
        user.addProperty("1".equals(type) ? "profile_pic" : "timeline_pic", "");
        return message(1, "1".equals(type) ? "Profile picture removed" : "Cover picture removed");
    }

    private static JsonObject edit(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        String fname = params.getOrDefault("fname", "").trim();
        if (user == null || fname.isEmpty()) {
            return message(0, "Enter your first name");
        }
        user.addProperty("fname", fname);
        user.addProperty("lname", params.getOrDefault("lname", "").trim());
        user.addProperty("description", params.getOrDefault("Description", ""));
        return message(1, "Profile updated");
    }
}
