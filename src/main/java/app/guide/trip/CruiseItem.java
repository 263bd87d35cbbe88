/*
 * Turns one cruise row of a trip's item list, read from a database cursor, into a display item.
 * The constructor decodes the row's JSON data into a FlightLeg and reuses its fields for the
 * cruise: operatingCarrier holds the ship name, flightNumberText the logo url, boardingGate the
 * logo file name, companyLogo the supplier image and baggageInfo the first shore trip id. From
 * these and further cursor columns it derives the ship, the day count, the ports, the route title,
 * the HTML date span and the map location. An optional Ancillary then supplies a link's symbol,
 * name and id. equals and hashCode compare the displayed values.
 */
package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.text.Spanned;

import com.bumptech.glide.g_2;

import format.SqlFormatter;
import app.guide.CruiseShip;
import app.guide.FlightLeg;
import journal.holder.InputDataBuilder;
import app.map.util2.MapDataUtilsKt;
import app.model2.Place2;
import app.sync.db.Ancillary;
import app.util3.AppUtils;
import datetime.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

public final class CruiseItem extends PlaceItem {
    public final Spanned timeSpan;
    public final FlightLeg cruiseDetails;
    public final int cruiseId;
    public final String routeTitle;
    public final Place2 location;
    public final String symbol;
    public final int id;
    public final String name;
    /** The days the cruise spans (start to end, inclusive); 0 without dates. */
    public int stopCount;
    /** The ship and its logo; null when the cruise names no ship. */
    public CruiseShip ship;
    /** The departure and arrival ports, and how many of the two are known. */
    public String departurePort, arrivalPort;
    public int portCount;

