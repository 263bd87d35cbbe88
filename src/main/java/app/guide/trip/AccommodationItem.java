package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.TripRole;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;

import app.guide.TripOptions;
import app.state4.RunStatus;
import app.sync.db.Ancillary;
import app.time.TimeUtils;
import datetime.DateTimeUtils;

/**
 * Dashboard row of a stay (ZTI_ACCOMMODATION, trip type 144). Dates and days come from the row's
 * ZTIACC_ columns, the hotel's texts from the row's data (ZTIACC_ZDATA, the object the server sent
 * for the accommodation), its city from the destination columns (ZTIDES_) of the same row.
 */
public final class AccommodationItem extends BaseTripItem {
    /** Guide SKU of the stay's city, "" or null for a city without a guide. */
    public final String cityKey;
    /** Id of the stay's destination (ZTIDES_ZID). */
    public final int cityId;
    /** Server id of the voyage (ZVOYAGE_ZIDMTRIP): a tap on the row selects it (GuideQueries.updateTripSelection). */
    public final int poiId;
    /** Trip day of the check-in (ZTIACC_ZDAYNUMBER): the day a tap on the row selects and its hotel page shows. */
    public final int tripId;
    /**
     * The hotel's place as a tap on the row finds it (PointOfInterest2.findPoiSummary): its POI id in the guide
     * (poi_id) and its user place id (user_poi_id), -1 without one.
     */
    public final int checkInDay;
    public final int checkOutDay;
    public final String placeName;
    public final String address;
    /** The hotel chain code (chain_code); its logo is shown in the row header. */
    public final String comment;
    public final LocalTime checkInTime;
    public final LocalTime checkOutTime;
    /** Hours from UTC of the hotel's place (utc_offset), NaN when unknown. */
    public final double utcOffset;
    public final Location location;
    public final boolean hasLocation;
    /** Date range of the stay, "" without dates. */
    public final String dateRangeText;
    /** The stay's destination has safety scores; the caller fills safetyName and safetySymbol. */
    public final boolean showSafetyScore;
    public String safetyName;
    public String safetySymbol;
    /** The "accommodation" ancillary offered on this row, null when the row offers none. */
    public final Ancillary ancillary;
    /** A day of the stay has a visit in the itinerary. */
    public boolean hasVisit;

    public AccommodationItem(TripOptions options, Ancillary ancillary, Cursor cursor, ArrayList visitDays,
            Context context, RunStatus status) {
        super(g_2.H("_id", cursor), g_2.H("ZTIACC_ZID", cursor), -1, 0,
                options != null && TripRole.isLocked(options.currency),
                DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIACC_ZSTARTDATE", cursor)),
                DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTIACC_ZENDDATE", cursor)));
        this.ancillary = ancillary;
        JSONObject data = parseData(g_2.F("ZTIACC_ZDATA", cursor, context));
        this.cityKey = g_2.L("ZTIDES_ZGUIDESKU", cursor);
        this.source = cityKey;
        this.cityId = g_2.H("ZTIDES_ZID", cursor);
        this.poiId = g_2.H("ZVOYAGE_ZIDMTRIP", cursor);
        this.tripId = g_2.H("ZTIACC_ZDAYNUMBER", cursor);
        this.checkInDay = data.optInt("poi_id", -1);
        this.checkOutDay = data.optInt("user_poi_id", -1);
        this.category = g_2.H("ZTIACC_ZDAYDESTINATION", cursor);
        this.sortKey = tripId;
        int nights = 0;
        if (startTime != null && endTime != null) {
            nights = (int) Math.max(0, Duration.between(startTime.toLocalDate().atStartOfDay(),
                    endTime.toLocalDate().atStartOfDay()).toDays());
        }
        this.placeName = data.optString("name", "");
        this.address = blankToNull(data.optString("address"));
        this.comment = blankToNull(data.optString("chain_code"));
        this.note = blankToNull(data.optString("comments"));
        this.checkInTime = TimeUtils.parseTime(data.optString("check_in_time"));
        this.checkOutTime = TimeUtils.parseTime(data.optString("check_out_time"));
        this.utcOffset = data.has("utc_offset") && !data.isNull("utc_offset") ? data.optDouble("utc_offset") : Double.NaN;
        double latitude = data.optDouble("latitude");
        double longitude = data.optDouble("longitude");
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
            Location position = new Location("trip");
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            this.location = position;
        } else {
            this.location = null;
        }
        this.hasLocation = location != null;
        this.dateRangeText = formatDateRange(context);
        this.showSafetyScore = g_2.H("ZTIDES_ZHASSAFETYSCORES", cursor) == 1;
        // The stay counts as visited when one of its nights is a day with a visit.
        if (visitDays != null) {
            for (int day = tripId; day <= tripId + nights && status.isRunning(); day++) {
                if (visitDays.contains(day)) {
                    this.hasVisit = true;
                    break;
                }
            }
        }
    }

    private static JSONObject parseData(String data) {
        if (data != null && !data.isEmpty()) {
            try {
                return new JSONObject(data);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }
}
