/*
 * Sends form-encoded POST requests through one shared OkHttp client with 120-second connect and
 * read timeouts, and turns each reply into a JSONObject or a failure message. getJsonFromActivity
 * and getJsonFromContext build the form body and a URL from buildUrl, tag the request with the
 * method name and call the handler's onStart. They then hand off to executeOnUiThread or execute
 * respectively, which enqueue the call and route the outcome into a ResponseCallback that the
 * getJson methods adapt back onto the JsonHttpResponseHandler. cancelRequests later matches on
 * that tag.
 */
package social.greyclan.com.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Shared by every call, so the dispatcher inspected in cancelRequests sees all requests this
     * class enqueued.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    public static void executeOnUiThread(final Activity activity,
            Request.Builder request, final ResponseCallback callback) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in body for failure messages
                // before responseText may be replaced below.
                String responseText = response.body().string();
                final String body = responseText;
                // Unsuccessful HTTP responses go to onFailure, with the body as the message.
                if (response.isSuccessful()) {
                    JSONObject json = null;
                    try {
                        // An empty successful body is treated as an empty JSON object, so it
                        // reaches onSuccess instead of failing to parse.
                        if (TextUtils.isEmpty(responseText)) {
                            responseText = new JSONObject().toString();
                        }
                        json = new JSONObject(responseText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final JSONObject output = json;
                    // OkHttp invokes this callback on a background thread, so results are posted
                    // to the activity's UI thread before reaching the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Bodies that fail to parse as JSON leave output null and go to
                            // onFailure.
                            if (output != null) {
                                callback.onSuccess(output);
                            } else {
                                callback.onFailure(body);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(body);
                        }
                    });
                }
            }



            @Override
            public void onFailure(Call request, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Some IOExceptions carry no message; toString then supplies at least the
                        // exception class name.
                        String message = e.getMessage() != null ? e.getMessage() : e.toString();
                        callback.onFailure(message);
                        Log.w("failure Response", message);
                    }
                });
            }
        });
    }

    public static void execute(final Context context, Request.Builder request, final ResponseCallback callback) {
        // Unlike executeOnUiThread, the callback here runs directly on OkHttp's background thread,
        // so callers must move to the UI thread themselves before touching views.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                final String body = responseText;
                if (response.isSuccessful()) {
                    JSONObject json = null;
                    try {
                        if (TextUtils.isEmpty(responseText)) {
                            responseText = new JSONObject().toString();
                        }
                        json = new JSONObject(responseText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (json != null) {
                        callback.onSuccess(json);
                    } else {
                        callback.onFailure(body);
                    }
                } else {
                    callback.onFailure(body);
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                callback.onFailure(message);
                Log.w("failure Response", message);
            }
        });
    }

    public static void cancelRequests(String requestTag){
        Request.Builder newrequest = new Request.Builder()
                .url(buildUrl(requestTag))
                .tag(requestTag);
        newrequest.build();

        // Both queued and in-flight calls are checked, matching by the tag, which the getJson
        // methods set to the method name.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(requestTag))
                call.cancel();
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(requestTag))
                call.cancel();
        }
    }

    /**
     * Every API method is a path appended to one base URL, the system property "backend.url" when
     * it is set.
     */
    public static  String buildUrl(String path) {
        // The path is appended without a separator, so the base must end with a slash, as the
        // default does.
        String baseUrl = System.getProperty("backend.url", "https://backend.example/App/");
        Log.d("***URL****", baseUrl + path);

        return baseUrl + path;
    }

    public static void getJsonFromActivity(Activity activity, String method, HashMap<String, Object> params, final JsonHttpResponseHandler handler) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each value is turned into text by string concatenation, so null becomes "null" and
        // numbers use their toString form.
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key) + "");
        }

        FormBody formBody = formBuilder.build();

        Request.Builder request = new Request.Builder()
                .url(buildUrl(method))
                .tag(method)
                .post(formBody);

        // onStart fires synchronously, before the request is enqueued.
        handler.onStart();

        ApiClient.executeOnUiThread(activity, request, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Status codes here are fixed at 1 for success and 0 for failure, with no headers;
                // the real HTTP status is not passed on.
                handler.onSuccess(1, new Header[0], jsonObject);
            }

            @Override
            public void onFailure(String message) {
                handler.onFailure(0, new Header[0], message, new Throwable("error"));
            }
        });
    }


    public static void getJsonFromContext(Context context, String method, HashMap<String, Object> params, final JsonHttpResponseHandler handler) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key) + "");
        }
        FormBody formBody = formBuilder.build();

        Request.Builder request = new Request.Builder()
                .url(buildUrl(method))
                .tag(method)
                .post(formBody);

        handler.onStart();

        // Same adaptation as getJsonFromActivity, but the handler callbacks run on OkHttp's
        // background thread.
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
