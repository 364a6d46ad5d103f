package social.greyclan.com.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ContactsResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PrefsManager;

/**
 * Uploads the phone's contact numbers in the background with `contactlist` (the same request the
 * settings screen sends). On success it stores "lasttimestamp", so FriendRequestFragment does not
 * start it again, the uploaded count as "contacts", and the server's contact_count, if any.
 */
public class ContectUploadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The contacts are read off the main thread; the request is made on it, because the
        // response handler needs a looper thread.
        new Thread() {
            public void run() {
                final ArrayList<String> contacts = readContacts();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        uploadContacts(contacts);
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    /**
     * One entry per phone row, as in SettingActivity.readContacts.
     */
    private ArrayList<String> readContacts() {
        ArrayList<String> contactList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactList.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            cursor.close();
        }
        return contactList;
    }

    private void uploadContacts(final ArrayList<String> contactList) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < contactList.size(); i++) {
                array.put(i, contactList.get(i));
            }
            JSONObject contacts = new JSONObject();
            contacts.put("contactlist", array);
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("userid", AppUtils.getPreference(getApplicationContext(), "rid", ""));
            dataMap.put("contactlist", contacts.toString());
            Logger.log("sent parameters", dataMap.toString());
            NetworkHelper.requestIfConnectedContext(R.string.error_msg_no_internet, getApplicationContext(), "contactlist", dataMap, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Logger.log("ContectUploadService", "onSuccess" + response);
                        if (response.optLong("status_code") == 1) {
                            ContactsResponse result = new Gson().fromJson(response.toString(), ContactsResponse.class);
                            if (!TextUtils.isEmpty(result.contactCount)) {
                                PrefsManager.getInstance(getApplicationContext()).setContactCount(result.contactCount);
                            }
                            AppUtils.setPrefInt(getApplicationContext(), "contacts", contactList.size());
                            AppUtils.setPrefLong(getApplicationContext(), "lasttimestamp", System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        Logger.log("ContectUploadService onSuccess Exception", e.getMessage());
                    }
                    stopSelf();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Logger.log("ContectUploadService", "onFailure" + responseString);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            Logger.log("ContectUploadService Exception", e.getMessage());
            stopSelf();
        }
    }
}
