/*
 * Lets the user set a new password and send it to the server. onCreate reuses the forgot-password
 * layout: its email and mobile fields become masked password and confirm fields, and the button
 * text becomes "Change Password". A tap on the button runs validateAndSubmit, which checks the two
 * entries and the network before calling sendChangePassRequest. That method shows a loading dialog
 * and posts the "user" key from the intent, plus the new password, to the "forget" endpoint.
 * ChangePassResponseHandler dismisses the dialog and, on status 1, clears the stored "rid"
 * preference and closes the screen.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.PageResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class ChangePassActivity extends BaseActivity {


    LinearLayout emailLayout;
    EditText passwordEdit, confirmEdit;
    TextView titleText;
    String newPassword, confirmPassword, userKey;

    @Override
    public void refreshData() {

    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after finish() so that it applies to this activity's exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's etEmail view holds the new password and etMobile holds the confirmation.
        setContentView(R.layout.activity_forgot);
        emailLayout = findViewById(R.id.ll_email);
        passwordEdit = findViewById(R.id.etEmail);
        confirmEdit = findViewById(R.id.etMobile);
        titleText = findViewById(R.id.txt_btntitle);
        emailLayout.setVisibility(View.VISIBLE);
        confirmEdit.setHint(" Confirm password ");
        passwordEdit.setHint(" Password ");
        // The text class combined with the password variation masks what is typed.
        confirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        titleText.setText("Change Password");
        // Stays null if the intent has no "user" extra; the request then carries a null "user"
        // value.
        userKey = getIntent().getStringExtra("user");
        findViewById(R.id.txt_btntitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        findViewById(R.id.txt_resend_otp).setVisibility(View.GONE);
    }

    /**
     * Any active network counts as available here, without checking whether it reports itself as
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return true;
        } else {
            return false;
        }

    }

    public void validateAndSubmit() {
        newPassword = passwordEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();
        // With both fields empty, two toasts show, "enter confirm password...." and then "enter
        // password....". With only the password empty, just "enter password...." appears.
        if (newPassword.isEmpty() || newPassword.length() == 0 || newPassword.equals("") || newPassword == null) {
            if (confirmPassword.isEmpty() || confirmPassword.length() == 0 || confirmPassword.equals("") || confirmPassword == null) {
                Toast.makeText(getApplicationContext(), "enter confirm password....", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(getApplicationContext(), "enter password....", Toast.LENGTH_SHORT).show();
        } else if (newPassword != null) {
            // Both values are trimmed before this comparison, so "abc " and "abc" match and "abc"
            // is the password sent.
            if (newPassword.equals(confirmPassword)) {
                if (isNetworkAvailable()) {
                    AppUtils.hideKeyboard(this);
                    sendChangePassRequest();
                } else
                    Toast.makeText(getApplicationContext(), "Check your connection....", Toast.LENGTH_SHORT).show();

            } else
                Toast.makeText(getApplicationContext(), "password not match....", Toast.LENGTH_SHORT).show();
        }

    }


    private void sendChangePassRequest() {
        try {
            // Shows a dialog with the loading text; the handler's onFailure and onSuccess both
            // dismiss it.
            showLoginDialogWithMessage(getResources().getString(R.string.loading));
            HashMap<String, Object> params = new HashMap<>();
            params.put("user", userKey);
            params.put("pass", newPassword);
            // only the keys are logged so the password stays out of the log
            Logger.log("sent parameters", params.keySet().toString());
            // An exception here is only logged, and the dialog shown above is not dismissed on
            // this path.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "forget", params, new ChangePassResponseHandler(this));
        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }
    }


    public class ChangePassResponseHandler extends JsonHttpResponseHandler {

        public ChangePassResponseHandler(Activity context) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Only the dialog is closed on failure; the user gets no message and stays on the
            // screen.
            dismissDialog();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                dismissDialog();
                Logger.log("ResponseHandler", "onSuccess" + response);
                if (response != null && response.length() > 0) {
                    Type type = new TypeToken<PageResult>() {
                    }.getType();
                    PageResult result = new Gson().fromJson(response.toString(), type);
                    Logger.log("code", "" + result.statusCode);
                    // On success the server message is shown as a toast, the "rid" user id that
                    // BlockedActivity reads is set to "", and the screen closes. Any other code is
                    // only logged.
                    if (result.statusCode == 1) {
                        Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                        AppUtils.setPrefString(getApplicationContext(), "rid", "");
                        finish();
                    } else {
                        Logger.log("message", result.message);
                    }
                }
            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
