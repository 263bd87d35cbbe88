package app.dispatch7;

/**
 * Reads the subject a map fragment shows, falling back to a default where none is set.
 */
final class PositionUtils {
    private PositionUtils() {
    }

    /** The id when it is a real one (above 0), else the fallback. */
    static int resolvePosition(int fallback, int id) {
        return id > 0 ? id : fallback;
    }

    /** The number the text holds, or the fallback for blank or malformed text. */
    static int parseInt(int fallback, String text) {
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
