package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Minimal status and message reply to a chat status update.
 */
public class ChatStatusResponse {
    @SerializedName("status_code")
    @Expose
    public long statusCode;
    @SerializedName("message")
    @Expose
    public String message;
}
