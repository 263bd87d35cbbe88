package util;

import android.util.Log;

/**
 * Warnings and errors of the media playback code, written to the platform log.
 */
public final class Logger {
    private static final String TAG = "Playback";

    private Logger() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
