package app.util3;

/**
 * The shared helper class under the name the task and map callers import; the helpers live in {@link util.AppUtils}.
 */
public abstract class CommonUtils extends util.AppUtils {

    /**
     * The current time in epoch seconds.
     */
    public static long now() {
        return currentEpochSeconds();
    }
}
