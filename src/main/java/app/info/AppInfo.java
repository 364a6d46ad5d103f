/*
 * Reads the running app's label, version code and version name from the package manager once and
 * exposes them as read-only values. The only way to get an instance is fromContext, which looks up
 * the package of the given context. The getters just return what that lookup stored.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
    private String appName;
    private int    versionCode;
    private String versionName;

    /**
     * Private, so instances come only from fromContext.
     */
    private AppInfo() {
        super();
    }

    public static AppInfo fromContext(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        PackageInfo pi = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            pi = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {}

        AppInfo appInfo = new AppInfo();
        appInfo.appName = pm.getApplicationLabel(ai).toString();
        appInfo.versionCode = pi.versionCode;
        appInfo.versionName = pi.versionName;
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
