package social.greyclan.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.StubBackend;
import butterknife.internal.DebouncingOnClickListener;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that crosses threads (the HTTP client's callbacks post back to the main looper).
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Polls the condition, failing the test with the given description if it never holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The main looper runs at least once first, so work the last action queued there is done.
        int tries = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives HTTP threads time to finish and post back, since idling the
            // looper alone does not run them.
            Thread.sleep(20);
        } while (++tries < 200 && !condition.getAsBoolean());
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The class name of the next screen the activity started, passing over permission requests. */
    public static String nextScreen(Activity activity) {
        Intent next;
        // Each call removes the intent from the shadow's queue, so a later call only sees later
        // starts. Intents with no component are skipped.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        // Null when the activity started no screen.
        return null;
    }

    /** Runs what the main looper has queued for the next second (click animations, dialogs). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * ButterKnife ignores clicks until a task it posted runs; a test that ends before that leaves
     * later tests' clicks ignored, so each test starts with clicks enabled.
     */
    public static void enableClicks() throws ReflectiveOperationException {
        // The private field is looked up by name, so getDeclaredField throws if the library
        // renames it.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The receiver is null because the field is static.
        enabled.set(null, true);
    }

    /** Adds a user record to the backend stand-in; the caller adds any further fields to it. */
    public static JsonObject addUser(StubBackend backend, String rid, String fname, String lname) {
        JsonObject user = new JsonObject();
        user.addProperty("rid", rid);
        user.addProperty("fname", fname);
        user.addProperty("lname", lname);
        // The same object is kept in the backend's list, so fields the caller adds later still
        // reach the backend.
        backend.users.add(user);
        return user;
    }
}
