/*
 * Gson model for a page of user profiles, with the status and limit alongside the entries under
 * "Profile". profiles stays null when that key is missing.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileListResponse {

    @SerializedName("status_code")
    @Expose
    public long statusCode;
    @SerializedName("limit")
    @Expose
    public int limit;
    @SerializedName("Profile")
    @Expose
    public List<ProfileEntry> profiles = null;

    /**
     * Same name and picture keys as FollowListResponse.Friend, plus "uname".
     */
    public class ProfileEntry {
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
        /**
         * Lowercase "friend_status" here, unlike "Friend_status" in FollowListResponse.
         */
        @SerializedName("friend_status")
        @Expose
        public String friendStatus;
        /**
         * Only this entry type carries the username.
         */
        @SerializedName("uname")
        @Expose
        public String username;

    }

}
