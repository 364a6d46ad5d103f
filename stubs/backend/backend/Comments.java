package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's comment and liker methods: a post's comments (list, add, delete) and who
 * liked or viewed a post (the likes and views the feed and post methods store). A comment record is
 * {cmtid, postid, userid, comment, datetime}.
 */
class Comments {

    /** Rows per page of Comment_list, Like_list and View_list. */
    static final int LIMIT = 10;

    static void register(StubBackend backend) {
        backend.methods.put("Comment_list", params -> commentList(backend, params));
        backend.methods.put("Comment", params -> comment(backend, params));
        backend.methods.put("Delete_comment", params -> deleteComment(backend, params));
        backend.methods.put("Like_list", params -> profiles(backend, backend.likes, params));
        backend.methods.put("View_list", params -> profiles(backend, backend.views, params));
    }

    private static int page(Map<String, String> params) {
        try {
            return Math.max(1, Integer.parseInt(params.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The records of one page, oldest first. */
    private static List<JsonObject> page(List<JsonObject> records, Map<String, String> params) {
        int from = (page(params) - 1) * LIMIT;
        return records.subList(Math.min(from, records.size()), Math.min(from + LIMIT, records.size()));
    }

    private static List<JsonObject> ofPost(List<JsonObject> records, String postId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (string(record, "postid").equals(postId)) {
                found.add(record);
            }
        }
        return found;
    }

    private static String picture(StubBackend backend, JsonObject user) {
        String name = string(user, "profile_pic");
        return name.isEmpty() ? "" : backend.mediaUrl(name);
    }

    private static JsonObject commentList(StubBackend backend, Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : page(ofPost(backend.comments, params.get("postid")), params)) {
            JsonObject user = backend.user(string(comment, "userid"));
            JsonObject item = new JsonObject();
            item.addProperty("rid", string(comment, "userid"));
            item.addProperty("Profile_pic", user == null ? "" : picture(backend, user));
            item.addProperty("name", user == null ? "" : string(user, "fname") + " " + string(user, "lname"));
            item.addProperty("Comment_id", string(comment, "cmtid"));
            item.addProperty("Comment_Message", string(comment, "comment"));
            item.addProperty("DateTime", string(comment, "datetime"));
            list.add(item);
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("limit", LIMIT);
        reply.addProperty("message", list.size() + " comments");
        reply.add("Comment", list);
        return reply;
    }

    private static JsonObject comment(StubBackend backend, Map<String, String> params) {
        String text = params.get("comment");
        if (backend.user(params.get("userid")) == null || find(backend.posts, "postid", params.get("postid")) == null
                || text == null || text.trim().isEmpty()) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "Comment not saved");
            return reply;
        }
        int last = 0;
        for (JsonObject comment : backend.comments) {
            last = Math.max(last, Integer.parseInt(string(comment, "cmtid")));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("cmtid", String.valueOf(last + 1));
        comment.addProperty("postid", params.get("postid"));
        comment.addProperty("userid", params.get("userid"));
        comment.addProperty("comment", text.trim());
        comment.addProperty("datetime", StubBackend.now());
        backend.comments.add(comment);
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", "Comment added");
        return reply;
    }

    /** Only the comment's author or the post's owner may delete it. */
    private static JsonObject deleteComment(StubBackend backend, Map<String, String> params) {
        JsonObject comment = find(backend.comments, "cmtid", params.get("cmtid"));
        JsonObject post = comment == null ? null : find(backend.posts, "postid", string(comment, "postid"));
        String rid = params.get("rid");
        if (comment == null || rid == null
                || !(rid.equals(string(comment, "userid")) || (post != null && rid.equals(string(post, "senderid"))))) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "You can't delete this comment");
            return reply;
        }
        backend.comments.remove(comment);
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", "Comment deleted");
        return reply;
    }

    /** Who liked (or viewed) the post, with the follow button the viewer "userid" sees for each. */
    private static JsonObject profiles(StubBackend backend, List<JsonObject> records, Map<String, String> params) {
        String viewer = params.get("userid");
        JsonArray list = new JsonArray();
        for (JsonObject record : page(ofPost(records, params.get("postid")), params)) {
            JsonObject user = backend.user(string(record, "userid"));
            if (user == null) {
                continue;
            }
            String rid = string(user, "rid");
            JsonObject entry = new JsonObject();
            entry.addProperty("rid", rid);
            entry.addProperty("fname", string(user, "fname"));
            entry.addProperty("lname", string(user, "lname"));
            entry.addProperty("Profile_picture", picture(backend, user));
            entry.addProperty("friend_status", rid.equals(viewer) ? "" : Profiles.friendStatus(backend, viewer, rid));
            entry.addProperty("uname", string(user, "uname"));
            list.add(entry);
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("limit", LIMIT);
        reply.add("Profile", list);
        return reply;
    }
}
