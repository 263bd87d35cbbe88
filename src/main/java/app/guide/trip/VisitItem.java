/*
 * Builds a visit row for a point of interest from one cursor row. The base PlaceItem gets the ids,
 * raw data and UTC dates. The constructor then reads the nested "visit" JSON object and loads the
 * place from the trip database. From these it derives start and end times of day, their formatted
 * texts, a duration label and an HTML date-range description. When no visit object exists, these
 * stay unset and the period and day ids are -1. equals and hashCode use the activity id, period,
 * day number, description, content, times and place.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;

import com.bumptech.glide.g_2;

import app.database.TripDatabase;
import app.dispatch3.AppUtils;
import app.map.util2.MapDataUtilsKt;
import app.poi2.PointOfInterest2;
import app.util3.StringUtils;
import v3.TripUtils;

import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Represents a visit to a place of interest.
 */
public final class VisitItem extends PlaceItem
{
    public String startText;
    public String endText;
    public String durationText;
    public LocalTime startTimeOfDay;
    public LocalTime endTimeOfDay;
    public final int periodTypeId;
    public final int dayNumber2;
    public final Spanned description;
    public final PointOfInterest2 place;
    /**
     * This is set from the loaded place's document flag and stays false when no place was found.
     */
    public boolean hasDocument;

    public VisitItem(Cursor record, Context context)
    {
        super(
            g_2.H("_id", record),
            g_2.H("ZTIMAI_ZID", record),
            g_2.H("ZTI_R_ZIDM", record),
            g_2.F("ZTIMAI_ZDATA", record, context),
            g_2.H("ZTIMAI_ZDAYDESTINATION", record),
            g_2.H("ZTIMAI_ZDAYNUMBER", record),
            TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTIMAI_ZSTARTDATE", record)),
            TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTIMAI_ZENDDATE", record))
        );
        int visitDuration;
        JSONObject visit;
        String rangeString;

        rangeString = null;
        // optJSONObject returns null when the key is missing or is not an object, which selects
        // the empty branch below.
        visit = StringUtils.parseJsonObject(g_2.F("ZTIMAI_ZDATA", record, context)).optJSONObject("visit");
        if (visit == null)
        {
            this.description = null;
            this.place = null;
            this.periodTypeId = -1;
            this.dayNumber2 = -1;
        }
        else
        {
            // Loading the place runs a database query synchronously, inside the constructor.
            this.place = queryPlace(record, TripDatabase.getInstance(context));
            this.hasDocument = place != null && place.checked;
            // optInt yields 0 for a missing key, so a visit without these fields gets 0 rather
            // than the -1 used when the visit object is absent.
            this.periodTypeId = visit.optInt("period_type_id");
            this.dayNumber2 = visit.optInt("day_number");

            visitDuration = visit.optInt("visit_duration");
            String startTimeStr = visit.optString("start_t");

            // A positive duration and a start time together fix the end. If start_t parses to
            // 09:30 with visit_duration 90, the end is 11:00 and 5400 seconds are formatted as the
            // duration text.
            if (visitDuration > 0 && !StringUtils.isBlank(startTimeStr))
            {
                this.startTimeOfDay = AppUtils.parseTime(startTimeStr);
                this.endTimeOfDay = startTimeOfDay == null ? null : startTimeOfDay.plusMinutes(visitDuration);
                this.durationText = StringUtils.formatDurationSeconds(TimeUnit.MINUTES.toSeconds(visitDuration), context).trim();
            }

            if (!StringUtils.isBlank(startTimeStr))
            {
                // The previous block may already have parsed startTimeOfDay, so it is parsed here only
                // if still null.
                if (startTimeOfDay == null) startTimeOfDay = AppUtils.parseTime(startTimeStr);

                // This local re-parse shadows the field and only drives startText, which is empty
                // when parsing gives null.
                LocalTime startTimeOfDay = StringUtils.isBlank(startTimeStr) ? null : AppUtils.parseTime(startTimeStr);

                startText = startTimeOfDay == null ? "" : startTimeOfDay.format(StringUtils.getTimeFormatter(context));
            }

            // end_time is consulted only when no duration-derived end exists; its offset date-time
            // then supplies both the time of day and the end text.
            if (endTimeOfDay == null)
            {
                String endTime = visit.optString("end_time");

                if (!StringUtils.isBlank(endTime))
                {
                    OffsetDateTime visitEndDate = TripUtils.parseOffsetDateTime(endTime);

                    this.endTimeOfDay = visitEndDate.toLocalTime();
                    this.endText = visitEndDate.format(StringUtils.getTimeFormatter(context));
                }
            }
            else this.endText = endTimeOfDay.format(StringUtils.getTimeFormatter(context));

            // These dates come from the visit's own start and end strings and its utc_offset, not
            // from the cursor's epoch columns.
            OffsetDateTime startDate = getStartDate(visit);
            OffsetDateTime endDate = getEndDate(visit);

            // A known start time replaces the time of day of the start date
            if (!StringUtils.isBlank(startText) && startDate != null)
                startDate = OffsetDateTime.of(startDate.toLocalDate(), TripUtils.parseLocalTime(startTimeStr), startDate.getOffset());

            // The range ends at start plus duration when both are known, else at the visit's end
            // date. The two text checks tell the formatter whether a start and an end time exist.
            rangeString = MapDataUtilsKt.formatDateRangeHtml(
                startDate,
                visitDuration > 0 && startDate != null ? startDate.plusMinutes(visitDuration) : endDate,
                !StringUtils.isBlank(startText),
                !StringUtils.isBlank(endText),
                true,
                false,
                context
            );
            // Blank HTML leaves description null rather than holding an empty Spanned.
            this.description = StringUtils.isBlank(rangeString) ? null : StringUtils.htmlToSpanned(rangeString);
        }
    }

