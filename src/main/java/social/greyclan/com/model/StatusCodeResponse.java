/*
 * Reads just the status_code key; it is 0 when the key is missing.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusCodeResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

}
