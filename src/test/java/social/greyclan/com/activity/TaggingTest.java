package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;


import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.adapter.NotificationAdapter;
import social.greyclan.com.model.FeedPost;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.widget.bubble.TagBubbleView;

/** Tagging people on a photo (TagPhotoActivity), picking whom to tag (TagActivity) and the page screen. */
@RunWith(RobolectricTestRunner.class)
public class TaggingTest {

    private StubBackend backend;
    private String photo;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setPrefString(context, "rid", "1");
        // Called before any screen is built, so every click made by these tests goes through.
        AppTestSupport.enableClicks();
        File file = new File(context.getCacheDir(), "beach.png");
        // A real 60x40 PNG on disk gives the photo screen a file it can decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        photo = file.getPath();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** TagPhotoActivity started with the extras its code reads: the photo, tag names and ids. */
    private TagPhotoActivity tagPhoto(String... namesAndIds) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // Extras come as name and id pairs; an odd count would throw on the last pair.
        for (int i = 0; i < namesAndIds.length; i += 2) {
            names.add(namesAndIds[i]);
            ids.add(namesAndIds[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagPhotoActivity.class)
                .putExtra("item", photo).putStringArrayListExtra("list", names).putStringArrayListExtra("listId", ids);
        TagPhotoActivity activity = Robolectric.buildActivity(TagPhotoActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static List<TagBubbleView> bubbles(TagPhotoActivity activity) {
        List<TagBubbleView> bubbles = new ArrayList<>();
        ViewGroup sorter = activity.findViewById(R.id.photosortr);
        for (int i = 0; i < sorter.getChildCount(); i++) {
            if (sorter.getChildAt(i) instanceof TagBubbleView) {
                bubbles.add((TagBubbleView) sorter.getChildAt(i));
            }
        }
        return bubbles;
    }

    private static RectF drawnAt(TagBubbleView bubble) throws Exception {
        // Drawing makes the bubble compute bubbleRect, and a copy is returned so later draws do
        // not change an earlier reading.
        bubble.draw(new Canvas(Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888)));
        Field rect = TagBubbleView.class.getDeclaredField("bubbleRect");
        rect.setAccessible(true);
        return new RectF((RectF) rect.get(bubble));
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is stamped with the current uptime and recycled after dispatch, since obtain
        // draws from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Answers the picker the photo screen opened with this user. */
    private static void pick(TagPhotoActivity photoScreen, String name, String id) {
        Intent opened = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        assertEquals(TagActivity.class.getName(), opened.getComponent().getClassName());
        // The picker's answer carries the keys "name" and "tagdId", as TagActivity itself returns
        // them.
        shadowOf(photoScreen).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("name", name).putExtra("tagdId", id));
    }

    private static View row(RecyclerView list, String name) {
        // Only rows that are attached now are searched; the method returns null for a row that is
        // not laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.nameUser);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pickingAUserFromTheSearchedPagedListTagsThemOnThePhoto() throws Exception {
        // Adds 11 users with ids 10 to 20 to those already stored, so the list spans two pages: 11
        // rows, then 13.
        for (int i = 0; i < 11; i++) {
            JsonObject user = AppTestSupport.addUser(backend, String.valueOf(10 + i), "User", "N" + i);
            user.addProperty("uname", "user" + i);
        }
        TagPhotoActivity photoScreen = tagPhoto();
        photoScreen.findViewById(R.id.imgUpload).performClick();
        Intent opened = shadowOf(photoScreen).getNextStartedActivityForResult().intent;
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, opened).setup().get();
        RecyclerView list = tags.findViewById(R.id.rvHairList);
        AppTestSupport.waitUntil("page 1", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        assertNotNull(row(list, "Ravi Kumar"));
        // Scrolling to the last row asks for page 2, and the latest call carries page "2".
        list.scrollToPosition(10);
        AppTestSupport.waitUntil("page 2", () -> tags.tags.size() == 13 && list.getAdapter().getItemCount() == 13);
        assertEquals("2", backend.calls.get(backend.calls.size() - 1).getValue().get("page"));

        int sent = backend.callCount("tag_list");
        ((TextView) tags.findViewById(R.id.edt_search)).setText("IYER");
        // Half a second after typing, no tag_list call has gone out yet; the search follows later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(sent, backend.callCount("tag_list"));
        AppTestSupport.waitUntil("the search", () -> tags.tags.size() == 1);
        assertEquals("IYER", backend.calls.get(backend.calls.size() - 1).getValue().get("name"));
        // Clearing the field brings the whole list back; searching again narrows it.
        ((TextView) tags.findViewById(R.id.edt_search)).setText("");
        // An empty search is sent as an empty name and brings back the unfiltered first page.
        AppTestSupport.waitUntil("the whole list", () -> tags.tags.size() == 10);
        assertEquals("", backend.calls.get(backend.calls.size() - 1).getValue().get("name"));
        ((TextView) tags.findViewById(R.id.edt_search)).setText("IYER");
        AppTestSupport.waitUntil("the search again", () -> tags.tags.size() == 1);
        AppTestSupport.settle();
        // Picking a row finishes the picker with the user's "uname", "meera", and id "3", not the
        // display name.
        row(list, "Meera Iyer").findViewById(R.id.ll_selector).performClick();

        assertTrue(tags.isFinishing());
        Intent picked = shadowOf(tags).getResultIntent();
        assertEquals(Arrays.asList("meera", "3"), Arrays.asList(picked.getStringExtra("name"), picked.getStringExtra("tagdId")));
        shadowOf(photoScreen).receiveResult(opened, Activity.RESULT_OK, picked);
        assertEquals("meera", bubbles(photoScreen).get(0).getText());
    }

    @Test
    public void aFailedTagListTakesItsLoaderDown() throws Exception {
        // Nothing answers on port 1, so the tag list call fails. The URL is put back afterwards so
        // later tests reach the running backend.
        System.setProperty("backend.url", "http://localhost:1/App/");
        TagActivity tags = Robolectric.buildActivity(TagActivity.class).setup().get();
        AppTestSupport.waitUntil("the loader to go", () -> tags.findViewById(R.id.loader).getVisibility() == View.GONE);
        System.setProperty("backend.url", backend.url());
    }

    @Test
    public void aPhotoWithAnUpperCaseExtensionShowsAsAPhoto() throws Exception {
        // An upper-case ".PNG" must still count as a photo, which takes the full screen width.
        File upper = new File(photo.replace("beach.png", "BEACH.PNG"));
        assertTrue(new File(photo).renameTo(upper));
        photo = upper.getPath();
        TagPhotoActivity photoScreen = tagPhoto();
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                photoScreen.findViewById(R.id.imgUpload).getLayoutParams().width);
    }

    @Test
    public void bubblesMoveAndRemoveAndDoneReturnsWhatIsLeft() throws Exception {
        TagPhotoActivity photoScreen = tagPhoto("ravi", "2");
        // Touches away from the bubbles reach the photo, which opens the picker.
        touch(photoScreen.findViewById(R.id.photosortr), MotionEvent.ACTION_DOWN, 2, 2);
        touch(photoScreen.findViewById(R.id.photosortr), MotionEvent.ACTION_UP, 2, 2);
        AppTestSupport.settle();
        // The first pick tags user 3 beside user 2 from the extras.
        pick(photoScreen, "meera", "3");
        photoScreen.findViewById(R.id.imgUpload).performClick();
        // Picking an id that is already tagged shows a toast and adds no bubble, so there are
        // still two.
        pick(photoScreen, "ravi", "2");
        assertEquals("already taken", ShadowToast.getTextOfLatestToast());
        List<TagBubbleView> bubbles = bubbles(photoScreen);
        assertEquals(2, bubbles.size());
        AppTestSupport.settle();

        // Bubble 0 comes from the extras, which are added before any pick.
        TagBubbleView ravi = bubbles.get(0);
        RectF before = drawnAt(ravi);
        assertTrue(touch(ravi, MotionEvent.ACTION_DOWN, before.centerX(), before.centerY()));
        // A drag of (-30, +20) moves the drawn rectangle by the same amount, to within half a
        // pixel.
        touch(ravi, MotionEvent.ACTION_MOVE, before.centerX() - 30, before.centerY() + 20);
        touch(ravi, MotionEvent.ACTION_UP, before.centerX() - 30, before.centerY() + 20);
        RectF after = drawnAt(ravi);
        assertEquals(before.left - 30, after.left, 0.5f);
        assertEquals(before.top + 20, after.top, 0.5f);

        // A tap on the bubble's top-right corner removes it.
        touch(ravi, MotionEvent.ACTION_DOWN, after.right, after.top);
        touch(ravi, MotionEvent.ACTION_UP, after.right, after.top);
        assertEquals(Collections.singletonList(bubbles.get(1)), bubbles(photoScreen));

        photoScreen.findViewById(R.id.btnDone).performClick();
        // Done returns only the tags that are left, in both lists.
        Intent result = shadowOf(photoScreen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(photoScreen).getResultCode());
        assertEquals(Collections.singletonList("meera"), result.getStringArrayListExtra("listItem"));
        assertEquals(Collections.singletonList("3"), result.getStringArrayListExtra("listId"));
        assertEquals("3", result.getStringExtra("tagdId"));
    }

    @Test
    public void aPageNotificationOpensThePageScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationAdapter adapter = new NotificationAdapter(host, null);
        FeedPost notification = new FeedPost();
        notification.pageId = "7";
        notification.notification = "Ravi Kumar invited you to a page";
        adapter.setNotifications(Collections.singletonList(notification));
        // The row is created and bound by hand, with a plain FrameLayout as parent, instead of
        // through a RecyclerView.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.llImage).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();

        PageActivity page = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
        // The page id travels in the extra "Page_id".
        assertEquals("7", page.getIntent().getStringExtra("Page_id"));
        assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }
}
