package com.evnorio.referrersdk;

import android.util.Log;

public class DebugLogger {

    private static String tag = "Logger :";
    private static boolean isLoggingEnabled = false;

    public static void log(String message, String content) {
        // Logs at error level only while isLoggingEnabled is true; the tag is prefixed to the
        // message.
        if (isLoggingEnabled)
            Log.e(tag + message, content);
    }
}
