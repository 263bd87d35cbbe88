package app.guide.trip;

import android.content.Context;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Objects;

/**
 * Row of the trip dashboard built from one trip-data record: its ids, dates, lock, the guide it
 * belongs to (source SKU and label), and the download state of that guide (duration holds the
 * download status, 10 meaning downloaded; kind the progress in percent).
 */
public abstract class BaseTripItem {
    public final int rowId;
    public final int tripItemId;
    public final int index;
    public final int flags;
    public final boolean locked;
    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;
    public String source;
    public String label;
    public String note;
    public int duration = 10;
    public int kind = 100;
    public int sequence = 10;
    /** The destination (ZDAYDESTINATION) the row belongs to; the dashboard collects these. */
    public int category;
    /** Day number of the row in the trip (ZDAYNUMBER); rows are ordered and grouped by it. */
    public int sortKey;

    public BaseTripItem(int rowId, int tripItemId, int index, int flags, boolean locked,
            OffsetDateTime startTime, OffsetDateTime endTime) {
        this.rowId = rowId;
        this.tripItemId = tripItemId;
        this.index = index;
        this.flags = flags;
        this.locked = locked;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final boolean hasDates() {
        return startTime != null && endTime != null;
    }

    /** "start – end" in the device's medium date format, one date for a single day, "" without dates. */
    public final String formatDateRange(Context context) {
        if (!hasDates()) {
            return "";
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
        String start = startTime.toLocalDate().format(formatter);
        if (startTime.toLocalDate().equals(endTime.toLocalDate())) {
            return start;
        }
        return start + " – " + endTime.toLocalDate().format(formatter);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        BaseTripItem other = (BaseTripItem) obj;
        return rowId == other.rowId && tripItemId == other.tripItemId && index == other.index
                && flags == other.flags && locked == other.locked && duration == other.duration
                && kind == other.kind && sequence == other.sequence
                && Objects.equals(startTime, other.startTime) && Objects.equals(endTime, other.endTime)
                && Objects.equals(source, other.source) && Objects.equals(label, other.label)
                && Objects.equals(note, other.note);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowId, tripItemId, index, flags, locked, startTime, endTime, source, label,
                note, duration, kind, sequence);
    }
}
