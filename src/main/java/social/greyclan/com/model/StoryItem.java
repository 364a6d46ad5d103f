/*
 * Gson model for one story media item. As a Serializable it can travel in an Intent or Bundle
 * extra.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoryItem implements Serializable {
    @SerializedName("story_id")
    @Expose
    public String storyId;
    @SerializedName("path")
    @Expose
    public String path;
    /**
     * Height and width arrive as strings, so they need parsing before any layout arithmetic.
     */
    @SerializedName("height")
    @Expose
    public String height;
    @SerializedName("width")
    @Expose
    public String width;
    @SerializedName("DateTime")
    @Expose
    public String dateTime;

    public String getStoryId() {
        return storyId;
    }
}
