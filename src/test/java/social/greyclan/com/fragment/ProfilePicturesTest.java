package social.greyclan.com.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.StubBackend;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import social.greyclan.com.AppTestSupport;
import social.greyclan.com.R;
import social.greyclan.com.activity.EditProfileActivity;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.activity.UserActivity;
import social.greyclan.com.utils.AppUtils;

/** Changing, removing and cropping the own avatar and cover, and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePicturesTest {

    private StubBackend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * A real PNG, so any decoding in the app gets valid image data.
     */
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 6x4 image encoded by ImageIO on the JVM; its pixel content is never checked.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
    }

    @After
    public void tearDown() {
        started.forEach(ActivityController::destroy);
        backend.stop();
    }

    private MainBottomNavigationActivity profileTab() throws Exception {
        ActivityController<MainBottomNavigationActivity> controller = Robolectric.buildActivity(MainBottomNavigationActivity.class);
        started.add(controller);
        MainBottomNavigationActivity main = controller.setup().get();
        main.findViewById(R.id.navigation_profile).performClick();
        AppTestSupport.waitUntil("the own timeline", () -> main.findViewById(R.id.txt_post) != null
                && ((TextView) main.findViewById(R.id.txt_post)).getText().toString().matches("\\d+"));
        return main;
    }

    private UserActivity ownProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("accessid", "1");
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, intent);
        started.add(controller);
        UserActivity activity = controller.setup().get();
        AppTestSupport.waitUntil("the own timeline", () -> ((TextView) activity.findViewById(R.id.txt_post)).getText().toString().matches("\\d+"));
        return activity;
    }

    /** Taps the image and picks an option of the picker: 0 Camera, 1 Gallery, 2 Remove. */
    private static void pick(Activity activity, int image, int option) {
        activity.findViewById(image).performClick();
        AppTestSupport.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        AppTestSupport.settle();
    }

    /** Answers the permission request the way the system does when the user allows it. */
    private static void allow(Activity activity) {
        // The test answers the request the screen made, with its own permissions and request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow is granted too, so a later permission check agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One result entry, which fits a request for a single permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AppTestSupport.settle();
    }

    /** Returns a picked gallery image and gives back the crop screen it leads to. */
    private ShadowActivity.IntentForResult galleryPick(Activity activity) {
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Any content URI works, because the shadow resolver serves png for it.
        Uri picked = Uri.parse("content://media/picked/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The pick's result makes the screen start the crop for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Plays uCrop's part: writes the crop into its output file and returns to the host. */
    private byte[] finishCrop(Activity activity, ShadowActivity.IntentForResult crop) throws Exception {
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A copy with its last byte flipped, so the upload can be told apart from the picked
        // image.
        byte[] cropped = png.clone();
        cropped[cropped.length - 1] ^= 1;
        // The output URI is used as a file path and written to directly.
        Files.write(new File(output.getPath()).toPath(), cropped);
        // The result repeats the output URI under UCrop.EXTRA_OUTPUT_URI.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return cropped;
    }

    private String stored(String field) {
        // Reads user 1's field from the backend record, not from the screen.
        return backend.user("1").get(field).getAsString();
    }

    @Test
    public void theAvatarFromTheGalleryIsCroppedSquareUploadedAndShown() throws Exception {
        MainBottomNavigationActivity main = profileTab();
        pick(main, R.id.profileImage, 1);
        allow(main);
        ShadowActivity.IntentForResult crop = galleryPick(main);
        // The crop is started with UCrop.REQUEST_CROP, so the host's result handling treats it as
        // a crop.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // A ratio of X over Y equal to 1 is a square; delta 0 requires it to be exact.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);

        byte[] cropped = finishCrop(main, crop);
        AppTestSupport.waitUntil("the upload", () -> !stored("profile_pic").isEmpty());
        // The stored name maps to exactly the bytes the crop wrote.
        assertArrayEquals(cropped, backend.files.get(stored("profile_pic")));
        assertTrue(((ImageView) main.findViewById(R.id.profileImage)).getDrawable() instanceof BitmapDrawable);
        // The shown bitmap does not come from the placeholder resource.
        assertNotEquals(R.drawable.ic_placeholder_profile, shadowOf(((ImageView) main.findViewById(R.id.profileImage)).getDrawable()).getCreatedFromResId());
        // The profile opened again carries the stored picture (it hands it to the edit screen).
        UserActivity again = ownProfile();
        again.findViewById(R.id.txt_edt_prf).performClick();
        // The edit screen gets the media URL of the stored name as "path".
        assertEquals(backend.mediaUrl(stored("profile_pic")), shadowOf(again).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void theCoverFromTheCameraInUserActivityIsCroppedThreeByTwoAndUploaded() throws Exception {
        UserActivity activity = ownProfile();
        pick(activity, R.id.imgTimeline, 0);
        allow(activity);
        // The camera writes its photo where the fragment asked; the crop starts from it.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Left open: closing a provider's descriptor needs java.io opened to Robolectric on this JDK.
        OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(png);
        // Null data is enough, because the photo is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cover crop is 3:2, a ratio of 1.5.
        assertEquals(1.5f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop starts from the very bytes the camera wrote.
        assertArrayEquals(png, Files.readAllBytes(new File(input.getPath()).toPath()));

        byte[] cropped = finishCrop(activity, crop);
        AppTestSupport.waitUntil("the upload", () -> !stored("timeline_pic").isEmpty());
        assertArrayEquals(cropped, backend.files.get(stored("timeline_pic")));
        // Only the cover changed; the avatar field stays empty.
        assertEquals("", stored("profile_pic"));
    }

    @Test
    public void aCancelledCropUploadsNothingAndAFailedOneSaysWhy() throws Exception {
        // Granted up front, so pick() reaches the gallery without allow().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserActivity activity = ownProfile();
        pick(activity, R.id.profileImage, 1);
        ShadowActivity.IntentForResult crop = galleryPick(activity);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        AppTestSupport.settle();
        // A cancelled crop leaves the placeholder in place.
        assertEquals(R.drawable.ic_placeholder_profile, shadowOf(((ImageView) activity.findViewById(R.id.profileImage)).getDrawable()).getCreatedFromResId());

        pick(activity, R.id.profileImage, 1);
        crop = galleryPick(activity);
        shadowOf(activity).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad image")));
        AppTestSupport.settle();
        // The toast carries the message of the error passed in UCrop.EXTRA_ERROR.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bad image"));
        // Neither the cancel nor the error sent a Userprofile call.
        assertEquals(0, backend.callCount("Userprofile"));
    }

    @Test
    public void aFailedUploadSaysSoAndTheStoredAvatarComesBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainBottomNavigationActivity main = profileTab();
        pick(main, R.id.profileImage, 1);
        ShadowActivity.IntentForResult crop = galleryPick(main);
        // Stopped after the pick but before the crop returns, so only the upload fails.
        backend.stop();
        finishCrop(main, crop);
        AppTestSupport.waitUntil("the failure", () -> "Unable to upload image, pls try again".equals(ShadowToast.getTextOfLatestToast()));
        // User 1 has no stored avatar, so a failed upload brings back the placeholder.
        assertEquals(R.drawable.ic_placeholder_profile, shadowOf(((ImageView) main.findViewById(R.id.profileImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removingTheAvatarAndTheCoverClearsThem() throws Exception {
        // Both fields name one file, so removing one must leave the other field as it is.
        backend.files.put("a.png", png);
        backend.user("1").addProperty("profile_pic", "a.png");
        backend.user("1").addProperty("timeline_pic", "a.png");
        MainBottomNavigationActivity main = profileTab();
        pick(main, R.id.profileImage, 2);
        AppTestSupport.waitUntil("the avatar removed", () -> stored("profile_pic").isEmpty());
        AppTestSupport.waitUntil("the toast", () -> "Profile picture removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a.png", stored("timeline_pic"));
        pick(main, R.id.imgTimeline, 2);
        AppTestSupport.waitUntil("the cover removed", () -> stored("timeline_pic").isEmpty());
    }

    @Test
    public void editingOpensWithTheCurrentFieldsKeepsWhatItDoesNotChangeAndTheProfileTabShowsTheSave() throws Exception {
        // the names as sign-in stores them
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "fname", "Asha");
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "lname", "Rao");
        MainBottomNavigationActivity main = profileTab();
        main.findViewById(R.id.txt_edt_prf).performClick();
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(main).getNextStartedActivity());
        started.add(controller);
        EditProfileActivity edit = controller.setup().get();
        EditText fname = edit.findViewById(R.id.etFname);
        // First name, last name and description, joined so that one assertion shows all three.
        assertEquals("Asha Rao Hello from Asha", fname.getText() + " " + ((EditText) edit.findViewById(R.id.etLname)).getText()
                + " " + ((EditText) edit.findViewById(R.id.etDescription)).getText());

        // An empty first name stops the save; no Edit_profile call goes out.
        fname.setText("");
        edit.findViewById(R.id.btnSave).performClick();
        AppTestSupport.settle();
        assertEquals(0, backend.callCount("Edit_profile"));

        fname.setText("Asha");
        ((EditText) edit.findViewById(R.id.etLname)).setText("Menon");
        edit.findViewById(R.id.btnSave).performClick();
        // The screen finishes once the save succeeds.
        AppTestSupport.waitUntil("the save", edit::isFinishing);
        JsonObject user = backend.user("1");
        // The description was not touched and is stored unchanged.
        assertEquals("Menon Hello from Asha", user.get("lname").getAsString() + " " + user.get("description").getAsString());
        // The profile tab shows the new name without being reopened.
        assertEquals("Asha Menon", ((TextView) main.findViewById(R.id.txt_uname)).getText().toString());
    }
}
