/*
 * Turns incoming Firebase data messages into either a system notification or an in-app event.
 * onMessageReceived takes the "body" entry, or the whole data map as text, and parses its "type"
 * and "message". It then routes on type. "1" and "2" reach the chat screens only while
 * MyApplication.appRunning is set. "3" and "4" show a notification when that flag is clear and
 * otherwise dispatch to the chat or notification screen. Any other type, or none, shows a
 * notification. onNewToken forwards new tokens to MyFirebaseInstanceIDService.registerToken on the
 * main thread.
 */
package social.greyclan.com.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import social.greyclan.com.MyApplication;
import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Sets the builder's accent colour on API 21 and above as a side effect, and returns the
     * launcher icon on every API level.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x454544);
            return R.mipmap.ic_launcher;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Dispatches event 21 with a null payload to listener list 4 of the shared
     * ListenerListManager, so the event carries none of the message content.
     */
    private void notifyChatScreens() {
        ListenerListManager.getInstance()
                .getListenerList(4).dispatch(21,
                        null);
    }

    /**
     * Same pattern as notifyChatScreens, but sends event 12 on listener list 10.
     */
    private void notifyNotificationScreen() {
        ListenerListManager.getInstance()
                .getListenerList(10).dispatch(12,
                        null);
    }

    private void showNotification(String text) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        Intent myIntent = new Intent(this, MainBottomNavigationActivity.class);
        // CLEAR_TOP makes a tap bring an already running MainBottomNavigationActivity forward by
        // finishing the activities above it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With FLAG_ONE_SHOT the PendingIntent can be sent once, and request code 0 is shared by
        // every notification from this method.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                myIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);
        // On API 26 and above a notification needs a channel, and the "socialhub" id created here
        // must match the builder's channel id below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // uses api 26
            CharSequence name = getString(R.string.app_name);
            String description = name.toString();
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("socialhub", "social_hub", importance);
            mChannel.setDescription(description);

            notificationManager.createNotificationChannel(mChannel);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "socialhub");
        // The vibration pattern waits 1000 ms, vibrates 1000 ms, then pauses 1000 ms. On API 26
        // and above the channel's own settings govern sound and vibration instead of these builder
        // calls.
        notificationBuilder
                .setSmallIcon(getNotificationIcon(notificationBuilder))
                .setLargeIcon(icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS).setSound(soundUri)
                .setContentIntent(pendingIntent);
        // A fixed id of 0 makes each new notification replace the previous one, so at most one
        // from this service is shown at a time.
        notificationManager.notify(0 /*ID of notification*/, notificationBuilder.build());
    }

    /**
     * The token hook of firebase-messaging, called on its worker thread: the token is sent to the
     * server from the main thread, where the HTTP client's handler needs a looper.
     */
    @Override
    public void onNewToken(final String token) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyFirebaseInstanceIDService.registerToken(MyFirebaseMessagingService.this, token);
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // message stays empty unless the payload has a "message" key, and it becomes the shown
        // text whenever type was read.
        String message = "";

        Logger.log("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());
        // The map's text form is the fallback used when no "body" key is present.
        String json = remoteMessage.getData().toString();
        Logger.info("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        try {
            // With no "body" key the map text stays; the JSONObject below then throws and type
            // stays empty.
            if (remoteMessage.getData().containsKey("body")) json = remoteMessage.getData().get("body");
            Logger.info("MyFirebaseMsgService", "message: " + json);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }

        String type = "";

        try {
            // For example, body {"type":"3","message":"New reply"} gives type "3" and message "New
            // reply". getString throws on a missing key, and type is assigned first, so a payload
            // with "type" but no "message" keeps the type and leaves message empty.
            JSONObject payload = new JSONObject(json);
            type = payload.getString("type");
            message = payload.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once type is set, json is replaced by message even when message is empty, so an empty
        // message yields a notification with empty text.
        if (!TextUtils.isEmpty(type)) {
            json = message;
        }

        // Types 1 and 2 never show a notification; they only notify the chat screens when
        // appRunning is set.
        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("1") ||
                type.equalsIgnoreCase("2"))) {

            // appRunning is read when the message arrives, and while it is false types 1 and 2
            // leave only the log lines above.
            if (MyApplication.appRunning) {
                notifyChatScreens();
            }
        } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("3")) {

            // appRunning decides between showing a system notification and dispatching an in-app
            // event.
            if (!MyApplication.appRunning) {
                Logger.log("app", "running not");
                showNotification(json);
            } else {
                Logger.log("app", "running");
                notifyChatScreens();
            }

        } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("4")) {

            // Follows the type "3" branch, except the in-app event goes to the notification
            // screen.
            if (!MyApplication.appRunning) {
                Logger.log("app", "running not");
                showNotification(json);
            } else {
                Logger.log("app", "running");
                notifyNotificationScreen();
            }

        } else {
            // Reached for an empty type and for any type other than 1 to 4, such as "5". With an
            // empty type, json is still the raw body or map text, and that text is what the
            // notification shows.
            showNotification(json);
        }
    }
}
