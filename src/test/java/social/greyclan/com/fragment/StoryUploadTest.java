package social.greyclan.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static social.greyclan.com.AppTestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.StubBackend;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import social.greyclan.com.R;
import social.greyclan.com.activity.MainBottomNavigationActivity;
import social.greyclan.com.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class StoryUploadTest {

    private StubBackend backend;
    private MainBottomNavigationActivity home;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private RecyclerView strip() {
        return home.findViewById(R.id.rvStoryList);
    }

    private View plusTile() {
        // Before the first layout the strip or its first holder can be null; returning null keeps
        // waitUntil polling instead of throwing.
        RecyclerView.ViewHolder tile = strip() == null ? null : strip().findViewHolderForAdapterPosition(0);
        return tile == null ? null : tile.itemView.findViewById(R.id.imgPlus);
    }

    @Test
    public void thePlusTileUploadsAPickedPhotoAndTheStripShowsIt() throws Exception {
        // Meera has no story yet: her strip holds only the "+" tile
        AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "rid", "3");
        // The user id is saved before the activity is built; the upload below must carry this same
        // id ("3") as the story's uid.
        home = Robolectric.buildActivity(MainBottomNavigationActivity.class).setup().get();
        waitUntil("the + tile", () -> plusTile() != null && plusTile().getVisibility() == View.VISIBLE);
        ShadowActivity screen = shadowOf(home);

        // without the storage permission the tile asks for it, and the picker opens once it is granted
        plusTile().performClick();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // The permission request is recorded as one started-for-result intent with this action.
        // The null check after it proves the picker is not opened before the grant.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getNextStartedActivityForResult().intent.getAction());
        assertNull(screen.getNextStartedActivityForResult());
        // Robolectric does not answer the request by itself. The permission is granted first, so a
        // re-check in the callback passes, and then the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File photo = File.createTempFile("story", ".png");
        Files.write(photo.toPath(), "picked photo".getBytes());
        // The result must carry the picker's own intent to reach that request. Its data points at
        // the temp file whose bytes are compared with the stored file below.
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Once the story exists, position 0 shows the story image and hides the "+".
        waitUntil("the story in the strip", () -> plusTile() != null && plusTile().getVisibility() == View.GONE
                && strip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgStory).getVisibility() == View.VISIBLE);
        // The newest story is the last one in the list.
        JsonObject story = backend.stories.get(backend.stories.size() - 1);
        assertEquals("3", story.get("uid").getAsString());
        assertEquals("picked photo", new String(backend.files.get(story.get("path").getAsString())));
        // Exactly one upload call: a second upload, for example after a repeated permission
        // result, fails here.
        assertEquals(1, backend.callCount("uploadStory"));
    }
}
