/*
 * Mutable app-wide statics: a video type label, profile image URLs, and a shared timestamp and
 * comment count.
 */
package social.greyclan.com.utils;

public class Constants {
	public static long lastTimestamp = 0L;
	public static String VIDEO_TYPE = "Video";
	public static String PROFILE_URL = "http://social.example/Profile/";
	public static String DEFAULT_IMAGE_URL = PROFILE_URL + "default.png";
	public static long commentCount;
}
