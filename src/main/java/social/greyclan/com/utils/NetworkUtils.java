/*
 * Reports whether the application context has an active network that is connected. It returns
 * false when there is no active network at all.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import social.greyclan.com.MyApplication;

public class NetworkUtils {
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm =
			(ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null &&
			activeNetwork.isConnected();
	}
}
