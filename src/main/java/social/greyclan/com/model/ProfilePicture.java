/*
 * Wraps the single Profile_pic string of a JSON reply; null when absent.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfilePicture {

    @Expose
    @SerializedName("Profile_pic")
    public String profilePic;
}
