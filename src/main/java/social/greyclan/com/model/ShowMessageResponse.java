/*
 * A page of chat messages: status_code and limit beside a Show_message array read into ChatMessage
 * objects, whose fields all stay strings, including sender, time, delivered and the is_file and
 * is_story_reply flags.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowMessageResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("Show_message")
    public List<ChatMessage> messages = null;

    /**
     * An inner class, not static, so any ChatMessage created in code needs an enclosing
     * ShowMessageResponse instance.
     */
    public class ChatMessage {

        @Expose
        @SerializedName("sender")
        public String sender;

        @Expose
        @SerializedName("msg")
        public String msg;

        @Expose
        @SerializedName("datetime")
        public String dateTime;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("delivered")
        public String delivered;

        @Expose
        @SerializedName("is_file")
        public String isFile;

        @Expose
        @SerializedName("time")
        public String time;

        @Expose
        @SerializedName("height")
        public String height;

        /**
         * Bound to the lowercase key widht, unlike the Widht key used by the post models.
         */
        @Expose
        @SerializedName("widht")
        public String width;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("is_story_reply")
        public String isStoryReply;
        @Expose
        @SerializedName("story_link")
        public String storyLink;

    }
}
