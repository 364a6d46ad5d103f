/*
 * Gson model holding two FriendUser lists, suggestions and incoming requests. Each list stays null
 * when its key is absent from the reply.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendsResponse {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status_code")
    @Expose
    public long statusCode;
    @SerializedName("Friend_suggestion")
    @Expose
    public List<FriendUser> friendSuggestions = null;
    @SerializedName("Friend_request")
    @Expose
    public List<FriendUser> friendRequests = null;

}
