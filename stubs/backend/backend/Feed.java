package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's home feed methods: the feed (AllPost), like or unlike, share, delete and
 * report a post. A post: postid, senderid, type, path (a stored file), vpath, message, datetime,
 * height, width, poststatus; its likes, shares, comments and views are counted from their lists.
 */
class Feed {

    /** Posts per AllPost page, sent as "limit". */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("AllPost", params -> allPost(backend, params));
        backend.methods.put("Like", params -> like(backend, params));
        backend.methods.put("Share", params -> share(backend, params));
        backend.methods.put("Postremove", params -> remove(backend, params));
        backend.methods.put("Report", params -> report(backend, params));
    }

    private static String media(StubBackend backend, String name) {
        return name.isEmpty() ? "" : backend.mediaUrl(name);
    }

    private static boolean follows(StubBackend backend, String follower, String followee) {
        for (JsonObject follow : backend.follows) {
            if (string(follow, "follower").equals(follower) && string(follow, "followee").equals(followee)
                    && string(follow, "status").equals("1")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject record(List<JsonObject> records, String postId, String userId) {
        for (JsonObject record : records) {
            if (string(record, "postid").equals(postId) && string(record, "userid").equals(userId)) {
                return record;
            }
        }
        return null;
    }

    private static int count(List<JsonObject> records, String postId) {
        int count = 0;
        for (JsonObject record : records) {
            if (string(record, "postid").equals(postId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * userid and page (from 1): the posts of the users the viewer follows (accepted follows) and
     * the viewer's own, newest first, PAGE_SIZE a page; a page past the end has no posts.
     */
    private static JsonObject allPost(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        List<JsonObject> feed = new ArrayList<>();
        if (backend.user(viewer) != null) {
            for (JsonObject post : backend.posts) {
                String owner = string(post, "senderid");
                if (owner.equals(viewer) || follows(backend, viewer, owner)) {
                    feed.add(post);
                }
            }
        }
        feed.sort((a, b) -> string(b, "datetime").compareTo(string(a, "datetime")));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(feed.size(), page * PAGE_SIZE); i++) {
            list.add(postItem(backend, feed.get(i), viewer));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("Friend_list", list);
        reply.addProperty("ad1", "");
        reply.addProperty("ad2", "");
        reply.addProperty("add_show", "0");
        return reply;
    }

    /** One post as SharedPost reads it, with its counts and the viewer's like state. */
    static JsonObject postItem(StubBackend backend, JsonObject post, String viewer) {
        String postId = string(post, "postid");
        JsonObject owner = backend.user(string(post, "senderid"));
        JsonObject item = new JsonObject();
        item.addProperty("Id", postId);
        item.addProperty("postid", postId);
        item.addProperty("sharid", string(post, "sharid"));
        item.addProperty("rid", string(post, "senderid"));
        item.addProperty("senderid", string(post, "senderid"));
        item.addProperty("fname", owner == null ? "" : string(owner, "fname"));
        item.addProperty("lname", owner == null ? "" : string(owner, "lname"));
        item.addProperty("vvip", owner == null ? "" : string(owner, "vvip"));
        item.addProperty("Profile_picture", owner == null ? "" : media(backend, string(owner, "profile_pic")));
        item.addProperty("poststatus", string(post, "poststatus"));
        item.addProperty("Message", string(post, "message"));
        item.addProperty("DateTime", string(post, "datetime"));
        item.addProperty("Type", string(post, "type"));
        item.addProperty("Path", media(backend, string(post, "path")));
        item.addProperty("vpath", media(backend, string(post, "vpath")));
        item.addProperty("Height", string(post, "height"));
        item.addProperty("Widht", string(post, "width"));
        item.addProperty("Like_count", count(backend.likes, postId));
        item.addProperty("Like_status", record(backend.likes, postId, viewer) != null ? "Like" : "UnLike");
        item.addProperty("Share_count", count(backend.shares, postId));
        item.addProperty("Comment_count", count(backend.comments, postId));
        item.add("Comment", latestComments(backend, postId));
        item.addProperty("Views_count", String.valueOf(count(backend.views, postId)));
        return item;
    }

    /** The post's two newest comments, newest first, as the feed's previews. */
    private static JsonArray latestComments(StubBackend backend, String postId) {
        JsonArray previews = new JsonArray();
        for (int i = backend.comments.size() - 1; i >= 0 && previews.size() < 2; i--) {
            JsonObject comment = backend.comments.get(i);
            JsonObject user = backend.user(string(comment, "userid"));
            if (string(comment, "postid").equals(postId) && user != null) {
                JsonObject preview = new JsonObject();
                preview.addProperty("name", string(user, "fname") + " " + string(user, "lname"));
                preview.addProperty("Pro_pic", media(backend, string(user, "profile_pic")));
                preview.addProperty("message", string(comment, "comment"));
                preview.addProperty("Date", string(comment, "datetime"));
                previews.add(preview);
            }
        }
        return previews;
    }

    /** userid, postid, shareid, receiver: likes the post, or unlikes it when already liked. */
    private static JsonObject like(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        String postId = params.get("postid");
        if (backend.user(userId) == null || find(backend.posts, "postid", postId) == null) {
            return StubBackend.reply("status_code", 0, "Message", "Post not found");
        }
        JsonObject like = record(backend.likes, postId, userId);
        if (like != null) {
            backend.likes.remove(like);
            return StubBackend.reply("status_code", 1, "Message", "UnLike Successfully");
        }
        like = new JsonObject();
        like.addProperty("postid", postId);
        like.addProperty("userid", userId);
        like.addProperty("datetime", StubBackend.now());
        backend.likes.add(like);
        return StubBackend.reply("status_code", 1, "Message", "Like Successfully");
    }

    /** userid, postid, senderid (the post's owner): the user shares the post. */
    private static JsonObject share(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        String postId = params.get("postid");
        if (backend.user(userId) == null || find(backend.posts, "postid", postId) == null) {
            return StubBackend.reply("status_code", 0, "Message", "Post not found");
        }
        JsonObject share = new JsonObject();
        share.addProperty("shareid", String.valueOf(backend.shares.size() + 1));
        share.addProperty("postid", postId);
        share.addProperty("userid", userId);
        backend.shares.add(share);
        return StubBackend.reply("status_code", 1, "Message", "Post shared successfully");
    }

    /** postid: deletes the post with its likes, shares, comments and views. */
    private static JsonObject remove(StubBackend backend, Map<String, String> params) {
        String postId = params.get("postid");
        JsonObject post = find(backend.posts, "postid", postId);
        if (post == null) {
            return StubBackend.reply("status_code", 0, "message", "Post not found");
        }
        backend.posts.remove(post);
        backend.likes.removeIf(like -> string(like, "postid").equals(postId));
        backend.shares.removeIf(share -> string(share, "postid").equals(postId));
        backend.comments.removeIf(comment -> string(comment, "postid").equals(postId));
        backend.views.removeIf(view -> string(view, "postid").equals(postId));
        return StubBackend.reply("status_code", 1, "message", "Post deleted successfully");
    }

    /** postid, userid, Report (the reason): records the user's report of the post, once. */
    private static JsonObject report(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        String postId = params.get("postid");
        if (backend.user(userId) == null || find(backend.posts, "postid", postId) == null) {
            return StubBackend.reply("status_code", 0, "Message", "Post not found");
        }
        if (record(backend.reports, postId, userId) == null) {
            JsonObject report = new JsonObject();
            report.addProperty("postid", postId);
            report.addProperty("userid", userId);
            report.addProperty("report", params.get("Report"));
            backend.reports.add(report);
        }
        return StubBackend.reply("status_code", 1, "Message", "Post reported");
    }
}
