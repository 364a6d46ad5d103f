/*
 * Supplies a store page URI for the app of a given context.
 */
package app.info;

import android.content.Context;
import android.net.Uri;

public interface UriProvider {
    Uri storeUri(Context context);
}