    /**
     * Looks up the place by trip id or share id and copies the first matching row. It returns null
     * when both ids are below 1, no row exists, the row id is below 1, or anything throws.
     */
    private PointOfInterest2 queryPlace(Cursor record, TripDatabase travelDb)
    {
        PointOfInterest2 place;
        int placeTripId;
        int placeShareId;

        place = null;
        placeTripId = g_2.H("ZTIMAI_ZPOIIDMTRIP", record);
        placeShareId = g_2.H("ZTIMAI_ZPOIIDSHARE", record);
        // try-with-resources closes the details cursor on every path, including when an exception
        // is caught below.
        if (placeTripId >= 1 || placeShareId >= 1) try (Cursor placeDetails = PointOfInterest2.queryPoiDetails(placeTripId, placeShareId, travelDb)) {
            if (placeDetails != null && placeDetails.moveToFirst())
            {
                int placeRowId = g_2.H("_id", placeDetails);

                if (placeRowId >= 1)
                {
                    place = new PointOfInterest2(placeRowId);
                    place.tripId = g_2.H("ZA_ZIDMTRIP", placeDetails);
                    place.shareId = g_2.H("ZA_ZIDSHARE", placeDetails);
                    place.street = g_2.L("ZA_ZSTREET", placeDetails);
                    place.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", placeDetails);
                    place.phone = g_2.L("ZA_ZPHONE", placeDetails);
                    place.name = g_2.L("ZA_ZNAME", placeDetails);
                    // The translated name falls back to the original name.
                    place.translatedName = StringUtils.nonNullOr(g_2.L("ZA_ZNAME_TRADUCTION", placeDetails), place.name);
                    place.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", placeDetails);
                    place.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", placeDetails);
                    place.subjectType = g_2.L("ZSUBJECT_ZTYPE", placeDetails);
                    // The main color column is parsed, with 0 as the fallback value.
                    place.mainColor = StringUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", placeDetails));
                    place.symbol = g_2.L("ZSYMBOL", placeDetails);
                    place.zip = g_2.L("ZA_ZZIP", placeDetails);
                    place.municipality = g_2.L("ZA_ZMUNICIPALITY", placeDetails);
                    place.picture = g_2.L("ZA_ZPICTURE", placeDetails);
                    place.checked = g_2.H("ZHAS_DOCUMENT", placeDetails) > 0;

                    String categoryName = g_2.L("ZCATEGORYTRANSLATION_zname", placeDetails);

                    // A blank translated category name falls back to the base category name.
                    if (StringUtils.isBlank(categoryName)) categoryName = g_2.L("ZCATEGORY_ZNAME", placeDetails);
                    place.categoryName = categoryName;
                    // A place whose category is "Not classified", in any letter case, gets an
                    // empty hint instead of the category symbol.
                    place.accessHint = "Not classified".equalsIgnoreCase(place.categoryName) ? "" : g_2.X("ZCATEGORY_ZSYMBOL", placeDetails);
                    place.cityId = g_2.H("ZA_ZCITY", placeDetails);
                    place.cityAreaId = g_2.H("ZA_ZCITYAREA", placeDetails);
                    place.address3 = PointOfInterest2.readFirstAddressPart("ZA_ZADDRESS_PATERN", placeDetails);
                    place.localId = g_2.L("ZA_ZIDLOCAL", placeDetails);
                    place.cityAreaLabel = g_2.L("ZCITYAREA_ZNAME", placeDetails);
                }
            }
        }
        catch (Throwable e)
        {
            // A failed lookup leaves the visit without a place
            place = null;
        }

        return place;
    }

