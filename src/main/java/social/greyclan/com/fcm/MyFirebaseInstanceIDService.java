/*
 * Sends the device's Firebase messaging token to the server for the user stored under "rid". The
 * static registerToken, called from the messaging service's token hook on the main thread, posts
 * the user id and token to the "Setfcm" endpoint through NetworkHelper and hands the reply to
 * FcmTokenHandler. A parsed reply makes the handler record the token in PrefsManager. A failed
 * request is only logged, so the token is not recorded.
 */
package social.greyclan.com.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.LoginResult;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PrefsManager;
import social.greyclan.com.utils.AppUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static void registerToken(final Context context, final String fcmId) {
        String rid = AppUtils.getPreference(context, "rid", "");

        // With no stored "rid" (the default here is empty) the method returns before any request,
        // so the token is neither sent nor recorded.
        if (TextUtils.isEmpty(rid)) {
            return;
        }


        // Exceptions while building or starting the request are caught and logged here, so the
        // caller never sees a failure.
        try {

            HashMap<String, String> sendParams = new HashMap<>();

            sendParams.put("userid", rid);
            sendParams.put("fcmid", fcmId);

            Logger.log("sent parameters", sendParams.toString());

            // The handler carries the context and token because the reply arrives after this
            // method has returned.
            NetworkHelper.requestIfConnectedContext(R.string.error_msg_no_internet,
                    context, "Setfcm", sendParams,
                    new FcmTokenHandler(context, fcmId));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * Callback for one registration request, holding what the success path needs to write the
     * token to preferences.
     */
    private static class FcmTokenHandler extends JsonHttpResponseHandler {

        Context context;
        String fcmId;

        public FcmTokenHandler(Context context, String fcmId) {
            this.fcmId = fcmId;
            this.context = context;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                if (response.toString().length() > 0) {
                    LoginResult loginResult = new Gson().fromJson(response.toString(), new TypeToken<LoginResult>() {
                    }.getType());

                    // The token is stored before status_code is checked, so it is recorded even
                    // when the server answers with status 0. Only an exception, such as a reply
                    // Gson cannot map to LoginResult, skips it.
                    PrefsManager.getInstance(context).setFcmUpdate(fcmId);
                    //"status_code": 1,
                    if (loginResult.statusCode == 1) {
                        Logger.log("message fcm", loginResult.message);
                    } else if (loginResult.statusCode == 0) {
                        Logger.log("message fcm 0", loginResult.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }


}
