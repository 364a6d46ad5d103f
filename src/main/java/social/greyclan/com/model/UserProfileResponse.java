/*
 * Gson model for a user's profile screen. It has header fields (pictures, username, description,
 * privacy, VIP flag, friend and follow-request status), the post count and the list of posts.
 * Follower and following totals arrive as strings, while the post count is an int. The posts list
 * is read from the key "Friend_list".
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileResponse  {

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("Profile_pic")
    @Expose
    public String profilePic;

    @SerializedName("status_code")
    @Expose
    public long statusCode;

    @SerializedName("Total_post")
    @Expose
    public int totalPost;

    @SerializedName("Timeline_pic")
    @Expose
    public String timelinePic;

    /**
     * Filled from "Friend_list" even though its entries are PostItem, and null when that key is
     * missing.
     */
    @SerializedName("Friend_list")
    @Expose
    public List<PostItem> posts = null;

    @SerializedName("uname")
    @Expose
    public String username;

    /**
     * Kept as strings, so any arithmetic on these totals needs parsing first.
     */
    @SerializedName("Total_followers")
    @Expose
    public String totalFollowers;

    @SerializedName("Total_following")
    @Expose
    public String totalFollowing;

    @SerializedName("Description")
    @Expose
    public String description;

    @SerializedName("Privacy")
    @Expose
    public String privacy;

    @SerializedName("vvip")
    @Expose
    public String vvip;

    @SerializedName("friend_status")
    @Expose
    public String friendStatus;

    @SerializedName("follow_request")
    @Expose
    public String followRequest;

    public String getTotalFollowing() {
        return totalFollowing;
    }

    public String getTotalFollowers() {
        return totalFollowers;
    }

    public String getFollowRequest() {
        return followRequest;
    }

    /**
     * One post on the profile, with ids, media path, like data and dimensions.
     */
    public class PostItem {

        @SerializedName("postid")
        @Expose
        public String postId;

        @SerializedName("senderid")
        @Expose
        public String senderId;

        @SerializedName("sharid")
        @Expose
        public String shareId;

        @SerializedName("Type")
        @Expose
        public String type;

        @SerializedName("Path")
        @Expose
        public String path;

        /**
         * Like_count is numeric, while Height and the width key are strings.
         */
        @SerializedName("Like_count")
        @Expose
        public long likeCount;

        @SerializedName("Like_status")
        @Expose
        public String likeStatus;

        @SerializedName("Height")
        @Expose
        public String height;

        // the server spells this key "Widht"
        @SerializedName("Widht")
        @Expose
        public String width;

        /**
         * The only accessor on PostItem; the other fields are read directly.
         */
        public String getWidth() {
            return width;
        }

        /**
         * A separate path key from "Path".
         */
        @SerializedName("vpath")
        @Expose
        public String vpath;

    }
}
