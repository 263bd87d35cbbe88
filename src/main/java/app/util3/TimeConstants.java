/*
 * Holds a one-character separator string built from hex code 1003, plus two second counts.
 */
package app.util3;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final String SEPARATOR = String.valueOf((char) Integer.parseInt("1003", 16));
    /**
     * Both hold 3600.
     */
    public static final int MINUTE_SECONDS = (int) TimeUnit.MINUTES.toSeconds(60L);
    public static final int MINUTE_SECONDS_ALT = (int) TimeUnit.MINUTES.toSeconds(60L);
}
