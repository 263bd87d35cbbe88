package app.dispatch7;

/**
 * Reads the subject a map fragment shows, falling back to a default where none is set.
 */
public final class PositionUtils {
    private PositionUtils() {
    }

    /** The id when it is a real one (above 0), else the fallback. */
    public static int resolvePosition(int fallback, int id) {
        return id > 0 ? id : fallback;
    }

    public static int toInt(int fallback, int id) {
        return resolvePosition(fallback, id);
    }

    /** The number the text holds, or the fallback for blank or malformed text. */
    public static int parseInt(int fallback, String text) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
