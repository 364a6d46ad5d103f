/*
 * Holds status_code and the capitalized Message key from a JSON reply; absent keys give 0 and
 * null.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse{

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("Message")
    public String message;

}
