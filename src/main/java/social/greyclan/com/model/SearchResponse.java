/*
 * Search results from the Allsearch array, read as FriendUser objects, with status_code and limit;
 * results is null when absent.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @Expose
    @SerializedName("status_code")
    public long statusCode;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("Allsearch")
    public List<FriendUser> results = null;
}
