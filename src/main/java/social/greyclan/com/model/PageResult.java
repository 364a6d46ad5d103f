/*
 * Holds a reply's status_code and message; a missing status_code reads as 0 and a missing message
 * as null.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageResult {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;
}
