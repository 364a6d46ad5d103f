package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.StubBackend;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

/**
 * Each test starts a fresh stub backend and reads its seeded feed. In that feed user 1 (Asha)
 * follows Ravi, whose post 101 is "Sunset at the beach", and does not follow Meera.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private StubBackend backend;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so seeded records and recorded calls never carry over from
        // an earlier test.
        backend = new StubBackend(0).start();
        // Drops the preferences singleton so cached feed pages from a previous test's application
        // are not read back.
        PrefsManager.instance = null;
        // the sound played after a share or a delete (R.raw.like_sound), for Robolectric's player
        Uri sound = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.like_sound);
        // Without registered media info, Robolectric's player cannot take this data source and
        // playing the sound fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void startHome(String rid) {
        // The signed-in id must be stored before the activity is built, because the feed is loaded
        // for it as the activity starts.
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", rid);
        MainBottomNavigationActivity activity = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        settle();
        home = activity.getHomeFragment();
    }

    private RecyclerView list() {
        return home.getView().findViewById(R.id.rvHairList);
    }

    private int rows() {
        // A missing adapter counts as no rows, so waitUntil can poll before the first load has
        // finished.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the row is scrolled into view and settled first.
        list().scrollToPosition(position);
        settle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The parameters of the latest call of the method. */
    private Map<String, String> lastCall(String method) {
        Map<String, String> params = null;
        for (Map.Entry<String, Map<String, String>> call : backend.calls) {
            // Later matches overwrite earlier ones, so the last call wins. The result is null when
            // the method was never called.
            params = call.getKey().equals(method) ? call.getValue() : params;
        }
        return params;
    }

    private void addPost(String id, String owner, String date) {
        JsonObject post = new JsonObject();
        post.addProperty("postid", id);
        post.addProperty("senderid", owner);
        post.addProperty("type", "Image");
        post.addProperty("message", "Post " + id);
        post.addProperty("datetime", date);
        post.addProperty("height", "600");
        post.addProperty("width", "600");
        backend.posts.add(post);
    }

    private static void goOffline() {
        // With no active network info the app sees no connection at all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void theFeedShowsOwnAndFollowedPostsNewestFirstCachesItAndRefreshes() throws Exception {
        startHome("1");
        // header, Asha's own post, then Ravi's older one; Meera is not followed
        waitUntil("the feed", () -> rows() == 3);
        assertEquals("My first post", text(row(1), R.id.postedMsg));
        assertEquals("Sunset at the beach", text(row(2), R.id.postedMsg));
        // The first page for user 1 is cached in preferences, and an offline start shows it from
        // there.
        assertTrue(PrefsManager.getInstance(home.getActivity()).getString("1_1").contains("Sunset at the beach"));

        // It is dated later than every other post, so newest-first puts it at row 1.
        addPost("104", "2", "2026-12-04 08:00:00");
        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil("the refreshed feed", () -> rows() == 4);
        assertEquals("Post 104", text(row(1), R.id.postedMsg));
    }

    @Test
    public void pagingLoadsTheNextPageAndStopsAfterAShortOne() throws Exception {
        // Adds 11 posts with ids 310 to 320. With the 2 seeded ones that makes 13: a full page of
        // 10, then a short page of 3.
        for (int i = 10; i < 21; i++) {
            addPost("3" + i, "1", "2026-11-" + i + " 10:00:00");
        }
        startHome("1");
        // header, 10 posts and the loading row
        waitUntil("the first page", () -> rows() == 12);
        // Scrolling to the loading row at position 11 asks for the next page.
        row(11);
        waitUntil("the last page", () -> rows() == 14);
        assertEquals("2", lastCall("AllPost").get("page"));
        assertEquals("Post 310", text(row(13), R.id.postedMsg));
        // 14 rows is the header plus 13 posts with no loading row. After settling, no third
        // AllPost call goes out, because a page under 10 ends paging.
        settle();
        assertEquals(14, rows());
        assertEquals(2, backend.callCount("AllPost"));
    }

    @Test
    public void aFailedLoadShowsTheErrorRetryLoadsAndAnOfflineStartShowsTheCache() throws Exception {
        // Nothing answers at this address, so the first load fails with a connection error.
        System.setProperty("backend.url", "http://localhost:1/App/");
        startHome("1");
        TextView cause = home.getView().findViewById(R.id.error_txt_cause);
        waitUntil("the error", () -> cause.isShown());
        // A connection failure is shown as the unknown-error message.
        assertEquals(home.getString(R.string.error_msg_unknown), cause.getText().toString());

        System.setProperty("backend.url", backend.url());
        home.getView().findViewById(R.id.error_btn_retry).performClick();
        waitUntil("the feed", () -> rows() == 3);
        assertFalse(cause.isShown());

        goOffline();
        startHome("1");
        settle();
        assertEquals(3, rows());
        assertEquals("Sunset at the beach", text(row(2), R.id.postedMsg));
        // The failed first load never reached the stub, so its one AllPost call is the retry's.
        // The offline start made none and was built from the cache.
        assertEquals(1, backend.callCount("AllPost"));
    }

    @Test
    public void anEmptyFeedShowsTheWelcomeCard() throws Exception {
        // Meera is left with no posts, so the feed is the header plus the welcome card (2 rows).
        backend.posts.removeIf(post -> StubBackend.string(post, "senderid").equals("3"));
        startHome("3");
        waitUntil("the feed", () -> rows() == 2);
        assertNotNull(row(1).findViewById(R.id.btnaddFirnd));
        assertTrue(text(row(1), R.id.txt_welcom).length() > 0);
    }

    @Test
    public void aPostWhoseIdIsMinusThreeIsShownAsAPost() throws Exception {
        addPost("-3", "1", "2026-12-04 08:00:00");
        startHome("1");
        // 4 rows means the post with id -3 was counted and shown as an ordinary post.
        waitUntil("the feed", () -> rows() == 4);
        assertEquals("Post -3", text(row(1), R.id.postedMsg));
    }

    @Test
    public void theStoryStripShowsEachUsersStoryWithItsRing() throws Exception {
        startHome("1");
        waitUntil("the feed", () -> rows() == 3);
        // The story strip lives inside the header row.
        RecyclerView strip = row(0).findViewById(R.id.rvStoryList);
        waitUntil("the stories", () -> strip.getAdapter().getItemCount() == 2);
        settle();
        View ravi = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ravi Kumar", text(ravi, R.id.txt_name));
        assertEquals(R.drawable.round_rect_shape_sel, ring(ravi));
        assertEquals(R.drawable.round_rect_shape_sel, ring(strip.findViewHolderForAdapterPosition(0).itemView));

        // the story viewer reports Ravi's stories seen
        ListenerListManager.getInstance().getListenerList(8).dispatch(10, "2");
        settle();
        assertEquals(R.drawable.round_rect_shape_seen, ring(strip.findViewHolderForAdapterPosition(1).itemView));
    }

    private static int ring(View story) {
        // The ring is told apart by the drawable resource its background was created from.
        return shadowOf(story.findViewById(R.id.ll_seen).getBackground()).getCreatedFromResId();
    }

    @Test
    public void likeAndUnlikeUpdateTheCountStateAndServer() throws Exception {
        startHome("1");
        waitUntil("the feed", () -> rows() == 3);
        View post = row(2);
        post.findViewById(R.id.likeLayout).performClick();
        settle();
        assertEquals("1 Likes", text(post, R.id.likeCount));
        assertTrue(((CheckBox) post.findViewById(R.id.imgLike)).isChecked());
        waitUntil("the like", () -> backend.likes.size() == 1);
        assertEquals("101", StubBackend.string(backend.likes.get(0), "postid"));
        // The receiver is the post's owner, Ravi (2), not the user who liked it.
        assertEquals("2", lastCall("Like").get("receiver"));

        // There is no settle here: the count and check box must change on the tap itself, before
        // the server answers.
        post.findViewById(R.id.likeLayout).performClick();
        assertEquals("0 Like", text(post, R.id.likeCount));
        assertFalse(((CheckBox) post.findViewById(R.id.imgLike)).isChecked());
        waitUntil("the unlike", () -> backend.callCount("Like") == 2 && backend.likes.isEmpty());
    }

    @Test
    public void anOfflineLikeGoesToTheFavoriteQueue() throws Exception {
        startHome("1");
        waitUntil("the feed", () -> rows() == 3);
        goOffline();
        View post = row(2);
        post.findViewById(R.id.likeLayout).performClick();
        assertEquals("1 Likes", text(post, R.id.likeCount));
        // A like made offline is queued locally and does not go to the server.
        assertEquals("1", favorite("101"));
        post.findViewById(R.id.likeLayout).performClick();
        // Unliking updates the same queued row instead of adding a second one.
        assertEquals("0", favorite("101"));
        assertEquals(0, backend.callCount("Like"));
    }

    /** The queued like state of the post (type column), with one queued row at most. */
    private String favorite(String postId) {
        SocialDatabase database = new SocialDatabase(RuntimeEnvironment.getApplication()).open();
        // Columns are read by position below, so a change in the table's column order breaks this
        // helper.
        Cursor cursor = database.query("tbl_favorite", 0, "post_id=" + postId);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String type = cursor.getString(4);
        assertEquals("2", cursor.getString(3));
        cursor.close();
        database.close();
        return type;
    }

    @Test
    public void sharingAPostGrowsItsShareCount() throws Exception {
        startHome("1");
        waitUntil("the feed", () -> rows() == 3);
        View post = row(2);
        post.findViewById(R.id.imgShare).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog row confirms the share.
        dialog.findViewById(R.id.llDialogue).performClick();
        waitUntil("the share", () -> "Post shared successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1 Share", text(row(2), R.id.shareCount));
        assertEquals("1", StubBackend.string(backend.shares.get(0), "userid"));
    }

    @Test
    public void theOptionsMenuDeletesOwnPostsAndReportsOthers() throws Exception {
        startHome("1");
        waitUntil("the feed", () -> rows() == 3);
        // Row 1 is Asha's own post 102, which offers Delete only. The confirmation dialog follows.
        chooseOption(row(1), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The row leaves the list as soon as the delete is confirmed. The server-side removal is
        // awaited separately.
        assertEquals(2, rows());
        waitUntil("the removal", () -> StubBackend.find(backend.posts, "postid", "102") == null);

        // After the delete, row 1 is Ravi's post 101, which offers Report only.
        chooseOption(row(1), "Report");
        waitUntil("the report", () -> "Post reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", StubBackend.string(backend.reports.get(0), "postid"));
        assertNotNull(StubBackend.find(backend.posts, "postid", "101"));
    }

    private void chooseOption(View post, String option) {
        post.findViewById(R.id.dltPost).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_hd_options);
        // Each post offers exactly one option: Delete on the user's own posts, Report on other
        // users' posts.
        assertEquals(1, options.getCount());
        // Builds the item view the popup shows, so its label can be checked before the click.
        View item = options.getAdapter().getView(0, null, options);
        assertEquals(option, text(item, R.id.tv_option_item));
        options.performItemClick(item, 0, 0);
        settle();
    }
}
