/*
 * Gson model for a reply that pairs a status and message with one user's id, first name and last
 * name.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The key is capitalised "Message", while ChatStatusResponse uses lowercase "message".
 */
public class ResultResponse {

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("status_code")
    @Expose
    public long statusCode;
    @SerializedName("rid")
    @Expose
    public String userId;
    @SerializedName("fname")
    @Expose
    public String firstName;
    @SerializedName("lname")
    @Expose
    public String lastName;

}
