/*
 * A user row from JSON with id, names, picture, privacy, uname and vvip, plus a friendship status
 * and three fields for request id, chat state and block state.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendUser {

    @Expose
    @SerializedName("rid")
    public String userId;

    @Expose
    @SerializedName("Profile_picture")
    public String profilePicture;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("lname")
    public String lastName;

    @Expose
    @SerializedName("Privacy")
    public String privacy;

    @Expose
    @SerializedName("uname")
    public String userName;

    @Expose
    @SerializedName("vvip")
    public String vvip;

    /**
     * Starts as "0" and keeps that value when the JSON has no Friend_status key.
     */
    @Expose
    @SerializedName("Friend_status")
    public String friendStatus = "0";
    /**
     * These three fields carry no Gson annotations; chatState and blockState start at "-1" until
     * set.
     */
    public String requestId;
    public String chatState = "-1";
    public String blockState = "-1";

    public String getRequestId() {
        return requestId;
    }

    public String getBlockState() {
        return blockState;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }
}
