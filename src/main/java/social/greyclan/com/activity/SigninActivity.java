/*
 * Runs the sign-in screen, which offers three paths: an email or ten-digit phone with a password,
 * a Google account, or registering first through SignupActivity, whose result leads straight into
 * a credential login. Each path fills a parameter map and hands it to NetworkHelper with an
 * endpoint name and a JSON handler, and both handlers pass a non-empty reply to
 * handleLoginResponse. The fields userId, password, facebookId and googleId are shared state:
 * click handlers and onActivityResult set them before a request, and handleLoginResponse stores
 * them after the reply. onCreate must run first, because it builds the progress dialog, the
 * permission helper and the GoogleApiClient that later calls use.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONObject;

import social.greyclan.com.MyApplication;
import social.greyclan.com.R;
import social.greyclan.com.fcm.MyFirebaseInstanceIDService;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.ResultResponse;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PermissionHelper;
import social.greyclan.com.utils.PrefsManager;
import social.greyclan.com.utils.ViewClickListener;

public class SigninActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    TextView loginButton, forgotPasswordText, signUpText;
    ImageView signUpImage, googleImage;
    ImageView facebookImage;
    EditText nameField, passwordField;
    /**
     * userId and password hold what the next login request sends. The login button copies them
     * from the fields, while a finished sign-up sets them from preferences and the returned extra.
     * In this class, email and mobileNumber are only set from the launching intent.
     */
    String userId, password, email, mobileNumber;
    PermissionHelper permissionHelper;
    String photoUrl;

    /**
     * Set just before the Google picker starts and cleared in onResume. Because onStart runs
     * before onResume when the screen comes back, the first onStart after the picker still sees it
     * true and can try a silent sign-in.
     */
    boolean signInPending;
    /**
     * Step counter for updatePermissionFlow: 0 means the camera is being asked for, 1 means
     * storage. Each grant advances it, and denials stop advancing it once it reaches 2.
     */
    private int permissionAttempts = 0;
    /**
     * Built in onCreate as non-cancelable. The Google path shows it, and the failure paths dismiss
     * it alongside the base class's dismissDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * They start empty so the TextUtils.isEmpty checks in loginWithCredentials skip them. The
     * login button clears both, and the Google path sets googleId and clears facebookId.
     */
    String facebookId = "", googleId = "";

    /**
     * Built with enableAutoManage in onCreate, so the library ties its connection to this
     * activity's lifecycle.
     */
    private GoogleApiClient googleApiClient;
    private SignInButton signInButton;

    // apiPost  the parameters
    private void showProgressAndCallApi(GoogleSignInAccount account) {
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            // Kept in the field so handleLoginResponse can store it under idGoogle once the reply
            // arrives.
            googleId = account.getId();
            facebookId = "";
            String fullname = account.getDisplayName();
            String firstName = "", lastName = "", emailId = "";
            if (fullname.split("\\s+").length > 1) {
                lastName = fullname.substring(fullname.lastIndexOf(" ") + 1);
                firstName = fullname.substring(0, fullname.lastIndexOf(' '));
            } else {
                firstName = fullname;
            }

            emailId = account.getEmail();

            if (account.getPhotoUrl() != null)
                photoUrl = account.getPhotoUrl().toString();
            paramsMap.put("gid", googleId);
            paramsMap.put("fname", firstName);
            paramsMap.put("lname", lastName);
            paramsMap.put("eid", emailId);
            paramsMap.put("Country", "");
            paramsMap.put("State", "");
            paramsMap.put("City", "");
            paramsMap.put("android_id", AppUtils.getAndroidId(SigninActivity.this));
            Logger.log("sent parameters", paramsMap.toString());
            // Unlike LoginResponseHandler, this handler leaves the login button disabled on
            // success. The button is re-enabled only on failure, on an empty body, or by the catch
            // below.
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    SigninActivity.this,
                    "GoogleRegister",
                    paramsMap, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            Logger.log("onFailure code", responseString);
                            loginButton.setClickable(true);
                            Log.e("onFail",responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.log("response code", response.toString() + "");


                            // A non-empty body goes to the shared login handling, which dismisses
                            // the progress dialog itself.
                            if (response.toString().length() > 0) {
                                handleLoginResponse(response.toString());

                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                loginButton.setClickable(true);

                            }
                        }
                    });

        } catch (Exception e) {
            if (progressDialog != null)
                progressDialog.dismiss();
            loginButton.setClickable(true);
            Logger.log("showProgress Exception", e.getMessage());
        }
    }





    /**
     * Posts a login identified by the first non-empty value among userId, facebookId and googleId,
     * in that order, plus the password and device id; if all three are empty, no id key is sent.
     * Callers must set these fields first: the login button sets userId and clears the others, and
     * the sign-up result reads userId back from preferences. An exception inside the try is
     * logged, and the login button is re-enabled.
     */
    private void loginWithCredentials() {
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            if(!TextUtils.isEmpty(userId)){
                paramsMap.put("userid", userId);
            }else if(!TextUtils.isEmpty(facebookId)){
                paramsMap.put("fbid", facebookId);
            }else if(!TextUtils.isEmpty(googleId)){
                paramsMap.put("gid", googleId);
            }
            // After a sign-up this may be the empty string, which onActivityResult substitutes
            // when no pass extra came back.
            paramsMap.put("pass", password);
            paramsMap.put("android_id", AppUtils.getAndroidId(SigninActivity.this));
            // the password is left out of the log
            HashMap<String, String> loggedParams = new HashMap<>(paramsMap);
            loggedParams.remove("pass");
            Logger.log("sent parameters", loggedParams.toString());
            // The base class's login dialog opens only when this class's progress dialog is not
            // already on screen.
            if(progressDialog == null || !progressDialog.isShowing()) {
                showLoginDialog();
            }
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    SigninActivity.this,
                    "login",
                    paramsMap, new LoginResponseHandler(SigninActivity.this));


        } catch (Exception e) {

            Logger.log("showProgress Exception", e.getMessage());
            loginButton.setClickable(true);
        }
    }

    /**
     * Walks through two permission requests, re-entered from onRequestPermissionsResult. At step 0
     * it requests the camera if it is missing; if the camera is already held, it moves straight to
     * step 1 and requests storage. At step 1 it requests storage if missing, and at step 2 or more
     * it does nothing. Example: camera held, storage missing: the step goes from 0 to 1 and
     * storage is requested; the grant raises the step to 2, and the next call ends the flow.
     */
    private void updatePermissionFlow() {
        if (permissionAttempts == 0) {
            if (!permissionHelper.hasCameraPermission()) {
                permissionHelper.requestCameraPermission();
            } else {
                permissionAttempts++;
                if (!permissionHelper.hasStoragePermission()) {
                    permissionHelper.requestStoragePermission();
                }
            }
        } else if (permissionAttempts == 1) {
            if (!permissionHelper.hasStoragePermission()) {
                permissionHelper.requestStoragePermission();
            }
        }
    }

    /**
     * Parses the body with Gson into ResultResponse. The raw JSON is saved in PrefsManager before
     * the status is checked, so it is stored even for a rejected login. Status 1 saves ids and
     * names, marks the user logged in and replaces this screen with MainBottomNavigationActivity;
     * finish() drops sign-in from the back stack. Any other status shows the server's message as a
     * toast, which reads "null" if the message is absent.
     */
    private void handleLoginResponse(String json) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        PrefsManager.getInstance(SigninActivity.this).setLoginResponse(json);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ResultResponse result = gson.fromJson(json,
                new com.google.gson.reflect.TypeToken<ResultResponse>() {
                }.getType());

        if (result.statusCode == 1L) {
            // Signed in: store what SplashActivity routes on and what logout clears.
            AppUtils.setPrefString(getApplicationContext(), "rid", result.userId);
            // These are the field values at reply time, so they are exactly what the request just
            // sent, including the empty social ids after a credential login.
            AppUtils.setPrefString(getApplicationContext(), "id", userId);
            AppUtils.setPrefString(getApplicationContext(), "pass", password);
            AppUtils.setPrefString(getApplicationContext(), "idFacebook", facebookId);
            AppUtils.setPrefString(getApplicationContext(), "idGoogle", googleId);
            AppUtils.setPrefString(getApplicationContext(), "fname", result.firstName);
            AppUtils.setPrefString(getApplicationContext(), "lname", result.lastName);
            PrefsManager.getInstance(SigninActivity.this).setUserData(json);
            PrefsManager.getInstance(SigninActivity.this).setLoggedIn(true);
            // a push token issued before sign-in had no user to go with: it is sent now
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(fcmToken)) {
                MyFirebaseInstanceIDService.registerToken(getApplicationContext(), fcmToken);
            }
            // The dialog is closed before the next screen starts, so it is not left attached to a
            // finishing activity.
            dismissDialog();
            startActivity(new Intent(SigninActivity.this, MainBottomNavigationActivity.class));
            finish();
        } else {
            Logger.log("message", result.message);
            dismissDialog();
            Toast.makeText(getApplicationContext(), result.message + "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives both the Google picker's result and the silent sign-in callback from onStart. On
     * success the account goes to showProgressAndCallApi; the name, email and photo read here are
     * only logged. On failure it dismisses the dialog, re-enables the login button and shows a
     * toast.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("signing", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Logger.log("signing", "display name: " + acct.getDisplayName());
            String personName = acct.getDisplayName();
            String personPhotoUrl = "";
            if (acct.getPhotoUrl() != null)
                personPhotoUrl = acct.getPhotoUrl().toString();
            String email = acct.getEmail();
            Logger.log("signing", "Name: " + personName + ", email: " + email
                    + ", Image: " + personPhotoUrl);
            showProgressAndCallApi(acct);
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            loginButton.setClickable(true);
            Toast.makeText(getApplicationContext(),
                    "Unable to Sign up. try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts exactly ten characters that also match the platform PHONE pattern. "9876543210"
     * passes, while "+919876543210" fails the length check before the pattern is tried.
     */
    private boolean isValidPhone(String target) {
        if (target.length() != 10) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Disables the login button and shows the dialog before leaving for the Google picker;
     * handleSignInResult or the network handlers restore them. Request code 7 is the value
     * onActivityResult matches to route the result back.
     */
    private void startGoogleSignIn() {
        loginButton.setClickable(false);
        if (progressDialog != null) {
            progressDialog.show();
        }
        signInPending = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 7);
    }

    /**
     * Returns false at the first field with empty text. Spaces count as filled, and an empty array
     * returns true.
     */
    private boolean areFieldsFilled(EditText[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().toString().length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registered as the failure listener through enableAutoManage in onCreate. It logs the error
     * code and disconnects the client if one exists.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Signin", "Connection failed. Error: " + connectionResult.getErrorCode());
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Tests against the platform EMAIL_ADDRESS pattern; the match runs once for the log and again
     * for the return value, with the same result.
     */
    boolean isValidEmail(CharSequence target) {
        Logger.log("valid", "" + android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Routes two request codes: 7 is the Google picker from startGoogleSignIn, and 100 is
     * SignupActivity, started from the sign-up image or text. Any result code for 7 goes to
     * handleSignInResult, which reports failure on its own. For 100, only RESULT_OK continues:
     * userId is read from the "id" preference that SignupActivity writes on success, so the new
     * account is logged in straight away. Backing out of sign-up does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                password = data != null ? data.getStringExtra("pass") : null;
                if (password == null) {
                    password = "";
                }
                userId = AppUtils.getPreference(getApplicationContext(), "id", "");
                loginWithCredentials();
            }
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * One listener serves the sign-up image and text, the login button, the forgot-password text
     * and the Google image. Both sign-up views start SignupActivity under request 100 with empty
     * city, state and country extras. The login and Google cases do their work inside
     * AppUtils.animateClick's callback and stop with a no-network message when offline.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSignUp:
                Intent intent = new Intent(SigninActivity.this, SignupActivity.class);
                intent.putExtra("city", "");
                intent.putExtra("state", "");
                intent.putExtra("country", "");
                startActivityForResult(intent, 100);
                break;
            case R.id.txtSignUp:
                Intent in = new Intent(SigninActivity.this, SignupActivity.class);
                in.putExtra("city", "");
                in.putExtra("state", "");
                in.putExtra("country", "");
                startActivityForResult(in, 100);
                break;
            case R.id.btnToMove:
                AppUtils.animateClick(SigninActivity.this, v, new ViewClickListener() {
                    @Override
                    public void onClick(View viewClicked) {
                        if (!AppUtils.isNetworkAvailable(SigninActivity.this)) {
                            AppUtils.showNoNetworkMessage(SigninActivity.this);
                            return;
                        }

                        userId = nameField.getText().toString();
                        password = passwordField.getText().toString();

                        if(areFieldsFilled(new EditText[]{nameField,passwordField})) {
                            // userId must look like an email or a ten-digit phone. The social ids
                            // are cleared so loginWithCredentials sends userid rather than a
                            // leftover fbid or gid from an earlier Google attempt.
                            if(isValidEmail(userId) || isValidPhone(userId)) {

                                facebookId = "";
                                googleId = "";
                                loginWithCredentials();
                            }
                            else
                                Toast.makeText(getApplicationContext(), "Entered input is invalid...", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Please fill information properly...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                break;
            case R.id.fgtPwd:
                Intent i = new Intent(getApplicationContext(), ForgotActivity.class);
                startActivity(i);
                break;
            case R.id.img_google:

                AppUtils.animateClick(SigninActivity.this, v, new ViewClickListener() {
                    @Override
                    public void onClick(View viewClicked) {
                        if (!AppUtils.isNetworkAvailable(SigninActivity.this)) {
                            AppUtils.showNoNetworkMessage(SigninActivity.this);
                            return;
                        }
                        startGoogleSignIn();
                    }
                });


                break;
        }
    }

    /**
     * Binds views and listeners, builds the progress dialog, starts the permission flow and builds
     * the GoogleApiClient. The dialog and client must exist before startGoogleSignIn or onStart
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);


        loginButton = findViewById(R.id.btnToMove);
        forgotPasswordText = findViewById(R.id.fgtPwd);
        signUpText = findViewById(R.id.txtSignUp);
        signUpImage = findViewById(R.id.ivSignUp);
        nameField = findViewById(R.id.etName);
        passwordField = findViewById(R.id.etPass);
        googleImage = findViewById(R.id.img_google);
        facebookImage = findViewById(R.id.img_fb);
        signInButton = findViewById(R.id.sign_in_button);



        googleImage.setOnClickListener(this);

        forgotPasswordText.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        signUpImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        mobileNumber = getIntent().getStringExtra("mobile_no");
        email = getIntent().getStringExtra("email_add");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing data...");
        progressDialog.setCancelable(false);

        facebookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.animateClick(SigninActivity.this, v, new ViewClickListener() {
                    @Override
                    public void onClick(View viewClicked) {
                        if (!AppUtils.isNetworkAvailable(SigninActivity.this)) {
                            AppUtils.showNoNetworkMessage(SigninActivity.this);
                            return;
                        }


                    }
                });
            }
        });


        permissionHelper = new PermissionHelper(this);
        updatePermissionFlow();


        // Shows the wrong mark whenever the field is empty, even while it has focus. Non-empty
        // text is judged only when focus leaves, getting the green mark if it passes the email or
        // phone check.
        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (TextUtils.isEmpty(nameField.getText().toString())) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_user, 0, R.drawable.worng, 0);
                } else if (!hasFocus) {
                    if (!isValidEmail(nameField.getText().toString()) && !isValidPhone(nameField.getText().toString())) {
                        nameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_user, 0, R.drawable.worng, 0);
                    } else {
                        nameField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login_user, 0, R.drawable.rightgreen, 0);
                    }
                }
            }
        });


        // requestEmail makes the account carry an email, which showProgressAndCallApi sends as
        // eid.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* OnConnectionFailedListener */, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setScopes(gso.getScopeArray());
        MyApplication.getInstance().scheduleReferrerReport();
    }

    /**
     * dismissDialog runs on every pause, including when the Google picker or SignupActivity opens
     * over this screen.
     */
    @Override
    protected void onPause() {
        Logger.log("calling ", "onPause: ");
        dismissDialog();
        super.onPause();
    }

    /**
     * Only the first grant result is read. A grant always advances the step and re-runs the flow,
     * while a denial advances it only while it is below 2. Example: camera denied at step 0 moves
     * to 1 and storage is requested; storage denied at 1 moves to 2 and the flow stops. An empty
     * result array, as after an interrupted request, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionAttempts++;
            updatePermissionFlow();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (permissionAttempts < 2) {
                permissionAttempts++;
                updatePermissionFlow();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so the silent sign-in in onStart is tried at most on the first start after
        // the picker.
        signInPending = false;
        Logger.log("calling ", "onResume: ");
    }

    /**
     * Tries a silent Google sign-in only when no "rid" is stored and signInPending is set. An
     * already completed result is not handled here; only a pending one gets a callback that passes
     * it to handleSignInResult. Exceptions are printed and otherwise ignored.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.log("calling ", "onStart: ");
        try {
            if (TextUtils.isEmpty(AppUtils
                    .getPreference(getApplicationContext(), "rid", ""))) {
                if (signInPending) {
                    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                    if (!opr.isDone()) {
                        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                            @Override
                            public void onResult(GoogleSignInResult googleSignInResult) {
                                handleSignInResult(googleSignInResult);
                            }
                        });
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the reply to loginWithCredentials. The Activity argument is not kept; as an inner
     * class, the handler reaches the outer dialog, button and handleLoginResponse directly.
     * Failure dismisses both dialogs and re-enables the button. Success re-enables the button
     * before passing a non-empty body on, and an exception there only dismisses the progress
     * dialog.
     */
    public class LoginResponseHandler extends JsonHttpResponseHandler {
        public LoginResponseHandler(Activity activity) {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if (progressDialog != null)
                progressDialog.dismiss();
            dismissDialog();
            loginButton.setClickable(true);
            Logger.log("Response ", "onFailure" + responseString);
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                Logger.log("ResponseHandler", "onSuccess" + response.toString());
                loginButton.setClickable(true);


                // Server API response
                if (response.toString().length() > 0) {

                    handleLoginResponse(response.toString());

                }

            } catch (Exception e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
