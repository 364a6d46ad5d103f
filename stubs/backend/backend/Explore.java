package backend;

import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's explore and people search methods: the explore grid (explorer_new), the
 * search by name (Search) and the people to follow (Suggestion).
 */
class Explore {

    /** Posts per explorer_new page and users per Search page, sent as "limit". */
    static final int PAGE_SIZE = 12;

    static void register(StubBackend backend) {
        backend.methods.put("explorer_new", params -> explore(backend, params));
        backend.methods.put("Search", params -> search(backend, params));
        backend.methods.put("Suggestion", params -> suggestion(backend, params));
    }

    private static String media(StubBackend backend, String name) {
        return name.isEmpty() ? "" : backend.mediaUrl(name);
    }

    private static int page(Map<String, String> params) {
        return Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
    }

    /**
     * userid and page (from 1): other users' posts the viewer may see (public accounts, or followed
     * ones), newest first, PAGE_SIZE a page.
     */
    private static JsonObject explore(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : backend.posts) {
            JsonObject owner = backend.user(string(post, "senderid"));
            if (backend.user(viewer) != null && owner != null && !string(owner, "rid").equals(viewer)
                    && (string(owner, "privacy").equals("0")
                    || Profiles.friendStatus(backend, viewer, string(owner, "rid")).equals("UnFollow"))) {
                found.add(post);
            }
        }
        found.sort((a, b) -> string(b, "datetime").compareTo(string(a, "datetime")));
        int page = page(params);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject post = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("Id", string(post, "postid"));
            item.addProperty("postid", string(post, "postid"));
            item.addProperty("senderid", string(post, "senderid"));
            item.addProperty("rid", string(post, "senderid"));
            item.addProperty("Type", string(post, "type"));
            item.addProperty("Path", media(backend, string(post, "path")));
            item.addProperty("vpath", media(backend, string(post, "vpath")));
            item.addProperty("Height", string(post, "height"));
            item.addProperty("Widht", string(post, "width"));
            item.addProperty("Message", string(post, "message"));
            item.addProperty("DateTime", string(post, "datetime"));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("Friend_list", list);
        return reply;
    }

    private static JsonObject person(StubBackend backend, JsonObject user, String viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("rid", string(user, "rid"));
        item.addProperty("Profile_picture", media(backend, string(user, "profile_pic")));
        item.addProperty("fname", string(user, "fname"));
        item.addProperty("lname", string(user, "lname"));
        item.addProperty("uname", string(user, "uname"));
        item.addProperty("Privacy", string(user, "privacy"));
        item.addProperty("vvip", string(user, "vvip"));
        item.addProperty("Friend_status", Profiles.friendStatus(backend, viewer, string(user, "rid")));
        return item;
    }

    /** userid, name, page: the other users whose full name or user name holds the text, any case. */
    private static JsonObject search(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        String name = params.getOrDefault("name", "").trim().toLowerCase();
        JsonArray list = new JsonArray();
        int page = page(params);
        int matched = 0;
        for (JsonObject user : backend.users) {
            String full = (string(user, "fname") + " " + string(user, "lname")).toLowerCase();
            if (!name.isEmpty() && !string(user, "rid").equals(viewer)
                    && (full.contains(name) || string(user, "uname").toLowerCase().contains(name))
                    && matched++ >= (page - 1) * PAGE_SIZE && list.size() < PAGE_SIZE) {
                list.add(person(backend, user, viewer));
            }
        }
        JsonObject reply = StubBackend.reply("status_code", list.size() > 0 ? 1 : 0);
        reply.addProperty("message", list.size() > 0 ? "Search result" : "No user found");
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("Allsearch", list);
        return reply;
    }

    /** userid: the other users the caller doesn't follow yet. */
    private static JsonObject suggestion(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        JsonArray list = new JsonArray();
        for (JsonObject user : backend.users) {
            if (backend.user(viewer) != null && !string(user, "rid").equals(viewer)
                    && !Profiles.friendStatus(backend, viewer, string(user, "rid")).equals("UnFollow")) {
                list.add(person(backend, user, viewer));
            }
        }
        JsonObject reply = StubBackend.reply("status_code", list.size() > 0 ? 1 : 0);
        reply.addProperty("message", list.size() > 0 ? "Suggestions" : "No suggestions");
        reply.add("Friend_suggestion", list);
        return reply;
    }
}
