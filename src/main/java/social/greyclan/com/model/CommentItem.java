/*
 * One comment entry mapped from rid, Profile_pic, name, Comment_id, Comment_Message and DateTime;
 * every value, including the id and date, is kept as an unparsed string.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentItem {

    @Expose
    @SerializedName("rid")
    public String userId;

    @Expose
    @SerializedName("Profile_pic")
    public String profilePic;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("Comment_id")
    public String commentId;

    @Expose
    @SerializedName("Comment_Message")
    public String commentMessage;

    @Expose
    @SerializedName("DateTime")
    public String dateTime;

}
