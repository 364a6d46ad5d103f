/*
 * Three counters read as longs from Notification_count, friend_Request_count and chat_count; any
 * missing key leaves its counter at 0.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationCounts {

    @Expose
    @SerializedName("Notification_count")
    public long notificationCount;

    @Expose
    @SerializedName("friend_Request_count")
    public long friendRequestCount;

    @Expose
    @SerializedName("chat_count")
    public long chatCount;
}
