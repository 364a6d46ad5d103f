/*
 * Gates API requests on connectivity. The two request methods call ApiClient only when
 * isNetworkConnected finds a connected network; otherwise they fail the handler at once with a
 * localized message. isNetworkConnected uses per-network queries on Lollipop and later, and the
 * older getAllNetworkInfo list before that.
 */
package social.greyclan.com.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;

public class NetworkHelper {

    public static void requestIfConnected(int messageResId,
            Activity activity, String method,  HashMap params,
            JsonHttpResponseHandler handler) {
        if (isNetworkConnected(activity)) {
            ApiClient.getJsonFromActivity(activity, method, params, handler);
        } else {
            // messageResId is the string resource of the offline message; 404 here means no network, not
            // an HTTP reply.
            handler.onFailure(404, null, activity.getString(messageResId), null);
        }
    }


    public static void requestIfConnectedContext(int messageResId,
            Context context, String method,  HashMap params,
            JsonHttpResponseHandler handler) {
        if (isNetworkConnected(context)) {
            ApiClient.getJsonFromContext(context, method, params, handler);
        } else {
            // No headers or throwable are passed, so the handler must accept nulls there.
            handler.onFailure(404, null, context.getString(messageResId), null);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Lollipop on, each known network is checked and the first one in CONNECTED state
        // ends the search; networks still connecting count as offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network network : networks) {
                networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    result = true;
                    break;
                }
            }
        } else if (connectivityManager != null) {
            // Before Lollipop, the first connected entry of any type is logged by name and ends
            // the loop.
            NetworkInfo[] netInfoAll = connectivityManager.getAllNetworkInfo();
            if (netInfoAll != null) {
                for (NetworkInfo netInfo : netInfoAll) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("Network", "NETWORKNAME: " + netInfo.getTypeName());
                        result = true;
                        break;
                    }
                }
            }
        }
        // False when the lookup finds no connected network, including when the list is empty.
        return result;
    }

}
