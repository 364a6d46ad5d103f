package social.greyclan.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.SendResult;
import social.greyclan.com.utils.AppUtils;

/**
 * Forgot-password screen: asks "Sendotp" to send a code for the entered email or mobile number,
 * then opens OtpActivity for that user.
 */
public class ForgotActivity extends BaseActivity {

    EditText userField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        userField = (EditText) findViewById(R.id.etMobile);
        findViewById(R.id.txt_btntitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });
    }

    private void sendOtp() {
        // It is final so the reply callback hands OtpActivity the same trimmed value that was
        // sent.
        final String user = userField.getText().toString().trim();
        if (user.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter email or mobile number...", Toast.LENGTH_SHORT).show();
            return;
        }
        // The check runs before the dialog is shown, so an offline tap never leaves a dialog open.
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showNoNetworkMessage(this);
            return;
        }
        showLoginDialogWithMessage(getResources().getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", user);
        NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, this, "Sendotp", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissDialog();
                // The raw response body is shown as the toast text. A null body shows as "null".
                Toast.makeText(getApplicationContext(), "" + responseString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dismissDialog();
                SendResult result = new Gson().fromJson(response.toString(), SendResult.class);
                if (result.statusCode == 1) {
                    Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                    // The screen is finished so back from OtpActivity does not return to this
                    // form.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void refreshData() {

    }
}
