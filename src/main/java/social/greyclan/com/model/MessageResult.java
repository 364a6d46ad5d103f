/*
 * Maps status_code and Message, with a capital M, onto fields; a lowercase message key is left
 * unread.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResult {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("Message")
    public String message;
}
