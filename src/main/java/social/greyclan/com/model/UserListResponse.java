/*
 * A user list reply: status_code, message and limit plus a User array whose entries carry rid,
 * pro_pic, fname, lname and uname as strings.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserListResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("User")
    public List<User> users = null;

    /**
     * Declared as a non-static inner class, so creating a User in code requires an outer
     * UserListResponse instance.
     */
    public class User {

        @Expose
        @SerializedName("rid")
        public String userId;

        @Expose
        @SerializedName("pro_pic")
        public String profilePic;

        @Expose
        @SerializedName("fname")
        public String firstName;

        @Expose
        @SerializedName("lname")
        public String lastName;

        @Expose
        @SerializedName("uname")
        public String userName;
    }
}
