/*
 * A page of comments: status_code, limit and message beside a Comment array read as CommentItem
 * objects; comments stays null when that key is absent.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("Comment")
    public List<CommentItem> comments = null;

}
