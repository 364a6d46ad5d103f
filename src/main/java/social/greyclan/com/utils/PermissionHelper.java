/*
 * Checks and requests camera, storage, location and contacts runtime permissions for one Activity
 * through the AndroidX compat helpers. Each check compares the grant result with
 * PERMISSION_GRANTED. Each request asks for a single permission under its own request code. The
 * activity's permission result callback gets that code and uses it to tell the requests apart.
 */
package social.greyclan.com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
	Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean hasCameraPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager
			.PERMISSION_GRANTED;
	}

	public boolean hasStoragePermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
			PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasLocationPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
			PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasContactsPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager
			.PERMISSION_GRANTED;
	}

	/**
	 * The request codes are 3 for camera, 2 for storage, 5 for location and 4 for contacts. Any
	 * result handler must match these values.
	 */
	public void requestCameraPermission() {
		androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 3);
	}

	public void requestStoragePermission() {
		androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
	}

	public void requestLocationPermission() {
		androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
	}

	public void requestContactsPermission() {
		androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 4);
	}
}
