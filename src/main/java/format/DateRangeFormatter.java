package format;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * The date range label of a trip item (a service, a transport leg): "start – end" in the device's
 * medium date format, with the short times when either end has a time of day; one date when both
 * ends fall on the same day.
 */
public final class DateRangeFormatter {

    private DateRangeFormatter() {
    }

    public static Spanned buildSpannedDateRange(OffsetDateTime start, OffsetDateTime end, Context context) {
        if (start == null) {
            return new SpannableString("");
        }
        DateTimeFormatter date = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        DateTimeFormatter time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
        boolean withTime = !start.toLocalTime().equals(LocalTime.MIDNIGHT)
                || end != null && !end.toLocalTime().equals(LocalTime.MIDNIGHT);
        StringBuilder text = new StringBuilder(start.format(date));
        if (withTime) {
            text.append(' ').append(start.format(time));
        }
        if (end != null && !end.equals(start)) {
            text.append(" – ");
            if (!end.toLocalDate().equals(start.toLocalDate())) {
                text.append(end.format(date));
                if (withTime) {
                    text.append(' ');
                }
            }
            if (withTime) {
                text.append(end.format(time));
            } else if (end.toLocalDate().equals(start.toLocalDate())) {
                // Same day without times: one date only.
                text.setLength(text.length() - 3);
            }
        }
        return new SpannableString(text);
    }
}
