package social.greyclan.com.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;

import com.evnorio.referrersdk.ReferrerStorage;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import social.greyclan.com.MyApplication;
import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Records only the type of each event and returns 0.
     */
    private final EventListener recorder = (type, data) -> {
        events.add(type + "");
        return 0;
    };
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        // Both singletons are cleared so each test reads this run's application and prefs, not
        // state cached by an earlier test.
        PrefsManager.instance = null;
        ReflectionHelpers.setStaticField(ReferrerStorage.class, "instance", null);
        AppUtils.setPrefString(app, "rid", "1");
    }

    @After
    public void tearDown() {
        backend.stop();
        // The listener manager outlives the test, so the recorder is removed to stop it from
        // hearing later tests.
        ListenerListManager.getInstance().getListenerList(4).removeListener(recorder);
        ListenerListManager.getInstance().getListenerList(10).removeListener(recorder);
    }

    private static void push(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // Each push gets a new service instance and a message built from string pairs.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String lastText() {
        return shadowOf(notifications().get(0)).getContentText().toString();
    }

    @Test
    public void aPushNotifiesInTheBackgroundAndSendsTheEventInTheForeground() {
        // While the app is not running, a message push posts a notification that opens the main
        // screen.
        MyApplication.appRunning = false;
        push("body", "{\"type\":\"3\",\"message\":\"Asha sent you a message\"}");
        assertEquals("Asha sent you a message", lastText());
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainBottomNavigationActivity.class.getName(), open.getComponent().getClassName());

        ListenerListManager.getInstance().getListenerList(4).addListener(recorder, 1);
        ListenerListManager.getInstance().getListenerList(10).addListener(recorder, 1);
        // While the app runs, pushes go to the listeners instead, and the notification count stays
        // at the one posted earlier.
        MyApplication.appRunning = true;
        push("body", "{\"type\":\"3\",\"message\":\"Hi\"}");
        push("body", "{\"type\":\"4\",\"message\":\"Ravi liked your post\"}");
        push("body", "{\"type\":\"1\",\"message\":\"typing\"}");
        assertEquals("[21, 12, 21]", events.toString());
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushesOfOtherKindsOrWithoutABodyStillShowTheirText() {
        MyApplication.appRunning = false;
        push("body", "{\"type\":\"2\",\"message\":\"seen\"}");
        // A type "2" body posts nothing.
        assertTrue(notifications().isEmpty());
        push("title", "Welcome");
        // Without a "body", the whole data map is shown as text. A body that is not JSON is shown
        // as is.
        assertEquals("{title=Welcome}", lastText());
        push("body", "Plain news");
        assertEquals("Plain news", lastText());
    }

    @Test
    public void aNewTokenIsSentWithSetfcmAndStored() throws Exception {
        // the messaging library calls the hook on its own worker thread
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The hook runs off the main thread here, as the library calls it, and the upload is then
        // polled through the stored pref.
        Thread worker = new Thread(() -> service.onNewToken("token-7"));
        worker.start();
        worker.join();
        waitUntil("the token upload", () -> "token-7".equals(PrefsManager.getInstance(app).getFcmUpdate()));
        assertEquals("token-7", StubBackend.string(backend.user("1"), "fcmid"));
    }

    @Test
    public void offlineLikesAreSentWhenTheNetworkComesBack() throws Exception {
        MainBottomNavigationActivity activity = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        RecyclerView feed = activity.getHomeFragment().getView().findViewById(R.id.rvHairList);
        waitUntil("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 3);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network, the like goes to the local tbl_favorite queue instead of the
        // backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feed.scrollToPosition(2);
        settle();
        View like = feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.likeLayout);
        like.performClick();
        assertEquals(1, queued());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network is switched before the broadcast, so anything reading connectivity on
        // receipt sees wifi.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        waitUntil("the queue sent", () -> queued() == 0);
        // The queued like is sent exactly once and then removed from the queue.
        assertEquals(1, backend.callCount("Liketest"));
        assertEquals("1", StubBackend.string(StubBackend.find(backend.likes, "postid", "101"), "userid"));
    }

    private int queued() {
        // Opens and closes its own connection on every call, so each count reads the table afresh.
        SocialDatabase database = new SocialDatabase(app).open();
        int count = database.queryAll("tbl_favorite", 0).getCount();
        database.close();
        return count;
    }

    /** Runs the report MyApplication schedules, 10 s later, and waits for its reply. */
    private void reportReferrer(ReferrerStorage storage) throws Exception {
        MyApplication.getInstance().scheduleReferrerReport();
        // Ten seconds of main-looper time run the delayed report. The reply arrives off the main
        // thread, hence the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil("the referrer reply", () -> !storage.isApiCalling());
    }

    /** The referrer URL resources name the stand-in on localhost:8765; another run may hold it a moment. */
    private static StubBackend onReferrerPort() throws Exception {
        // Retries every 100 ms, up to 101 tries (about 10 s), while another run releases the port.
        for (int i = 0; ; i++) {
            try {
                return new StubBackend(8765).start();
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void aStoredReferrerIsReportedOnce() throws Exception {
        StubBackend server = onReferrerPort();
        try {
            ReferrerStorage storage = ReferrerStorage.getInstance(app);
            storage.setReferrerId("F_42");
            reportReferrer(storage);
            assertTrue(storage.isReferrerSubmitted());
            // A reported id is cleared, and the request drops the "F_" prefix: "F_42" sends "42".
            assertEquals("", storage.getReferrerId());
            assertEquals("42", StubBackend.string(server.referrals.get(0), "id"));

            reportReferrer(storage);
            // A second run with nothing stored sends nothing more.
            assertEquals(1, server.callCount("referrer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedReferrerReportIsKeptForTheNextTry() throws Exception {
        ReferrerStorage storage = ReferrerStorage.getInstance(app);
        storage.setReferrerId("4k_wallpaper");
        // No server is listening on the referrer port yet, so the report fails and the id is kept.
        reportReferrer(storage);
        assertFalse(storage.isReferrerSubmitted());
        assertEquals("4k_wallpaper", storage.getReferrerId());

        StubBackend server = onReferrerPort();
        try {
            reportReferrer(storage);
            assertTrue(storage.isReferrerSubmitted());
            assertEquals("4k_wallpaper", StubBackend.string(server.referrals.get(0), "id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReportLeftInFlightByAnEndedProcessIsSentAgain() throws Exception {
        // These prefs look like a process that ended mid-report: api_calling is still true, yet
        // the report is sent again.
        app.getSharedPreferences("preferences_application_configurations", 0).edit()
                .putString("referrer_id", "F_42").putBoolean("api_calling", true).commit();
        StubBackend server = onReferrerPort();
        try {
            ReferrerStorage storage = ReferrerStorage.getInstance(app);
            reportReferrer(storage);
            assertTrue(storage.isReferrerSubmitted());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReferrerAnswerWithNoBodyMarksTheReportSent() throws Exception {
        HttpServer server = null;
        // Same retry as onReferrerPort, on a bare server so the reply can have no body.
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        server.createContext("/", exchange -> {
            // A 204 with length -1 sends no body, and that still counts as a sent report.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            ReferrerStorage storage = ReferrerStorage.getInstance(app);
            storage.setReferrerId("F_42");
            reportReferrer(storage);
            assertTrue(storage.isReferrerSubmitted());
        } finally {
            server.stop(0);
        }
    }
}
