package app.info;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void readsTheAppsNameVersionAndStorePage() {
        Context context = RuntimeEnvironment.getApplication();

        AppInfo info = AppInfo.fromContext(context);

        assertEquals("Greyclan", info.getAppName());
        assertEquals(1, info.getVersionCode());
        assertEquals("1.0", info.getVersionName());
        // The expected link ends in the app's package name, so renaming the package changes this
        // value.
        assertEquals("market://details?id=social.greyclan.com", new PlayStoreUriProvider().storeUri(context).toString());
    }
}
