/*
 * Reads Status_code, message and a Story array; setStories replaces the list and returns this, so
 * calls can be chained, and the whole response can be serialized.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryResponse implements Serializable {

    @Expose
    @SerializedName("Status_code")
    public long statusCode;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("Story")
    public List<Story> stories = null;

    public StoryResponse setStories(List<Story> stories) {
        this.stories = stories;
        return this;
    }
}
