package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.addUser;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.StubBackend;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import social.greyclan.com.R;
import social.greyclan.com.activity.ChatActivityNew;
import social.greyclan.com.activity.ChatDetailActivityNew;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

/**
 * Drives the chat list and the conversation screens against a StubBackend, viewed as user "1":
 * every message the tests add for the inbox has receiver "1".
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend. Tests that stop it and start another put the new one in
        // this field, so tearDown always stops the one still running.
        backend = new StubBackend(0).start();
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "1");
        // Drops the singleton so it is rebuilt for this test's application. Otherwise an instance
        // from an earlier test, with its cached pages, would be reused.
        PrefsManager.instance = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The id is the 1-based position in backend.messages, so messages.get(n) holds id n+1. In the
     * first test, the ten "Hi" messages take indexes 0–9, "Hello Asha" index 10, "Are you there?"
     * index 11 and "Back again" index 12.
     */
    private void message(String from, String to, String text, boolean read) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(backend.messages.size() + 1));
        message.addProperty("sender", from);
        message.addProperty("receiver", to);
        message.addProperty("msg", text);
        message.addProperty("datetime", "2024-05-01 10:00:00");
        message.addProperty("read", read ? "1" : "0");
        // The backend answers requests on other threads under this same lock, so an added message
        // never interleaves with a response being built.
        synchronized (backend) {
            backend.messages.add(message);
        }
    }

    /**
     * True if any recorded call, however early, to this method carried param=value. value.equals
     * copes with a call that lacks the param.
     */
    private boolean called(String method, String param, String value) {
        synchronized (backend) {
            for (Map.Entry<String, Map<String, String>> call : backend.calls) {
                if (call.getKey().equals(method) && value.equals(call.getValue().get(param))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null while the position has no bound holder (off screen or not yet laid out), so polling
     * lambdas can ask before the row exists.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        // A missing row reads as "", so equality checks inside waitUntil simply keep failing until
        // the row is bound.
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An unread row: bold, on the highlighted background. */
    private static boolean unread(View row) {
        // Checks only the resource the background was inflated from, as recorded by the
        // Robolectric shadow, not the font weight.
        return shadowOf(row.findViewById(R.id.ll_profile).getBackground()).getCreatedFromResId() == R.drawable.round_rect_shape_sel;
    }

    private static int icon(View row) {
        // Index 2 of the compound drawables is the right-hand one, where a sent message shows its
        // ic_sent or ic_error mark.
        return shadowOf(((TextView) row.findViewById(R.id.txt_time)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /**
     * In ChatActivityNew this is null until a chat is opened, hence the null checks before using
     * it.
     */
    private static RecyclerView thread(Activity activity) {
        return activity.findViewById(R.id.list_msg);
    }

    /**
     * A purely horizontal drag at mid-height: down at x=5, ten moves of 30 px each 10 ms apart, up
     * at x=305 after 110 ms, 300 px in all.
     */
    private static void swipeRight(View view) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, 5 + i * 30, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 305, y, 0));
    }

    @Test
    public void chatListPagesShowsUnreadInBoldDeletesOnSwipeReloadsOnPushAndOpensAChat() throws Exception {
        // Ten read chats plus Meera's and Ravi's make 12, two more than a page of 10.
        for (int i = 10; i < 20; i++) {
            addUser(backend, "" + i, "User", "" + i);
            message("" + i, "1", "Hi " + i, true);
        }
        message("3", "1", "Hello Asha", true);
        message("2", "1", "Are you there?", false);
        MainBottomNavigationActivity main = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        main.getHomeFragment().getView().findViewById(R.id.imgChat).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivityNew.class.getName(), intent.getComponent().getClassName());
        ChatActivityNew chat = Robolectric.buildActivity(ChatActivityNew.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        // Waiting for row 1 makes sure both leading rows are bound before they are read.
        waitUntil("the first page", () -> text(row(list, 1), R.id.name_title).equals("Meera Iyer"));
        assertEquals("Ravi Kumar", text(row(list, 0), R.id.name_title));
        assertEquals("Are you there?", text(row(list, 0), R.id.message));
        assertTrue(unread(row(list, 0)));
        assertTrue(!unread(row(list, 1)));

        settle();
        settle();
        list.scrollToPosition(10);
        // 12 = the 10 chats of page 1 plus the 2 on page 2.
        waitUntil("the second page", () -> called("chatrecently", "page", "2") && list.getAdapter().getItemCount() == 12);

        // Brings Meera's row, position 1, back into view so it can be swiped.
        list.scrollToPosition(0);
        settle();
        SwipeRevealLayout swipe = row(list, 1).findViewById(R.id.swipe_layout);
        swipeRight(swipe);
        // The delete button can only be reached once the swipe layout is open.
        assertTrue(swipe.isOpened());
        View delete = row(list, 1).findViewById(R.id.delete_layout);
        delete.performClick();
        // a second tap while the row is being removed does nothing
        delete.performClick();
        waitUntil("the delete", () -> called("chat_delete", "receiverid", "3"));
        // Exactly one call shows the second tap was ignored.
        assertEquals(1, backend.callCount("chat_delete"));
        // Index 10 is Meera's "Hello Asha". The backend records the id of the user it is hidden
        // for.
        assertEquals("1", backend.messages.get(10).get("hidden_for").getAsString());
        // 12 chats minus the deleted one.
        assertEquals(11, list.getAdapter().getItemCount());

        // A push after a new message from Meera reloads the list from page 1.
        message("3", "1", "Back again", false);
        settle();
        settle();
        ListenerListManager.getInstance().getListenerList(4).dispatch(21, null);
        waitUntil("the reload", () -> text(row(list, 0), R.id.name_title).equals("Meera Iyer")
                && text(row(list, 1), R.id.name_title).equals("Ravi Kumar"));
        assertEquals("Back again", text(row(list, 0), R.id.message));
        // Still 11: the reload replaces the rows rather than adding page 1 to them.
        assertEquals(11, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.ll_chat).performClick();
        waitUntil("Meera's conversation", () -> thread(chat) != null && thread(chat).getAdapter().getItemCount() == 2);
        assertEquals("Meera Iyer", ((TextView) chat.findViewById(R.id.chatTitle)).getText().toString());
        waitUntil("read", () -> called("chatstatus", "sender", "3"));
        // Index 12 is "Back again", unread until the conversation opens.
        assertEquals("1", backend.messages.get(12).get("read").getAsString());
    }

    @Test
    public void anOfflineRefreshStopsItsSpinnerAndAFailedReloadLetsTheNextPushReload() throws Exception {
        message("3", "1", "Hello Asha", true);
        ChatActivityNew chat = Robolectric.buildActivity(ChatActivityNew.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        waitUntil("the chats", () -> text(row(list, 0), R.id.name_title).equals("Meera Iyer"));
        settle();
        settle();

        SwipeRefreshLayout swipe = chat.findViewById(R.id.swiperefresh);
        // setRefreshing does not call the refresh listener, so the listener is read from
        // SwipeRefreshLayout's private field and called directly. The test depends on that field
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the test can see it stop.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ConnectivityManager connectivity = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back once the spinner has stopped.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        waitUntil("the refresh to stop", () -> !swipe.isRefreshing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the backend down the reload fails. The log count is taken first so only this
        // failure is counted.
        backend.stop();
        int failures = ShadowLog.getLogsForTag("failure Response").size();
        ListenerListManager.getInstance().getListenerList(4).dispatch(21, null);
        waitUntil("the failed reload", () -> ShadowLog.getLogsForTag("failure Response").size() > failures);
        // A fresh backend with a new unread chat. The next dispatch must still reload, so a failed
        // reload may not block later ones.
        backend = new StubBackend(0).start();
        message("2", "1", "Are you there?", false);
        ListenerListManager.getInstance().getListenerList(4).dispatch(21, null);
        waitUntil("the reload", () -> text(row(list, 0), R.id.name_title).equals("Ravi Kumar"));
    }

    @Test
    public void aCachedEmptyListWithoutAMessageShowsNoChats() throws Exception {
        // A cached first page with no chats and no "message" field. The text is checked straight
        // after setup, before any network answer.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).putString("chat_1_1", "{\"status_code\":1,\"limit\":10,\"Recently\":[]}");
        ChatActivityNew chat = Robolectric.buildActivity(ChatActivityNew.class).setup().get();
        assertEquals("No Chat Found", ((TextView) chat.findViewById(R.id.noDataTxt)).getText().toString());
    }

    @Test
    public void conversationPagesUpSendsTextShowsTypingAndCopiesAMessage() throws Exception {
        message("3", "1", "Hello Asha", true);
        // Odd i are sent by "1" to "2", even i by "2" to "1", all unread. They sit at indexes
        // 1–12, after Meera's message at 0.
        for (int i = 1; i <= 12; i++) {
            message(i % 2 == 0 ? "2" : "1", i % 2 == 0 ? "1" : "2", "Message " + i, false);
        }
        ChatActivityNew chat = Robolectric.buildActivity(ChatActivityNew.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.rvChat);
        waitUntil("the chats", () -> text(row(list, 0), R.id.name_title).equals("Ravi Kumar"));
        row(list, 0).findViewById(R.id.ll_chat).performClick();
        // Page 1: a loading row, a date row and the ten newest messages.
        waitUntil("the newest page", () -> thread(chat) != null && thread(chat).getAdapter().getItemCount() == 12);
        RecyclerView messages = thread(chat);
        // Index 12 is "Message 12", Ravi's newest, marked read once the conversation opens.
        waitUntil("read", () -> backend.messages.get(12).get("read").getAsString().equals("1"));
        settle();
        messages.scrollToPosition(0);
        // 14 = the 12 rows plus Messages 1 and 2.
        waitUntil("the older page", () -> messages.getAdapter().getItemCount() == 14);
        // The inserted rows shift what sits at position 0, so the test scrolls there again.
        messages.scrollToPosition(0);
        settle();
        assertEquals("Message 1", text(row(messages, 1), R.id.txt_msg));

        TextView input = chat.findViewById(R.id.msg_type);
        // Two edits so the text watcher sees typing begin, which sends the "typeing" status 1
        // checked below.
        input.setText("H");
        input.setText("Hello Ravi");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The sent row appears before the server answers: 14 + 1.
        assertEquals(15, messages.getAdapter().getItemCount());
        waitUntil("the send", () -> called("Chat", "message", "Hello Ravi") && called("typeing", "status", "1"));
        messages.scrollToPosition(14);
        waitUntil("the sent mark", () -> row(messages, 14) != null && icon(row(messages, 14)) == R.drawable.ic_sent);
        assertEquals("Hello Ravi", text(row(messages, 14), R.id.txt_msg));

        // Ravi is now typing to user "1", which the next dispatch reports.
        backend.user("2").addProperty("typing_to", "1");
        ListenerListManager.getInstance().getListenerList(4).dispatch(21, null);
        waitUntil("Ravi typing", () -> chat.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE);

        // Row 13 is "Message 12". Tapping a message copies its text.
        row(messages, 13).findViewById(R.id.ll_main).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Message 12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFailedSendShowsTheErrorAndATapResendsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivityNew.class)
                .putExtra("id", "2").putExtra("name", "Ravi Kumar").putExtra("profile", "");
        ChatDetailActivityNew chat = Robolectric.buildActivity(ChatDetailActivityNew.class, intent).setup().get();
        waitUntil("the empty conversation", () -> called("chatmsg", "access_userid", "2"));
        // Stopped only after the first load, so that only the send fails.
        backend.stop();
        ((TextView) chat.findViewById(R.id.msg_type)).setText("Still there?");
        chat.findViewById(R.id.btn_chat_send).performClick();
        RecyclerView messages = thread(chat);
        waitUntil("the failure", () -> row(messages, 0) != null && icon(row(messages, 0)) == R.drawable.ic_error);

        backend = new StubBackend(0).start();
        // Tapping a failed message sends it again.
        row(messages, 0).findViewById(R.id.ll_main).performClick();
        waitUntil("the resend", () -> called("Chat", "message", "Still there?") && icon(row(messages, 0)) == R.drawable.ic_sent);
        // The new backend starts empty, so index 0 is the resent message.
        assertEquals("2", backend.messages.get(0).get("receiver").getAsString());
    }

    @Test
    public void aProfilesMessageButtonOpensThatConversation() throws Exception {
        message("3", "1", "Hello Asha", true);
        message("2", "1", "Not this one", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivityNew.class)
                .putExtra("id", "3").putExtra("name", "Meera Iyer").putExtra("profile", "");
        ChatDetailActivityNew chat = Robolectric.buildActivity(ChatDetailActivityNew.class, intent).setup().get();
        // Ravi's message is left out, so only Meera's conversation rows show.
        waitUntil("the conversation", () -> thread(chat).getAdapter().getItemCount() == 2);
        assertEquals("Meera Iyer", ((TextView) chat.findViewById(R.id.chatTitle)).getText().toString());
        assertEquals("Hello Asha", text(row(thread(chat), 1), R.id.txt_msg));
    }

    private ChatDetailActivityNew conversation(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivityNew.class)
                .putExtra("id", id).putExtra("name", name).putExtra("profile", "");
        return Robolectric.buildActivity(ChatDetailActivityNew.class, intent).setup().get();
    }

    @Test
    public void aConversationLeftOpenBehindAnotherStillSendsToItsOwnPartner() throws Exception {
        ChatDetailActivityNew ravi = conversation("2", "Ravi Kumar");
        conversation("3", "Meera Iyer");
        // Waits for the second screen's load so it has taken effect before Ravi's screen sends.
        waitUntil("both conversations", () -> called("chatmsg", "access_userid", "3"));
        ((TextView) ravi.findViewById(R.id.msg_type)).setText("For Ravi");
        ravi.findViewById(R.id.btn_chat_send).performClick();
        waitUntil("the send", () -> called("Chat", "message", "For Ravi"));
        assertEquals("2", backend.messages.get(0).get("receiver").getAsString());
    }

    @Test
    public void aFailedOlderPageIsAskedForAgainOnTheNextScroll() throws Exception {
        for (int i = 1; i <= 12; i++) {
            message(i % 2 == 0 ? "2" : "1", i % 2 == 0 ? "1" : "2", "Message " + i, true);
        }
        RecyclerView messages = thread(conversation("2", "Ravi Kumar"));
        waitUntil("the newest page", () -> messages.getAdapter().getItemCount() == 12);
        settle();
        backend.stop();
        messages.scrollToPosition(0);
        // After the failure there is one row fewer.
        waitUntil("the failed page", () -> messages.getAdapter().getItemCount() == 11);

        // The new backend starts empty, so the same messages are added again for page 2 to exist.
        backend = new StubBackend(0).start();
        for (int i = 1; i <= 12; i++) {
            message(i % 2 == 0 ? "2" : "1", i % 2 == 0 ? "1" : "2", "Message " + i, true);
        }
        // Scrolling away and back gives the listener a fresh approach to the top.
        messages.scrollToPosition(5);
        settle();
        messages.scrollToPosition(0);
        waitUntil("the older page", () -> messages.getAdapter().getItemCount() == 14);
        assertTrue(called("chatmsg", "page", "2"));
    }

    @Test
    public void aMessageArrivingInAnEmptyConversationShows() throws Exception {
        RecyclerView messages = thread(conversation("2", "Ravi Kumar"));
        waitUntil("the empty conversation", () -> called("chatmsg", "access_userid", "2"));
        settle();
        message("2", "1", "Hi Asha", false);
        ListenerListManager.getInstance().getListenerList(4).dispatch(21, null);
        waitUntil("the message", () -> messages.getAdapter().getItemCount() == 2);
        settle();
        assertEquals("Hi Asha", text(row(messages, 1), R.id.txt_msg));
    }

    /** The picker's answer: one picture whose file is at the "_data" path. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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
    public void theUploadButtonAsksForStorageThenSendsThePictureAndShowsIt() throws Exception {
        message("2", "1", "Send me the photo", true);
        File picture = File.createTempFile("photo", ".png");
        // A real 30×20 PNG, so the shown image's height follows its 20/30 aspect ratio.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        Pictures.path = picture.getPath();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivityNew.class)
                .putExtra("id", "2").putExtra("name", "Ravi Kumar").putExtra("profile", "");
        ChatDetailActivityNew chat = Robolectric.buildActivity(ChatDetailActivityNew.class, intent).setup().get();
        RecyclerView messages = thread(chat);
        waitUntil("the conversation", () -> messages.getAdapter().getItemCount() == 2);
        settle();

        chat.findViewById(R.id.img_updload).performClick();
        // a second tap while the first request is open is answered at once with empty arrays
        chat.findViewById(R.id.img_updload).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granted in the shadow application before the result is delivered, so a later permission
        // check agrees with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));

        // The two conversation rows plus the picture.
        waitUntil("the picture", () -> messages.getAdapter().getItemCount() == 3);
        assertTrue(called("Chat", "is_file", "1"));
        settle();
        View row = row(messages, 2);
        View image = row.findViewById(R.id.postedImg);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image is half the screen wide, with its height scaled by 20/30. A 320 px screen
        // gives 160 × 106.
        int halfWidth = chat.getResources().getDisplayMetrics().widthPixels / 2;
        assertEquals(halfWidth, image.getLayoutParams().width);
        assertEquals((int) (20f / 30f * halfWidth), image.getLayoutParams().height);
    }
}
