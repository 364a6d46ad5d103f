/*
 * Reads status_code and capitalized Message from JSON; missing keys leave statusCode 0 and message
 * null.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageStatusResult {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("Message")
    public String message;
}
