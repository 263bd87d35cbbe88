package timeutil;

import java.time.LocalDate;
import java.time.OffsetDateTime;

/** Dates picked on the trip form, as the server takes a trip's dates. */
public final class DateAdapter {

    private DateAdapter() {
    }

    /** The day of the picked date-time, in its own offset. */
    public static LocalDate convert(OffsetDateTime dateTime) {
        return dateTime.toLocalDate();
    }
}
