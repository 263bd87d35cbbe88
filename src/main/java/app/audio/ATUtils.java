package app.audio;

import android.media.AudioManager;

/**
 * The process-wide AudioManager, fetched once off the main thread (app/dispatch7/TaskRunnable
 * kind 8) and read by the playback code afterwards.
 */
public final class ATUtils {
    public static volatile AudioManager audioManager;

    private ATUtils() {
    }
}
