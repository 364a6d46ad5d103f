/*
 * Reads and writes app settings in the default SharedPreferences for a context, through named
 * accessors for fixed keys plus getString/putString for any key. Each setter writes with commit(),
 * which saves synchronously before returning. getInstance builds one shared instance on its first
 * call from the context given then; later calls return that instance whatever context they pass.
 */
package social.greyclan.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {
    SharedPreferences prefs;


    public PrefsManager(Context context){
        prefs  = PreferenceManager.getDefaultSharedPreferences(context);

    }


    public static PrefsManager instance;

    public static PrefsManager getInstance(Context context) {

        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public String getContactCount() {
        // A missing string key reads as the empty string, and a missing flag reads as false.
        return prefs.getString("contact_count", "");
    }

    public String getFcmUpdate() {
        return prefs.getString("fcm_update", "");
    }

    public boolean isLocationUpdate() {
        return prefs.getBoolean("location_update", false);
    }

    public boolean isSdkCalled() {
        return prefs.getBoolean("sdk_called", false);
    }

    /**
     * Shares storage with the fixed-key accessors, so getString("login_response") returns the same
     * value as getLoginResponse.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getLoginResponse() {
        return prefs.getString("login_response", "");
    }

    public boolean isUserStatus() {
        return prefs.getBoolean("user_status", false);
    }

    public void setAd1(String ad1) {
        prefs.edit().putString("ad1", ad1).commit();

    }

    public void setAd2(String ad2) {
        prefs.edit().putString("ad2", ad2).commit();
    }

    /**
     * Stored under the key "ad_ENABLE", case as written, as a string rather than a boolean.
     */
    public void setAdEnable(String enable_value) {
        prefs.edit().putString("ad_ENABLE", enable_value).commit();
    }

    public void setContactCount(String contactCount) {
        prefs.edit().putString("contact_count", contactCount).commit();

    }

    public void setFcmUpdate(String fcmUpdate) {
        prefs.edit().putString("fcm_update", fcmUpdate).commit();

    }

    public void setLocationUpdate(boolean locationUpdate) {
        prefs.edit().putBoolean("location_update", locationUpdate).commit();

    }

    public void setSdkCalled(boolean sdkCalled) {
        prefs.edit().putBoolean("sdk_called", sdkCalled).commit();

    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();

    }

    public void setLoginResponse(String loginResponse) {
        prefs.edit().putString("login_response", loginResponse).commit();

    }

    public void setUserStatus(boolean status) {

        prefs.edit().putBoolean("user_status", status).commit();
    }

    public void setUserData(String userData) {
        prefs.edit().putString("user_data", userData).commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).commit();
    }

}
