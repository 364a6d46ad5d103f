package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import backend.StubBackend;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.fragment.StoriesFragment;
import social.greyclan.com.utils.AppUtils;

/**
 * Drives the story strip, the story viewer and the viewers lists against a backend started fresh
 * for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    private StubBackend backend;
    private MainBottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        // animation frames come only as the test's clock moves, so a story plays over its 3 s
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs the user in, opens the main screen and waits for its story strip. */
    private RecyclerView openStrip(String rid, int entries) throws InterruptedException {
        // The stored "rid" decides whose strip loads, so it is set before the main screen is
        // built.
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", rid);
        home = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        // Waits for the last entry's holder as well as the count, since ring() and tapStory() need
        // rows that are laid out, not just an adapter that is filled.
        waitUntil("the story strip", () -> strip() != null && strip().getAdapter().getItemCount() == entries
                && strip().findViewHolderForAdapterPosition(entries - 1) != null);
        return strip();
    }

    private RecyclerView strip() {
        return home.findViewById(R.id.rvStoryList);
    }

    /** Meera follows Asha (story 203) and Ravi (201, 202): her strip is "+", Asha, Ravi. */
    private void meeraFollowsAshaAndRavi() {
        // Adds two follow records with user 3 as follower, one for followee "1" and one for
        // followee "2".
        for (String followee : new String[]{"1", "2"}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("follower", "3");
            follow.addProperty("followee", followee);
            follow.addProperty("status", "1");
            backend.follows.add(follow);
        }
    }

    private StoryActivity tapStory(int entry) throws InterruptedException {
        // Under Robolectric the click only records the intent, so the story activity is built by
        // hand from it.
        strip().findViewHolderForAdapterPosition(entry).itemView.findViewById(R.id.imgStory).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, next).setup().get();
        // The page fragment is created after setup, so it is polled for.
        waitUntil("the story page", () -> page(story) != null);
        return story;
    }

    /** The ring drawn round a strip entry, once the strip has laid it out. */
    private int ring(int entry) {
        RecyclerView.ViewHolder holder = strip().findViewHolderForAdapterPosition(entry);
        // Returns 0 for an entry that is not laid out yet, so a waitUntil on ring() keeps polling
        // instead of failing on a null holder.
        return holder == null ? 0 : shadowOf(holder.itemView.findViewById(R.id.ll_seen).getBackground()).getCreatedFromResId();
    }

    private static StoriesFragment page(StoryActivity story) {
        // Whatever fragment the pager shows now, so the result changes as stories move on.
        return (StoriesFragment) story.storyAdapter.getFragment(((ViewPager) story.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static String shownTime(StoryActivity story) {
        return ((TextView) page(story).getView().findViewById(R.id.txt_time)).getText().toString();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void tap(StoryActivity story, int side) {
        View view = page(story).getView().findViewById(side);
        touch(view, MotionEvent.ACTION_DOWN);
        // A tap is a down followed at once by an up; a hold sends the up later.
        touch(view, MotionEvent.ACTION_UP);
    }

    private boolean seen(String storyId, String userId) {
        // Locked because the backend's server thread can add views while the test reads the list.
        synchronized (backend) {
            for (JsonObject view : backend.storyViews) {
                if (view.get("story_id").getAsString().equals(storyId) && view.get("userid").getAsString().equals(userId)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void storiesPlayInTurnAreMarkedSeenAndTheRingTurns() throws Exception {
        meeraFollowsAshaAndRavi();
        openStrip("3", 3);
        // Before anything plays, entry 2 has the "sel" ring; the end of the test checks that it
        // turns to "seen".
        assertEquals(R.drawable.round_rect_shape_sel, ring(2));
        // Entry 0 is the "+" entry, so entry 1 is the first followee.
        StoryActivity story = tapStory(1);

        // Asha's page plays, is marked seen, and her last picture moves on to Ravi
        waitUntil("Asha's picture", () -> page(story).isPlaying());
        // The pager reaches item 1 only after the first followee's pictures run out, and by then
        // story 203 has been recorded.
        waitUntil("Ravi's page", () -> ((ViewPager) story.findViewById(R.id.viewPager)).getCurrentItem() == 1 && page(story).isPlaying());
        assertTrue(seen("203", "3"));

        // a tap steps forward or back, a hold pauses until released
        assertEquals("2026-12-05 10:00:00", shownTime(story));
        tap(story, R.id.skip);
        waitUntil("the second picture", () -> "2026-12-05 10:05:00".equals(shownTime(story)) && page(story).isPlaying());
        tap(story, R.id.reverse);
        waitUntil("the first picture again", () -> "2026-12-05 10:00:00".equals(shownTime(story)) && page(story).isPlaying());
        View skip = page(story).getView().findViewById(R.id.skip);
        touch(skip, MotionEvent.ACTION_DOWN);
        // Real time passes between down and the checks, so the touch counts as a hold, and the
        // shown time must not move while it lasts.
        Thread.sleep(300);
        for (int i = 0; i < 3; i++) {
            AppTestSupport.settle();
        }
        assertTrue(page(story).isPaused());
        assertEquals("2026-12-05 10:00:00", shownTime(story));
        touch(skip, MotionEvent.ACTION_UP);
        // Releasing the hold resumes the same picture instead of stepping forward.
        assertTrue(page(story).isPlaying());

        // the last picture of the last user closes the viewer
        waitUntil("the viewer closed", story::isFinishing);
        assertTrue(seen("201", "3") && seen("202", "3"));
        // Three stories (203, 201, 202) are marked seen in two calls, one per user page.
        assertEquals(2, backend.callCount("Seenstory"));
        // The strip's ring updates only after the viewer closes, so it is polled.
        waitUntil("Ravi's ring seen", () -> ring(2) == R.drawable.round_rect_shape_seen);
    }

    @Test
    public void steppingBackToTheFirstUserMarksItSeenAndComingBackPlaysAgain() throws Exception {
        meeraFollowsAshaAndRavi();
        openStrip("3", 3);
        StoryActivity story = tapStory(2);
        waitUntil("Ravi's picture", () -> page(story).isPlaying());
        waitUntil("Ravi's stories seen", () -> seen("201", "3"));
        // Opening on entry 2 marks only that user's stories; 203 stays unseen until its page
        // shows.
        assertFalse(seen("203", "3"));

        // Reverse on the first picture of a user page goes to the previous user.
        tap(story, R.id.reverse);
        waitUntil("Asha's page", () -> ((ViewPager) story.findViewById(R.id.viewPager)).getCurrentItem() == 0);
        waitUntil("Asha's story seen", () -> seen("203", "3"));

        // Ravi's page went away stopped, not paused: coming back to it plays it again
        waitUntil("Ravi's page again", () -> ((ViewPager) story.findViewById(R.id.viewPager)).getCurrentItem() == 1 && page(story).isPlaying());
    }

    @Test
    public void aReplySendsAStoryChatAndClearsTheBox() throws Exception {
        meeraFollowsAshaAndRavi();
        openStrip("3", 3);
        StoryActivity story = tapStory(1);
        waitUntil("Asha's picture", () -> page(story).isPlaying());
        EditText reply = page(story).getView().findViewById(R.id.msg_type);
        View send = page(story).getView().findViewById(R.id.btn_chat_send);

        // Text made only of spaces is refused with a toast and sends nothing, which keeps the Chat
        // count at 1 below.
        reply.setText("   ");
        send.performClick();
        assertEquals("Please input some text...", ShadowToast.getTextOfLatestToast());

        reply.setText("Lovely view");
        send.performClick();
        // The box clears only when the reply returns, so this is polled instead of checked at
        // once.
        waitUntil("the reply sent", () -> reply.getText().length() == 0);
        assertEquals("Reply sent", ShadowToast.getTextOfLatestToast());
        // The send button is enabled again once the reply is done.
        assertTrue(send.isEnabled());
        assertEquals(1, backend.callCount("Chat"));
        JsonObject message = backend.messages.get(0);
        assertEquals("3", message.get("sender").getAsString());
        assertEquals("1", message.get("receiver").getAsString());
        assertEquals("Lovely view", message.get("msg").getAsString());
        assertEquals("1", message.get("is_story_reply").getAsString());
        // The reply goes to the story owner, receiver "1", and names the story on screen, 203.
        assertEquals("203", message.get("story_id").getAsString());
    }

    /** Ravi and 24 more users saw Asha's story 203: three pages of viewers. */
    private void manyViewers() {
        // Locked because the server thread reads these lists while they are filled.
        synchronized (backend) {
            for (int i = 0; i < 24; i++) {
                // Ids are "9" + i, so 90 to 923. With the view already stored for 203, that makes
                // 25 viewers.
                JsonObject user = AppTestSupport.addUser(backend, "9" + i, "Viewer", String.valueOf(i));
                user.addProperty("uname", "viewer" + i);
                JsonObject view = new JsonObject();
                view.addProperty("story_id", "203");
                view.addProperty("userid", "9" + i);
                backend.storyViews.add(view);
            }
        }
    }

    /** Scrolls the viewer list to its end until all 25 viewers are listed. */
    private void pageThroughViewers(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rvLikeList);
        waitUntil("all 25 viewers", () -> {
            if (list.getAdapter() != null) {
                // Scrolling to the last row asks for the next page, and this repeats on every poll
                // until all 25 rows are listed.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 25;
        });
        // More settles give any extra page load a chance to run, so the count must still be 25
        // afterwards.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.settle();
        }
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        AppTestSupport.settle();
        // At the top, row 0 is the viewer stored before the 24 added ones.
        assertEquals("Ravi Kumar", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nameLiker)).getText().toString());
    }

    @Test
    public void theOwnerSeesWhoSawTheStoryPageByPage() throws Exception {
        manyViewers();
        openStrip("1", 2);
        StoryActivity story = tapStory(0);
        waitUntil("Asha's picture", () -> page(story).isPlaying());
        View viewers = page(story).getView().findViewById(R.id.btn_story_user);
        assertEquals(View.VISIBLE, viewers.getVisibility());
        // The owner watching their own story is not reported as a view.
        assertEquals(0, backend.callCount("Seenstory"));

        viewers.performClick();
        // Opening the viewers list pauses the story behind it.
        assertTrue(page(story).isPaused());
        Intent next = shadowOf(story).getNextStartedActivity();
        assertEquals(SeenStory2Activity.class.getName(), next.getComponent().getClassName());
        pageThroughViewers(Robolectric.buildActivity(SeenStory2Activity.class, next).setup().get());
        // Pages hold 10 viewers, so 25 viewers take 10 + 10 + 5, which is three calls.
        assertEquals(3, backend.callCount("SeenstoryUser"));

        // SeensStoryActivity does the same from the same extra
        SeensStoryActivity seen = Robolectric.buildActivity(SeensStoryActivity.class,
                new Intent(story, SeensStoryActivity.class).putExtra("story_id", "203")).setup().get();
        pageThroughViewers(seen);
        // The second screen makes its own three calls: 3 + 3 = 6.
        assertEquals(6, backend.callCount("SeenstoryUser"));

        // A pull-to-refresh empties the list until page 1 comes back; a scroll meanwhile binds no
        // missing row.
        seen.refreshData();
        // Runs the refresh's main-looper work while the page 1 reply may still be on its way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((RecyclerView) seen.findViewById(R.id.rvLikeList)).scrollBy(0, 300);
        pageThroughViewers(seen);
    }

    @Test
    public void viewersWhoComeAfterAnEmptyListShowOnRefresh() throws Exception {
        SeensStoryActivity seen = Robolectric.buildActivity(SeensStoryActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SeensStoryActivity.class).putExtra("story_id", "201")).setup().get();
        waitUntil("the empty state", () -> seen.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        // Ten users then see it: one full page, and a second page with nobody.
        synchronized (backend) {
            for (int i = 0; i < 10; i++) {
                AppTestSupport.addUser(backend, "9" + i, "Viewer", String.valueOf(i));
                JsonObject view = new JsonObject();
                view.addProperty("story_id", "201");
                view.addProperty("userid", "9" + i);
                backend.storyViews.add(view);
            }
        }
        // The first load found nothing. The 10 viewers then fill page 1 exactly, so page 2 is
        // asked for and comes back empty: three calls in all.
        seen.refreshData();
        RecyclerView list = seen.findViewById(R.id.rvLikeList);
        waitUntil("the second page", () -> {
            if (list.getAdapter() != null) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return backend.callCount("SeenstoryUser") == 3;
        });
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, seen.findViewById(R.id.noDataLayout).getVisibility());
        // The empty second page adds no rows and does not bring back the empty state.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
