package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's story methods: the story strip, uploading a story photo, marking stories
 * seen and listing who saw a story (a story reply is a chat message: see Chat).
 * A story: story_id, uid, path (a stored file), height, width, DateTime. A view: story_id, userid,
 * datetime.
 */
class Stories {

    /** Viewers per SeenstoryUser page. */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("Showstory", params -> showStory(backend, params));
        backend.methods.put("uploadStory", params -> uploadStory(backend, params));
        backend.methods.put("Seenstory", params -> seenStory(backend, params));
        backend.methods.put("SeenstoryUser", params -> seenStoryUser(backend, params));
    }

    /**
     * The viewer's own entry first (with no story_details when they have none, which the strip
     * shows as the "+" tile), then the users with stories: those the viewer follows, or with
     * explorer=1 everyone else; each marked "Seen" once the viewer has seen all its stories.
     */
    private static JsonObject showStory(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        JsonObject me = backend.user(userId);
        if (me == null) {
            JsonObject reply = StubBackend.reply("Status_code", 0);
            reply.addProperty("message", "Invalid user");
            return reply;
        }
        boolean explorer = "1".equals(params.get("explorer"));
        JsonArray list = new JsonArray();
        JsonObject own = storyEntry(backend, me, userId);
        if (own.getAsJsonArray("story_details").size() == 0) {
            own.remove("story_details");
        }
        list.add(own);
        for (JsonObject user : backend.users) {
            String uid = string(user, "rid");
            if (uid.equals(userId) || storyEntry(backend, user, userId).getAsJsonArray("story_details").size() == 0) {
                continue;
            }
            if (explorer || follows(backend, userId, uid)) {
                list.add(storyEntry(backend, user, userId));
            }
        }
        JsonObject reply = StubBackend.reply("Status_code", 1);
        reply.addProperty("message", "Stories");
        reply.add("Story", list);
        return reply;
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

    private static JsonObject storyEntry(StubBackend backend, JsonObject user, String viewerId) {
        String uid = string(user, "rid");
        JsonArray details = new JsonArray();
        boolean seen = true;
        for (JsonObject story : backend.stories) {
            if (string(story, "uid").equals(uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("story_id", string(story, "story_id"));
                item.addProperty("path", backend.mediaUrl(string(story, "path")));
                item.addProperty("height", string(story, "height"));
                item.addProperty("width", string(story, "width"));
                item.addProperty("DateTime", string(story, "DateTime"));
                details.add(item);
                seen &= view(backend, string(story, "story_id"), viewerId) != null;
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        String picture = string(user, "profile_pic");
        entry.addProperty("user_profile", picture.isEmpty() ? "" : backend.mediaUrl(picture));
        entry.addProperty("user_name", string(user, "fname") + " " + string(user, "lname"));
        entry.addProperty("vvip", string(user, "vvip"));
        entry.addProperty("status", seen ? "Seen" : "Unseen");
        entry.add("story_details", details);
        return entry;
    }

    private static JsonObject view(StubBackend backend, String storyId, String userId) {
        for (JsonObject view : backend.storyViews) {
            if (string(view, "story_id").equals(storyId) && string(view, "userid").equals(userId)) {
                return view;
            }
        }
        return null;
    }

    /** Multipart: image_file (the stored upload) and userid; the photo becomes a new story. */
    private static JsonObject uploadStory(StubBackend backend, Map<String, String> params) {
        String file = params.get("image_file");
        if (backend.user(params.get("userid")) == null || file == null || !backend.files.containsKey(file)) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "Unable to upload story");
            return reply;
        }
        JsonObject story = new JsonObject();
        String storyId = String.valueOf(200 + backend.stories.size() + 1);
        story.addProperty("story_id", storyId);
        story.addProperty("uid", params.get("userid"));
        story.addProperty("path", file);
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(backend.files.get(file)));
        } catch (IOException e) {
            // not an image the stand-in can read: the size stays unknown
        }
        story.addProperty("height", image == null ? "" : String.valueOf(image.getHeight()));
        story.addProperty("width", image == null ? "" : String.valueOf(image.getWidth()));
        story.addProperty("DateTime", StubBackend.now());
        backend.stories.add(story);
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", "Story uploaded");
        reply.addProperty("story_id", storyId);
        return reply;
    }

    /** userid and story_id = {"story_id":["201",...]}: records each story as seen by the user. */
    private static JsonObject seenStory(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        if (backend.user(userId) == null || params.get("story_id") == null) {
            JsonObject reply = StubBackend.reply("status_code", 0);
            reply.addProperty("message", "Invalid request");
            return reply;
        }
        JsonObject ids = new Gson().fromJson(params.get("story_id"), JsonObject.class);
        for (JsonElement id : ids.getAsJsonArray("story_id")) {
            JsonObject story = find(backend.stories, "story_id", id.getAsString());
            if (story != null && !string(story, "uid").equals(userId) && view(backend, id.getAsString(), userId) == null) {
                JsonObject view = new JsonObject();
                view.addProperty("story_id", id.getAsString());
                view.addProperty("userid", userId);
                view.addProperty("datetime", StubBackend.now());
                backend.storyViews.add(view);
            }
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("message", "Story seen");
        return reply;
    }

    /** story_id and page (from 1): the story's viewers, PAGE_SIZE a page; 0 when the page is empty. */
    private static JsonObject seenStoryUser(StubBackend backend, Map<String, String> params) {
        List<JsonObject> viewers = new ArrayList<>();
        for (JsonObject view : backend.storyViews) {
            JsonObject user = backend.user(string(view, "userid"));
            if (string(view, "story_id").equals(params.get("story_id")) && user != null) {
                viewers.add(user);
            }
        }
        int page = params.get("page") == null ? 1 : Integer.parseInt(params.get("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < viewers.size() && i < page * PAGE_SIZE; i++) {
            JsonObject user = viewers.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("rid", string(user, "rid"));
            String picture = string(user, "profile_pic");
            row.addProperty("pro_pic", picture.isEmpty() ? "" : backend.mediaUrl(picture));
            row.addProperty("fname", string(user, "fname"));
            row.addProperty("lname", string(user, "lname"));
            row.addProperty("uname", string(user, "uname"));
            list.add(row);
        }
        JsonObject reply = StubBackend.reply("status_code", list.size() > 0 ? 1 : 0);
        reply.addProperty("message", list.size() > 0 ? "Story seen by" : "No one has seen this story yet");
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("User", list);
        return reply;
    }
}
