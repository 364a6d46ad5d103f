/*
 * Content provider whose real work is openFile. openFile ignores the URI and always opens
 * temp_photo.jpg in the app's files directory with the requested mode. getType maps URIs ending in
 * .jpg or .jpeg to image/jpeg. Query, insert, update and delete do nothing and return null or 0.
 */
package social.greyclan.com.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class PhotoCropProvider extends ContentProvider{

	public static final Uri CONTENT_URI = Uri.parse("content://com.example.samples.photocrop/");

	private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
	static{
		MIME_TYPES.put(".jpg", "image/jpeg");
		MIME_TYPES.put(".jpeg", "image/jpeg");
	}
	

	@Override
	public String getType(Uri uri) {
		final String path = uri.toString();
		// The suffix is tested against the full URI string; for example, a URI ending in
		// photo.jpeg matches .jpeg, and any extension not in the map yields null.
		for (final String extension : MIME_TYPES.keySet()) {
			if (path.endsWith(extension)) {
				return (MIME_TYPES.get(extension));
			}
		}
		return (null);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return (0);
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return (null);
	}

	/**
	 * The camera writes its photo through CONTENT_URI into the private temp_photo.jpg, the file
	 * ProfileFragment crops when no external storage is mounted.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
		// parseMode turns strings such as "r" or "rw" into open flags; for example, "w" also
		// creates the file if it is missing.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return (false);
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return (null);
	}

	@Override
	public int update(final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		return (0);
	}
}
