package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import backend.StubBackend;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;

/**
 * Sign-in against the stub backend covers input checks, stored preferences, push token upload and
 * failure handling.
 */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    private StubBackend backend;
    private SigninActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        // The activity is built after the backend starts, once per test.
        activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.etName)).setText(user);
        ((EditText) activity.findViewById(R.id.etPass)).setText(password);
        activity.findViewById(R.id.btnToMove).performClick();
        // Lets the click's work run before the test inspects the result.
        AppTestSupport.settle();
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() throws Exception {
        signIn("asha@example.com", "secret1");

        AppTestSupport.waitUntil("the main screen", () -> activity.isFinishing());
        assertEquals(MainBottomNavigationActivity.class.getName(), AppTestSupport.nextScreen(activity));
        assertEquals("1", AppUtils.getPreference(activity, "rid", ""));
        assertEquals("asha@example.com", AppUtils.getPreference(activity, "id", ""));
        assertEquals("Asha", AppUtils.getPreference(activity, "fname", ""));
        assertEquals("Rao", AppUtils.getPreference(activity, "lname", ""));
        // The password goes out as "pass" in the first request.
        assertEquals("secret1", backend.calls.get(0).getValue().get("pass"));
    }

    @Test
    public void aPushTokenIssuedBeforeSignInIsSentAfterIt() throws Exception {
        // Firebase keeps its app and token store in static fields, made by an earlier test's application
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.initializeApp(activity);
        // firebase-iid's token store, as the messaging library leaves it once a token is issued
        activity.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + activity.getString(R.string.gcm_defaultSenderId) + "|*", "token-9").commit();
        signIn("asha@example.com", "secret1");

        AppTestSupport.waitUntil("the token upload", () -> "token-9".equals(StubBackend.string(backend.user("1"), "fcmid")));
    }

    @Test
    public void theGoogleButtonOpensADeclaredSignInScreen() throws Exception {
        activity.findViewById(R.id.img_google).performClick();
        AppTestSupport.settle();
        Intent google = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), google.getComponent().getClassName());
        // A resolved activity shows the sign-in screen is declared in the manifest.
        assertNotNull(activity.getPackageManager().resolveActivity(google, 0));
    }

    @Test
    public void aRefusedLoginShowsTheServerMessageAndKeepsTheButton() throws Exception {
        signIn("asha@example.com", "wrong");

        AppTestSupport.waitUntil("the server's message", () -> "Invalid login details".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the button must be clickable again.
        assertTrue(activity.findViewById(R.id.btnToMove).isClickable());
        assertEquals("", AppUtils.getPreference(activity, "rid", ""));
        assertNull(AppTestSupport.nextScreen(activity));
    }

    @Test
    public void onlyAnEmailOrATenDigitNumberIsSent() throws Exception {
        // Five digits are neither an email nor a ten-digit number. An empty field gets a different
        // message. Neither case sends a login request.
        signIn("12345", "secret2");
        assertEquals("Entered input is invalid...", ShadowToast.getTextOfLatestToast());
        signIn("", "secret2");
        assertEquals("Please fill information properly...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.callCount("login"));

        // A ten-digit number signs in as user 2.
        signIn("9123456780", "secret2");
        AppTestSupport.waitUntil("the main screen", () -> activity.isFinishing());
        assertEquals("2", AppUtils.getPreference(activity, "rid", ""));
    }

    @Test
    public void aServerErrorOrAPageThatIsNotJsonEndsTheSignIn() throws Exception {
        // The handler reads the status from the array, so each loop pass can change the answer.
        int[] status = {500};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every /App/ request gets an HTML page, first with status 500 and then with 200.
        server.createContext("/App/", exchange -> {
            byte[] page = "<html>Server error</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // Points the app's requests at this server instead of the stub backend.
        System.setProperty("backend.url", "http://localhost:" + server.getAddress().getPort() + "/App/");
        try {
            for (int answer : new int[] {500, 200}) {
                status[0] = answer;
                signIn("asha@example.com", "secret1");
                // Both answers must close the progress dialog without moving to another screen.
                AppTestSupport.waitUntil("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            }
            assertNull(AppTestSupport.nextScreen(activity));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aListedNetworkWithNoInfoDoesNotStopTheSignIn() throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).clearAllNetworks();
        // Network 1 has no info. Network 2 is connected Wi-Fi, and sign-in must go ahead on it.
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), null);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn("asha@example.com", "secret1");

        AppTestSupport.waitUntil("the main screen", () -> activity.isFinishing());
    }
}
