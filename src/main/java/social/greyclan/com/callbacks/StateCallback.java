package social.greyclan.com.callbacks;

/**
 * Callback from a feed adapter's stories row.
 */
public interface StateCallback {
    /**
     * Called when the stories row of a feed is bound, so the stories can be loaded.
     */
    void onStoryRowBound();

    /**
     * Called when "add story" is tapped in the stories row.
     */
    void onAddStoryClicked();
}
