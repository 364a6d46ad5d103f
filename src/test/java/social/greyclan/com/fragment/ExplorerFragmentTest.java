package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

/**
 * Explore grid tests. setUp opens the search screen from home; each test reaches the grid from
 * there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerFragmentTest {

    private StubBackend backend;
    private MainBottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        // Reset before the activity is built, since the activity reads the preferences during
        // setup.
        PrefsManager.instance = null;
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "1");
        home = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        waitUntil("the home screen", () -> home.getHomeFragment() != null && home.getHomeFragment().getView() != null);
        home.findViewById(R.id.etSearch).performClick();
        settle();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The fragment now in frame_layout of the primary navigation fragment.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Taps the search screen's explore row and waits for the grid's first page. */
    private RecyclerView openExplorer(int rows) throws InterruptedException {
        RecyclerView list = shown().getView().findViewById(R.id.rvHairList);
        waitUntil("the explore row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_explorer).performClick();
        settle();
        RecyclerView grid = shown().getView().findViewById(R.id.recyclerView);
        waitUntil("the grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == rows);
        return grid;
    }

    /**
     * Scrolling to the top first makes the scroll to the end a real movement even when the grid is
     * already there.
     */
    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollToPosition(0);
        settle();
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        settle();
    }

    private long pageCalls(String method, String param, String value) {
        synchronized (backend) {
            return backend.calls.stream().filter(c -> c.getKey().equals(method)
                    && value.equals(c.getValue().get(param))).count();
        }
    }

    /**
     * Ids start at 300 and days run from 10 upward, so more than 21 posts would produce a day past
     * the month's end.
     */
    private void addPosts(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("postid", String.valueOf(300 + i));
            post.addProperty("senderid", "2");
            post.addProperty("type", "Image");
            post.addProperty("path", "post101.png");
            post.addProperty("datetime", "2026-11-" + (10 + i) + " 10:00:00");
            backend.posts.add(post);
        }
    }

    /** Ravi's 15 posts: page 1 holds 12 (story row + 12 tiles + loading row), page 2 the last 3. */
    @Test
    public void theGridPagesUntilAShortPageRefreshesAndATileOpensThePost() throws Exception {
        addPosts(14);
        // 14 = story row + 12 tiles + loading row.
        RecyclerView grid = openExplorer(14);
        RecyclerView stories = shown().getView().findViewById(R.id.rvStoryList);
        waitUntil("the explore stories", () -> stories.getAdapter().getItemCount() == 2);
        assertTrue(pageCalls("Showstory", "explorer", "1") > 0);

        // A refresh cancels the page request still running (the backend answers under its lock).
        synchronized (backend) {
            scrollToEnd(grid);
            SwipeRefreshLayout swipe = shown().getView().findViewById(R.id.swiperefresh);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The wait runs inside the lock, so page 2 cannot be answered before the refresh
            // cancels it.
            waitUntil("the cancelled page 2", () -> !ShadowLog.getLogsForTag("onfail").isEmpty());
        }
        // Two page-1 calls: the first open and the refresh.
        waitUntil("page 1 again", () -> pageCalls("explorer_new", "page", "1") == 2);
        settle();

        // The short page 2 ends paging: no loading row follows its tiles.
        scrollToEnd(grid);
        // 16 = story row + 15 tiles, with no loading row.
        waitUntil("page 2", () -> grid.getAdapter().getItemCount() == 16);

        grid.scrollToPosition(0);
        settle();
        // Position 0 is the story row, so position 1 is the first tile.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_selector).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("101", post.getStringExtra("Post_id"));
        assertEquals("2", post.getStringExtra("senderId"));
    }

    /** Twelve posts: a failed page 2 is asked for again on the next scroll, and its empty answer takes the loading row away. */
    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyOneEndsTheGrid() throws Exception {
        addPosts(11);
        // Enough posts for a full first page of 14 rows.
        RecyclerView grid = openExplorer(14);
        settle();
        backend.stop();
        int failures = ShadowLog.getLogsForTag("onfail").size();
        scrollToEnd(grid);
        waitUntil("the failed page 2", () -> ShadowLog.getLogsForTag("onfail").size() > failures);

        backend = new StubBackend(0).start();
        // The new backend starts empty.
        addPosts(11);
        scrollToEnd(grid);
        // Only one page-2 call because the failed one went to the stopped backend. 13 = story row
        // + 12 tiles.
        waitUntil("page 2", () -> pageCalls("explorer_new", "page", "2") == 1 && grid.getAdapter().getItemCount() == 13);
        scrollToEnd(grid);
        // Position 12 is the last tile. Nothing follows it, so the loading row is gone.
        assertEquals(1, grid.findViewHolderForAdapterPosition(12).getItemViewType());
        assertEquals(null, grid.findViewHolderForAdapterPosition(13));
    }

    /** Offline, a page 2 that was never stored ends paging: the loading row goes. */
    @Test
    public void offlineAnUnstoredPageEndsPaging() throws Exception {
        addPosts(14);
        RecyclerView grid = openExplorer(14);
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(grid);
        waitUntil("the end of paging", () -> grid.getAdapter().getItemCount() == 13);
    }

    /** A scroll while the fresh page 1 is still on its way asks for no page 2, so nothing is shown twice. */
    @Test
    public void aScrollOverTheCachedPageWaitsForTheFreshPageOne() throws Exception {
        addPosts(14);
        openExplorer(14);
        shown().getView().findViewById(R.id.img_back).performClick();
        settle();
        RecyclerView grid;
        // Holding the lock keeps the fresh page 1 from arriving, so the load-more runs over the
        // cached page.
        synchronized (backend) {
            grid = openExplorer(14);
            // what a scroll to the grid's end calls
            ((ExplorerFragment) shown()).onLoadMore();
        }
        // Two page-1 calls: the first visit and this one.
        waitUntil("the fresh page 1", () -> pageCalls("explorer_new", "page", "1") == 2);
        settle();
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(0, pageCalls("explorer_new", "page", "2"));
    }

    /**
     * Back returns to search; when the backend can't be reached the cached page (one post) and the
     * error show until retry loads the fresh, full page, which pages on.
     */
    @Test
    public void afterAFailureTheCachedPageShowsAndRetryLoadsIt() throws Exception {
        openExplorer(2);
        shown().getView().findViewById(R.id.img_back).performClick();
        settle();
        assertEquals(SearchFragment.class, shown().getClass());

        // The first visit stored the page that this offline visit shows again.
        backend.stop();
        RecyclerView grid = openExplorer(2);
        View error = shown().getView().findViewById(R.id.error_layout);
        waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);

        backend = new StubBackend(0).start();
        addPosts(14);
        shown().getView().findViewById(R.id.error_btn_retry).performClick();
        // The fresh first page: story row, 12 tiles and the loading row.
        waitUntil("the fresh page", () -> grid.getAdapter().getItemCount() == 14);
        assertEquals(View.GONE, error.getVisibility());
    }
}
