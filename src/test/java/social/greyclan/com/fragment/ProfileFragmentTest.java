package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.activity.ChatDetailActivityNew;
import social.greyclan.com.activity.EditProfileActivity;
import social.greyclan.com.activity.FollowersActivity;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.ShowPhotoActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.utils.AppUtils;

/**
 * Profile screens against the stub backend, signed in as rid 1 unless a test switches: the header,
 * following, requests, blocking, messaging and the followers list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private StubBackend backend;
    /** Screens started here, destroyed after each test so their fragments leave the event lists. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend, so follows and blocks added by one test do not reach the
        // next.
        backend = new StubBackend(0).start();
        signInAs("1");
    }

    @After
    public void tearDown() {
        started.forEach(ActivityController::destroy);
        // FollowListFragment.refreshRequired is static and outlives the screens, so it is reset
        // here or one test's follow changes would carry into the next.
        FollowListFragment.refreshRequired = false;
        backend.stop();
    }

    private static void signInAs(String rid) {
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", rid);
    }

    private UserActivity openProfile(String rid, String name) throws Exception {
        // Only calls made after this point count, so the wait below needs a timeline call from
        // this screen and not one left by an earlier screen in the same test.
        int before = backend.callCount("Timeline_new");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("accessid", rid).putExtra("name", name);
        UserActivity activity = start(Robolectric.buildActivity(UserActivity.class, intent));
        // The post count turns into digits only once the timeline answer is shown; waiting on the
        // call alone could read the header before it is filled.
        AppTestSupport.waitUntil("the timeline", () -> backend.callCount("Timeline_new") > before
                && text(activity, R.id.txt_post).matches("\\d+"));
        return activity;
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        // The controller is recorded before setup, so a screen that fails while starting is still
        // destroyed in tearDown.
        started.add(controller);
        return controller.setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no record links the pair, which the tests read as not following.
     */
    private JsonObject follow(String follower, String followee) {
        for (JsonObject follow : backend.follows) {
            if (follow.get("follower").getAsString().equals(follower) && follow.get("followee").getAsString().equals(followee)) {
                return follow;
            }
        }
        return null;
    }

    /**
     * The tests use status "1" for an accepted follow and "0" for a pending request.
     */
    private static JsonObject followRecord(String follower, String followee, String status) {
        JsonObject follow = new JsonObject();
        follow.addProperty("follower", follower);
        follow.addProperty("followee", followee);
        follow.addProperty("status", status);
        return follow;
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog, or the cast throws; settle then runs the
     * button's handler.
     */
    private static void clickDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppTestSupport.settle();
    }

    /**
     * This is null if the row at that position is not laid out, so callers scroll to it and settle
     * first.
     */
    private static TextView rowStatus(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.friendStatus);
    }

    @Test
    public void anotherUsersProfileShowsTheirTimelineAndATileOpensThePost() throws Exception {
        UserActivity activity = openProfile("2", "Ravi Kumar");

        assertEquals("ravi", text(activity, R.id.textView));
        assertEquals("Ravi Kumar", text(activity, R.id.txt_uname));
        assertEquals("Photographer", text(activity, R.id.txtDesc));
        // Posts, followers and following, joined so that one assertion shows all three.
        assertEquals("1 1 0", text(activity, R.id.txt_post) + " " + text(activity, R.id.txt_friends) + " " + text(activity, R.id.txt_following));
        // Index 2 is the end drawable of the TextView; its presence is the badge.
        assertNotNull("VVIP badge", ((TextView) activity.findViewById(R.id.textView)).getCompoundDrawables()[2]);
        // UnFollow means rid 1 already follows user 2 in the stub's starting data.
        assertEquals("UnFollow", text(activity, R.id.txt_edt_prf));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_follow_request).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.rvFriend);
        AppTestSupport.waitUntil("the grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.ll_selector).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("101", post.getStringExtra("Post_id"));
    }

    @Test
    public void ownProfileFromTheTabAndThroughUserActivityOffersEditingAndTheAvatarCrop() throws Exception {
        MainBottomNavigationActivity main = start(Robolectric.buildActivity(MainBottomNavigationActivity.class));
        main.findViewById(R.id.navigation_profile).performClick();
        // The profile tab's views exist only once its fragment is attached, hence the null check
        // before the text is read.
        AppTestSupport.waitUntil("the own timeline", () -> main.findViewById(R.id.txt_post) != null
                && text(main, R.id.txt_post).equals("1") && text(main, R.id.txt_following).equals("1"));
        assertEquals("asha", text(main, R.id.textView));
        assertEquals("Edit Profile", text(main, R.id.txt_edt_prf));
        main.findViewById(R.id.txt_edt_prf).performClick();
        assertEquals(EditProfileActivity.class.getName(), AppTestSupport.nextScreen(main));

        // Own profile opened from a name: the avatar's gallery pick reaches the crop.
        UserActivity activity = openProfile("1", "Asha Rao");
        // The message button is hidden on the own profile.
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddMsg).getVisibility());
        // Granted up front, so the picker goes straight to the gallery without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profileImage).performClick();
        AppTestSupport.settle();
        // Item 1 of the picker is Gallery (0 Camera, 2 Remove).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.settle();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/picked/1");
        // Three arbitrary bytes are enough: the test only checks which screen starts next.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(UCropActivity.class.getName(), AppTestSupport.nextScreen(activity));
    }

    @Test
    public void followUnfollowAndCancelFollowTheServersState() throws Exception {
        UserActivity activity = openProfile("2", "Ravi Kumar");
        View button = activity.findViewById(R.id.txt_edt_prf);
        button.performClick();
        AppTestSupport.settle();
        // Negative keeps the follow, so nothing is sent and the label stays.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("UnFollow", text(activity, R.id.txt_edt_prf));
        assertEquals(0, backend.callCount("Follow"));
        button.performClick();
        AppTestSupport.settle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The label flips before the server answers; the wait checks the stored record.
        assertEquals("Follow", text(activity, R.id.txt_edt_prf));
        AppTestSupport.waitUntil("the unfollow", () -> follow("1", "2") == null);
        // Following again asks no confirmation; the click alone flips the label.
        button.performClick();
        assertEquals("UnFollow", text(activity, R.id.txt_edt_prf));
        AppTestSupport.waitUntil("the follow", () -> follow("1", "2") != null);
        // Status "1": the follow is accepted at once for this account.
        assertEquals("1", follow("1", "2").get("status").getAsString());
    }

    @Test
    public void followingAPrivateAccountSendsARequestThatCanBeCancelled() throws Exception {
        UserActivity activity = openProfile("3", "Meera Iyer");
        assertEquals("Follow", text(activity, R.id.txt_edt_prf));
        assertEquals("This account is private", text(activity, R.id.noDataTxt));
        activity.findViewById(R.id.txt_edt_prf).performClick();
        assertEquals("Requested", text(activity, R.id.txt_edt_prf));
        AppTestSupport.waitUntil("the request", () -> follow("1", "3") != null);
        // Status "0": a pending request to the private account.
        assertEquals("0", follow("1", "3").get("status").getAsString());

        // A new screen for the same user has to read the pending request back from the server.
        UserActivity again = openProfile("3", "Meera Iyer");
        assertEquals("Requested", text(again, R.id.txt_edt_prf));
        again.findViewById(R.id.txt_edt_prf).performClick();
        assertEquals("Follow", text(again, R.id.txt_edt_prf));
        AppTestSupport.waitUntil("the cancelled request", () -> follow("1", "3") == null);
    }

    @Test
    public void theRequestBannerAcceptsOrDeclines() throws Exception {
        // Signed in as user 3, the private account, with requests pending from users 1 and 2.
        signInAs("3");
        backend.follows.add(followRecord("1", "3", "0"));
        backend.follows.add(followRecord("2", "3", "0"));
        UserActivity asha = openProfile("1", "Asha Rao");
        assertEquals(View.VISIBLE, asha.findViewById(R.id.ll_follow_request).getVisibility());
        // The banner uses the requester's user name, "asha", not the full name.
        assertEquals("asha Wants to follow you", text(asha, R.id.txt_follow_request_name));
        asha.findViewById(R.id.txt_accept).performClick();
        assertEquals(View.GONE, asha.findViewById(R.id.ll_follow_request).getVisibility());
        AppTestSupport.waitUntil("the accepted request", () -> follow("1", "3").get("status").getAsString().equals("1"));

        UserActivity ravi = openProfile("2", "Ravi Kumar");
        ravi.findViewById(R.id.txt_cancel).performClick();
        AppTestSupport.waitUntil("the declined request", () -> follow("2", "3") == null);
        // A new screen shows no banner, so the decline removed the request on the server.
        assertEquals(View.GONE, openProfile("2", "Ravi Kumar").findViewById(R.id.ll_follow_request).getVisibility());
    }

    @Test
    public void blockingFromTheMenuEndsTheProfile() throws Exception {
        UserActivity activity = openProfile("2", "Ravi Kumar");
        activity.findViewById(R.id.optionMenu).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview_hd_options);
        // Row 0 is built through the adapter, so its label can be read and clicked without laying
        // out the popup list.
        View row = options.getAdapter().getView(0, null, options);
        assertEquals("Block User", ((TextView) row.findViewById(R.id.tv_option_item)).getText().toString());
        options.performItemClick(row, 0, 0);
        // The screen finishes at once, before the block reaches the backend.
        assertTrue(activity.isFinishing());
        AppTestSupport.waitUntil("the block", () -> backend.blocks.size() == 1);
        assertEquals("2", backend.blocks.get(0).get("blockuserid").getAsString());
        // Blocking also removes rid 1's follow of user 2.
        assertNull(follow("1", "2"));
    }

    @Test
    public void messageOpensTheChatWithTheUser() throws Exception {
        UserActivity activity = openProfile("2", "Ravi Kumar");
        activity.findViewById(R.id.btnAddMsg).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivityNew.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("id"));
        assertEquals("Ravi Kumar", chat.getStringExtra("name"));
    }

    /** Ravi's profile, once eleven more users follow him: more followers than one page holds. */
    private UserActivity raviWithElevenMoreFollowers() throws Exception {
        // rids 10 to 20: eleven users, who with Ravi's one existing follower make the header's 12.
        for (int i = 10; i < 21; i++) {
            AppTestSupport.addUser(backend, "" + i, "User", "" + i);
            backend.follows.add(followRecord("" + i, "2", "1"));
        }
        return openProfile("2", "Ravi Kumar");
    }

    @Test
    public void aFailedSecondPageOfFollowersLeavesTheFirstShown() throws Exception {
        UserActivity profile = raviWithElevenMoreFollowers();
        profile.findViewById(R.id.ll_followers).performClick();
        // The profile only records the intent; the followers screen is started from it here.
        FollowersActivity activity = start(Robolectric.buildActivity(FollowersActivity.class, shadowOf(profile).getNextStartedActivity()));
        RecyclerView list = activity.findViewById(R.id.rvFriend);
        AppTestSupport.waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 10);
        // With the backend stopped, the second page's request fails.
        backend.stop();
        // Scrolling to the last row triggers the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.waitUntil("the failed page", () -> activity.findViewById(R.id.noDataTxt) != null
                && !text(activity, R.id.noDataTxt).isEmpty());
        // The first page stays shown; the error text is set while the empty-state layout stays
        // hidden.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
    }

    @Test
    public void followersOpenPageByPageWithFollowButtons() throws Exception {
        UserActivity profile = raviWithElevenMoreFollowers();
        assertEquals("12", text(profile, R.id.txt_friends));
        profile.findViewById(R.id.ll_followers).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), intent.getComponent().getClassName());
        FollowersActivity activity = start(Robolectric.buildActivity(FollowersActivity.class, intent));
        assertEquals("Followers", text(activity, R.id.title));
        RecyclerView list = activity.findViewById(R.id.rvFriend);
        AppTestSupport.waitUntil("the first page", () -> list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two calls, pages 1 and 2, make 12 rows in all, matching the header count.
        AppTestSupport.waitUntil("the second page", () -> backend.callCount("Followers_list") == 2
                && list.getAdapter().getItemCount() == 12);
        // The second page is requested as page "2".
        assertEquals("2", backend.calls.get(backend.calls.size() - 1).getValue().get("page"));

        // Back at the top, so row 1 is laid out again before it is read.
        list.scrollToPosition(0);
        AppTestSupport.settle();
        // Row 1 is user 10, whom rid 1 does not follow yet.
        assertEquals("Follow", rowStatus(list, 1).getText().toString());
        rowStatus(list, 1).performClick();
        AppTestSupport.settle();
        assertEquals("UnFollow", rowStatus(list, 1).getText().toString());
        AppTestSupport.waitUntil("the follow", () -> follow("1", "10") != null);
        // Unfollowing from a row asks for confirmation, as the profile button does.
        rowStatus(list, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil("the unfollow", () -> follow("1", "10") == null);
    }
}
