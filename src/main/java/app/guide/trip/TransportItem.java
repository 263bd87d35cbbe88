/*
 * Builds a generic transport row from one cursor row of a transport record. The base PlaceItem
 * receives the ids, data and UTC dates. The constructor then reads the type and city columns and
 * parses the data JSON into a TransportSegment. From that segment it derives the title, a
 * day-difference label, the departure and arrival texts and the multiDay flag. The segment must be
 * built before those later steps, since they read it. equals and hashCode cover the same twelve
 * fields.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;

import com.bumptech.glide.g_2;

import app.dispatch3.AppUtils;
import app.guide.TransportSegment;
import app.util3.StringUtils;
import v3.TripUtils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * Represents a transport item.
 */
public final class TransportItem extends PlaceItem
{
    public final String title, departureCity, arrivalCity, transportType;
    public final SpannableString departureText, arrivalText;
    public final boolean departureHasTime, multiDay;
    /**
     * This field is not final: it stays null unless the arrival has a time and the helper reports
     * a nonzero day count.
     */
    public String durationText;
    public final TransportSegment details;

    public TransportItem(Cursor record, Context context)
    {
        super(
            g_2.H("_id", record),
            g_2.H("ZTITRA_ZID", record),
            g_2.H("ZTI_R_ZIDM", record),
            g_2.F("ZTITRA_ZDATA", record, context),
            g_2.H("ZTITRA_ZDAYDESTINATION", record),
            g_2.H("ZTITRA_ZDAYNUMBER", record),
            TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", record)),
            TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", record))
        );
        OffsetDateTime startDate, endDate;

        startDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", record));
        endDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", record));
        TransportItem.class.toString();
        this.transportType = g_2.L("ZTITRA_ZTRANSPORT_TYPE", record);
        this.departureCity = g_2.L("ZTITRA_ZDEPARTURE_CITY", record);
        this.arrivalCity = g_2.L("ZTITRA_ZARRIVAL_CITY", record);
        // The column is treated as a flag, and only the value 1 means the departure has a time.
        this.departureHasTime = g_2.H("ZTITRA_ZDEPARTURE_HAS_TIME", record) == 1;
        this.details = new TransportSegment(g_2.H("ZTI_R_ZIDM", record), StringUtils.parseJsonObject(g_2.F("ZTITRA_ZDATA", record, context)), true, context);
        this.title = formatDateRange(context) + "";
        if (details.arrivalHasTime)
        {
            // The day count is cast to int. A result of 1 is formatted as a signed number, while 0
            // leaves durationText null.
            int daysBetween = (int) AppUtils.daysBetweenOffset(startDate, endDate);

            if (daysBetween != 0) this.durationText = StringUtils.formatSignedNumber(daysBetween, context);
        }
        // Both texts combine a has-time flag, the estimated and scheduled times and the
        // tracked/cancelled state. Departure takes its flag from the column, while arrival takes
        // it from the segment.
        this.departureText = TransportLeg.buildText(departureHasTime, details.estimatedDeparture, details.departure, details.isTracked, details.isCancelled, context);
        this.arrivalText = TransportLeg.buildText(details.arrivalHasTime, details.estimatedArrival, details.arrival, details.isTracked, details.isCancelled, context);
        // multiDay is computed only when the departure has a valid coordinate or a non-blank
        // address; otherwise it is false.
        if ((details.departureLocation != null && app.sync.AppUtils.isValidCoordinate(details.departureLocation.getLatitude(), details.departureLocation.getLongitude())) || !StringUtils.isBlank(details.departureAddress))
        {
            // When the zone-aware start column is non-blank, it is parsed as an ISO date-time and
            // used instead of the UTC start.
            String tz = g_2.L("ZTITRA_ZSTARTDATE_TZR", record);
            double startDuration = StringUtils.isBlank(tz) ? AppUtils.durationUntilNow(startDate).toHours() :
                                    AppUtils.durationUntilNow(OffsetDateTime.parse(tz, DateTimeFormatter.ISO_DATE_TIME)).toHours();

            // Only a positive hour count up to 24 sets the flag, so 5 hours gives true while 0 or
            // 30 gives false. toHours truncates to whole hours before the comparison.
            multiDay = startDuration > 0.0 && startDuration <= 24.0;
        }
        else multiDay = false;
    }

    @Override
    public boolean equals(Object obj)
    {
        TransportItem other;

        if (obj == null || obj.getClass() != TransportItem.class) return false;
        else if (departureHasTime != (other = (TransportItem) obj).departureHasTime || activityId != other.activityId || multiDay != other.multiDay) return false;
        return Objects.equals(transportType, other.transportType) && Objects.equals(content, other.content) &&
                Objects.equals(details, other.details) &&
                Objects.equals(durationText, other.durationText) &&
                Objects.equals(title, other.title) &&
                Objects.equals(departureCity, other.departureCity) &&
                Objects.equals(arrivalCity, other.arrivalCity) &&
                Objects.equals(departureText, other.departureText) &&
                Objects.equals(arrivalText, other.arrivalText);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(departureHasTime, activityId, transportType, content, details, durationText, title, multiDay, departureCity, arrivalCity, departureText, arrivalText);
    }
}
