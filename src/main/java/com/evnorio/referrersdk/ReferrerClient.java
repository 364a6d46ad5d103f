package com.evnorio.referrersdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Sends a stored referrer id to a remote endpoint once and records the outcome in ReferrerStorage.
 */
public class ReferrerClient {

    Context context;
    ReferrerStorage storage;

    public ReferrerClient(Context context) {
        this.context = context;
    }


    /**
     * Settings.Secure.getString can return null when no value is present.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Because deviceId starts empty, this always returns the ANDROID_ID value.
     */
    public String getDeviceId() {

        String deviceId = "";

        String androidId = getAndroidId(context);

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = androidId;

        }

        return deviceId;
    }

    public void submitReferrer() {

        // storage is set here and read by ReferrerCallback, so callbacks rely on this assignment.
        storage = ReferrerStorage.getInstance(context);
        String referrerId = storage.getReferrerId();

        // Submits only when an id is stored, has not been sent yet, and no request is in flight.
        if (!TextUtils.isEmpty(referrerId) && !storage.isReferrerSubmitted()
                && !storage.isApiCalling()) {

            boolean isFPrefixUrl = false;

            String deviceId = getDeviceId();
            String url = context.getString(UrlStringIds.urlPrefixDefault);

            // Wallpaper ids are appended whole and send the device as device_id.
            if (referrerId.equalsIgnoreCase("4k_wallpaper") || referrerId.equalsIgnoreCase("god_wallpaper")) {
                url = context.getString(UrlStringIds.urlPrefixWallpaper) + referrerId;

                if (!TextUtils.isEmpty(deviceId)) {
                    url = url + "&device_id=" + deviceId;
                }

            } else {

                try {

                    // Example: "F_123" splits into ["F", "123"]. The leading F selects the F
                    // prefix, and the id becomes "123".
                    String[] ids = referrerId.split("_");

                    if (ids[0].equalsIgnoreCase("F")) {
                        isFPrefixUrl = true;

                        try {
                            referrerId = referrerId.replace("F_", "");

                        } catch (Exception e) {
                        }

                    }

                } catch (Exception e) {
                }

                if (isFPrefixUrl) {

                    url = context.getString(UrlStringIds.urlPrefixF)
                            + referrerId;

                } else {
                    url = context.getString(UrlStringIds.urlPrefixDefault) + referrerId;
                }

                // All other ids send the device as imei.
                if (!TextUtils.isEmpty(deviceId)) {
                    url = url + "&imei=" + deviceId;
                }
            }

            // Set before the request so that a second call made while it runs is skipped. Both
            // callbacks clear it.
            storage.setApiCalling(true);

            DebugLogger.log("url", url);

            ReferrerHttpClient.createClient().get(url,
                    new ReferrerCallback(context));
        }


    }

    public class ReferrerCallback extends ReferrerResponseHandler {

        public ReferrerCallback(Context context) {
            super(context);
        }

        @Override
        public void onError(Throwable throwable, String message) {
            // Only the in-flight flag is cleared, so the same id is tried again on the next
            // submitReferrer.
            storage.setApiCalling(false);

            DebugLogger.log("response", "fd" + message
                    + "");
        }

        @Override
        public void onResponse(String response) {
            // On success the id is marked sent and then cleared, so later calls do nothing.
            storage.setReferrerSubmitted(true);
            storage.setReferrerId("");
            storage.setApiCalling(false);

            DebugLogger.log("response", "fd1" + response
                    + "");
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }
}
