/*
 * Gson model for a follow list reply. It carries the status, message and limit, plus the entries
 * under "Friend_list".
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Followers or following list page whose entries are an inner class.
 */
public class FollowListResponse {

    @SerializedName("status_code")
    @Expose
    public long statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("limit")
    @Expose
    public long limit;
    /**
     * Stays null when the reply has no "Friend_list" key, so callers must check for null before
     * iterating.
     */
    @SerializedName("Friend_list")
    @Expose
    public List<Friend> friendList = null;

    /**
     * One listed user: id, names, picture URL field and a friend status kept as a string.
     */
    public class Friend {
        @SerializedName("rid")
        @Expose
        public String userId;
        @SerializedName("fname")
        @Expose
        public String firstName;
        @SerializedName("lname")
        @Expose
        public String lastName;
        @SerializedName("Profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("Friend_status")
        @Expose
        public String friendStatus;
    }
}
