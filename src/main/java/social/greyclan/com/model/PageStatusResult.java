/*
 * Reads Status_code with a capital S plus lowercase message; a lowercase status_code key does not
 * bind here.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageStatusResult {

    @Expose
    @SerializedName("Status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;
}
