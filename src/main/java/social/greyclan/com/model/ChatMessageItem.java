package social.greyclan.com.model;

/**
 * An in-memory chat row, not filled by Gson. Only status, read status and key change after construction.
 */
public class ChatMessageItem {
    private String text;
    private boolean outgoing;
    private String status;
    private String date;
    /**
     * An int with no range enforced here.
     */
    private int readStatus;
    /**
     * Held as a String, not a boolean. Its values are not checked here.
     */
    private String isFile;
    private String dateHeader;
    /**
     * Public, with no getter.
     */
    public String imageWidth;
    /**
     * These public fields are not final, so outside code can assign them directly as well as
     * through the constructor.
     */
    public String imageHeight;
    private String key;
    public String isStoryReply;
    public String storyLink;

    /**
     * The key comes first here, but is stored after imageHeight. The argument order must match every
     * caller.
     */
    public ChatMessageItem(String key, String text, boolean outgoing, String status, String date, int readStatus, String isFile, String dateHeader, String imageWidth, String imageHeight, String isStoryReply, String storyLink) {
        this.text = text;
        this.outgoing = outgoing;
        this.status = status;
        this.date = date;
        this.readStatus = readStatus;
        this.isFile = isFile;
        this.dateHeader = dateHeader;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // No argument is checked. Any of the strings may be null.
        this.key = key;
        this.isStoryReply = isStoryReply;
        this.storyLink = storyLink;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public String getIsFile() {
        return isFile;
    }

    public String getIsStoryReply() {
        return isStoryReply;
    }

    public String getDateHeader() {
        return dateHeader;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getStoryLink() {
        return storyLink;
    }

    public String getDate() {
        return date;
    }

    /**
     * Fixed at construction, because there is no setter.
     */
    public boolean isOutgoing() {
        return outgoing;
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

    /**
     * Not checked. Any string, including null, replaces the status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lets the read status be updated in place.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
