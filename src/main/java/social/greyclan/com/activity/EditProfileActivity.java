package social.greyclan.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.SaveResult;
import social.greyclan.com.model.UserProfileResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PrefsManager;

/**
 * Edits the signed-in user's first name, last name and description and sends them with
 * `Edit_profile`; the form opens with the current ones, so a save keeps what the user left. On
 * success the names are stored as "fname"/"lname", where the profile screen reads them, and the
 * profile reloads. The optional "path" extra is the current avatar, shown above the fields.
 */
public class EditProfileActivity extends BaseActivity {
    EditText etFname;
    EditText etLname;
    EditText etDescription;
    String userId;

    @Override
    public void refreshData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_profile_title));
        etFname = findViewById(R.id.etFname);
        etLname = findViewById(R.id.etLname);
        etDescription = findViewById(R.id.etDescription);
        // The signed-in user's id, or "" when none is stored. It is both the request's "userid"
        // and part of the cached profile key read below, so it has to be read before that lookup.
        userId = AppUtils.getPreference(getApplicationContext(), "rid", "");
        etFname.setText(AppUtils.getPreference(getApplicationContext(), "fname", ""));
        etLname.setText(AppUtils.getPreference(getApplicationContext(), "lname", ""));
        // the description as the own profile last loaded it (ProfileFragment caches it under "time_" + rid)
        String profile = PrefsManager.getInstance(this).getString("time_" + userId);
        if (!TextUtils.isEmpty(profile)) {
            // With no cached profile the description field stays empty, and a save then sends an
            // empty Description.
            etDescription.setText(new Gson().fromJson(profile, UserProfileResponse.class).description);
        }
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).into((ImageView) findViewById(R.id.profileImage));
        }
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        String fname = etFname.getText().toString().trim();
        String lname = etLname.getText().toString().trim();
        // Only the first name is required. An empty last name or description is sent as "".
        if (TextUtils.isEmpty(fname)) {
            Toast.makeText(this, getString(R.string.edit_profile_enter_fname), Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtils.hideKeyboard(this);
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userid", userId);
            params.put("fname", fname);
            params.put("lname", lname);
            params.put("Description", etDescription.getText().toString().trim());
            Logger.log("sent parameters", params.toString());
            showLoginDialogWithMessage(getString(R.string.please_wait));
            // The trimmed names go to the handler, so the values stored on success are the ones
            // sent, not whatever the fields hold when the reply arrives.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Edit_profile", params, new EditProfileResponseHandler(this, fname, lname));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    /**
     * This is an inner class so the callbacks can reach the enclosing activity's dismissDialog,
     * getApplicationContext and finish.
     */
    public class EditProfileResponseHandler extends JsonHttpResponseHandler {
        private final String fname;
        private final String lname;

        public EditProfileResponseHandler(Activity activity, String fname, String lname) {
            this.fname = fname;
            this.lname = lname;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The dialog is dismissed before parsing, so a reply that fails to parse still closes
            // it.
            dismissDialog();
            try {
                Logger.log("ResponseHandler", "onSuccess" + response);
                SaveResult result = new Gson().fromJson(response.toString(), new TypeToken<SaveResult>() {
                }.getType());
                // Only status 1 stores the names and closes the screen. Any other status shows the
                // server message and leaves the form open for another try.
                if (result.statusCode == 1) {
                    AppUtils.setPrefString(getApplicationContext(), "fname", fname);
                    AppUtils.setPrefString(getApplicationContext(), "lname", lname);
                    // the own profile reloads (event 9 on list 7)
                    ListenerListManager.getInstance().getListenerList(7).dispatch(9, null);
                    // The "" + prefix turns a null message into the text "null" instead of passing
                    // null to the toast.
                    Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            dismissDialog();
            Logger.log("Response ", "onFailure" + responseString);
            Toast.makeText(getApplicationContext(), "" + responseString, Toast.LENGTH_SHORT).show();
        }
    }
}
