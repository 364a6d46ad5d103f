package com.evnorio.referrersdk;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class ReferrerResponseHandler extends AsyncHttpResponseHandler {

    /**
     * context is neither stored nor used.
     */
    public ReferrerResponseHandler(Context context) {
        super();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {

        // Exceptions thrown by onError are caught and printed so they do not leave the HTTP
        // callback.
        try {
            error.printStackTrace();
            // Prefixing "" turns a null message into the text "null".
            onError(error, "" + error.getMessage());

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try {

            // A reply with no body is read as an empty one.
            String content = responseBody == null ? "" : new String(responseBody, "UTF-8");

            try {
                content.length();
            } catch (Exception baseException) {

            }

            onResponse(content);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public abstract void onError(Throwable throwable, String message);

    public abstract void onResponse(String response);
}
