/*
 * Callback that receives the start and end of a picked date range.
 */
package app.util;

import java.time.OffsetDateTime;

public interface DateRangeListener2 {
    void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate);
}
