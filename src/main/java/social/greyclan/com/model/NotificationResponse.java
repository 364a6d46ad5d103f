/*
 * Gson model for a notifications page whose entries reuse FeedPost. The message key is capitalised
 * "Message".
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    /**
     * The request count arrives as a string, not a number.
     */
    @SerializedName("Request_count")
    @Expose
    public String requestCount;

    @SerializedName("Message")
    @Expose
    public String message;

    @SerializedName("status_code")
    @Expose
    public long statusCode;

    @SerializedName("limit")
    @Expose
    public int limit;

    @SerializedName("Notification_Message")
    @Expose
    public List<FeedPost> notifications = null;

}
