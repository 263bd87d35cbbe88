/*
 * Builds one day row of a trip's item list from a database cursor that joins destination (ZTIDES),
 * guide (ZDS) and voyage columns. The first constructor serves a destination day: it uses the trip
 * options for the lock flag and the city list for the destination name. It also derives the
 * download state, the day number counted from the cruise start and the formatted start and end
 * times. The other two constructors serve activity rows: they fill fixed status values, count the
 * day from a given first day and leave details and times off. equals and hashCode extend those of
 * TripSegment.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import app.poi2.GuideUtils;
import format.SqlFormatter;
import app.guide.TripOptions;
import app.model2.Place2;
import app.poi2.GuideQueries;
import app.time.TimeUtils;
import app.trip.model2.Voyage;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import datetime.DateTimeUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Objects;

public final class DayItem extends TripSegment {

    public final Place2 picture;
    public final String title;
    public final boolean showDetails;
    public final String dayLabel;
    public final boolean hasVisit;
    public LocalTime startTimeOfDay;
    public LocalTime endTimeOfDay;
    public final boolean hasMap;
    public final String startTimeText;
    public final String endTimeText;
    public final int travelType2;
    /** An organized trip's stop (Voyage.isOrganizedTrip of its travel type). */
    public final boolean isPremium;

    public DayItem(Cursor cursor, SparseArray<VisitRecord> cityList, TripOptions options, Context context) {
        super(
            g_2.H("_id", cursor),
            g_2.H("ZTIDES_ZID", cursor),
            g_2.H("ZTIDES_ZDAYDESTINATION", cursor),
            g_2.H("ZTIDES_ZDAYNUMBER", cursor),
            options != null && TripRole.isLocked(options.currency),
            DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZSTARTDATE", cursor)),
            DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZENDDATE", cursor)),
            false,
            cursor);
        OffsetDateTime start = DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZSTARTDATE", cursor));
        String startTime;
        hasMap = g_2.H("ZTIDES_ZHASMAP", cursor) == 1;
        this.source = g_2.L("ZTIDES_ZGUIDESKU", cursor);
        this.label = g_2.L("ZTIDES_ZGUIDENAME", cursor);
        // source must be set first: the ghost_city source takes the destination's own name (or
        // ""), and any other source takes the guide's name, falling back to label.
        this.note = "ghost_city".equalsIgnoreCase(this.source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(g_2.L("ZDS_ZNAME", cursor), this.label);
        this.duration = g_2.H("ZTIDES_ZDOWNLOADSTATUS", cursor);
        // A guide that GuideQueries reports available gives 10, otherwise 1; ghost_city reuses
        // this value as its progress below.
        this.sequence = GuideQueries.isTripAvailable(context, source, false) ? 10 : 1;
        // For ghost_city, kind takes the sequence value (10 or 1) instead of the ZDS download
        // progress column.
        int progress = "ghost_city".equalsIgnoreCase(this.source) ? this.sequence : g_2.H("ZDS_ZDOWNLOADPROGRESS", cursor);
        this.kind = progress;
        int travelTypeCursor = g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor);
        // A travel type of -1 counts as type 1, so isPremium is then decided for type 1.
        this.travelType2 = travelTypeCursor == -1 ? 1 : travelTypeCursor;
        this.isPremium = Voyage.isOrganizedTrip(this.travelType2);
        this.source = this.source;
        VisitRecord
                city = cityList.get(g_2.H("ZTIDES_ZDAYNUMBER", cursor));
        this.picture = TripDay.createPicture(context, g_2.L("ZTIDES_ZPICTUREURI", cursor));
        // With useDestinationName the title comes from the visit record (possibly null) via
        // TripUtils; otherwise it follows the same rule as note.
        this.title = this.useDestinationName ? TripUtils.getDestinationName(city, this.label, cursor) : ("ghost_city".equalsIgnoreCase(this.source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(g_2.L("ZDS_ZNAME", cursor), this.label));
        OffsetDateTime cruiseStart = DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZDS_CRUISE_START_DATE", cursor));
        // Gives -1 when the guide row has no cruise start date; otherwise one more than the days
        // between the cruise start and this day's start.
        int durationDays = cruiseStart == null ? -1 : (int) (TimeUtils.daysBetweenOffset(cruiseStart, start) + 1);
        // The label is uppercased after formatting, so with a Day string of "Day" and durationDays
        // 3 it reads "DAY 3"; without a cruise start it reads "DAY -1".
        this.dayLabel = AppUtils.formatLocalized(context, "%s %d", context.getString(R.string.Day), durationDays).toUpperCase();
        this.hasVisit = g_2.H("ZHASVISIT", cursor) > 0;
        // Only a no-guide sku without a map makes showDetails depend on hasVisit; every other day
        // shows details.
        this.showDetails = GuideUtils.isNoGuideSku(this.source) && !hasMap ? hasVisit : true;
        startTime = g_2.L("ZTIDES_ZSTARTTIME", cursor);
        this.startTimeOfDay = TimeUtils.parseTime(startTime);
        // Blank times give "" text; startTimeOfDay is parsed from the same string separately.
        this.startTimeText = AppUtils.isBlank(startTime) ? "" : DateTimeUtils.parseLocalTime(startTime).format(AppUtils.getTimeFormatter(context));
        String endTime = g_2.L("ZTIDES_ZENDTIME", cursor);
        this.endTimeOfDay = TimeUtils.parseTime(endTime);
        this.endTimeText = AppUtils.isBlank(endTime) ? "" : DateTimeUtils.parseLocalTime(endTime).format(AppUtils.getTimeFormatter(context));
    }

    /** The day of an activities row: counted from the first day of the activities' range (none: -1). */
    public DayItem(Cursor cursor, OffsetDateTime[] dateRange, Context context) {
        this(dateRange != null && dateRange.length > 0 ? dateRange[0] : null, cursor, context);
    }

    public DayItem(OffsetDateTime firstDay, Cursor cursor, Context context) {
        // Activity rows pass false for the lock and true for the flag before the cursor, unlike
        // the destination constructor.
        super(
            g_2.H("_id", cursor),
            g_2.H("ZTIDES_ZID", cursor),
            g_2.H("ZTIDES_ZDAYDESTINATION", cursor),
            g_2.H("ZTIDES_ZDAYNUMBER", cursor),
            false,
            DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZSTARTDATE", cursor)),
            DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZENDDATE", cursor)),
            true,  cursor);
        OffsetDateTime start = DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIDES_ZSTARTDATE", cursor));
        this.hasMap = true;
        this.title = "ghost_city".equalsIgnoreCase(this.source) ? AppUtils.nonNullOr(g_2.X("ZTIDES_ZNAME", cursor), "") : AppUtils.nonNullOr(g_2.L("ZDS_ZNAME", cursor), this.label);

        this.source = g_2.L("ZTIDES_ZGUIDESKU", cursor);
        this.label = g_2.L("ZTIDES_ZGUIDENAME", cursor);
        // The note repeats the title here.
        this.note =  this.title;
        // Activity rows take fixed values for duration, kind and sequence instead of reading
        // download state from the cursor.
        this.duration = 10;
        this.kind = 100;
        this.sequence = 10;
        int dayValue = g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor);
        this.travelType2 = dayValue == -1 ? 1 : dayValue;
        this.isPremium = Voyage.isOrganizedTrip(this.travelType2);
        this.picture = TripDay.createPicture(context, g_2.L("ZTIDES_ZPICTUREURI", cursor));
        // Inclusive count from firstDay: the same day gives 1, and a null firstDay (or a row without
        // destination dates, as an activity's) gives -1.
        this.dayLabel = SqlFormatter.numberToText(firstDay == null || start == null ? -1 : (int) (TimeUtils.daysBetweenOffset(firstDay, start) + 1), "");
        // Activity rows show no details or time texts; startTimeOfDay and endTimeOfDay are not
        // assigned here and stay null.
        this.hasVisit = false;
        this.showDetails = false;
        this.startTimeText = "";
        this.endTimeText = "";
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        // The exact class and TripSegment's own equality are required first; isPremium is not
        // compared.
        if (object == null || DayItem.class != object.getClass()) {
            result = false;
        } else if (!super.equals(object)) {
            result = false;
        } else {
            DayItem that = (DayItem) object;
            if (hasMap != that.hasMap || travelType2 != that.travelType2 || hasVisit != that.hasVisit
                || showDetails != that.showDetails || !Objects.equals(startTimeText, that.startTimeText)
                || !Objects.equals(endTimeText, that.endTimeText) || !Objects.equals(startTimeOfDay, that.startTimeOfDay)
                || !Objects.equals(endTimeOfDay, that.endTimeOfDay) || !Objects.equals(dayLabel, that.dayLabel)
                || !Objects.equals(title, that.title) || !Objects.equals(picture, that.picture)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Mixes super's hash with the fields that equals compares, so equal days give equal
        // hashes.
        return Objects.hash(super.hashCode(), hasMap, travelType2, startTimeText, endTimeText, dayLabel, title, picture, hasVisit, showDetails, startTimeOfDay, endTimeOfDay, false);
    }
}
