package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's profile methods: a user's timeline, follow (a request for a private
 * account), block, and the followers and following lists. A follow record's status is "1" when
 * accepted and "0" while requested; a block record is {userid, blockuserid}.
 */
class Profiles {

    /** Page size of the followers and following lists. */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("Timeline_new", params -> timeline(backend, params));
        backend.methods.put("Follow", params -> follow(backend, params));
        backend.methods.put("block", params -> block(backend, params));
        backend.methods.put("Followers_list", params -> followList(backend, params, true));
        backend.methods.put("Following_list", params -> followList(backend, params, false));
    }

    static JsonObject followRecord(StubBackend backend, String follower, String followee) {
        for (JsonObject follow : backend.follows) {
            if (string(follow, "follower").equals(follower) && string(follow, "followee").equals(followee)) {
                return follow;
            }
        }
        return null;
    }

    /** The label of the viewer's follow button for another user: UnFollow, Requested or Follow. */
    static String friendStatus(StubBackend backend, String viewer, String other) {
        JsonObject follow = followRecord(backend, viewer, other);
        return follow == null ? "Follow" : string(follow, "status").equals("1") ? "UnFollow" : "Requested";
    }

    private static boolean blocked(StubBackend backend, String one, String other) {
        for (JsonObject block : backend.blocks) {
            String by = string(block, "userid");
            String of = string(block, "blockuserid");
            if (by.equals(one) && of.equals(other) || by.equals(other) && of.equals(one)) {
                return true;
            }
        }
        return false;
    }

    private static int countFollows(StubBackend backend, String field, String rid) {
        int count = 0;
        for (JsonObject follow : backend.follows) {
            if (string(follow, field).equals(rid) && string(follow, "status").equals("1")) {
                count++;
            }
        }
        return count;
    }

    private static String media(StubBackend backend, String name) {
        return name.isEmpty() ? "" : backend.mediaUrl(name);
    }

    private static JsonObject timeline(StubBackend backend, Map<String, String> params) {
        String viewer = params.get("userid");
        String rid = params.get("access_user");
        JsonObject user = backend.user(rid);
        if (user == null) {
            return StubBackend.reply("status_code", 3, "message", "This user does not exist");
        }
        if (blocked(backend, viewer, rid)) {
            return StubBackend.reply("status_code", 2, "message", "This user is not available");
        }
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject post : backend.posts) {
            if (string(post, "senderid").equals(rid)) {
                own.add(post);
            }
        }
        boolean self = rid.equals(viewer);
        String status = self ? "" : friendStatus(backend, viewer, rid);
        boolean hidden = !self && string(user, "privacy").equals("1") && !status.equals("UnFollow");
        JsonObject reply;
        if (hidden) {
            reply = StubBackend.reply("status_code", 0, "message", "This account is private");
        } else if (own.isEmpty()) {
            reply = StubBackend.reply("status_code", 0, "message", "Empty Post List");
        } else {
            reply = StubBackend.reply("status_code", 1, "message", "Timeline");
            JsonArray list = new JsonArray();
            for (int i = own.size() - 1; i >= 0; i--) {
                JsonObject post = own.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("postid", string(post, "postid"));
                item.addProperty("senderid", rid);
                item.addProperty("sharid", string(post, "sharid"));
                item.addProperty("Type", string(post, "type"));
                item.addProperty("Path", media(backend, string(post, "path")));
                item.addProperty("vpath", media(backend, string(post, "vpath")));
                item.addProperty("Height", string(post, "height"));
                item.addProperty("Widht", string(post, "width"));
                int likes = 0;
                boolean liked = false;
                for (JsonObject like : backend.likes) {
                    if (string(like, "postid").equals(string(post, "postid"))) {
                        likes++;
                        liked |= string(like, "userid").equals(viewer);
                    }
                }
                item.addProperty("Like_count", likes);
                item.addProperty("Like_status", liked ? "Like" : "UnLike");
                list.add(item);
            }
            reply.add("Friend_list", list);
        }
        reply.addProperty("uname", string(user, "uname"));
        reply.addProperty("Description", string(user, "description"));
        reply.addProperty("Privacy", string(user, "privacy").equals("1") ? "Private" : "Public");
        reply.addProperty("vvip", string(user, "vvip"));
        reply.addProperty("Profile_pic", media(backend, string(user, "profile_pic")));
        reply.addProperty("Timeline_pic", media(backend, string(user, "timeline_pic")));
        reply.addProperty("Total_post", own.size());
        reply.addProperty("Total_followers", String.valueOf(countFollows(backend, "followee", rid)));
        reply.addProperty("Total_following", String.valueOf(countFollows(backend, "follower", rid)));
        reply.addProperty("friend_status", status);
        JsonObject request = followRecord(backend, rid, viewer);
        reply.addProperty("follow_request", request != null && string(request, "status").equals("0") ? "1" : "0");
        return reply;
    }

    /** Follows, or, when a follow or request already exists, unfollows or cancels the request. */
    private static JsonObject follow(StubBackend backend, Map<String, String> params) {
        String follower = params.get("userid");
        String followee = params.get("receiverid");
        JsonObject user = backend.user(followee);
        if (user == null || followee.equals(follower) || blocked(backend, follower, followee)) {
            return StubBackend.reply("status_code", 0, "Message", "This user can't be followed");
        }
        JsonObject existing = followRecord(backend, follower, followee);
        if (existing != null) {
            backend.follows.remove(existing);
            return StubBackend.reply("status_code", 1, "Message",
                    string(existing, "status").equals("1") ? "Unfollowed" : "Request cancelled");
        }
        JsonObject follow = new JsonObject();
        follow.addProperty("follower", follower);
        follow.addProperty("followee", followee);
        boolean request = string(user, "privacy").equals("1");
        follow.addProperty("status", request ? "0" : "1");
        follow.addProperty("datetime", StubBackend.now());
        backend.follows.add(follow);
        return StubBackend.reply("status_code", 1, "Message", request ? "Follow request sent" : "Followed");
    }

    /** Blocks the user and ends the follows between the two. */
    private static JsonObject block(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        String other = params.get("blockuserid");
        if (backend.user(other) == null || other.equals(userId)) {
            return StubBackend.reply("status_code", 0, "message", "This user can't be blocked");
        }
        if (!blocked(backend, userId, other)) {
            JsonObject block = new JsonObject();
            block.addProperty("userid", userId);
            block.addProperty("blockuserid", other);
            backend.blocks.add(block);
        }
        backend.follows.removeIf(follow -> string(follow, "follower").equals(userId) && string(follow, "followee").equals(other)
                || string(follow, "follower").equals(other) && string(follow, "followee").equals(userId));
        return StubBackend.reply("status_code", 1, "message", "User blocked");
    }

    /** One page of a user's accepted followers (or followed users), with the viewer's button for each. */
    private static JsonObject followList(StubBackend backend, Map<String, String> params, boolean followers) {
        String viewer = params.get("userid");
        String rid = params.get("access_user");
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        List<String> ids = new ArrayList<>();
        for (JsonObject follow : backend.follows) {
            if (string(follow, "status").equals("1") && string(follow, followers ? "followee" : "follower").equals(rid)) {
                ids.add(string(follow, followers ? "follower" : "followee"));
            }
        }
        if (ids.isEmpty()) {
            return StubBackend.reply("status_code", 0, "message",
                    followers ? "No followers yet" : "Not following anyone yet");
        }
        JsonObject reply = StubBackend.reply("status_code", 1, "message", followers ? "Followers" : "Following");
        reply.addProperty("limit", PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            JsonObject user = backend.user(ids.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("rid", ids.get(i));
            item.addProperty("fname", user == null ? "" : string(user, "fname"));
            item.addProperty("lname", user == null ? "" : string(user, "lname"));
            item.addProperty("Profile_picture", user == null ? "" : media(backend, string(user, "profile_pic")));
            item.addProperty("Friend_status", ids.get(i).equals(viewer) ? "" : friendStatus(backend, viewer, ids.get(i)));
            list.add(item);
        }
        reply.add("Friend_list", list);
        return reply;
    }
}