    public CruiseItem(Cursor cursor, Ancillary server, Context context) {
        super(g_2.H("_id", cursor), g_2.H("ZTICRU_ZID", cursor), g_2.H("ZTI_R_ZIDM", cursor), g_2.F("ZTICRU_ZDATA", cursor, context), g_2.H("ZTICRU_ZDAYDESTINATION", cursor), g_2.H("ZTICRU_ZDAYNUMBER", cursor), DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTICRU_ZSTARTDATE", cursor)), DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTICRU_ZENDDATE", cursor)));
        FlightLeg baseLeg;
        final int optId;
        CruiseItem.class.toString();
        this.cruiseId = g_2.H("ZTICRU_ZCRUISEID", cursor);
        String legData = g_2.F("ZTICRU_ZDATA", cursor, context);
        int optId2 = g_2.H("ZTI_R_ZIDM", cursor);
        OffsetDateTime dep = DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTICRU_ZSTARTDATE", cursor));
        OffsetDateTime arr = DateTimeUtils.convertTimestampToOffsetDateTime(g_2.I("ZTICRU_ZENDDATE", cursor));
        JSONObject legJson = AppUtils.toJsonObject(legData);
        // The leg is built with the ZTI_R_ZIDM id, the same value passed to super and later to
        // createLocation.
        FlightLeg constFlightLeg = new FlightLeg(optId2, legJson, false, context);
        baseLeg = constFlightLeg;
        // Both fields start blank, so a cruise without a ship object or shore trips leaves them
        // empty rather than with whatever FlightLeg set.
        baseLeg.operatingCarrier = "";
        baseLeg.baggageInfo = "";
        JSONObject ship = legJson.optJSONObject("ship");
        if (ship != null) {
            baseLeg.operatingCarrier = ship.optString("name");
        }
        String logoUrl = legJson.optString("cruise_image_url");
        // An invalid or missing image url becomes "", which also blanks the file name below and
        // the ship's logo.
        if (!AppUtils.isValidHttpUrl(logoUrl)) {
            logoUrl = "";
        }
        baseLeg.flightNumberText = logoUrl;
        baseLeg.boardingGate = AppUtils.isBlank(logoUrl) ? "" : AppUtils.getFileNameFromUrl(logoUrl);
        JSONObject supplier = legJson.optJSONObject("supplier");
        // A supplier image is set only for a positive external_id; 0 or a missing supplier leaves
        // companyLogo as FlightLeg set it.
        if (supplier != null && (optId = supplier.optInt("external_id")) > 0) {
            baseLeg.companyLogo = SqlFormatter.surround(optId, "https://cdn.travelapp.example/assets/images/manage/cruises-tours/", ".jpg");
        }
        JSONArray ids = legJson.optJSONArray("shore_trips_ids");
        // Only the first id is kept; an empty or missing array leaves baggageInfo as "", which
        // later drops links that need a shore trip id.
        if (ids != null && ids.length() > 0) {
            baseLeg.baggageInfo = AppUtils.nonNullOr(ids.optString(0), "");
        }
        this.cruiseDetails = constFlightLeg;
        // The ship is created only when the data has a ship object, even if a logo url was found;
        // it uses the name, url and file name set above.
        this.ship = ship == null ? null : new CruiseShip(baseLeg.operatingCarrier, logoUrl, baseLeg.boardingGate);
        // Days are counted on the local dates of the offsets: a start on the 3rd and an end on the
        // 10th give 7 + 1 = 8, and a same-day cruise gives 1.
        this.stopCount = dep == null || arr == null ? 0 : (int) ChronoUnit.DAYS.between(dep.toLocalDate(), arr.toLocalDate()) + 1;
        this.departurePort = g_2.L("ZTICRU_ZDEPARTURE_CITY", cursor);
        this.arrivalPort = g_2.L("ZTICRU_ZARRIVAL_CITY", cursor);
        // Each non-blank port adds one, so the count is 0, 1 or 2.
        this.portCount = (AppUtils.isBlank(departurePort) ? 0 : 1) + (AppUtils.isBlank(arrivalPort) ? 0 : 1);
        StringBuilder sb = new StringBuilder("");
        String depCity = g_2.L("ZTICRU_ZDEPARTURE_CITY", cursor);
        String arrCity = g_2.L("ZTICRU_ZARRIVAL_CITY", cursor);
        boolean arr_appended = false;
        boolean dep_appended = !AppUtils.isBlank(depCity);
        arr_appended = !AppUtils.isBlank(arrCity);
        // With only a departure city the title is that city unchanged, with only an arrival city
        // it is the arrival city, and with neither it is empty.
        if (dep_appended && arr_appended) {
            depCity = com.google.android.gms.maps.model.a_2.C(depCity, " - ", arrCity, " ");
        } else if (!dep_appended) {
            depCity = arr_appended ? arrCity : "";
        }
        this.routeTitle = sb.append(depCity).toString();
        boolean show_time = g_2.H("ZTICRU_ZDEPARTURE_HAS_TIME", cursor) == 1;
        boolean has_company_trip = false;
        // The flag is true only when the logo url, the logo file name and the supplier image are
        // all blank; it is passed on to the date range formatter.
        if (AppUtils.isBlank(logoUrl) && AppUtils.isBlank(this.cruiseDetails.boardingGate) && AppUtils.isBlank(this.cruiseDetails.companyLogo)) {
            has_company_trip = true;
        }
        String span = MapDataUtilsKt.formatDateRangeHtml(dep, arr, show_time, this.cruiseDetails.arrivalHasTime, has_company_trip, true, context);
        // A blank formatted range leaves timeSpan null instead of an empty Spanned.
        this.timeSpan = AppUtils.isBlank(span) ? null : AppUtils.htmlToSpanned(span);
        this.location = InputDataBuilder.createLocation(context, optId2, g_2.L("ZTICRU_ZTRIPGEOPOINT", cursor));
        if (server == null) {
            this.symbol = null;
            this.name = null;
            this.id = -1;
            return;
        }
        // A link that needs a shore trip id is dropped when no id is known.
        if (AppUtils.nonNullOr(server.url, "").contains("---shoretrips_id---") && AppUtils.isBlank(this.cruiseDetails.baggageInfo)) {
            this.symbol = null;
            this.name = null;
            this.id = -1;
            return;
        }
        // A null symbol or name from the ancillary becomes "", so only the two no-link cases above
        // give null.
        this.symbol = AppUtils.nonNullOr(server.symbol, "");
        this.name = AppUtils.nonNullOr(server.name, "");
        this.id = server.id;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        // The exact class must match, and only the listed fields are compared: ship, stopCount and
        // the port fields play no part in equality or the hash.
        if (object == null || CruiseItem.class != object.getClass()) {
            result = false;
        } else {
            CruiseItem that = (CruiseItem) object;
            if (activityId != that.activityId || cruiseId != that.cruiseId || id != that.id || !Objects.equals(cruiseDetails, that.cruiseDetails) || !Objects.equals(routeTitle, that.routeTitle) || !Objects.equals(timeSpan, that.timeSpan) || !Objects.equals(location, that.location) || !Objects.equals(symbol, that.symbol) || !Objects.equals(name, that.name) || !Objects.equals(placeLabel, that.placeLabel)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same ten values that equals compares, so equal items give equal hashes.
        return Objects.hash(cruiseDetails, routeTitle, timeSpan, location, symbol, name, activityId, cruiseId, id, placeLabel);
    }
}
