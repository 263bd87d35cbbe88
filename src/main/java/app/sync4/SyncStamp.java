package app.sync4;

import java.time.OffsetDateTime;

/**
 * The day chosen in the itinerary calendar, as it is posted to the activity's LegacyViewModel:
 * its day number in the trip (count), its date, and whether the periods of that date are to be
 * reloaded (enabled).
 */
public final class SyncStamp {
    public final int count;
    public final OffsetDateTime updatedAt;
    public final boolean enabled;

    public SyncStamp(int count, OffsetDateTime updatedAt, boolean enabled) {
        this.count = count;
        this.updatedAt = updatedAt;
        this.enabled = enabled;
    }
}
