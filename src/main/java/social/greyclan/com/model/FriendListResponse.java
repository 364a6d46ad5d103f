/*
 * Wraps status_code and message with a Friend_list array read as FriendUser objects; friends stays
 * null if that key is absent.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendListResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("Friend_list")
    public List<FriendUser> friends = null;
}
