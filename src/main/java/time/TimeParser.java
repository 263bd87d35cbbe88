package time;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/**
 * Reads clock times written as "H:mm" or "HH:mm[:ss]".
 */
public final class TimeParser {

    private TimeParser() {
    }

    /**
     * Null for a blank or unreadable value.
     */
    public static LocalTime parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 4 && value.charAt(1) == ':') {
            value = "0" + value;
        }
        try {
            return LocalTime.parse(value);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
