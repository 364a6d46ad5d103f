/*
 * Application subclass that sets up process-wide services at startup and holds static references
 * to the application context and to itself. onCreate fills those fields and the user agent first;
 * after that, getInstance and the data source factory methods used by the player can be called. It
 * also registers a connectivity receiver, initializes Firebase and the security provider, and can
 * post a delayed referrer report.
 */
package social.greyclan.com;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.evnorio.referrersdk.ReferrerClient;

import javax.net.ssl.SSLContext;

import social.greyclan.com.utils.NetworkReceiver;
import social.greyclan.com.utils.PrefsManager;

public class MyApplication extends Application {

    public static boolean appRunning;
    private static Context appContext;
    private static MyApplication instance;

    PrefsManager settings;
    protected String userAgent;

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // time the app's code runs.
        MultiDex.install(base);
    }

    public DataSource.Factory createDataSourceFactory(TransferListener bandwidthMeter) {
        // The default factory serves local and content URIs itself and hands http(s) URIs to the
        // HTTP factory. bandwidthMeter may be null.
        return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener bandwidthMeter) {
        // userAgent is set in onCreate, so this depends on onCreate having run.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public void scheduleReferrerReport() {
        // Runs 10000 ms later on the calling thread's Looper. Any exception from the referrer
        // client is printed and swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new ReferrerClient(appContext).submitReferrer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 10000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The static fields are set first, so code started below can already reach the context and
        // the instance.
        appContext = getApplicationContext();
        instance = this;
        settings = PrefsManager.getInstance(this);

        userAgent = Util.getUserAgent(this, "MediaHub");

        FirebaseApp.initializeApp(getApplicationContext());

        // From API 24 connectivity changes reach only receivers registered at run time.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Install the security provider and prepare a TLSv1.2 context
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();
    }
}
