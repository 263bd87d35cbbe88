/*
 * Tests whether a fixed time lies in the span from times[i] to AppUtils.endOfDayUtc(times[i]),
 * with both ends included, so indices can be filtered as an IntPredicate.
 */
package app.schedule2;

import java.time.LocalDateTime;
import java.util.function.IntPredicate;

import app.dispatch3.AppUtils;

public final class DateRangeFilter implements IntPredicate {

    public final LocalDateTime time;
    public final LocalDateTime[] times;

    public DateRangeFilter(LocalDateTime time, LocalDateTime[] times) {
        this.time = time;
        this.times = times;
    }

    @Override
    public final boolean test(int i) {
        LocalDateTime startTime = times[i];
        LocalDateTime endTime = AppUtils.endOfDayUtc(startTime);

        return time.isEqual(startTime) || time.isEqual(endTime) || (time.isAfter(startTime) && time.isBefore(endTime));
    }
}
