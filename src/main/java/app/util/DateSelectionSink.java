package app.util;

import java.time.OffsetDateTime;

/**
 * Receives a selected date
 */
public interface DateSelectionSink {
    /**
     * Receives a date already snapped to the start or the end of a day.
     */
    void setDate(OffsetDateTime date);
}
