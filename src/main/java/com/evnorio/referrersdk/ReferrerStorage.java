package com.evnorio.referrersdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over one private preferences file that holds the referrer id and two
 * status flags.
 */
public class ReferrerStorage {

    private SharedPreferences preferences;

    private ReferrerStorage(Context context) {

        try {

            preferences = context.getSharedPreferences(
                    "preferences_application_configurations",
                    Context.MODE_PRIVATE);

        } catch (Exception e) {

            // Second attempt with the same file and mode.
            try {

                preferences = context.getSharedPreferences(
                        "preferences_application_configurations", Context.MODE_PRIVATE);

            } catch (Exception e1) {

                // If both attempts fail, preferences stays null and the getters return their
                // defaults.
                e1.printStackTrace();

            }
        } catch (Error e) {

            // Retry after freeing memory
            try {
                // Garbage collection and finalization run before one more attempt after an Error.
                System.gc();
                System.runFinalization();
                System.gc();

                preferences = context.getSharedPreferences(
                        "preferences_application_configurations",
                        Context.MODE_PRIVATE);
            } catch (Exception e1) {

                e1.printStackTrace();

            }

        }

    }

    private static ReferrerStorage instance = null;

    /**
     * The application context is kept so that no activity is retained. A null context returns the
     * existing instance, or null if none has been built yet.
     */
    public final static synchronized ReferrerStorage getInstance(
            Context context) {

        if (instance == null && context != null) {
            instance = new ReferrerStorage(context.getApplicationContext());
            // No request is in flight in a new process: a flag left by one that ended is cleared.
            instance.setApiCalling(false);
        }

        return instance;
    }

    public String getReferrerId() {
        String referrerId = "";

        try {
            referrerId = preferences.getString("referrer_id", "");

        } catch (Exception e) {

        }

        return referrerId;
    }

    public boolean isApiCalling() {
        boolean isApiCalling = false;

        try {
            isApiCalling = preferences.getBoolean("api_calling", false);
        } catch (Exception e) {
        }

        return isApiCalling;
    }

    public boolean isReferrerSubmitted() {

        boolean isReferrerSubmitted = false;

        try {
            isReferrerSubmitted = preferences.getBoolean("referrer_submit", false);
        } catch (Exception e) {
        }

        return isReferrerSubmitted;

    }

    /**
     * commit() writes synchronously, so the flag is on disk before the method returns.
     */
    public void setApiCalling(boolean isApiCalling) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("api_calling", isApiCalling);
        editor.commit();
    }

    public void setReferrerId(String referrerId) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("referrer_id", referrerId);
        editor.commit();
    }

    public void setReferrerSubmitted(boolean isSubmitted) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("referrer_submit", isSubmitted);
        editor.commit();
    }
}
