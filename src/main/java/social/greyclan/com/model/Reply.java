/*
 * One comment under a shared post, read from the name, Pro_pic, message and Date keys; the four
 * strings are public fields and also have getters, so callers can read them either way.
 */
package social.greyclan.com.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reply {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("Pro_pic")
    public String proPic;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("Date")
    public String date;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getProPic() {
        return proPic;
    }
}
