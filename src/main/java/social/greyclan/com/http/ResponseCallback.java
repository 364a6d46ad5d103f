/*
 * ApiClient's outcome callback: parsed JSON on success, message text on failure.
 */
package social.greyclan.com.http;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject jsonObject);

    void onFailure(String message);
}
