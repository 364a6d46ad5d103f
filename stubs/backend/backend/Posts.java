package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's post screen methods: one post (Private_post) and a view of a video (View).
 */
class Posts {

    static void register(StubBackend backend) {
        backend.methods.put("Private_post", params -> privatePost(backend, params));
        backend.methods.put("View", params -> view(backend, params));
    }

    private static int count(List<JsonObject> records, String postId, String userId) {
        int count = 0;
        for (JsonObject record : records) {
            if (string(record, "postid").equals(postId) && (userId == null || string(record, "userid").equals(userId))) {
                count++;
            }
        }
        return count;
    }

    /**
     * postid, userid: the post, as the one entry of Friend_list, when the viewer may see it (own
     * post, public owner, or an accepted follow of a private owner).
     */
    private static JsonObject privatePost(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        String postId = params.get("postid");
        JsonObject post = find(backend.posts, "postid", postId);
        JsonObject owner = post == null ? null : backend.user(string(post, "senderid"));
        JsonObject follow = owner == null ? null : Profiles.followRecord(backend, viewer, string(owner, "rid"));
        if (owner == null || !string(owner, "rid").equals(viewer) && string(owner, "privacy").equals("1")
                && (follow == null || !string(follow, "status").equals("1"))) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "This post is not available");
            return reply;
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        JsonArray list = new JsonArray();
        list.add(Feed.postItem(backend, post, viewer));
        reply.add("Friend_list", list);
        return reply;
    }

    /** userid, postid, shareid, receiver, mid: counts the user's view of the video, once. */
    private static JsonObject view(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        String postId = params.get("postid");
        if (backend.user(userId) == null || find(backend.posts, "postid", postId) == null) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("Message", "Post not found");
            return reply;
        }
        if (count(backend.views, postId, userId) == 0) {
            JsonObject view = new JsonObject();
            view.addProperty("postid", postId);
            view.addProperty("shareid", params.get("shareid"));
            view.addProperty("userid", userId);
            backend.views.add(view);
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("Message", count(backend.views, postId, null) + " views");
        return reply;
    }
}
