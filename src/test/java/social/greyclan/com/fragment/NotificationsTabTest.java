package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import backend.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.activity.ContectUploadService;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

/** The notifications tab: notifications, friend requests with suggestions, and the tab's badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {

    private StubBackend backend;
    private ActivityController<MainBottomNavigationActivity> controller;
    private MainBottomNavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so follows and posts seeded by one test never reach
        // another.
        backend = new StubBackend(0).start();
        // User 1 is signed in by default. signInNewUser switches to user 20 before any activity is
        // built.
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "1");
        // Drops the preferences singleton so the notification pages cached by an earlier test are
        // not shown.
        PrefsManager.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void follow(String follower, String followee, String status) {
        JsonObject follow = new JsonObject();
        follow.addProperty("follower", follower);
        follow.addProperty("followee", followee);
        follow.addProperty("status", status);
        backend.follows.add(follow);
    }

    private void addUser(String rid) {
        // The added user is named "User " plus the id, which the notification texts below repeat.
        JsonObject user = AppTestSupport.addUser(backend, rid, "User", rid);
        user.addProperty("privacy", "0");
    }

    /** A new user, signed in, so that seeded records add no notifications. */
    private void signInNewUser() {
        addUser("20");
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "20");
    }

    /**
     * Returns the first matching follow record, or null when there is none, as after a declined
     * request.
     */
    private JsonObject follows(String follower, String followee) {
        for (JsonObject follow : backend.follows) {
            if (StubBackend.string(follow, "follower").equals(follower) && StubBackend.string(follow, "followee").equals(followee)) {
                return follow;
            }
        }
        return null;
    }

    /**
     * Each call builds a new activity, so a second call starts the tab over, cache read included.
     */
    private void openTab() {
        controller = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.navigation_notifications).performClick();
        AppTestSupport.settle();
    }

    private Fragment tab() {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ParentNotificationFragment2) {
                return tab;
            }
        }
        return null;
    }

    /** The child the notifications tab shows: the notification list or friend requests. */
    private Fragment shown() {
        // The same frame switches between the notification list and friend requests, so the
        // current child is looked up each time.
        return tab().getChildFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private RecyclerView list() {
        return shown().getView().findViewById(R.id.rvHairList);
    }

    private int rows() {
        RecyclerView list = list();
        // Without an adapter this is -1, unlike the feed's 0. A wait on rows() > 0 therefore
        // cannot pass before the list exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(int position) {
        list().scrollToPosition(position);
        AppTestSupport.settle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsComePageByPageAndOpenWhatTheyAreAbout() throws Exception {
        signInNewUser();
        // Meera's follow is pending (status "0") and users 4 to 14 follow with status "1". With
        // Ravi's comment that makes 12 notifications: 11 follows and 1 comment.
        follow("3", "20", "0");
        for (int rid = 4; rid <= 14; rid++) {
            addUser(String.valueOf(rid));
            follow(String.valueOf(rid), "20", "1");
        }
        JsonObject post = new JsonObject();
        post.addProperty("postid", "120");
        post.addProperty("senderid", "20");
        backend.posts.add(post);
        JsonObject comment = new JsonObject();
        comment.addProperty("postid", "120");
        comment.addProperty("userid", "2");
        comment.addProperty("datetime", "2026-12-04 10:00:00");
        backend.comments.add(comment);
        openTab();

        // the header, the first 10 of 12 notifications (Meera's pending request is not one) and the loading row
        AppTestSupport.waitUntil("the first page", () -> rows() == 12);
        assertTrue(PrefsManager.getInstance(activity).getString("noti_20_1").contains("Ravi Kumar commented"));
        // The header shows the pending request count, here Meera's one request.
        assertEquals("1", text(row(0), R.id.txtTime));
        assertEquals("Ravi Kumar commented on your post", text(row(1), R.id.name));
        // Scrolling to the loading row at position 11 fetches page two. Its 2 notifications give
        // 13 rows, with no loading row after a short page.
        row(11);
        AppTestSupport.waitUntil("the second page", () -> rows() == 13);
        assertEquals("User 4 started following you", text(row(12), R.id.name));

        // A comment notification opens the post, with the post owner (20) as sender.
        row(1).findViewById(R.id.llImage).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("120", photo.getStringExtra("Post_id"));
        assertEquals("20", photo.getStringExtra("senderId"));
        // A follow notification opens the follower's profile, here the newest follower, user 14.
        row(2).findViewById(R.id.llImage).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("14", user.getStringExtra("accessid"));
        assertEquals("User 14", user.getStringExtra("name"));

        row(0).findViewById(R.id.ll_header).performClick();
        AppTestSupport.settle();
        assertTrue(shown() instanceof FriendRequestFragment);
        tab().getView().findViewById(R.id.img_back).performClick();
        AppTestSupport.settle();
        assertTrue(shown() instanceof NotificationFragment);
        // Coming back from the requests loads the list again, first page and loading row.
        AppTestSupport.waitUntil("the list again", () -> rows() == 12);
    }

    @Test
    public void offlineOrAFailedFirstLoadShowsTheHeaderAloneAndOfflineTheCachedPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openTab();
        // Offline with nothing cached, the list is the header alone with a request count of 0.
        assertEquals(1, rows());
        assertEquals("0", text(row(0), R.id.txtTime));

        // a cached first page, with a text shorter than three words
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putString("noti_1_1",
                "{\"status_code\":1,\"limit\":10,\"Request_count\":\"2\",\"Notification_Message\":"
                        + "[{\"Notification\":\"Ravi Kumar\",\"Frd_id\":\"2\"}]}");
        // The string request count is shown as is in the header, and the short text is shown
        // whole.
        openTab();
        assertEquals(2, rows());
        assertEquals("2", text(row(0), R.id.txtTime));
        assertEquals("Ravi Kumar", text(row(1), R.id.name));

        // The cache is emptied so that the failed online load cannot fall back to it.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putString("noti_1_1", "");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the backend stopped, the online load fails and only the header is left.
        backend.stop();
        openTab();
        AppTestSupport.waitUntil("the failed load", () -> rows() == 1);
        assertEquals("0", text(row(0), R.id.txtTime));
    }

    /** Phone contacts for ContectUploadService. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"9000000003"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void requestsAreAnsweredAndAllowingContactsUploadsThemAndShowsSuggestions() throws Exception {
        signInNewUser();
        addUser("4");
        follow("3", "20", "0");
        follow("4", "20", "0");
        openTab();
        AppTestSupport.waitUntil("the notifications", () -> rows() > 0);
        row(0).findViewById(R.id.ll_header).performClick();
        AppTestSupport.settle();
        AppTestSupport.waitUntil("the requests", () -> rows() == 2);
        assertEquals("Meera Iyer", text(row(0), R.id.nameUser));
        // READ_CONTACTS is not granted yet, so the last request row carries the permission prompt.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.lin_permission).getVisibility());

        row(0).findViewById(R.id.txtConfirm).performClick();
        row(1).findViewById(R.id.txtDelete).performClick();
        // Deleting a request calls Not_follow_now. Waiting for it means both answers have been
        // sent.
        AppTestSupport.waitUntil("the answers", () -> backend.callCount("Not_follow_now") == 1);
        assertEquals(activity.getString(R.string.you_are_now_friends), text(row(0), R.id.txtStatus));
        assertEquals(activity.getString(R.string.request_removed), text(row(1), R.id.txtStatus));
        assertEquals("1", StubBackend.string(follows("3", "20"), "status"));
        // A confirmed request becomes status "1". A deleted one has its follow record removed.
        assertNull(follows("4", "20"));

        row(1).findViewById(R.id.txtAllow).performClick();
        // a second tap while the first request is open is answered at once with empty arrays
        row(1).findViewById(R.id.txtAllow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The shadow grants nothing on its own. The permission is granted first, then the result
        // is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Suggestions are added below the two requests once contacts are allowed.
        AppTestSupport.waitUntil("the suggestions", () -> rows() > 2);
        assertEquals(activity.getString(R.string.suggestion_for_you), text(row(2), R.id.txt_title));
        assertEquals("Asha Rao", text(row(2), R.id.nameUser));
        row(2).findViewById(R.id.txtConfirm).performClick();
        // Following a suggestion creates a follow from user 20 to user 1.
        AppTestSupport.waitUntil("the follow", () -> follows("20", "1") != null);
        assertEquals(activity.getString(R.string.request_sent), text(row(2), R.id.txtStatus));
        // the holder of the accepted request, shown for a suggestion not acted on, offers Follow
        RecyclerView.ViewHolder accepted = list().findViewHolderForAdapterPosition(0);
        list().getAdapter().bindViewHolder(accepted, 3);
        assertEquals(View.VISIBLE, accepted.itemView.findViewById(R.id.txtConfirm).getVisibility());
        assertEquals("Follow", text(accepted.itemView, R.id.txtConfirm));

        // Robolectric only records the started service, so it is built and started by hand with
        // that intent.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ContectUploadService.class.getName(), upload.getComponent().getClassName());
        // The provider is registered under the contacts authority so the service's phone query
        // reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(ContectUploadService.class, upload).create().startCommand(0, 1);
        // A nonzero lasttimestamp marks a finished upload.
        AppTestSupport.waitUntil("the upload", () -> AppUtils.getLong(activity, "lasttimestamp", 0L) != 0L);
        assertEquals("[\"9000000003\"]", backend.user("20").get("contacts").toString());
    }

    @Test
    public void aRefreshWhoseRequestsFailKeepsOneCopyOfTheSuggestions() throws Exception {
        signInNewUser();
        follow("3", "20", "0");
        // Granting up front means the requests screen loads suggestions without asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        openTab();
        AppTestSupport.waitUntil("the notifications", () -> rows() > 0);
        row(0).findViewById(R.id.ll_header).performClick();
        AppTestSupport.waitUntil("the suggestions", () -> backend.callCount("Suggestion") == 1 && rows() > 1);
        // The row count after one successful load, to compare after the failed refresh.
        int shown = rows();

        System.setProperty("backend.url", "http://localhost:1/App/");
        ((FriendRequestFragment) shown()).loadRequests(true);
        // The address is restored right after the call, so only the request load fails and the
        // suggestion fetch still reaches the stub.
        System.setProperty("backend.url", backend.url());
        AppTestSupport.waitUntil("the suggestions again", () -> backend.callCount("Suggestion") == 2);
        AppTestSupport.settle();
        // The same count means the suggestions were replaced, not added a second time.
        assertEquals(shown, rows());
    }

    @Test
    public void theTabsBadgeFollowsTheServersCounts() throws Exception {
        signInNewUser();
        // The activity is built without opening the tab, so only the count request is made.
        controller = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup();
        activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        AppTestSupport.waitUntil("the counts", () -> backend.callCount("Notification_count") == 1);
        AppTestSupport.settle();
        // With zero counts the tab shows no badge at all.
        assertNull(navigation.getBadge(R.id.navigation_notifications));

        follow("3", "20", "0");
        follow("2", "20", "1");
        // Pausing and resuming makes the activity ask for the counts again.
        controller.pause().resume();
        AppTestSupport.waitUntil("the badge", () -> navigation.getBadge(R.id.navigation_notifications) != null);
        // The badge shows 2: one pending request plus one new follow.
        assertEquals(2, navigation.getBadge(R.id.navigation_notifications).getNumber());

        // seeing the list leaves only the request
        activity.findViewById(R.id.navigation_notifications).performClick();
        AppTestSupport.waitUntil("the list", () -> backend.callCount("Notification") == 1);
        controller.pause().resume();
        // After the list was seen, only the pending request is still counted.
        AppTestSupport.waitUntil("the new count", () -> navigation.getBadge(R.id.navigation_notifications).getNumber() == 1);
    }
}
