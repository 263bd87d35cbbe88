/*
 * Builds the list row for one trip day. The constructor copies the TripDay's fields and derives
 * three values from helpers: a title, a picture place and a formatted date range. It also works
 * out the locked, read-only and editable flags from the trip options. equals and hashCode then
 * compare these copied and derived values.
 */
package app.guide.trip;

import android.content.Context;

import app.guide.TripOptions;
import app.map.util2.MapDataUtilsKt;
import app.model2.Place2;
import app.trip.util.TripUtils;

import com.velbevik.dao.model.container.travel.TripRole;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Represents a day in a trip.
 */
public final class DayItem2 extends BaseTripItem
{
    public final int periodType, dayNumber3;
    public final Place2 place;
    public final boolean hasMap, readOnly, editable;
    /** An organized trip's day (as its TripDay). */
    public final boolean isPremium;
    /** The destination's guide id; -1 when the day has none. */
    public int guideId = -1;
    public final String timeRangeText, description;

    /**
     * The dayNumber argument, not day.dayNumber, feeds the title. The TripRole lock check on
     * options.currency is passed to the base constructor as its locked flag, and it is false when
     * options is null.
     */
    public DayItem2(TripOptions options, TripDay day, boolean readOnly, VisitRecord citiesLoad, int flags, int index, OffsetDateTime startDate, OffsetDateTime endDate, int dayNumber, Context context)
    {
        super(day.rowId, day.tripItemId, index, flags, options != null && TripRole.isLocked(options.currency), startDate, endDate);
        this.periodType = day.periodType;
        this.dayNumber3 = day.dayNumber;
        this.source = day.source;
        this.label = day.guideName;
        this.note = day.name;
        this.duration = day.duration;
        this.kind = day.kind;
        this.hasMap = day.hasMap;
        this.isPremium = day.isPremium;
        this.guideId = day.guideId;
        this.description = TripUtils.getDayTitle(dayNumber, day, citiesLoad, context);
        this.place = ExcursionItem.pickPicture(day, citiesLoad, context);
        // Appending "" turns the formatted range into a String for storage and comparison.
        this.timeRangeText = MapDataUtilsKt.formatDateRange(startDate, endDate, false, context) + "";
        this.readOnly = readOnly;
        // Because && binds tighter than ||, editable is true whenever readOnly is true. Otherwise
        // it needs non-null options that are synced and whose currency is not locked.
        this.editable = options != null && (options.isSynced && !TripRole.isLocked(options.currency)) || readOnly;
    }

    @Override
    public boolean equals(Object obj)
    {
        DayItem2 other;

        // An exact class match and super.equals must pass before the own fields are checked.
        // isPremium and guideId are never compared.
        if (obj == null || obj.getClass() != DayItem2.class || !super.equals(obj)) return false;
        else if ((other = (DayItem2) obj).dayNumber3 != dayNumber3 || other.hasMap != hasMap || other.periodType != periodType) return false;
        else return other.readOnly == readOnly && other.editable == editable &&
                    Objects.equals(place, other.place) && Objects.equals(timeRangeText, other.timeRangeText) &&
                    Objects.equals(description, other.description);
    }

    @Override
    public int hashCode()
    {
        Integer superHc = super.hashCode(), dayNumber = dayNumber3, type = periodType;
        Boolean locked = this.locked, readOnly = this.readOnly, editable = this.editable;

        // The boxed locked flag and a trailing false constant are hashed along with the compared
        // fields.
        return Objects.hash(new Object[] {superHc, place, timeRangeText, description, dayNumber, locked, type, readOnly, editable, false});
    }
}
