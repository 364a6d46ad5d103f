package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;


import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.adapter.NotificationAdapter;
import social.greyclan.com.database.SocialDatabase;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.model.FeedPost;
import social.greyclan.com.utils.AppUtils;

/** The post screen (ShowPhotoActivity), its video player, PlayerActivity and the full-screen image. */
@RunWith(RobolectricTestRunner.class)
public class PostScreenTest {

    private StubBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test gets its own stub backend, stopped in tearDown, so posts, likes and calls
        // never carry over between tests.
        backend = new StubBackend(0).start();
        context = RuntimeEnvironment.getApplication();
        // The signed-in user is 1. Posts sent by 2 belong to someone else, and likes, shares and
        // views go out with userid 1.
        AppUtils.setPrefString(context, "rid", "1");
        AppTestSupport.enableClicks();
        // This is a real, decodable PNG, so image posts and the full-screen picture load.
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        backend.files.put("post101.png", png.toByteArray());
        // The video bytes can never be decoded, which drives the player's error path in the video
        // tests.
        backend.files.put("post104.mp4", "not a video".getBytes());
        JsonObject video = new JsonObject();
        // Post 104 is a video post by user 2. It is the post the video tests open.
        for (String[] field : new String[][]{{"postid", "104"}, {"senderid", "2"}, {"type", "Video"},
                {"vpath", "post104.mp4"}, {"message", "Waves"}, {"datetime", "2026-12-04 08:00:00"}}) {
            video.addProperty(field[0], field[1]);
        }
        backend.posts.add(video);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens a post the way the feed's adapters do. */
    private ActivityController<ShowPhotoActivity> open(String postId, String type, String vPath) {
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra("Post_id", postId);
        intent.putExtra("type", type);
        intent.putExtra("vPath", vPath);
        intent.putExtra("width", "600");
        intent.putExtra("height", "400");
        return Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the options popup behind dltPost and checks that its first row is the expected option
     * before tapping it: Report on post 101 and Delete on post 102.
     */
    private void choose(ShowPhotoActivity activity, String option) {
        activity.findViewById(R.id.dltPost).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_hd_options);
        assertEquals(option, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_option_item)).getText().toString());
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void aNotificationOpensThePostItNames() throws Exception {
        JsonObject like = new JsonObject();
        like.addProperty("postid", "101");
        like.addProperty("userid", "3");
        backend.likes.add(like);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationAdapter adapter = new NotificationAdapter(host, null);
        FeedPost notification = new FeedPost();
        notification.postId = "101";
        notification.senderId = "2";
        notification.notification = "Ravi Kumar liked your post";
        notification.path = backend.mediaUrl("post101.png");
        notification.width = "600";
        notification.height = "400";
        notification.type = "Image";
        adapter.setNotifications(Collections.singletonList(notification));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        adapter.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.llImage).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();

        ShowPhotoActivity activity = Robolectric.buildActivity(ShowPhotoActivity.class, opened).setup().get();
        // The post loads asynchronously from the backend, so the test waits for the sender's name
        // before reading any field.
        AppTestSupport.waitUntil("the post", () -> "Ravi Kumar".equals(text(activity, R.id.userName)));
        assertEquals("2", activity.senderId);
        assertEquals("Sunset at the beach", text(activity, R.id.postedMsg));
        assertEquals("2026-12-01 18:30:00", text(activity, R.id.postedTime));
        // This reads "1 Like" because the like added at the top of this test is the only one for
        // post 101.
        assertEquals("1 Like", text(activity, R.id.likeCount));
        assertEquals("0 Share", text(activity, R.id.shareCount));
        assertEquals("0 Comment", text(activity, R.id.commentCount));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dltPost).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_count).getVisibility());
        // An image post records no view.
        assertEquals(0, backend.callCount("View"));
        // The first request is Private_post with the post id and the signed-in user.
        Map<String, String> sent = backend.calls.get(0).getValue();
        assertEquals("Private_post 101 1", backend.calls.get(0).getKey() + " " + sent.get("postid") + " " + sent.get("userid"));
    }

    @Test
    public void someoneElsesPostTakesLikesSharesAndReports() throws Exception {
        ShowPhotoActivity activity = open("101", "Image", "").get();
        // The counts come from the backend, so the test waits for them before the first tap.
        AppTestSupport.waitUntil("the post", () -> "0 Like".equals(text(activity, R.id.likeCount)));

        activity.findViewById(R.id.likeLayout).performClick();
        AppTestSupport.waitUntil("the like", () -> backend.likes.size() == 1);
        // A count the screen raises itself reads "1 Likes". A count loaded from the backend reads
        // "0 Like". Both wordings are pinned here.
        assertEquals("1 Likes", text(activity, R.id.likeCount));
        activity.findViewById(R.id.likeLayout).performClick();
        AppTestSupport.waitUntil("the unlike", () -> backend.likes.isEmpty());
        assertEquals("0 Like", text(activity, R.id.likeCount));

        activity.findViewById(R.id.shareLayout).performClick();
        // Lets the share dialog come up before its button is tapped.
        AppTestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.llDialogue).performClick();
        AppTestSupport.waitUntil("the share", () -> "1 Shares".equals(text(activity, R.id.shareCount)));
        assertEquals("1", backend.shares.get(0).get("userid").getAsString());

        choose(activity, "Report");
        AppTestSupport.waitUntil("the report", () -> "Post reported".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.reports.size());

        activity.findViewById(R.id.userName).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("accessid"));

        // Lets the requests already in flight finish before the network goes away.
        AppTestSupport.settle();
        // Offline, a like is kept in tbl_favorite instead.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.likeLayout).performClick();
        // Offline, the count still rises at once.
        assertEquals("1 Likes", text(activity, R.id.likeCount));
        SocialDatabase db = new SocialDatabase(context).open();
        Cursor row = db.query("tbl_favorite", 0, "post_id='101'");
        assertTrue(row.moveToFirst());
        // Columns 3 and 4 of the row must hold 2 and 1, the post's sender and the signed-in user.
        assertEquals("2 1", row.getString(3) + " " + row.getString(4));
        row.close();
        db.close();
    }

    @Test
    public void theOwnerDeletesThePostAndTheListsHear() throws Exception {
        // The one-element array lets the lambda pass back what it heard.
        Object[] heard = new Object[1];
        EventListener list = (type, data) -> {
            heard[0] = type + ":" + data;
            return 2;
        };
        ListenerListManager.getInstance().getListenerList(5).addListener(list, 1);
        ShowPhotoActivity activity = open("102", "Image", "").get();
        AppTestSupport.waitUntil("the post", () -> "Asha Rao".equals(text(activity, R.id.userName)));

        choose(activity, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertTrue(activity.isFinishing());
        // Deleting must fire type 7 with empty data to list 5, after the confirm and before the
        // backend has dropped the post.
        assertEquals("7:", heard[0]);
        AppTestSupport.waitUntil("the delete", () -> StubBackend.find(backend.posts, "postid", "102") == null);
        // ListenerListManager is a single shared instance, so the listener must be removed or it
        // would hear later tests.
        ListenerListManager.getInstance().getListenerList(5).removeListener(list);
    }

    @Test
    public void aVideoPostPlaysCountsAViewAndTurnsToFullScreen() throws Exception {
        String url = backend.mediaUrl("post104.mp4");
        ActivityController<ShowPhotoActivity> controller = open("104", "Video", url);
        ShowPhotoActivity activity = controller.get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        Player first = playerView.getPlayer();
        // The vPath extra is the exact URI the player is given.
        assertEquals(url, first.getCurrentMediaItem().playbackProperties.uri.toString());
        AppTestSupport.waitUntil("the view", () -> backend.views.size() == 1);
        assertEquals("0 views", text(activity, R.id.video_count));
        // The view goes out with the signed-in user, 1, and the last request names the poster, 2,
        // as its receiver.
        assertEquals("1 2", backend.views.get(0).get("userid").getAsString() + " "
                + backend.calls.get(backend.calls.size() - 1).getValue().get("receiver"));

        // The placeholder file can't be decoded: the error shows the play button, a tap plays anew.
        AppTestSupport.waitUntil("the error", () -> "Unable to play".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_play_pause).getVisibility());
        // The drag lands while the failed player is still in place. The tap after it must build a
        // new Player rather than reuse the failed one.
        drag(activity.findViewById(R.id.mediacontroller_progress));
        activity.findViewById(R.id.img_play_pause).performClick();
        Player second = playerView.getPlayer();
        assertNotSame(first, second);
        assertTrue(second.getPlayWhenReady());
        activity.findViewById(R.id.img_play_pause).performClick();
        assertFalse(second.getPlayWhenReady());

        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer there would be nothing for the full-screen switch to listen to,
        // and the listener count below would be 0.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity.findViewById(R.id.img_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // A requested orientation does not turn the screen here. Changing the qualifiers and
        // sending a configuration change does.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_top).getVisibility());
        // In full screen, back returns to portrait instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_top).getVisibility());
        // Leaving while the orientation switch still watches the sensor lets go of it.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** The user drags the seek bar to 5 s. */
    private static void drag(SeekBar bar) {
        // Progress 5 with fromUser true, the way a real drag arrives.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5, true);
    }

    @Test
    public void thePlayerScreenShowsItsErrorAndStartsAgain() throws Exception {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent(context, PlayerActivity.class)).setup().get();
        Player first = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertEquals(activity.videoUrl, first.getCurrentMediaItem().playbackProperties.uri.toString());

        AppTestSupport.waitUntil("the error", () -> "Unable to play".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the activity drops its player wrapper.
        assertNull(activity.player);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        drag(activity.findViewById(R.id.mediacontroller_progress));
        activity.findViewById(R.id.img_play_pause).performClick();
        Player second = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        assertNotSame(first, second);
        assertTrue(second.getPlayWhenReady());
        activity.findViewById(R.id.img_play_pause).performClick();
        assertFalse(second.getPlayWhenReady());
    }

    @Test
    public void aNewSourceReleasesThePlayerOfTheLastOne() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent(context, PlayerActivity.class)).setup().get();
        PlayerView playerView = activity.findViewById(R.id.player_view);
        Player first = playerView.getPlayer();
        // Giving a new source builds a new Player. The old one is released and falls back to
        // STATE_IDLE.
        activity.player.setDataSource(Uri.parse(backend.mediaUrl("post104.mp4")));
        assertNotSame(first, playerView.getPlayer());
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void theFullScreenImageShowsThePictureOrCloses() throws Exception {
        Intent intent = new Intent(context, AndroidImageZoomEffect.class).putExtra("path", backend.mediaUrl("post101.png"));
        AndroidImageZoomEffect shown = Robolectric.buildActivity(AndroidImageZoomEffect.class, intent).setup().get();
        AppTestSupport.waitUntil("the picture", () -> shown.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        assertFalse(shown.isFinishing());

        // The same intent is reused. Only the path changes, to a file the backend does not have.
        intent.putExtra("path", backend.mediaUrl("missing.png"));
        AndroidImageZoomEffect missing = Robolectric.buildActivity(AndroidImageZoomEffect.class, intent).setup().get();
        // A picture that cannot be loaded closes the screen with a toast.
        AppTestSupport.waitUntil("the close", missing::isFinishing);
        assertEquals("unable to load", ShadowToast.getTextOfLatestToast());
    }
}
