/*
 * A list reply with status_code, limit and Message; recent starts as an empty ArrayList, so it
 * stays non-null when the Recently key is missing.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecentListResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("Message")
    public String message;

    @Expose
    @SerializedName("Recently")
    public List<RecentUser> recent = new ArrayList<>();

}
