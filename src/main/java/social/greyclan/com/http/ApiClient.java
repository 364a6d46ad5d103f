package social.greyclan.com.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.util.c0;
import app.util.e0;
import app.util.f_2;
import app.util.g0;
import app.util.g_2;
import app.util.w;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {

    /**
     * One shared client for every request, with 120-second timeouts set through the builder.
     */
    private static c0 client = new c0().A()
            .b(120, TimeUnit.SECONDS)
            .G(120, TimeUnit.SECONDS)
            .a();

    public static void executeOnUiThread(final Activity activity,
            e0.a_2 request, final ResponseCallback callback) {
        client.C(request.a()).m(new g_2() {
            @Override
            public void a(f_2 call, g0 response) throws IOException {
                // The body is read before the success check, so it is consumed even for
                // unsuccessful responses.
                String respon = response.b().B();
                // Unsuccessful HTTP responses invoke neither callback, so the caller is never
                // notified of them.
                if (response.N()) {
                    JSONObject json = null;
                    try {
                        // An empty body is turned into an empty JSON object so success still
                        // delivers a non-null object.
                        if (TextUtils.isEmpty(respon)) {
                            respon = new JSONObject().toString();
                        }
                        json = new JSONObject(respon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final JSONObject output = json;
                    // The response arrives on a background thread; the callback is posted to the
                    // activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Bodies that fail to parse as JSON leave output null, and then no
                            // callback runs.
                            if (output != null) {
                                callback.onSuccess(output);
                            }
                        }
                    });
                }
            }



            @Override
            public void b(f_2 request, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String mess = e.getMessage().toString();
                        callback.onFailure(mess);
                        Log.w("failure Response", mess);
                    }
                });
            }
        });
    }

    /**
     * Same as executeOnUiThread, but callbacks run on the client's background thread, not the UI
     * thread.
     */
    public static void execute(final Context context, e0.a_2 request, final ResponseCallback callback) {
        client.C(request.a()).m(new g_2() {
            @Override
            public void a(f_2 call, g0 response) throws IOException {
                String respon = response.b().B();
                if (response.N()) {
                    JSONObject json = null;
                    try {
                        if (TextUtils.isEmpty(respon)) {
                            respon = new JSONObject().toString();
                        }
                        json = new JSONObject(respon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject output = json;
                    if (output != null) {
                        callback.onSuccess(output);
                    }
                }
            }

            @Override
            public void b(f_2 request, IOException e) {
                String mess = e.getMessage().toString();
                callback.onFailure(mess);
                Log.w("failure Response", mess);
            }
        });
    }

    /**
     * Cancels queued and running calls whose tag equals requestTag; the built request is not used
     * for that match.
     */
    public static void cancelRequests(String requestTag){
        e0.a_2 newrequest = new e0.a_2()
                .i(requestTag)
                .h(requestTag);
        newrequest.a();

        // The first list holds calls still waiting to run, the second holds calls already running.
        for (f_2 call : client.p().j()) {
            if (call.d().i().equals(requestTag))
                call.cancel();
        }

        for (f_2 call : client.p().k()) {
            if (call.d().i().equals(requestTag))
                call.cancel();
        }
    }

    /**
     * Every API method is a path appended to one fixed base URL.
     */
    public static  String buildUrl(String path1) {
        Log.d("***URL****", "https://backend.example/App/" + path1);

        return "https://backend.example/App/" + path1;
    }

    /**
     * Posts params as a form body, with each value turned into a string by concatenation, so null
     * becomes "null".
     */
    public static void getJsonFromActivity(Activity activity, String method, HashMap<String, Object> params, final JsonHttpResponseHandler handler) {
        w.a_2 formBuilder = new w.a_2();
        for (String key : params.keySet()) {
            formBuilder.a(key, params.get(key) + "");
        }

        w formBody = formBuilder.b();

        e0.a_2 request = new e0.a_2()
                .i(buildUrl(method))
                .h(method)
                .e(formBody);

        handler.onStart();

        ApiClient.executeOnUiThread(activity, request, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Status 1 and empty headers are fixed values, not taken from the HTTP response.
                handler.onSuccess(1, new Header[0], jsonObject);
            }

            @Override
            public void onFailure(String message) {
                // Status 0 with a generic Throwable; only the message carries the real failure
                // text.
                handler.onFailure(0, new Header[0], message, new Throwable("error"));
            }
        });
    }


    /**
     * Same as getJsonFromActivity, but handler methods are called off the UI thread.
     */
    public static void getJsonFromContext(Context context, String method, HashMap<String, Object> params, final JsonHttpResponseHandler handler) {
        w.a_2 formBuilder = new w.a_2();
        for (String key : params.keySet()) {
            formBuilder.a(key, params.get(key) + "");
        }
        w formBody = formBuilder.b();

        e0.a_2 request = new e0.a_2()
                .i(buildUrl(method))
                .h(method)
                .e(formBody);

        handler.onStart();

        ApiClient.execute(context, request, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handler.onSuccess(1, new Header[0], jsonObject);
            }

            @Override
            public void onFailure(String message) {
                handler.onFailure(0, new Header[0], message, new Throwable("error"));
            }
        });
    }



}
