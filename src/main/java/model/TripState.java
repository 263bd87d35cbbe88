package model;

import java.time.LocalDateTime;

/** Where a list fragment is in the trip: the voyage, the city and the trip's dates. */
public final class TripState {
    public int voyageId = -1;
    public int cityId = -1;
    public LocalDateTime[] dates;

    /** Whether both the start and the end date of the trip are known. */
    public boolean hasTripDates() {
        return dates != null && dates.length >= 2 && dates[0] != null && dates[1] != null;
    }
}
