/*
 * Logging methods with empty bodies, so every call is discarded.
 */
package social.greyclan.com.utils;

public class Logger {
	public static void log(String key, String msg) {
	}

	public static void info(String key, String msg) {
	}

	public static void error(String key, String msg) {
	}
}
