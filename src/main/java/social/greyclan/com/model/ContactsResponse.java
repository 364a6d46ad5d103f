/*
 * Reads a Friend_list array as SharedPost objects along with limit, contact_count and three ad
 * strings; limit is a boxed Integer, so a missing key leaves it null, not 0.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactsResponse {

    @Expose
    @SerializedName("limit")
    public Integer limit;

    @Expose
    @SerializedName("contact_count")
    public String contactCount;

    @Expose
    @SerializedName("Friend_list")
    public List<SharedPost> posts = null;

    @Expose
    @SerializedName("ad1")
    public String ad1;

    @Expose
    @SerializedName("ad2")
    public String ad2;

    @Expose
    @SerializedName("add_show")
    public String adShow;
}
