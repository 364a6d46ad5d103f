package social.greyclan.com.callbacks;

/**
 * Callback reporting whether an operation succeeded or failed.
 */
public interface StateCallback {
    /**
     * Called when the operation succeeds.
     */
    void onSuccess2();

    /**
     * Called when the operation fails.
     */
    void onFailure2();
}
