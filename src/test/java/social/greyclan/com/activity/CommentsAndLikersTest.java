package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.settle;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.event.EventListener;
import social.greyclan.com.event.ListenerListManager;
import social.greyclan.com.model.SessionData;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndLikersTest {

    private StubBackend backend;
    /** "postId count" of each comment-count event (list 12, event 13), as the post screen reads it. */
    private final List<String> countEvents = new ArrayList<>();
    private final EventListener countListener = (type, data) -> {
        if (type == 13) {
            countEvents.add(((SessionData) data).getUserId() + " " + ((SessionData) data).getToken());
        }
        return 3;
    };

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        signIn("1");
        // The listener manager is shared across tests, so the listener added here is removed in
        // tearDown. A leftover listener would keep adding to an earlier test's list.
        ListenerListManager.getInstance().getListenerList(12).addListener(countListener, 1);
    }

    @After
    public void tearDown() {
        ListenerListManager.getInstance().getListenerList(12).removeListener(countListener);
        backend.stop();
    }

    private static void signIn(String rid) {
        // Screens read the current user from the "rid" preference.
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", rid);
    }

    private void addComment(String id, String userId, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("cmtid", id);
        comment.addProperty("postid", "101");
        comment.addProperty("userid", userId);
        comment.addProperty("comment", text);
        comment.addProperty("datetime", "2026-12-04 10:00:00");
        backend.comments.add(comment);
    }

    private void addRecord(List<JsonObject> records, String userId) {
        JsonObject record = new JsonObject();
        record.addProperty("postid", "101");
        record.addProperty("userid", userId);
        records.add(record);
    }

    /** Post 101 (Ravi's, rid 2) opened as the post screen and the feed open it. */
    private <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("postid", "101");
        // Extras are name/value pairs, so an odd count fails at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private CommentActivity openComments() throws Exception {
        CommentActivity activity = open(CommentActivity.class, "shareid", "", "receiver", "2");
        // Needs at least one seeded comment, or the list never becomes non-empty and the wait
        // times out.
        waitUntil("the comments", () -> backend.callCount("Comment_list") == 1 && !list(activity).isEmpty());
        return activity;
    }

    private static RecyclerView recycler(Activity activity) {
        return activity.findViewById(activity instanceof CommentActivity ? R.id.rvCommentList : R.id.rvLikeList);
    }

    /** The rows' main texts: a comment's text, a liker's name and button. */
    private static List<String> list(Activity activity) {
        // Settling first lets queued binds run. Only rows currently attached to the recycler are
        // listed.
        settle();
        List<String> rows = new ArrayList<>();
        RecyclerView recycler = recycler(activity);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // A hidden follow button shows as "-", as on the signed-in user's own row.
            rows.add(activity instanceof CommentActivity ? text(row, R.id.comment)
                    : text(row, R.id.nameLiker) + " " + (row.findViewById(R.id.fndStatus).getVisibility() == View.VISIBLE
                    ? text(row, R.id.fndStatus) : "-"));
        }
        return rows;
    }

    private static View row(Activity activity, int position) {
        return recycler(activity).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may come from either AlertDialog class, so both are handled.
        View view = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button);
        view.performClick();
        settle();
    }

    @Test
    public void commentsAreListedAddedAndDeletedAndTheCountFollows() throws Exception {
        addComment("1", "2", "Lovely light");
        // The count is static state read by the screen, so it is set to match the one seeded
        // comment. Adding makes it 2 and deleting makes it 1.
        Constants.commentCount = 1;
        CommentActivity activity = openComments();
        assertEquals(Arrays.asList("Lovely light"), list(activity));
        assertEquals("Ravi Kumar", text(row(activity, 0), R.id.nameCommentor));

        ((EditText) activity.findViewById(R.id.edtComment)).setText("Nice shot");
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("the new comment", () -> list(activity).size() == 2);
        assertEquals(Arrays.asList("Lovely light", "Nice shot"), list(activity));
        assertEquals("1", StubBackend.string(backend.comments.get(1), "userid"));
        assertEquals(2, Constants.commentCount);
        // One event per count change: "101 2" after the add, then "101 1" after the delete.
        assertEquals(Arrays.asList("101 2"), countEvents);

        View delete = row(activity, 1).findViewById(R.id.dltPost);
        delete.performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_hd_options);
        // The first option in the popup is taken as delete.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the removal queued by the confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        // a tap on the row on its way out does nothing
        delete.performClick();
        // The row is checked as gone before the test waits for the server's reply.
        assertEquals(Arrays.asList("Lovely light"), list(activity));
        waitUntil("the delete reply", () -> "Comment deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.comments.size());
        assertEquals(1, Constants.commentCount);
        assertEquals(Arrays.asList("101 2", "101 1"), countEvents);
    }

    @Test
    public void onlyTheAuthorOrThePostOwnerSeesTheDeleteIcon() throws Exception {
        addComment("1", "3", "Meera was here");
        addComment("2", "1", "Asha was here");
        CommentActivity asha = openComments();
        // The signed-in user, rid 1, sees the delete icon only on her own comment. Post owner rid
        // 2 sees it on other users' comments too.
        assertEquals(View.GONE, row(asha, 0).findViewById(R.id.dltPost).getVisibility());
        assertEquals(View.VISIBLE, row(asha, 1).findViewById(R.id.dltPost).getVisibility());

        signIn("2");
        CommentActivity owner = open(CommentActivity.class, "shareid", "", "receiver", "2");
        waitUntil("the owner's list", () -> list(owner).size() == 2);
        assertEquals(View.VISIBLE, row(owner, 0).findViewById(R.id.dltPost).getVisibility());
    }

    @Test
    public void likersAndViewersAreListedAndCanBeFollowedOrOpened() throws Exception {
        addRecord(backend.likes, "2");
        addRecord(backend.likes, "1");
        LikeActivity likes = open(LikeActivity.class, "shareId", "");
        waitUntil("the likers", () -> list(likes).size() == 2);
        // Ravi is already followed, so his button reads UnFollow. The signed-in user's own row has
        // no button.
        assertEquals(Arrays.asList("Ravi Kumar UnFollow", "Asha Rao -"), list(likes));
        assertEquals("Likes", ((TextView) likes.findViewById(R.id.title)).getText().toString());

        row(likes, 0).findViewById(R.id.fndStatus).performClick();
        // Declining the confirmation sends no Follow call.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, backend.callCount("Follow"));
        row(likes, 0).findViewById(R.id.fndStatus).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the unfollow", () -> backend.follows.isEmpty());
        assertEquals("Ravi Kumar Follow", list(likes).get(0));
        // Following again needs no confirmation, so no dialog is answered here.
        row(likes, 0).findViewById(R.id.fndStatus).performClick();
        waitUntil("the follow", () -> backend.follows.size() == 1);
        assertEquals("Ravi Kumar UnFollow", list(likes).get(0));

        row(likes, 0).findViewById(R.id.ll_like).performClick();
        Intent profile = shadowOf(likes).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // "accessid" carries the liker's user id.
        assertEquals("2", profile.getStringExtra("accessid"));

        addRecord(backend.views, "3");
        Intent video = new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class)
                .putExtra("postid", "101").putExtra("shareId", "").putExtra("isForVideo", true);
        LikeActivity views = Robolectric.buildActivity(LikeActivity.class, video).setup().get();
        waitUntil("the viewers", () -> list(views).size() == 1);
        assertEquals(Arrays.asList("Meera Iyer Follow"), list(views));
        assertEquals("Views", ((TextView) views.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRecycledLikerRowDropsThePreviousUserName() throws Exception {
        addRecord(backend.likes, "2");
        AppTestSupport.addUser(backend, "4", "Nina", "Shah");
        addRecord(backend.likes, "4");
        LikeActivity likes = open(LikeActivity.class, "shareId", "");
        waitUntil("the likers", () -> list(likes).size() == 2);
        RecyclerView.ViewHolder ravi = recycler(likes).findViewHolderForAdapterPosition(0);
        assertEquals("ravi", text(ravi.itemView, R.id.txtStatus));
        // the holder that showed Ravi now shows Nina, who has no user name
        recycler(likes).getAdapter().bindViewHolder(ravi, 1);
        assertEquals("Nina Shah", text(ravi.itemView, R.id.nameLiker));
        assertEquals("", text(ravi.itemView, R.id.txtStatus));
    }
}
