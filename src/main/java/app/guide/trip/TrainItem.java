/*
 * Turns one cursor row of a transport record into a train row. The base PlaceItem gets the ids,
 * raw data and UTC start/end dates. The constructor then parses the same data JSON into a
 * TransportSegment and builds a date-range title and start and end place labels from it. The
 * cities come from their own columns. equals and hashCode use the activity id, content and all the
 * derived fields.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;

import app.dispatch3.AppUtils;
import app.guide.TransportSegment;
import app.util3.StringUtils;
import v3.TripUtils;

import org.apache.commons.text.WordUtils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public final class TrainItem extends PlaceItem
{
    public final String title, startPlace, endPlace;
    public final String departureCity, arrivalCity;
    public final TransportSegment details;

    /**
     * The start and end columns hold epoch seconds, which are converted to UTC OffsetDateTimes;
     * the same conversion runs again below for the title.
     */
    public TrainItem(Cursor record, Context context)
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

        TrainItem.class.toString();
        // A null city column is replaced by an empty string.
        this.departureCity = StringUtils.nonNullOr(g_2.X("ZTITRA_ZDEPARTURE_CITY", record), "");
        this.arrivalCity = StringUtils.nonNullOr(g_2.X("ZTITRA_ZARRIVAL_CITY", record), "");
        this.details = new TransportSegment(g_2.H("ZTI_R_ZIDM", record), StringUtils.parseJsonObject(g_2.F("ZTITRA_ZDATA", record, context)));

        DateTimeFormatter dateFormatter = StringUtils.getLongDateTimeFormatter(context),
        timeFormatter  = StringUtils.getTimeFormatter(context);

        startDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", record));
        endDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", record));
        // The segment's departureHasTime and arrivalHasTime flags decide whether each end of the
        // range shows a time; appending "" makes the result a String.
        this.title = AppUtils.formatDateRange(startDate, endDate, details.departureHasTime, details.arrivalHasTime, null, null, dateFormatter, timeFormatter, false, false) + "";

        // The address is lower-cased and then word-capitalized, so "CENTRAL STATION" becomes
        // "Central Station"; a null address yields an empty string.
        String startCity = WordUtils.capitalize(StringUtils.nonNullOr(details.departureAddress, "").toLowerCase());
        String startAirport = details.departureAirport;

        // An airport name, when present, takes precedence over the capitalized address; the same
        // rule sets endPlace.
        this.startPlace = StringUtils.nonNullOr(startAirport, startCity);

        String endCity = WordUtils.capitalize(StringUtils.nonNullOr(details.arrivalAddress, "").toLowerCase());
        String endAirport = details.arrivalAirport;

        this.endPlace = StringUtils.nonNullOr(endAirport, endCity);
    }

    @Override
    public boolean equals(Object obj)
    {
        TrainItem other;

        // Rows with different activity ids are unequal before any text is compared.
        if (obj == null || obj.getClass() != TrainItem.class) return false;
        else if (activityId != (other = (TrainItem) obj).activityId) return false;
        return Objects.equals(title, other.title) &&
                Objects.equals(content, other.content) &&
                Objects.equals(departureCity, other.departureCity) &&
                Objects.equals(arrivalCity, other.arrivalCity) &&
                Objects.equals(startPlace, other.startPlace) &&
                Objects.equals(endPlace, other.endPlace) &&
                Objects.equals(details, other.details);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(activityId, title, content, departureCity, arrivalCity, startPlace, endPlace, details);
    }
}
