package social.greyclan.com;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import b.c.a.b.o1.j0;

import com.google.android.exoplayer2.upstream.e0;
import com.google.android.exoplayer2.upstream.s;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.upstream.y;
import com.google.firebase.c_2;
import com.evnorio.referrersdk.f_2;

import javax.net.ssl.SSLContext;

import social.greyclan.com.utils.PrefsManager;

/**
 * Application subclass that holds process-wide statics, set only in onCreate.
 */
public class MyApplication extends Application {

    public static boolean debugMode;
    private static Context appContext;
    private static MyApplication instance;

    PrefsManager settings;
    protected String userAgent;

    /**
     * Stays null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        a.n.a_2.l(base);
    }

    public com.google.android.exoplayer2.upstream.l.a_2 createDataSourceFactory(e0 bandwidthMeter) {
        return new s(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    public y.b_2 createHttpDataSourceFactory(e0 bandwidthMeter) {
        // Reads userAgent, which is set in onCreate, so calling this earlier passes null.
        return new u(userAgent, bandwidthMeter);
    }

    public void scheduleReferrerReport() {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new f_2(appContext).c();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 10000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        instance = this;
        settings = PrefsManager.getInstance(this);

        // Must run before any data source factory is built, since those read userAgent.
        userAgent = j0.Z(this, "MediaHub");

        c_2.m(getApplicationContext());

        // Install the security provider and prepare a TLSv1.2 context
        try {
            b.c.a.c.f.a_2.a(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null arguments select the default key managers, trust managers and random source.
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
