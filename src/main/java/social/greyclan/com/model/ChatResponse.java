/*
 * Maps a JSON reply carrying status_code, msg_id and message; missing keys leave statusCode 0 and
 * the strings null.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("msg_id")
    public String msgId;

    @Expose
    @SerializedName("message")
    public String message;
}
