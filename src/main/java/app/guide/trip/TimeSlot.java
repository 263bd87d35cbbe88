/*
 * Holds a mutable time slot in a trip's schedule. The constructor only passes type, day, source,
 * row id and dates to TripItem; callers fill the public text, time and index fields afterwards.
 * Equality and hashing use the same ten own fields and ignore TripItem state.
 */
package app.guide.trip;

import android.text.Spanned;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Objects;

/**
 * Represents a time slot in trip.
 */
public final class TimeSlot extends TripItem
{
    public String title, subtitle, note, city;
    public Spanned label;
    public int index;
    public OffsetDateTime startDateTime, endDateTime;
    public LocalTime startTimeOfDay, endTimeOfDay;

    /**
     * Combines a date and an optional time at UTC. A null date gives null, and a null time gives
     * midnight, so a date with no time becomes that day at 00:00Z.
     */
    public static OffsetDateTime toOffsetDateTime(LocalDate date, LocalTime time)
    {
        return date == null ? null : time == null ? date.atStartOfDay().atOffset(ZoneOffset.UTC) : date.atTime(time).atOffset(ZoneOffset.UTC);
    }

    @Override
    public boolean equals(Object obj)
    {
        TimeSlot other;

        // Uses a getClass comparison rather than instanceof. index is checked first, then every
        // text and time field with null-safe equality; super.equals is not consulted.
        if (obj == null || obj.getClass() != this.getClass()) return false;
        else if ((other = (TimeSlot) obj).index != index) return false;
        else return  Objects.equals(title, other.title) &&
                Objects.equals(subtitle, other.subtitle) &&
                Objects.equals(note, other.note) &&
                Objects.equals(startDateTime, other.startDateTime) &&
                Objects.equals(endDateTime, other.endDateTime) &&
                Objects.equals(startTimeOfDay, other.startTimeOfDay) &&
                Objects.equals(endTimeOfDay, other.endTimeOfDay) &&
                Objects.equals(city, other.city) &&
                Objects.equals(label, other.label);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(title, subtitle, note, city, label, index, startDateTime, endDateTime, startTimeOfDay, endTimeOfDay);
    }

    public TimeSlot(int itemType, int dayNumber, int source, int rowId, OffsetDateTime startDate, OffsetDateTime endDate)
    {
        super(itemType, dayNumber, source, rowId, startDate, endDate);
    }
}
