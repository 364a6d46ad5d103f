/*
 * Reads a capitalized Status_code key and lowercase message; a status_code key would leave
 * statusCode 0.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @Expose
    @SerializedName("Status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;
}
