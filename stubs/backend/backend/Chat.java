package backend;

import static backend.StubBackend.find;
import static backend.StubBackend.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's chat methods over the shared messages: the recent conversations, a
 * conversation's messages, sending (text, a picture, or a story reply), marking read, typing
 * state and deleting a conversation.
 * A message: id, sender, receiver, msg (the text, or the stored file when is_file=1),
 * is_file, is_story_reply, story_id, story_link, width, height, datetime, read ("1" once the
 * receiver has seen it) and hidden_for (ids of the users who deleted the conversation). A user's
 * typing_to names whom they are typing to.
 */
class Chat {

    /** Conversations per chatrecently page and messages per chatmsg page. */
    static final int PAGE_SIZE = 10;

    static void register(StubBackend backend) {
        backend.methods.put("chatrecently", params -> recent(backend, params));
        backend.methods.put("chatmsg", params -> messages(backend, params));
        backend.methods.put("Chat", params -> send(backend, params));
        backend.methods.put("chatstatus", params -> markRead(backend, params));
        backend.methods.put("typeing", params -> typing(backend, params));
        backend.methods.put("gettypeing", params -> {
            // "1" while send_id is typing to userid.
            JsonObject other = backend.user(params.get("send_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status_code", other != null && string(other, "typing_to").equals(params.get("userid")) ? "1" : "0");
            return reply;
        });
        backend.methods.put("chat_delete", params -> delete(backend, params));
    }

    /** The messages between two users that the first one still sees, oldest first. */
    private static List<JsonObject> between(StubBackend backend, String userId, String other) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : backend.messages) {
            String sender = string(message, "sender");
            String receiver = string(message, "receiver");
            if ((sender.equals(userId) && receiver.equals(other) || sender.equals(other) && receiver.equals(userId))
                    && !("," + string(message, "hidden_for") + ",").contains("," + userId + ",")) {
                list.add(message);
            }
        }
        return list;
    }

    private static int page(Map<String, String> params) {
        return params.get("page") == null ? 1 : Integer.parseInt(params.get("page"));
    }

    /** userid and page: one row per chat partner, newest conversation first; unread ones have status "0". */
    private static JsonObject recent(StubBackend backend, Map<String, String> params) {
        String userId = params.getOrDefault("userid", "");
        List<String> partners = new ArrayList<>();
        for (int i = backend.messages.size() - 1; i >= 0; i--) {
            JsonObject message = backend.messages.get(i);
            String other = userId.equals(string(message, "sender")) ? string(message, "receiver")
                    : userId.equals(string(message, "receiver")) ? string(message, "sender") : null;
            if (other != null && !partners.contains(other) && backend.user(other) != null
                    && !between(backend, userId, other).isEmpty()) {
                partners.add(other);
            }
        }
        int page = page(params);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < partners.size() && i < page * PAGE_SIZE; i++) {
            JsonObject user = backend.user(partners.get(i));
            List<JsonObject> conversation = between(backend, userId, partners.get(i));
            JsonObject last = conversation.get(conversation.size() - 1);
            boolean unread = false;
            for (JsonObject message : conversation) {
                unread |= string(message, "receiver").equals(userId) && !string(message, "read").equals("1");
            }
            JsonObject row = new JsonObject();
            row.addProperty("rid", string(user, "rid"));
            String picture = string(user, "profile_pic");
            row.addProperty("pro_pic", picture.isEmpty() ? "" : backend.mediaUrl(picture));
            row.addProperty("fname", string(user, "fname"));
            row.addProperty("lname", string(user, "lname"));
            row.addProperty("msg", text(backend, last));
            row.addProperty("datetime", string(last, "datetime"));
            row.addProperty("status", unread ? "0" : "1");
            list.add(row);
        }
        JsonObject reply = StubBackend.reply("status_code", 1);
        reply.addProperty("limit", PAGE_SIZE);
        reply.addProperty("Message", list.size() > 0 ? "Recent chats" : "Empty chat list");
        reply.add("Recently", list);
        return reply;
    }

    /** A message's text, or its picture's address. */
    private static String text(StubBackend backend, JsonObject message) {
        return string(message, "is_file").equals("1") ? backend.mediaUrl(string(message, "msg")) : string(message, "msg");
    }

    /**
     * userid, access_userid and page: page 1 holds the newest PAGE_SIZE messages, each later page
     * the ones before; a page is ordered oldest first. An empty page answers 0.
     */
    private static JsonObject messages(StubBackend backend, Map<String, String> params) {
        List<JsonObject> conversation = between(backend, params.get("userid"), params.get("access_userid"));
        int end = conversation.size() - (page(params) - 1) * PAGE_SIZE;
        if (end <= 0 || page(params) < 1) {
            return StubBackend.reply("status_code", 0, "message", "No messages");
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : conversation.subList(Math.max(0, end - PAGE_SIZE), end)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", string(message, "id"));
            row.addProperty("sender", string(message, "sender"));
            row.addProperty("msg", text(backend, message));
            row.addProperty("datetime", string(message, "datetime"));
            row.addProperty("status", string(message, "read").equals("1") ? "1" : "0");
            row.addProperty("delivered", "1");
            row.addProperty("is_file", string(message, "is_file").equals("1") ? "1" : "0");
            row.addProperty("time", string(message, "datetime").split(" ")[0]);
            row.addProperty("height", string(message, "height").isEmpty() ? "0" : string(message, "height"));
            row.addProperty("widht", string(message, "width").isEmpty() ? "0" : string(message, "width"));
            row.addProperty("is_story_reply", string(message, "is_story_reply").equals("1") ? "1" : "0");
            row.addProperty("story_link", string(message, "story_link"));
            list.add(row);
        }
        JsonObject reply = StubBackend.reply("status_code", 1, "message", "Messages");
        reply.addProperty("limit", PAGE_SIZE);
        reply.add("Show_message", list);
        return reply;
    }

    /**
     * A chat message from userid to recevier: message is the text, or the stored file when
     * is_file=1 (kept under "Chat/"); a story reply (is_story_reply=1) also names story_id and
     * keeps the story's link and size.
     */
    private static JsonObject send(StubBackend backend, Map<String, String> params) {
        String sender = params.get("userid");
        String receiver = params.get("recevier");
        boolean isFile = "1".equals(params.get("is_file"));
        String text = params.get("message");
        if (backend.user(sender) == null || backend.user(receiver) == null || text == null
                || isFile && !backend.files.containsKey(text)) {
            return StubBackend.reply("status_code", 0, "message", "Unable to send message");
        }
        JsonObject message = new JsonObject();
        String id = String.valueOf(backend.messages.size() + 1);
        message.addProperty("id", id);
        message.addProperty("sender", sender);
        message.addProperty("receiver", receiver);
        if (isFile) {
            backend.files.put("Chat/" + text, backend.files.get(text));
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(backend.files.get(text)));
            } catch (IOException e) {
                // not an image the stand-in can read: the size stays unknown
            }
            text = "Chat/" + text;
            message.addProperty("width", image == null ? "" : String.valueOf(image.getWidth()));
            message.addProperty("height", image == null ? "" : String.valueOf(image.getHeight()));
        }
        message.addProperty("msg", text);
        message.addProperty("is_file", isFile ? "1" : "0");
        boolean storyReply = "1".equals(params.get("is_story_reply"));
        message.addProperty("is_story_reply", storyReply ? "1" : "0");
        JsonObject story = storyReply ? find(backend.stories, "story_id", params.get("story_id")) : null;
        message.addProperty("story_id", story == null ? "" : string(story, "story_id"));
        message.addProperty("story_link", story == null ? "" : backend.mediaUrl(string(story, "path")));
        if (story != null) {
            message.addProperty("width", string(story, "width"));
            message.addProperty("height", string(story, "height"));
        }
        message.addProperty("datetime", StubBackend.now());
        message.addProperty("read", "0");
        backend.messages.add(message);
        JsonObject reply = StubBackend.reply("status_code", 1, "message",
                storyReply ? "Reply sent" : "Message sent");
        reply.addProperty("msg_id", id);
        return reply;
    }

    /** userid and sender: the messages sender sent to userid are read. */
    private static JsonObject markRead(StubBackend backend, Map<String, String> params) {
        if (backend.user(params.get("userid")) == null) {
            return StubBackend.reply("status_code", 0, "message", "Invalid user");
        }
        for (JsonObject message : between(backend, params.get("userid"), params.get("sender"))) {
            if (string(message, "sender").equals(params.get("sender"))) {
                message.addProperty("read", "1");
            }
        }
        return StubBackend.reply("status_code", 1, "message", "Messages read");
    }

    /** userid, rec_id and status: "1" while userid types to rec_id (kept on the user as typing_to), "0" when they stop. */
    private static JsonObject typing(StubBackend backend, Map<String, String> params) {
        JsonObject user = backend.user(params.get("userid"));
        if (user == null) {
            return StubBackend.reply("status_code", 0, "message", "Invalid user");
        }
        user.addProperty("typing_to", "1".equals(params.get("status")) ? params.get("rec_id") : "");
        return StubBackend.reply("status_code", 1, "message", "Typing status saved");
    }

    /** receiverid and userid: the conversation disappears for userid. */
    private static JsonObject delete(StubBackend backend, Map<String, String> params) {
        String userId = params.get("userid");
        List<JsonObject> conversation = between(backend, userId, params.get("receiverid"));
        if (backend.user(userId) == null || conversation.isEmpty()) {
            return StubBackend.reply("status_code", 0, "message", "No chat to delete");
        }
        for (JsonObject message : conversation) {
            String hidden = string(message, "hidden_for");
            message.addProperty("hidden_for", hidden.isEmpty() ? userId : hidden + "," + userId);
        }
        return StubBackend.reply("status_code", 1, "message", "Chat deleted");
    }
}
