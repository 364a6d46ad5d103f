/*
 * Checks a one-time code sent to a user and, on success, moves on to changing that user's
 * password. It reuses the activity_forgot layout: onCreate relabels its input and button and reads
 * the user from the launching intent's "user" extra. A tap on the button runs submitOtp, which
 * rejects empty input or no network and then calls verifyOtp. verifyOtp posts the code and user to
 * the Checkotp action, with VerifyOtpHandler receiving the reply. The resend link calls resendOtp,
 * which posts only the user to Sendotp and shows whatever message comes back.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.SendResult;
import social.greyclan.com.model.StatusMessageResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class OtpActivity  extends BaseActivity{

    /**
     * The layout's etMobile field, switched in onCreate to a numeric field that holds the typed
     * code.
     */
    EditText otpInput;
    TextView submitButton;
    /**
     * user is read once in onCreate and sent with both requests; otp is set by submitOtp just
     * before verifyOtp reads it, so verifyOtp relies on that order.
     */
    String user,otp;

    /**
     * Shows a loading dialog before sending; VerifyOtpHandler closes it on both success and
     * failure. An exception while building the request is only logged.
     */
    private void verifyOtp() {

        try {

            AppUtils.showProgress(OtpActivity.this);
            showLoginDialogWithMessage(getResources().getString(R.string.loading));

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("otp", otp);
            params.put("user", user);

            Logger.log("sent parameters", params.toString());

            // The request goes to the Checkotp action, and its outcome arrives in
            // VerifyOtpHandler's callbacks.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, OtpActivity.this, "Checkotp", params, new VerifyOtpHandler(OtpActivity.this));

        } catch (Exception e) {
            Logger.log("showProgress Exception", e.getMessage());
        }

    }

    /**
     * The activity argument is not stored: as an inner class the handler already reaches the
     * enclosing OtpActivity for its dialog, fields and navigation.
     */
    public class VerifyOtpHandler extends JsonHttpResponseHandler {
        public VerifyOtpHandler(Activity activity) {

        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        /**
         * On a network or HTTP failure it closes the dialog and logs the body; the user is shown
         * no message.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            dismissDialog();
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            super.onSuccess(statusCode, headers, response);
            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                dismissDialog();

                // A parsed JSONObject always prints at least "{}", which has length 2, so this
                // branch runs on every success.
                if (response.toString().length() > 0) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<StatusMessageResult>() {
                    }.getType();
                    // Gson maps the reply onto StatusMessageResult, whose statusCode picks the
                    // branch below: 1 moves on, any other value shows the server's message.
                    StatusMessageResult result = gson.fromJson(response.toString(), type);
                    Logger.log("code", "" + result.statusCode);
                    if (result.statusCode == 1) {
                        // Passes the same user extra on, and finishes this screen so Back does not
                        // return to code entry.
                        Intent intent = new Intent(getApplicationContext(),ChangePassActivity.class);
                        intent.putExtra("user",user);
                        startActivity(intent);
                        finish();
                    } else {
                        Logger.log("message", result.message);
                        Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();

                    }


                }


            } catch (Exception e) {
                // Parsing and UI errors are logged and otherwise ignored, leaving the user on this
                // screen.
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }


    /**
     * Checks connectivity itself before requesting, while verifyOtp depends on submitOtp having
     * done that check.
     */
    private void resendOtp() {
        if (!AppUtils.isNetworkAvailable(OtpActivity.this)) {
            AppUtils.showNoNetworkMessage(OtpActivity.this);

        } else {

            try {

                AppUtils.showProgress(OtpActivity.this);
                showLoginDialogWithMessage(getResources().getString(R.string.loading));

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("user", user);

                Logger.log("sent parameters", params.toString());

                NetworkHelper.requestIfConnected(R.string.error_msg_no_internet, OtpActivity.this, "Sendotp", params, new SendOtpHandler(OtpActivity.this));

            } catch (Exception e) {
                Logger.log("showProgress Exception", e.getMessage());
            }
        }

    }

    /**
     * Receives the Sendotp reply; both status branches show the server's message, so the user sees
     * only its wording change.
     */
    public class SendOtpHandler extends JsonHttpResponseHandler {
        public SendOtpHandler(Activity activity) {

        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Closes the loading dialog even on failure, so the screen stays usable for another
            // attempt.
            dismissDialog();
            Logger.log("Response ", "onFailure" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            super.onSuccess(statusCode, headers, response);
            try {
                dismissDialog();
                Logger.log("ResponseHandler", "onSuccess" + response.toString());

                if (response.toString().length() > 0) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<SendResult>() {
                    }.getType();
                    SendResult result = gson.fromJson(response.toString(), type);
                    Logger.log("code", "" + result.statusCode);
                    if (result.statusCode == 1) {


                        Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();


                    } else {
                        Logger.log("message", result.message);
                        Toast.makeText(getApplicationContext(), "" + result.message, Toast.LENGTH_SHORT).show();

                    }


                }


            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }

        }
    }


    /**
     * Finishes the screen and applies the slide animation for leaving it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);


        // The shared layout's phone field and button title are relabeled here for code entry.
        otpInput = findViewById(R.id.etMobile);
        submitButton = findViewById(R.id.txt_btntitle);
        otpInput.setHint(" --OTP-- ");
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        submitButton.setText("Proceed");


        // Read once here; both Checkotp and Sendotp send this value.
        user = getIntent().getStringExtra("user");

        findViewById(R.id.txt_btntitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOtp();

            }
        });

        // Makes the resend link visible and wires it to resendOtp.
        findViewById(R.id.txt_resend_otp).setVisibility(View.VISIBLE);


        findViewById(R.id.txt_resend_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    /**
     * Left empty; this screen has no list or data to reload.
     */
    @Override
    public void refreshData() {

    }

    /**
     * Trimming first means input made only of spaces counts as empty and shows the prompt; the
     * network check then runs before verifyOtp sends anything.
     */
    public void submitOtp() {
        otp = otpInput.getText().toString().trim();

        if (otp.isEmpty() || otp.length() == 0 || otp.equals("") || otp == null) {
            Toast.makeText(getApplicationContext(), "Enter OTP...", Toast.LENGTH_SHORT).show();
            return;


        } else if (!AppUtils.isNetworkAvailable(OtpActivity.this)) {
            AppUtils.showNoNetworkMessage(OtpActivity.this);
        } else {
            verifyOtp();
        }

    }

}
