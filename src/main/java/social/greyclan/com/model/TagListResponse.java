/*
 * Gson model for a page of taggable users, with the page count in "Count_page".
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagListResponse {

    @SerializedName("status_code")
    @Expose
    public long statusCode;

    @SerializedName("Count_page")
    @Expose
    public long pageCount;

    /**
     * null when "tag_list" is absent.
     */
    @SerializedName("tag_list")
    @Expose
    public List<FriendUser> tagList = null;

}
