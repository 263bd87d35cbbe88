/*
 * Formats two date-times as one range label, both ends with the same localized formatter and
 * joined by " - ".
 */
package format;

import android.content.Context;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Date range labels in the user's locale, e.g. "3 Mar 2025 - 9 Mar 2025".
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String formatRange(OffsetDateTime start, OffsetDateTime end, boolean withTime, Context context) {
        // With withTime, each end gets a medium date followed by a short time; otherwise only the
        // medium date.
        DateTimeFormatter formatter = withTime
                ? DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
                : DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        // The formatter follows the context's first configured locale.
        formatter = formatter.withLocale(context.getResources().getConfiguration().getLocales().get(0));
        return start.format(formatter) + " - " + end.format(formatter);
    }
}
