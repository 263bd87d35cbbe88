/*
 * Sends error messages and their throwables to the Android error log, under a tag built from the
 * logger name.
 */
package logging;

import android.util.Log;

import java.util.function.Supplier;

/** A named logger writing to the Android log; errors are always enabled. */
public final class AppLogger {
    public static final AppLogger LOGGER = new AppLogger(AppLogger.class.getName());

    public final String name;

    public AppLogger(String name) {
        this.name = name;
    }

    public boolean isErrorEnabled() {
        return true;
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag(), message, throwable);
    }

    public void error(Supplier<String> message, Throwable throwable) {
        error(message.get(), throwable);
    }

    /**
     * The tag is the name after its last dot, cut to 23 characters: "logging.AppLogger" gives
     * "AppLogger", and a name without a dot is used whole.
     */
    private String tag() {
        int dot = name.lastIndexOf('.');
        String simple = dot < 0 ? name : name.substring(dot + 1);
        return simple.length() > 23 ? simple.substring(0, 23) : simple;
    }
}
