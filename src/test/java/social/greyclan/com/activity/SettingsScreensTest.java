package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;


import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PrefsManager;

/** The settings screen and the screens it opens: privacy, contacts, share, blocked users, pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private StubBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        context = RuntimeEnvironment.getApplication();
        // The signed-in user is 1. The privacy, contacts and blocked-user checks all read that
        // user.
        AppUtils.setPrefString(context, "rid", "1");
        // PrefsManager keeps the first context it saw; this test's application has its own store.
        PrefsManager.instance = null;
        AppTestSupport.enableClicks();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static <T extends android.app.Activity> T open(android.app.Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theToggleMakesTheAccountPrivateAndPublicAgain() throws Exception {
        SettingActivity activity = settings();
        // The private-account switch is the layout row inside the included settings1 block.
        View toggle = activity.findViewById(R.id.settings1).findViewById(R.id.layout);
        toggle.performClick();
        AppTestSupport.waitUntil("the private account", () -> "Your account is now Private".equals(ShadowToast.getTextOfLatestToast()));
        // Privacy "1" means private and "0" means public. The flag in PrefsManager must follow the
        // backend.
        assertEquals("1", backend.user("1").get("privacy").getAsString());
        assertTrue(PrefsManager.getInstance(activity).isUserStatus());

        // Lets the first request and its toast finish, so the second toast is the one waited for.
        AppTestSupport.settle();
        toggle.performClick();
        AppTestSupport.waitUntil("the public account", () -> "Your account is now Public".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.user("1").get("privacy").getAsString());
        assertFalse(PrefsManager.getInstance(activity).isUserStatus());
    }

    private SettingActivity answerContactsRequest(int result) {
        String[] numbers = {"9000000001", "9000000002"};
        // Every contacts query returns the same two rows, under one name with two numbers. Both
        // numbers are expected to be sent.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
                cursor.addRow(new Object[]{"Dev", numbers[0]});
                cursor.addRow(new Object[]{"Dev", numbers[1]});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        SettingActivity activity = settings();
        // Nothing is read before the permission is asked for, so the count starts at 0.
        assertEquals("0", text(activity, R.id.getContactsize));
        activity.findViewById(R.id.noDataLayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The answer is passed straight back with the request's own code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        return activity;
    }

    @Test
    public void grantedContactsAreSentOnceAndCounted() throws Exception {
        SettingActivity activity = answerContactsRequest(PackageManager.PERMISSION_GRANTED);
        AppTestSupport.waitUntil("the saved contacts", () -> "Contacts saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"9000000001\",\"9000000002\"]", backend.user("1").get("contacts").toString());
        assertEquals("2", text(activity, R.id.getContactsize));

        // The same contacts again: the count has not grown, so nothing is sent.
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppTestSupport.settle();
        // The first grant made the only contactlist request.
        assertEquals(1, backend.callCount("contactlist"));
    }

    @Test
    public void refusedContactsAreNotRead() throws Exception {
        SettingActivity activity = answerContactsRequest(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Denied, You cannot access contacts", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle();
        assertEquals(0, backend.callCount("contactlist"));
        assertEquals("0", text(activity, R.id.getContactsize));
    }

    @Test
    public void shareOpensTheShareSheetWithTheStoreLink() {
        SettingActivity activity = settings();
        activity.findViewById(R.id.shareLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store-link prefix is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    private void block(String userId, String other) {
        JsonObject block = new JsonObject();
        block.addProperty("userid", userId);
        block.addProperty("blockuserid", other);
        backend.blocks.add(block);
    }

    @Test
    public void blockedUsersAreListedOpenedAndUnblocked() throws Exception {
        // User 1 blocks 2 and 3.
        block("1", "2");
        block("1", "3");
        // User 2 blocks 1, a row that user 1's list must not show. That leaves two entries.
        block("2", "1");
        BlockedActivity blocked = open(settings(), R.id.ll_block_user, BlockedActivity.class);
        RecyclerView list = blocked.findViewById(R.id.rvBlockedUser);
        AppTestSupport.waitUntil("the blocked users", () -> list.getAdapter().getItemCount() == 2);
        // Lets the rows lay out so their view holders exist.
        AppTestSupport.settle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", ((TextView) first.findViewById(R.id.name_title)).getText().toString());

        first.findViewById(R.id.ll_main).performClick();
        Intent profile = shadowOf(blocked).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("accessid"));

        first.findViewById(R.id.friendStatus).performClick();
        // The row leaves the list at once. The backend drops 1→2 afterwards, leaving 1→3 first and
        // 2→1.
        assertEquals(1, list.getAdapter().getItemCount());
        AppTestSupport.waitUntil("the unblock", () -> backend.blocks.size() == 2);
        assertEquals("3", backend.blocks.get(0).get("blockuserid").getAsString());

        // Someone who has blocked nobody sees the empty state.
        AppUtils.setPrefString(context, "rid", "3");
        BlockedActivity none = Robolectric.buildActivity(BlockedActivity.class).setup().get();
        AppTestSupport.waitUntil("the empty state", () -> none.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals("Block list Empty", text(none, R.id.noDataTxt));
        assertEquals(View.GONE, none.findViewById(R.id.rvBlockedUser).getVisibility());
    }

    @Test
    public void rowsOpenTheTermsPrivacyHelpAndEditScreens() {
        SettingActivity activity = settings();
        Termsactivity terms = open(activity, R.id.ll_terms, Termsactivity.class);
        assertEquals("Terms", text(terms, R.id.title));
        assertEquals("https://socialapp.example/Termofuse", shadowOf((WebView) terms.findViewById(R.id.wvTerms)).getLastLoadedUrl());
        PrivacyActivity privacy = open(activity, R.id.ll_privacy, PrivacyActivity.class);
        assertEquals("Privacy policy", text(privacy, R.id.title));
        assertEquals("https://socialhub.example/Privacypolicy", shadowOf((WebView) privacy.findViewById(R.id.wvTerms)).getLastLoadedUrl());
        HelpActivity help = open(activity, R.id.ll_help_support, HelpActivity.class);
        assertEquals(activity.getString(R.string.help_text), text(help, R.id.txt_help));
        activity.findViewById(R.id.ll_edit_profile).performClick();
        assertEquals(EditProfileActivity.class.getName(), AppTestSupport.nextScreen(activity));
    }

    @Test
    public void logoutClearsTheUserClosesTheProfileAndShowsSignIn() throws Exception {
        // A push token is set so its removal on logout can be seen.
        backend.user("1").addProperty("fcmid", "token1");
        // The main screen and the user's own profile are opened first, so logout can be seen
        // closing them as well.
        MainBottomNavigationActivity main = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        Intent own = new Intent(context, UserActivity.class).putExtra("accessid", "1").putExtra("name", "Asha Rao");
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, own).setup().get();
        SettingActivity activity = open(profile, R.id.optionMenu, SettingActivity.class);

        activity.findViewById(R.id.ll_logout).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil("the dropped token", () -> !backend.user("1").has("fcmid"));
        // Logout clears the stored user id to an empty string.
        assertEquals("", AppUtils.getPreference(context, "rid", ""));
        assertEquals(SigninActivity.class.getName(), AppTestSupport.nextScreen(activity));
        assertTrue(activity.isFinishing());
        assertTrue(profile.isFinishing());
        assertTrue(main.isFinishing());

        // With no stored user, the splash screen sends the user to sign-in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SigninActivity.class.getName(), AppTestSupport.nextScreen(splash));
    }
}
