package backend;

import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend stand-in's tagging method: the users the caller can tag on a photo (everyone but
 * the caller), filtered by the search text and paged.
 */
class Tagging {

    /** Page size of the tag list. */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("tag_list", params -> tagList(backend, params));
    }

    /** One page of the users whose first, last or user name contains "name" (all for an empty one). */
    private static JsonObject tagList(StubBackend backend, Map<String, String> params) {
        String name = params.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : backend.users) {
            String names = (string(user, "fname") + " " + string(user, "lname") + " " + string(user, "uname"))
                    .toLowerCase(Locale.ROOT);
            if (!string(user, "rid").equals(params.get("userid")) && names.contains(name)) {
                found.add(user);
            }
        }
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject user = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("rid", string(user, "rid"));
            item.addProperty("fname", string(user, "fname"));
            item.addProperty("lname", string(user, "lname"));
            item.addProperty("uname", string(user, "uname"));
            item.addProperty("vvip", string(user, "vvip"));
            item.addProperty("Privacy", string(user, "privacy"));
            String picture = string(user, "profile_pic");
            item.addProperty("Profile_picture", picture.isEmpty() ? "" : backend.mediaUrl(picture));
            list.add(item);
        }
        JsonObject reply = StubBackend.reply("status_code", list.size() == 0 ? 0 : 1);
        reply.addProperty("Message", list.size() == 0 ? "No users found" : "Tag list");
        reply.addProperty("Count_page", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.add("tag_list", list);
        return reply;
    }
}
