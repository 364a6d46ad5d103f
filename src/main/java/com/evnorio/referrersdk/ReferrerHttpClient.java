package com.evnorio.referrersdk;

import com.loopj.android.http.AsyncHttpClient;

public class ReferrerHttpClient extends AsyncHttpClient {
    public static AsyncHttpClient createClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout is in milliseconds: 30 * 1000 = 30 seconds. The method returns a plain
        // AsyncHttpClient, not this subclass.
        client.setTimeout(30 * 1000);

        return client;
    }
}
