package app.info;

import android.content.Context;
import android.net.Uri;

public class PlayStoreUriProvider implements UriProvider {
    private static String MARKET_URL_PREFIX = "market://details?id=";

    @Override
    public Uri storeUri(Context context) {
        return Uri.parse(MARKET_URL_PREFIX + context.getPackageName().toString());
    }
}
