/*
 * A post entry as found in a Friend_list array: profile, author and sender ids, post and share
 * ids, message, time, type, media path and vpath, size, counts, like status and vvip, plus a
 * nested Comment array of Reply objects. Counts for shares, comments and likes are longs, while
 * Views_count, Height and Widht stay strings.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedPost {

    @Expose
    @SerializedName("Id")
    public String id;

    @Expose
    @SerializedName("Profile_picture")
    public String profilePicture;

    @Expose
    @SerializedName("rid")
    public String userId;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("lname")
    public String lastName;

    /**
     * Share, comment and like counts are longs and stay 0 when their keys are absent.
     */
    @Expose
    @SerializedName("Share_count")
    public long shareCount;

    @Expose
    @SerializedName("poststatus")
    public String postStatus;

    @Expose
    @SerializedName("senderid")
    public String senderId;

    @Expose
    @SerializedName("postid")
    public String postId;

    @Expose
    @SerializedName("sharid")
    public String shareId;

    @Expose
    @SerializedName("Message")
    public String message;

    @Expose
    @SerializedName("DateTime")
    public String dateTime;

    @Expose
    @SerializedName("Type")
    public String type;

    @Expose
    @SerializedName("Path")
    public String path;

    @Expose
    @SerializedName("Comment_count")
    public long commentCount;

    @Expose
    @SerializedName("Like_count")
    public long likeCount;

    @Expose
    @SerializedName("Like_status")
    public String likeStatus;

    @Expose
    @SerializedName("Height")
    public String height;

    @Expose
    @SerializedName("Widht")
    public String width;

    @Expose
    @SerializedName("vvip")
    public String vvip;

    @Expose
    @SerializedName("vpath")
    public String vPath;
    /**
     * Kept as a string, unlike the long counts, so callers must parse it before any arithmetic.
     */
    @Expose
    @SerializedName("Views_count")
    public String viewsCount;

    /**
     * Null when the Comment key is absent, so getComments can return null.
     */
    @Expose
    @SerializedName("Comment")
    public List<Reply> comments = null;

    public List<Reply> getComments() {
        return comments;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public String getWidth() {
        return width;
    }
}
