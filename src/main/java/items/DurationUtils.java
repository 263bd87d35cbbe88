/*
 * Parses a duration from left to right: an optional sign, a P, then number-unit pairs summed into
 * seconds. A T is skipped wherever it appears, so M always means minutes.
 */
package items;

/**
 * Reads the calendar provider's event "duration" column, an RFC 2445 duration such as "P3600S",
 * "PT1H30M", "P1D" or "-P2W".
 */
public final class DurationUtils {
    private DurationUtils() {
    }

    /** The duration in seconds; throws IllegalArgumentException when the text is not a duration. */
    public static long parseSeconds(String text) {
        String s = text.trim();
        int i = 0;
        int sign = 1;
        if (s.startsWith("-") || s.startsWith("+")) {
            sign = s.charAt(0) == '-' ? -1 : 1;
            i = 1;
        }
        if (i >= s.length() || Character.toUpperCase(s.charAt(i)) != 'P') {
            throw new IllegalArgumentException("Not a duration: " + text);
        }
        i++;
        long seconds = 0;
        // -1 marks that no digits have been read yet, so a unit letter with no number before it
        // throws.
        long number = -1;
        for (; i < s.length(); i++) {
            char c = Character.toUpperCase(s.charAt(i));
            if (c >= '0' && c <= '9') {
                // Example: for "PT1H30M", 1 then H adds 3600, and 30 then M adds 1800, giving
                // 5400.
                number = (number < 0 ? 0 : number * 10) + (c - '0');
            } else if (c == 'T') {
                continue;
            } else {
                if (number < 0) {
                    throw new IllegalArgumentException("Not a duration: " + text);
                }
                switch (c) {
                    case 'W': seconds += number * 7 * 86400; break;
                    case 'D': seconds += number * 86400; break;
                    case 'H': seconds += number * 3600; break;
                    case 'M': seconds += number * 60; break;
                    case 'S': seconds += number; break;
                    default: throw new IllegalArgumentException("Not a duration: " + text);
                }
                number = -1;
            }
        }
        // Digits after the last unit are dropped, so "P5" and "P" both give 0.
        return sign * seconds;
    }
}
