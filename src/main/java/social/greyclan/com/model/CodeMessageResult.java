/*
 * Reads status_code as an int and the capitalized Message key; a lowercase message key is not
 * matched.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeMessageResult {

    @Expose
    @SerializedName("status_code")
    public int statusCode;

    @Expose
    @SerializedName("Message")
    public String message;
}
