/*
 * Carries only status_code as a long; any other keys in the reply are ignored.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleStatusResult {

    @Expose
    @SerializedName("status_code")
    public long statusCode;
}
