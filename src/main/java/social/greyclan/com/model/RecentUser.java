/*
 * One entry of the Recently list, read from rid, pro_pic, fname, lname, msg, datetime and status,
 * all kept as strings; as every field is a String, Java serialization can write the whole object.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentUser implements Serializable {

    @Expose
    @SerializedName("rid")
    public String userId;

    @Expose
    @SerializedName("pro_pic")
    public String profilePic;

    @Expose
    @SerializedName("fname")
    public String firstName;

    @Expose
    @SerializedName("lname")
    public String lastName;

    @Expose
    @SerializedName("msg")
    public String message;

    @Expose
    @SerializedName("datetime")
    public String dateTime;

    @Expose
    @SerializedName("status")
    public String status;
}
