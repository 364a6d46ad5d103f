/*
 * Holds only status_code, typed String where sibling responses use long.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status_code")
    @Expose
    public String statusCode;

}
