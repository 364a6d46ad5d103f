package social.greyclan.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import social.greyclan.com.utils.AppUtils;

/**
 * Runs both routing cases in one test because the second case depends on the "rid" stored between
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routesOnTheStoredUserId() {
        // With no stored "rid", the splash starts the sign-in screen and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SigninActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Context context = RuntimeEnvironment.getApplication();
        // The pref must be written before the second splash is built, since routing happens during
        // setup.
        AppUtils.setPrefString(context, "rid", "1");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainBottomNavigationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
