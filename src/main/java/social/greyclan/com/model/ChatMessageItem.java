package social.greyclan.com.model;

/**
 * An in-memory chat row, not filled by Gson. Only status, count and key change after construction.
 */
public class ChatMessageItem {
    private String title;
    private boolean enabled;
    private String status;
    private String date;
    private int count;
    private String picture;
    private String message;
    /**
     * Public, with no getter.
     */
    public String imageWidth;
    public String imageHeight;
    private String key;
    public String link;
    public String extra;

    /**
     * The key comes first here, but is stored after imageHeight. The argument order must match every
     * caller.
     */
    public ChatMessageItem(String key, String title, boolean enabled, String status, String date, int count, String picture, String message, String imageWidth, String imageHeight, String link, String extra) {
        this.title = title;
        this.enabled = enabled;
        this.status = status;
        this.date = date;
        this.count = count;
        this.picture = picture;
        this.message = message;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.key = key;
        this.link = link;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public String getDate() {
        return date;
    }

    /**
     * Fixed at construction, because there is no setter.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets the row be re-keyed after it is created.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lets the count badge be updated in place.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
