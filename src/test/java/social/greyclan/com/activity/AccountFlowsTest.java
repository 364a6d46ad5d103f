package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import backend.StubBackend;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;

/** Sign-up, Google sign-in and password reset, each run from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private StubBackend backend;
    private SigninActivity signin;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after each click lets click animations and dialogs run before the next step.
        AppTestSupport.settle();
    }

    /** The screen the activity started for a result, passing over permission requests. */
    private static IntentForResult startedForResult(Activity activity) {
        IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Consumes started intents up to the first one with a component and asserts that it is the
     * expected screen.
     */
    private <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Searches from the end so the latest call to the method wins. Returns null if it was never
     * called.
     */
    private Map<String, String> lastCall(String method) {
        for (int i = backend.calls.size() - 1; i >= 0; i--) {
            if (backend.calls.get(i).getKey().equals(method)) {
                return backend.calls.get(i).getValue();
            }
        }
        return null;
    }

    private SignupActivity openSignup() {
        click(signin, R.id.txtSignUp);
        IntentForResult request = startedForResult(signin);
        assertEquals(100, request.requestCode);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, request.intent).setup().get();
        type(signup, R.id.etFname, "Nila");
        type(signup, R.id.etLname, "Sen");
        type(signup, R.id.etEmail, "nila@example.com");
        type(signup, R.id.etMobile, "9811122233");
        type(signup, R.id.etPass, "nila123");
        type(signup, R.id.etPassCofirm, "nila123");
        return signup;
    }

    @Test
    public void signUpRegistersAndSignsTheNewUserIn() throws Exception {
        SignupActivity signup = openSignup();
        click(signup, R.id.etDatePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 2, 5) is 5 March 1990 and is sent as
        // "05-03-1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(signup, R.id.rbFemale);
        click(signup, R.id.btnToMove);

        AppTestSupport.waitUntil("sign-up to return", signup::isFinishing);
        Map<String, String> sent = lastCall("Register");
        assertEquals("05-03-1990", sent.get("dob"));
        assertEquals("0", sent.get("gender"));
        // The two activities were built separately, so sign-up's result is handed to sign-in
        // manually.
        shadowOf(signin).receiveResult(new Intent(signin, SignupActivity.class),
                shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());

        AppTestSupport.waitUntil("the main screen", signin::isFinishing);
        assertEquals(MainBottomNavigationActivity.class.getName(), AppTestSupport.nextScreen(signin));
        JsonObject user = StubBackend.find(backend.users, "email", "nila@example.com");
        assertEquals(StubBackend.string(user, "rid"), AppUtils.getPreference(signin, "rid", ""));
        // After registering, sign-in logs the new user in with the password typed at sign-up.
        assertEquals("nila123", lastCall("login").get("pass"));
    }

    @Test
    public void signUpRefusesBadInputAndATakenEmail() throws Exception {
        // Each bad field is fixed before the next one is broken, so each toast comes from that
        // field's own check.
        SignupActivity signup = openSignup();
        type(signup, R.id.etPassCofirm, "other");
        click(signup, R.id.btnToMove);
        assertEquals("Password and Confirm Password does not match.", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etPassCofirm, "nila123");
        type(signup, R.id.etMobile, "98111");
        click(signup, R.id.btnToMove);
        assertEquals("Invalid mobile number.", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etMobile, "9811122233");
        type(signup, R.id.etEmail, "nila@");
        click(signup, R.id.btnToMove);
        assertEquals("Invalid email id.", ShadowToast.getTextOfLatestToast());
        // None of the refusals above reached the server.
        assertEquals(0, backend.callCount("Register"));

        // The backend already holds this email, so the server refuses it and the screen stays open
        // with its dialog closed.
        type(signup, R.id.etEmail, "asha@example.com");
        click(signup, R.id.btnToMove);
        AppTestSupport.waitUntil("the server's message",
                () -> "Email id already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRequestTakesTheDialogDown() throws Exception {
        // With the backend stopped every request fails. Both screens must close their dialog and
        // leave the button usable.
        backend.stop();
        SignupActivity signup = openSignup();
        click(signup, R.id.btnToMove);
        AppTestSupport.waitUntil("sign-up's dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());

        type(signin, R.id.etName, "asha@example.com");
        type(signin, R.id.etPass, "secret1");
        click(signin, R.id.btnToMove);
        AppTestSupport.waitUntil("sign-in's dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(signin.findViewById(R.id.btnToMove).isClickable());
    }

    @Test
    public void googleSignInRegistersTheAccountAndSignsIn() throws Exception {
        // A cancelled sign-in comes back as the library's hub reports it, and leaves the screen usable.
        click(signin, R.id.img_google);
        IntentForResult request = startedForResult(signin);
        assertEquals(7, request.requestCode);
        shadowOf(signin).receiveResult(request.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals("Unable to Sign up. try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(signin.findViewById(R.id.btnToMove).isClickable());

        click(signin, R.id.img_google);
        request = startedForResult(signin);
        // The display name "Kiran Das" is expected to be split at the space into fname and lname.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-7731\",\"email\":\"kiran@example.com\","
                + "\"displayName\":\"Kiran Das\",\"expirationTime\":\"0\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"k\"}");
        shadowOf(signin).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));

        AppTestSupport.waitUntil("the main screen", signin::isFinishing);
        assertEquals(MainBottomNavigationActivity.class.getName(), AppTestSupport.nextScreen(signin));
        Map<String, String> sent = lastCall("GoogleRegister");
        assertEquals("g-7731", sent.get("gid"));
        assertEquals("Kiran", sent.get("fname"));
        assertEquals("Das", sent.get("lname"));
        JsonObject user = StubBackend.find(backend.users, "gid", "g-7731");
        assertEquals(StubBackend.string(user, "rid"), AppUtils.getPreference(signin, "rid", ""));
        // The Google id is stored alongside the rid.
        assertEquals("g-7731", AppUtils.getPreference(signin, "idGoogle", ""));
    }

    /**
     * The value typed, either a mobile number or an email, is sent unchanged as "user".
     */
    private OtpActivity requestCode(String user) throws Exception {
        click(signin, R.id.fgtPwd);
        ForgotActivity forgot = open(ForgotActivity.class, signin);
        type(forgot, R.id.etMobile, user);
        click(forgot, R.id.txt_btntitle);
        AppTestSupport.waitUntil("the code screen", forgot::isFinishing);
        assertEquals(user, lastCall("Sendotp").get("user"));
        return open(OtpActivity.class, forgot);
    }

    @Test
    public void passwordResetByCodeLetsTheUserSignInWithTheNewPassword() throws Exception {
        OtpActivity otp = requestCode("9876543210");
        // The resend makes a second Sendotp call. The code is read after it, so the latest code
        // for user 1 is used.
        click(otp, R.id.txt_resend_otp);
        AppTestSupport.waitUntil("a new code", () -> backend.callCount("Sendotp") == 2);
        type(otp, R.id.etMobile, StubBackend.string(backend.user("1"), "otp"));
        click(otp, R.id.txt_btntitle);
        AppTestSupport.waitUntil("the new password screen", otp::isFinishing);

        ChangePassActivity change = open(ChangePassActivity.class, otp);
        // On this screen these two fields take the new password and its repeat.
        type(change, R.id.etEmail, "fresh42");
        type(change, R.id.etMobile, "fresh42");
        click(change, R.id.txt_btntitle);
        AppTestSupport.waitUntil("the password change", change::isFinishing);

        type(signin, R.id.etName, "asha@example.com");
        type(signin, R.id.etPass, "fresh42");
        click(signin, R.id.btnToMove);
        AppTestSupport.waitUntil("the main screen", signin::isFinishing);
        // The new password signs in the same user, rid 1.
        assertEquals("1", AppUtils.getPreference(signin, "rid", ""));
    }

    @Test
    public void aWrongCodeOrAnUnknownUserShowsTheServerMessage() throws Exception {
        OtpActivity otp = requestCode("asha@example.com");
        String code = StubBackend.string(backend.user("1"), "otp");
        // Chooses a code that always differs from the one the backend issued.
        type(otp, R.id.etMobile, code.equals("1111") ? "2222" : "1111");
        click(otp, R.id.txt_btntitle);
        AppTestSupport.waitUntil("the server's message", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otp.isFinishing());
        // A wrong code opens no further screen.
        assertNull(AppTestSupport.nextScreen(otp));

        click(signin, R.id.fgtPwd);
        ForgotActivity forgot = open(ForgotActivity.class, signin);
        type(forgot, R.id.etMobile, "nobody@example.com");
        click(forgot, R.id.txt_btntitle);
        AppTestSupport.waitUntil("the server's message", () -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }
}
