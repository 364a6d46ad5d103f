package backend;

import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's notification methods: the notification list, made from what the store
 * records (follows, likes and comments on the user's posts), the badge counts,
 * friend requests with suggestions, accepting or declining a request, and the contacts upload.
 * A user's record keeps "notifications_seen" (how many notifications the list last showed) and
 * "contacts" (the uploaded phone numbers).
 */
class Notifications {

    /** Page size of the notification list. */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("Notification", params -> notifications(backend, params));
        backend.methods.put("Notification_count", params -> counts(backend, params));
        backend.methods.put("Friend_request_suggestion", params -> requests(backend, params));
        backend.methods.put("FollowResponse", params -> answer(backend, params, true));
        backend.methods.put("Not_follow_now", params -> answer(backend, params, false));
        backend.methods.put("contactlist", params -> contacts(backend, params));
    }

    private static String media(StubBackend backend, String name) {
        return name.isEmpty() ? "" : backend.mediaUrl(name);
    }

    /** The user's notifications, newest first. */
    private static List<JsonObject> all(StubBackend backend, String rid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject follow : backend.follows) {
            // pending requests are not listed here: the requests header carries them
            if (string(follow, "followee").equals(rid) && string(follow, "status").equals("1")) {
                list.add(about(backend, follow, "follower", "started following you", null));
            }
        }
        for (JsonObject post : backend.posts) {
            if (string(post, "senderid").equals(rid)) {
                for (JsonObject like : backend.likes) {
                    if (string(like, "postid").equals(string(post, "postid")) && !string(like, "userid").equals(rid)) {
                        list.add(about(backend, like, "userid", "liked your post", post));
                    }
                }
                for (JsonObject comment : backend.comments) {
                    if (string(comment, "postid").equals(string(post, "postid")) && !string(comment, "userid").equals(rid)) {
                        list.add(about(backend, comment, "userid", "commented on your post", post));
                    }
                }
            }
        }
        list.removeIf(item -> item == null);
        Collections.reverse(list);
        list.sort((a, b) -> string(b, "DateTime").compareTo(string(a, "DateTime")));
        return list;
    }

    /** One notification: what the user in record's field did, about a post or (with none) about the user. */
    private static JsonObject about(StubBackend backend, JsonObject record, String field, String what, JsonObject post) {
        JsonObject user = backend.user(string(record, field));
        if (user == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("Notification", string(user, "fname") + " " + string(user, "lname") + " " + what);
        item.addProperty("Profile_picture", media(backend, string(user, "profile_pic")));
        item.addProperty("DateTime", string(record, "datetime"));
        if (post == null) {
            item.addProperty("Frd_id", string(user, "rid"));
        } else {
            item.addProperty("Post_id", string(post, "postid"));
            item.addProperty("Sender_id", string(post, "senderid"));
            item.addProperty("Type", string(post, "type"));
            item.addProperty("Path", media(backend, string(post, "path")));
            item.addProperty("Post_Photo", media(backend, string(post, "path")));
            item.addProperty("vpath", media(backend, string(post, "vpath")));
            item.addProperty("Height", string(post, "height"));
            item.addProperty("Widht", string(post, "width"));
        }
        return item;
    }

    private static int requestCount(StubBackend backend, String rid) {
        int count = 0;
        for (JsonObject follow : backend.follows) {
            if (string(follow, "followee").equals(rid) && string(follow, "status").equals("0")) {
                count++;
            }
        }
        return count;
    }

    /** One page of notifications; the first page marks them all seen. */
    private static JsonObject notifications(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        if (user == null) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("Message", "User not found");
            return reply;
        }
        List<JsonObject> list = all(backend, string(user, "rid"));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        if (page == 1) {
            user.addProperty("notifications_seen", list.size());
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("Message", list.isEmpty() ? "No notifications yet" : "Notifications");
        reply.addProperty("limit", PAGE_SIZE);
        reply.addProperty("Request_count", String.valueOf(requestCount(backend, string(user, "rid"))));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(list.get(i));
        }
        reply.add("Notification_Message", items);
        return reply;
    }

    /**
     * The badge counts: notifications not yet seen in the list, pending follow requests, and chats
     * with unread messages.
     */
    private static JsonObject counts(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        JsonObject reply = StubBackend.reply("status_code", user == null ? 0 : 1);
        if (user != null) {
            String rid = string(user, "rid");
            int seen = user.has("notifications_seen") ? user.get("notifications_seen").getAsInt() : 0;
            reply.addProperty("Notification_count", Math.max(0, all(backend, rid).size() - seen));
            reply.addProperty("friend_Request_count", requestCount(backend, rid));
            Set<String> unreadChats = new HashSet<>();
            for (JsonObject message : backend.messages) {
                if (string(message, "receiver").equals(rid) && !string(message, "read").equals("1")) {
                    unreadChats.add(string(message, "sender"));
                }
            }
            reply.addProperty("chat_count", unreadChats.size());
        }
        return reply;
    }

    private static JsonObject friend(StubBackend backend, JsonObject user, String status) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"rid", "fname", "lname", "uname", "vvip"}) {
            item.addProperty(field, string(user, field));
        }
        item.addProperty("Privacy", string(user, "privacy").equals("1") ? "Private" : "Public");
        item.addProperty("Friend_status", status);
        item.addProperty("Profile_picture", media(backend, string(user, "profile_pic")));
        return item;
    }

    /** Pending follow requests to the user, and users the user neither follows nor asked to follow. */
    private static JsonObject requests(StubBackend backend, Map<String, String> params) {
        String rid = params.get("userid");
        JsonArray requests = new JsonArray();
        JsonArray suggestions = new JsonArray();
        for (JsonObject user : backend.users) {
            String other = string(user, "rid");
            JsonObject request = Profiles.followRecord(backend, other, rid);
            if (request != null && string(request, "status").equals("0")) {
                requests.add(friend(backend, user, "Accept"));
            } else if (!other.equals(rid) && Profiles.followRecord(backend, rid, other) == null) {
                suggestions.add(friend(backend, user, "Follow"));
            }
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", requests.size() == 0 ? "No Request Found" : "Friend requests");
        reply.add("Friend_request", requests);
        reply.add("Friend_suggestion", suggestions);
        return reply;
    }

    /** userid answers senderid's pending follow request: accepts it, or declines (removes) it. */
    private static JsonObject answer(StubBackend backend, Map<String, String> params, boolean accept) {
        JsonObject request = Profiles.followRecord(backend, params.get("senderid"), params.get("userid"));
        if (request == null || !string(request, "status").equals("0")) {
            return StubBackend.reply("status_code", 0);
        }
        if (accept) {
            request.addProperty("status", "1");
        } else {
            backend.follows.remove(request);
        }
        return StubBackend.reply("status_code", 1);
    }

    /** Stores the user's uploaded phone numbers, sent as {"contactlist":[...]}. */
    private static JsonObject contacts(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        JsonElement sent = params.get("contactlist") == null ? null : JsonParser.parseString(params.get("contactlist"));
        if (user == null || sent == null || !sent.isJsonObject() || !sent.getAsJsonObject().has("contactlist")) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "Contacts not saved");
            return reply;
        }
        JsonArray numbers = sent.getAsJsonObject().getAsJsonArray("contactlist");
        user.add("contacts", numbers);
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", "Contacts saved");
        reply.addProperty("contact_count", String.valueOf(numbers.size()));
        return reply;
    }
}
