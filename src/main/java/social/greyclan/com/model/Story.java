/*
 * One user's stories: uid, user_profile, user_name, vvip and status, with a story_details array of
 * StoryItem objects. It is Serializable, so writing a non-null list also needs StoryItem to be
 * Serializable, and storyDetails stays null if its key is missing.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Story implements Serializable {

    @Expose
    @SerializedName("uid")
    public String userId;

    @Expose
    @SerializedName("user_profile")
    public String userProfile;

    @Expose
    @SerializedName("user_name")
    public String userName;

    @Expose
    @SerializedName("vvip")
    public String vvip;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("story_details")
    public List<StoryItem> storyDetails = null;

    public String getStatus() {
        return status;
    }

    public List<StoryItem> getStoryDetails() {
        return storyDetails;
    }
}