    private OffsetDateTime getEndDate(JSONObject visit)
    {
        // utc_offset is read as hours and defaults to 0 when it is absent or blank. The local end
        // time is then pinned to that fixed offset, giving null when the parser returns null.
        double offsetHrs = visit.has("utc_offset") && !StringUtils.isNullOrBlankObject(visit.opt("utc_offset")) ? visit.optDouble("utc_offset", 0.0) : 0.0;
        LocalDateTime endDate = TripUtils.parseLocalDateTime(visit.optString("end_time"));
        OffsetDateTime endOffset = endDate == null ? null : endDate.atOffset(ZoneOffset.ofHours((int) offsetHrs));

        return endOffset;
    }

    private OffsetDateTime getStartDate(JSONObject visit)
    {
        // The same offset rule as getEndDate is applied to the visit's start string.
        double offsetHrs = visit.has("utc_offset") && !StringUtils.isNullOrBlankObject(visit.opt("utc_offset")) ? visit.optDouble("utc_offset", 0.0) : 0.0;
        LocalDateTime startDate = TripUtils.parseLocalDateTime(visit.optString("start"));
        OffsetDateTime startOffset = startDate == null ? null : startDate.atOffset(ZoneOffset.ofHours((int) offsetHrs));

        return startOffset;
    }

    @Override
    public boolean equals(Object obj)
    {
        VisitItem other;

        // The integer fields are compared before the object fields.
        if (obj == null || obj.getClass() != this.getClass()) return false;
        else if (activityId != (other = (VisitItem) obj).activityId || periodTypeId != other.periodTypeId || dayNumber2 != other.dayNumber2) return false;
        else return Objects.equals(description, other.description) &&
                    Objects.equals(content, other.content) &&
                    Objects.equals(startTimeOfDay, other.startTimeOfDay) &&
                    Objects.equals(endTimeOfDay, other.endTimeOfDay) &&
                    Objects.equals(place, other.place);
    }

    @Override
    public int hashCode()
    {
        Integer activityId = this.activityId, periodTypeId = this.periodTypeId, dayNumber = dayNumber2;
        LocalTime startTime = this.startTimeOfDay, endTime = this.endTimeOfDay;

        // The same eight fields that equals compares are boxed into an array and hashed.
        return Objects.hash(new Object[] {description, activityId, periodTypeId, dayNumber, content, place, startTime, endTime});
    }
}
