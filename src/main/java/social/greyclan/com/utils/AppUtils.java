package social.greyclan.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import social.greyclan.com.R;
import social.greyclan.com.activity.SigninActivity;

/**
 * Static helpers shared by the screens: connectivity, the app's key-value settings, small view
 * helpers and input checks. Settings live in the default SharedPreferences, beside PrefsManager's.
 */
public class AppUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The service lookup can return null. That case counts as offline.
		NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static void showNoNetworkMessage(Context context) {
		Toast.makeText(context, context.getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
	}

	public static String getPreference(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// apply() writes to disk in the background. A read that follows at once still sees the new
		// value, from memory.
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return prefs(context).getLong(key, defaultValue);
	}

	public static void setPrefLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * Signed in means a user id ("rid") is stored.
	 */
	public static boolean isLoggedIn(Context context) {
		return !TextUtils.isEmpty(getPreference(context, "rid", ""));
	}

	public static void showLoginScreen(Activity activity) {
		activity.startActivity(new Intent(activity, SigninActivity.class));
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view the decor view's window token is used, so the keyboard can
			// still be hidden.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the keyboard even if it was shown explicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showProgress(Activity activity) {
		activity.setProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Shrinks the view briefly, then hands it to the listener.
	 */
	public static void animateClick(Activity activity, final View view, final ViewClickListener listener) {
		// withEndAction runs only when the 100 ms animation ends normally. If it is cancelled, the
		// view stays at 0.9 scale and the listener is not called.
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setScaleX(1f);
				view.setScaleY(1f);
				listener.onClick(view);
			}
		}).start();
	}

	/**
	 * Capitalises the first letter of each word.
	 */
	public static String formatName(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(name.length());
		boolean start = true;
		for (char c : name.toCharArray()) {
			out.append(start ? Character.toUpperCase(c) : c);
			// Only whitespace starts a new word, and other letters keep their case. For example,
			// "mARY o'neil-smith" becomes "MARY O'neil-smith".
			start = Character.isWhitespace(c);
		}
		return out.toString();
	}

	/**
	 * Milliseconds as "m:ss".
	 */
	public static String formatTime(long ms) {
		// Negative input counts as 0. Example: 125500 ms is 125 s, shown as "2:05". Minutes are
		// not capped, so 3725000 ms is "62:05".
		long seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean passwordsMatch(String password, String confirm) {
		// A null password never matches, even when confirm is also null.
		return password != null && password.equals(confirm);
	}

	public static boolean isValidMobile(String mobile) {
		// Exactly ten digits 0-9. A leading '+', spaces or dashes fail, so "98765 43210" is
		// rejected.
		return mobile != null && mobile.matches("\\d{10}");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getAndroidId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static Uri toUri(String path) {
		return Uri.fromFile(new File(path));
	}
}
