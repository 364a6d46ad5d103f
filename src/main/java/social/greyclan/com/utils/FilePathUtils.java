/*
 * Resolves Android content URIs to file-system path strings by reading the MediaStore data column.
 * getDataPath and getPathFromContentUri query the given URI directly and return the first row's
 * value, while getPathFromUri handles document URIs by taking the part after the colon in the
 * document id and looking it up among external images, and returns the URI's own path component
 * for any other URI.
 */
package social.greyclan.com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {
    @SuppressLint("NewApi")
    public static String getDataPath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(context, contentUri,
                proj, null, null, null);

        // Called directly, loadInBackground runs the query on the current thread and returns the
        // cursor.
        Cursor cursor = loader.loadInBackground();
        // Stays null when the query yields no cursor.
        String result = null;
        if (cursor != null) {
            int column_index = cursor.
                    getColumnIndexOrThrow(MediaStore.Images.Media.DATA);


            cursor.moveToFirst();
            result = cursor.getString(column_index);
        }


        return result;

    }

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri path) {
        // Returned as the empty string when the document id does not split into exactly two parts
        // or no image row matches.
        String imagePath = "";


        Logger.log("uri", path.getPath());


        if (DocumentsContract.isDocumentUri(context, path)) {

            String wholeID = DocumentsContract.getDocumentId(path);
            Logger.log("wholeID", wholeID);
            String id = "";

            // document ids look like "type:id"
            if (wholeID.split(":").length == 2) {
                // For example "image:42" splits into two parts and id becomes "42"; an id with no
                // colon or several colons skips the lookup.
                id = wholeID.split(":")[1];

                String sel = MediaStore.Images.Media._ID + "=?";


                String[] column = {MediaStore.Images.Media.DATA};


                // The id is bound as a selection argument against the external images table, so
                // only image documents can resolve to a path.
                Cursor cursor = context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(columnIndex);
                }

                cursor.close();
            }
        } else {
            // Non-document URIs, such as file URIs, already carry the path in their path
            // component.
            imagePath = path.getPath();
        }
        return imagePath;
    }

    public static String getPathFromContentUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
