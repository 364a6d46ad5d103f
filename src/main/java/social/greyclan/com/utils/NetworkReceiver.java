/*
 * A broadcast receiver that, when a connectivity broadcast reports a CONNECTED network, uploads
 * the favorites queued in the local tbl_favorite table. onReceive calls syncFavorites, which reads
 * every row, joins each column into one underscore-separated string and passes them to sendLike.
 * sendLike posts a single "Liketest" request through NetworkHelper, and LikeResponseHandler clears
 * the favorites table only on a successful JSON response. On failure the rows stay in the table
 * and are read again on the next connected broadcast.
 */
package social.greyclan.com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.http.NetworkHelper;

public class NetworkReceiver extends BroadcastReceiver {

    private void sendLike(final Context context, final String postIds, final String shareId,
                          final String receiver, final String userId, final String type) {
        // The request is posted to the current thread's looper, so it is issued on a later pass of
        // that thread's message loop rather than inside this call.
        Handler handler = new Handler(Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("userid", userId);
                    parameters.put("postid", postIds);
                    parameters.put("shareid", shareId);
                    parameters.put("receiver", receiver);
                    // The like type travels under the "mid" key.
                    parameters.put("mid", type);

                    Logger.log("sent parameters", parameters.toString());
                    // Any exception from building or issuing the request is logged and not
                    // rethrown.
                    NetworkHelper.requestIfConnectedContext(R.string.error_msg_no_internet, context,
                            "Liketest", parameters, new LikeResponseHandler(context));
                } catch (Exception e) {
                    Logger.log("showProgress Exception", e.getMessage());
                }
            }
        });
    }

    private void syncFavorites(Context context) {
        String like_type = "";
        String postId = "";
        String shareId = "";
        String receiver_id = "";
        String user_id = "";

        SocialDatabase db = new SocialDatabase(context);
        db.open();
        Cursor cursor = db.queryAll("tbl_favorite", 0);

        // The same stored "rid" preference is repeated once per row, so the user id list lines up
        // with the other lists.
        String rid = AppUtils.getPreference(context, "rid", "");

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Rows are walked from last to first. Columns 1 to 4 hold post id, share id,
                // receiver and type. Example: a table whose last row is p2 and whose first row is
                // p1 yields postid "p2_p1" and userid "rid_rid".
                cursor.moveToLast();

                // Queued favorites are sent as underscore-joined lists, one entry per row
                while (!cursor.isBeforeFirst()) {
                    postId += cursor.getString(1) + "_";
                    shareId += cursor.getString(2) + "_";
                    receiver_id += cursor.getString(3) + "_";
                    like_type += cursor.getString(4) + "_";
                    user_id += rid + "_";

                    cursor.moveToPrevious();
                }

                // Each string ends with one extra underscore, which is trimmed here. The count
                // check above guarantees at least one entry, so no string is empty at this point.
                postId = postId.substring(0, postId.length() - 1);
                shareId = shareId.substring(0, shareId.length() - 1);
                receiver_id = receiver_id.substring(0, receiver_id.length() - 1);
                user_id = user_id.substring(0, user_id.length() - 1);
                like_type = like_type.substring(0, like_type.length() - 1);

                Logger.log("type", "=" + like_type);
                sendLike(context, postId, shareId, receiver_id, user_id, like_type);
            }
        } catch (Exception ex) {

        }
        // The cursor and database are closed after the try block, so they are closed even when an
        // exception was caught and ignored.
        if (cursor != null) {
            cursor.close();
        }
        db.close();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Only the connectivity action is handled. Other actions fall through without doing
        // anything.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo activeNetInfo = intent.getParcelableExtra(ConnectivityManager
                    .EXTRA_NETWORK_INFO);
            if (activeNetInfo != null
                    && activeNetInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                Logger.info("Network", "Internet YAY");
                syncFavorites(context);
            } else if (activeNetInfo != null
                    && activeNetInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                Logger.info("Network", "No internet :(");
            }
        }
    }

    /**
     * Holds the Context needed to open the database again once the server answers.
     */
    public class LikeResponseHandler extends JsonHttpResponseHandler {

        Context context;

        public LikeResponseHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // After a failure the queued rows are left untouched, so they are sent again on the
            // next connectivity broadcast.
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
                Logger.log("delete row", "=");
                SocialDatabase db = new SocialDatabase(context);
                db.open();
                // Clears the favorites table once the server has accepted the batch, so the same
                // rows are not resent later.
                db.clearFavorites(0);
                db.close();
            } catch (Exception ex) {
                Logger.log("ResponseHandler onSuccess Exception", ex.getMessage());
            }
        }
    }
}
