/*
 * Collects a new user's details, checks them and posts them to the Register endpoint. On success
 * it writes the email to the "id" preference and returns RESULT_OK with the password as the "pass"
 * extra, which SigninActivity uses to log in at once. validateAndRegister copies every field into
 * the String fields before registerUser builds the request from them, so the request matches the
 * form at the moment of the tap. Gender comes from the radio group listener, the date of birth
 * from the picker's text, and city, state and country from the launching intent.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import social.greyclan.com.R;
import social.greyclan.com.http.NetworkHelper;
import social.greyclan.com.model.PageStatusResult;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;

public class SignupActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set by initDateFormat before setupDatePicker uses it. Locale.US keeps the digits Western
     * whatever the device language.
     */
    private SimpleDateFormat dateFormat;

    private DatePickerDialog datePickerDialog;

    EditText firstNameField, lastNameField, emailField, mobileField, passwordField, confirmPasswordField;
    /**
     * A snapshot of the form taken by validateAndRegister; registerUser and the success handler
     * read it later.
     */
    String firstName, lastName, email, password, mobile, dob, confirmPassword, maleLabel, femaleLabel;
    TextView datePickerField;

    RadioGroup genderGroup;
    RadioButton maleButton, femaleButton;

    /**
     * They stay Male and "1" until the radio group reports a change, and onCheckedChanged keeps
     * the two in step. Only genderCode is sent.
     */
    String gender = "Male";
    String genderCode = "1";

    /**
     * Overwritten in onCreate from the intent extras, which are null when an extra is absent.
     */
    private String city = "", state = "", country = "";

    /**
     * Opens the base login dialog, then posts the snapshot fields to Register with an empty
     * hobbies value and the device id. The catch only logs.
     */
    private void registerUser() {
        try {
            showLoginDialog();


            HashMap<String, String> paramsMap = new HashMap<>();

            paramsMap.put("fname",firstName);
            paramsMap.put("lname", lastName);
            paramsMap.put("eid", email);
            paramsMap.put("mno", mobile);
            paramsMap.put("pass", password);
            paramsMap.put("dob", dob);
            paramsMap.put("gender", genderCode);
            paramsMap.put("hobbies", "");
            paramsMap.put("Country", country);
            paramsMap.put("State", state);
            paramsMap.put("City", city);
            paramsMap.put("android_id", AppUtils.getAndroidId(SignupActivity.this));

            // the password is left out of the log
            HashMap<String, String> loggedParams = new HashMap<>(paramsMap);
            loggedParams.remove("pass");
            Logger.log("sent parameters", loggedParams.toString());
            NetworkHelper.requestIfConnected(R.string.error_msg_no_internet,
                    SignupActivity.this,
                    "Register",
                    paramsMap, new SignupActivity.RegisterResponseHandler());


        } catch (Exception e) {

            Logger.log("showProgress Exception", e.getMessage());
        }
    }

    private void initDateFormat() {
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    /**
     * Makes the date text open a picker that starts on today's date. The month arrives zero-based
     * and Calendar.set also takes it zero-based, so picking 5 March 2001 delivers month 2 and
     * writes "05-03-2001". initDateFormat must run first because the listener formats with
     * dateFormat.
     */
    private void setupDatePicker() {
        datePickerField.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(SignupActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                datePickerField.setText(dateFormat.format(calendar.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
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
     * Stops with a message when offline; otherwise it snapshots the form and checks, in order,
     * that all six text fields are non-empty, the passwords match, the mobile is valid and the
     * email is valid. Only the first failing check is reported. The date of birth is not part of
     * the filled check, so whatever text the date field holds is sent.
     */
    public void validateAndRegister() {
        if (!AppUtils.isNetworkAvailable(SignupActivity.this)) {
            AppUtils.showNoNetworkMessage(SignupActivity.this);
            return;
        }
        firstName = firstNameField.getText().toString();
        lastName = lastNameField.getText().toString();
        email = emailField.getText().toString();
        mobile = mobileField.getText().toString();
        maleLabel = maleButton.getText().toString();
        femaleLabel = femaleButton.getText().toString();
        password = passwordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        dob = datePickerField.getText().toString();
        boolean isFilled = areFieldsFilled(new EditText[]{firstNameField, lastNameField, emailField, mobileField,
                passwordField, confirmPasswordField});
        if (isFilled && !AppUtils.passwordsMatch(password, confirmPassword)) {
            Toast.makeText(getApplicationContext(), "Password and Confirm Password does not match.", Toast.LENGTH_SHORT).show();
        } else if (isFilled && !AppUtils.isValidMobile(mobile)) {
            Toast.makeText(getApplicationContext(), "Invalid mobile number.", Toast.LENGTH_SHORT).show();
        } else if (isFilled && !AppUtils.isValidEmail(email)) {
            Toast.makeText(getApplicationContext(), "Invalid email id.", Toast.LENGTH_SHORT).show();
        }else if (isFilled) {
            AppUtils.hideKeyboard(SignupActivity.this);
            registerUser();
        } else {
            Toast.makeText(getApplicationContext(), "Please fill information properly...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Female maps to "0" and male to "1"; any other id leaves the previous values.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbMale:
                gender = "Male";
                genderCode = "1";
                break;
            case R.id.rbFemale:
                gender = "Female";
                genderCode = "0";
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == datePickerField) {
            datePickerDialog.show();
        }
        else if (view.getId() == R.id.btnToMove) {
            validateAndRegister();
        } else if (view.getId() == R.id.ivBack) {
                    onBackPressed();
        }

    }

    /**
     * datePickerField must be bound before setupDatePicker, which needs initDateFormat before it.
     * The name, email and mobile extras are replaced by the form's text when validateAndRegister
     * runs; city, state and country are kept and sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_new);
        firstNameField = findViewById(R.id.etFname);
        emailField = findViewById(R.id.etEmail);
        mobileField = findViewById(R.id.etMobile);
        lastNameField = findViewById(R.id.etLname);
        datePickerField = findViewById(R.id.etDatePicker);
        genderGroup = findViewById(R.id.etGender);
        passwordField = findViewById(R.id.etPass);
        maleButton = findViewById(R.id.rbMale);
        femaleButton = findViewById(R.id.rbFemale);
        confirmPasswordField = findViewById(R.id.etPassCofirm);

        findViewById(R.id.btnToMove).setOnClickListener(SignupActivity.this);
        findViewById(R.id.ivBack).setOnClickListener(SignupActivity.this);
        initDateFormat();
        setupDatePicker();
        if(getIntent()!=null) {
            firstName = getIntent().getStringExtra("first");
            lastName = getIntent().getStringExtra("last");
            email = getIntent().getStringExtra("email");
            mobile = getIntent().getStringExtra("mobile");
            city = getIntent().getStringExtra("city");
            state = getIntent().getStringExtra("state");
            country = getIntent().getStringExtra("country");
        }

        genderGroup.setOnCheckedChangeListener(SignupActivity.this);


    }

    /**
     * Failure only dismisses the dialog. On success with a non-empty body it parses a
     * PageStatusResult: status 1 finishes with RESULT_OK carrying the password, which
     * SigninActivity's onActivityResult turns into a login. Other statuses show the server message
     * and keep the form open, and exceptions are only logged.
     */
    public class RegisterResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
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
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                dismissDialog();
                Logger.log("ResponseHandler", "onSuccess" + response);


                // Server API response
                if (response != null && response.length() > 0) {

                    Gson gson = new Gson();
                    PageStatusResult result = gson.fromJson(response.toString(),
                            new TypeToken<PageStatusResult>() {
                            }.getType());
                    Logger.log("status code", result.statusCode + "");
                    if (result.statusCode == 1L) {
                        // Written before finish so SigninActivity's onActivityResult can read it
                        // as the login id.
                        AppUtils.setPrefString(SignupActivity.this.getApplicationContext(),"id",email);
                        Intent intent = new Intent();
                        intent.putExtra("pass", password);
                        SignupActivity.this.setResult(Activity.RESULT_OK, intent);
                        SignupActivity.this.finish();
                    } else {
                        Logger.log("message", result.message);
                        Toast.makeText(getApplicationContext(), result.message + "", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                Logger.log("ResponseHandler onSuccess Exception", e.getMessage());
            }
        }
    }
}
