/*
 * One feed entry read from JSON: profile picture, post, friend, page and sender ids, notification
 * text, time, media path and vpath, post photo, type and size. Every field is a string, so Height
 * and Widht arrive unparsed, and only postPhoto and width have getters.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedPost {

    @Expose
    @SerializedName("Profile_picture")
    public String profilePicture;

    @Expose
    @SerializedName("Post_id")
    public String postId;

    @Expose
    @SerializedName("Notification")
    public String notification;

    @Expose
    @SerializedName("DateTime")
    public String dateTime;

    @Expose
    @SerializedName("Frd_id")
    public String friendId;

    @Expose
    @SerializedName("Page_id")
    public String pageId;
    @Expose
    @SerializedName("Sender_id")
    public String senderId;

    @Expose
    @SerializedName("Path")
    public String path;

    @Expose
    @SerializedName("Height")
    public String height;

    /**
     * Bound to the JSON key Widht exactly; a key spelled width would leave this null.
     */
    @Expose
    @SerializedName("Widht")
    public String width;

    @Expose
    @SerializedName("Post_Photo")
    public String postPhoto;

    @Expose
    @SerializedName("vpath")
    public String vPath;

    @Expose
    @SerializedName("Type")
    public String type;

    public String getPostPhoto() {
        return postPhoto;
    }

    public String getWidth() {
        return width;
    }
}
