/*
 * Settings screen that opens sub-screens, sends the privacy choice, syncs phone contacts, shares a
 * store link and logs the user out. Row clicks go through onClick, which first checks for a
 * network connection. Contact sync starts from a permission request: once it is granted,
 * readContacts fills contactList, and uploadContacts sends it only when the device count has grown
 * past the last saved count. userId and fcmToken are read once in onCreate and used by the
 * requests. Logout first asks the server to drop the FCM token, then clears the stored login data
 * and opens the sign-in screen.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.MessageResult;
import social.greyclan.com.model.SaveResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PermissionHelper;
import social.greyclan.com.utils.PrefsManager;
import social.greyclan.com.utils.SettingsToggle;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set up with toggleClickListener, so each tap sends a privacy request.
     */
    SettingsToggle settingsToggle;
    /**
     * Shared preference store that gives the user status, the contact count and the logged-in
     * flag.
     */
    PrefsManager userSettings;
    boolean contactSyncPending = false;
    /**
     * Overwritten for each cursor row; only the number ends up in contactList.
     */
    String contactNumber, contactName;
    /**
     * Phone numbers from the last readContacts call; the list uploadContacts sends.
     */
    ArrayList<String> contactList;
    TextView contactCountText;
    Cursor contactsCursor;
    /**
     * savedContactCount is the "contacts" preference at start, deviceContactCount the size of
     * contactList after a read, and previousContactCount the count last uploaded, which an upload
     * must exceed.
     */
    int savedContactCount, deviceContactCount, previousContactCount;
    private String userId;
    /**
     * Token read once in onCreate and sent to removefcm on logout.
     */
    private String fcmToken;
    @BindView(R.id.shareLayout)
    LinearLayout shareLayout;
    /**
     * Sends the opposite of the stored status: when isUserStatus is true it asks for Private,
     * otherwise Public, always with type Friends.
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userSettings.isUserStatus()) {
                sendPrivacySetting("Friends", "Private");
            } else {
                sendPrivacySetting("Friends", "Public");
            }
        }
    };

    /**
     * Posts userid, Type and privacy to Privacy_policy. PrivacyResponseHandler shows the server
     * message on success.
     */
    private void sendPrivacySetting(String type, String value) {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("userid", userId);
            dataMap.put("Type", type);
            dataMap.put("privacy", value);
            Logger.log("sent parameters", dataMap.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Privacy_policy", dataMap, new PrivacyResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Uses the userId field captured in onCreate, so clearing the "rid" preference in logout right
     * after does not change what is sent.
     */
    private void removeFcmToken() {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("userid", userId);
            dataMap.put("fcmid", fcmToken);
            Logger.log("sent parameters", dataMap.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "removefcm", dataMap, new FcmRemoveResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Empties the stored ids and passwords, resets the timestamp and the contact count to zero,
     * and clears the cached user data and logged-in flag before starting sign-in.
     */
    private void logout() {
        Intent i = new Intent(SettingActivity.this, SigninActivity.class);
        AppUtils.setPrefString(getApplicationContext(), "rid", "");
        AppUtils.setPrefString(getApplicationContext(), "idFacebook", "");
        AppUtils.setPrefString(getApplicationContext(), "idGoogle", "");
        AppUtils.setPrefString(getApplicationContext(), "id", "");
        AppUtils.setPrefString(getApplicationContext(), "pass", "");
        AppUtils.setPrefLong(getApplicationContext(), "lasttimestamp", 0L);
        // Zeroing this means the next sync after signing in again uploads any non-empty contact
        // list.
        AppUtils.setPrefInt(getApplicationContext(), "contacts", 0);
        userSettings.setUserData("");
        userSettings.setLoggedIn(false);
        startActivity(i);
        finish();
        // Runs after finish, dispatching event 6 with no payload to listener list 3.
        ListenerListManager.getInstance().getListenerList(3).dispatch(6, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_contact);
        ButterKnife.bind(this);
        userSettings = PrefsManager.getInstance(this);
        contactCountText = findViewById(R.id.getContactsize);
        contactList = new ArrayList<>();
        // Always 0 here, because the list was just created; it gets a real value only after
        // readContacts.
        deviceContactCount = contactList.size();
        savedContactCount = AppUtils.getPrefInt(getApplicationContext(), "contacts", 0);
        previousContactCount = savedContactCount;
        // The PrefsManager count wins unless it is empty or "0". Example: an empty string with a
        // "contacts" preference of 15 shows 15.
        if (TextUtils.isEmpty(userSettings.getContactCount()) || userSettings.getContactCount().equalsIgnoreCase("0")) {
            contactCountText.setText("" + savedContactCount);
        } else {
            contactCountText.setText("" + userSettings.getContactCount());
        }
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        // Every row is handled by onClick(View) below.
        findViewById(R.id.ll_privacy_setting).setOnClickListener(this);
        findViewById(R.id.ll_edit_profile).setOnClickListener(this);
        findViewById(R.id.ll_block_user).setOnClickListener(this);
        findViewById(R.id.ll_terms).setOnClickListener(this);
        findViewById(R.id.ll_help_support).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
        TextView txtTitle = findViewById(R.id.title);
        txtTitle.setText("Settings");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingsToggle = findViewById(R.id.settings1);
        // The toggle gets the click listener and this activity, then updatePosition sets its
        // initial state.
        settingsToggle.setup(toggleClickListener, this);
        settingsToggle.updatePosition();
    }

    /**
     * Bound to noDataLayout in the view binding. Only asks for permission when it is missing; if
     * it is already held, the click does nothing, because contacts are read only in
     * onRequestPermissionsResult.
     */
    @OnClick(R.id.noDataLayout)
    public void OnContactSyncClick() {
        PermissionHelper permissionHelper = new PermissionHelper(SettingActivity.this);
        if (!permissionHelper.hasContactsPermission())
            permissionHelper.requestContactsPermission();
    }

    /**
     * Offers a plain-text subject and store link through the system chooser.
     */
    @OnClick(R.id.shareLayout)
    public void OnshareLayoutClick() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download first indian social media app");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.app");
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_using)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Handles only request code 4 (PermissionHelper's contacts request) and needs at least one
        // result. Only the first permission's result is checked.
        if (requestCode == 4 && grantResults.length > 0) {
            boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (accepted) {
                Toast.makeText(this, "Permission Granted, Now you can access " +
                        "contacts", Toast.LENGTH_LONG).show();
                // Example: previousContactCount 10 and 12 numbers on the device stores 12, shows
                // it, uploads and sets previous to 12. With 8 numbers the preference becomes 8,
                // but nothing is uploaded and the shown count stays.
                readContacts();
                AppUtils.setPrefInt(getApplicationContext(), "contacts", deviceContactCount);
                if (previousContactCount < AppUtils.getPrefInt(getApplicationContext(), "contacts", 0)) {
                    contactCountText.setText("" + deviceContactCount);
                    uploadContacts();
                    previousContactCount = AppUtils.getPrefInt(getApplicationContext(), "contacts", 0);
                }
            } else {
                Toast.makeText(this, "Permission Denied, You cannot access contacts", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps the numbers as {"contactlist":[...]} and sends that JSON as one string field with the
     * user id read from preferences again. The reply reuses PrivacyResponseHandler, so a success
     * message is shown as a toast.
     */
    private void uploadContacts() {
        try {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            JSONObject contacts = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < contactList.size(); i++) {
                array.put(i, contactList.get(i));
            }
            contacts.put("contactlist", array);
            String jsonString = contacts.toString();
            Logger.log("CONTACTS", jsonString);
            dataMap.put("userid", AppUtils.getPreference(getApplicationContext(), "rid", ""));
            dataMap.put("contactlist", jsonString);
            Logger.log("sent parameters", dataMap.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "contactlist", dataMap, new PrivacyResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * Queries the phone-number rows of the contacts provider, one row per number, so a contact
     * with two numbers adds two entries, and repeats are kept. The cursor is closed after the
     * loop.
     */
    public void readContacts() {
        contactList.clear();
        contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (contactsCursor.moveToNext()) {
            contactName = contactsCursor.getString(contactsCursor.getColumnIndex
                    (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contactNumber = contactsCursor.getString(contactsCursor.getColumnIndex
                    (ContactsContract.CommonDataKinds.Phone.NUMBER));
            contactList.add(contactNumber);
        }
        deviceContactCount = contactList.size();
        contactsCursor.close();
    }

    @Override
    public void refreshData() {

    }

    /**
     * With no network, no screen opens and no logout dialog appears. Logout asks for confirmation;
     * Logout sends the token removal and logs out at once without waiting for the reply, and
     * Cancel only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(SettingActivity.this)) {
            AppUtils.showNoNetworkMessage(SettingActivity.this);
            return;
        }
        switch (view.getId()) {
            case R.id.ll_edit_profile:
                startActivity(new Intent(SettingActivity.this, EditProfileActivity.class));
                break;
            case R.id.ll_block_user:
                startActivity(new Intent(SettingActivity.this, BlockedActivity.class));
                break;
            case R.id.ll_terms:
                startActivity(new Intent(SettingActivity.this, Termsactivity.class));
                break;
            case R.id.ll_help_support:
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                break;
            case R.id.ll_privacy:
                startActivity(new Intent(SettingActivity.this, PrivacyActivity.class));
                break;
            case R.id.ll_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("Are you sure want to logout?")
                        .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeFcmToken();
                                logout();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
                break;
        }
    }

    /**
     * Shared by the privacy toggle and the contact upload. A statusCode of 1 shows the server
     * message, 0 only logs it, and any parse error is logged.
     */
    public class PrivacyResponseHandler extends JsonHttpResponseHandler {
        public PrivacyResponseHandler(Activity activity) {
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
                    Gson gson = new Gson();
                    SaveResult result = gson.fromJson(response.toString(), new TypeToken<SaveResult>() {
                    }.getType());
                    if (result.statusCode == 1) {
                        Toast.makeText(SettingActivity.this.getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                    } else if (result.statusCode == 0) {
                        Logger.log("message", result.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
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

    }

    /**
     * Only logs the result; by the time it arrives, logout has already cleared the session and
     * finished this screen.
     */
    public class FcmRemoveResponseHandler extends JsonHttpResponseHandler {
        public FcmRemoveResponseHandler(Activity activity) {
        }

        @Override
        public void onStart() {
            super.onStart();

        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("fcmremoveHandler", "onSuccess" + response.toString());
                if (response.toString().length() > 0) {
                    Gson gson = new Gson();
                    MessageResult result = gson.fromJson(response.toString(), new TypeToken<MessageResult>() {
                    }.getType());
                    if (result.statusCode == 1) {
                        Logger.log("fcm remove message", "" + result.message);
                    } else if (result.statusCode == 0) {
                        Logger.log("fcm remove message", "" + result.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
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

    }
}
