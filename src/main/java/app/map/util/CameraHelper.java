package app.map.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import app.journal.sync.SyncRequest;
import app.navigation2.AppUtils;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.route2.RouteOptionsDialog;

import geo.GeoCoordinate;
import app.guide.sync.GuideSyncHelper;
import app.region.RegionInfo;
import app.prefs.UserPrefs;
import app.weather.ForecastMode;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import geo.WeatherLocation;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import request.WeatherRequest;
import weather.WeatherLocationType;
import weather.WeatherUpdate;

import map.poi2.RegionBounds;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map helpers shared by the map screens: the bounding boxes the maps open on, the POIs and
 * subjects they draw, and the external route links they hand off to; also picture picking and a
 * few trip-data writes that the same callers use.
 */
public final class CameraHelper {

    private static final String ROUTE_URL = "https://www.google.com/maps/dir/?api=1";
    private static final String SEARCH_URL = "https://www.google.com/maps/search/?api=1&query=";

    /** The bounding-box columns that RegionBounds.fromCursor reads. */
    private static final String BOX_COLUMNS =
            " ZBOUNDINGBOX.ZMODELTYPE as ZBOUNDINGBOX_ZMODELTYPE, "
            + "ZBOUNDINGBOX.ZMODELID as CITY_ID, "
            + "ZBOUNDINGBOX.ZMINZOOM as ZBOUNDINGBOX_ZMINZOOM, "
            + "ZBOUNDINGBOX.ZMAXZOOM as ZBOUNDINGBOX_ZMAXZOOM, "
            + "ZBOUNDINGBOX.ZCENTERLATITUDE as ZBOUNDINGBOX_ZCENTERLATITUDE, "
            + "ZBOUNDINGBOX.ZCENTERLONGITUDE as ZBOUNDINGBOX_ZCENTERLONGITUDE, "
            + "ZBOUNDINGBOX.ZMAXLATITUDE as ZBOUNDINGBOX_ZMAXLATITUDE, "
            + "ZBOUNDINGBOX.ZMAXLONGITUDE as ZBOUNDINGBOX_ZMAXLONGITUDE, "
            + "ZBOUNDINGBOX.ZMINLATITUDE as ZBOUNDINGBOX_ZMINLATITUDE, "
            + "ZBOUNDINGBOX.ZMINLONGITUDE as ZBOUNDINGBOX_ZMINLONGITUDE, "
            + "ZBOUNDINGBOX.ZMAPPACKAGE as ZBOUNDINGBOX_ZMAPPACKAGE, "
            + "(select ZCITY.ZPARENTREGION from ZCITY where ZCITY.ZIDMTRIP = ZBOUNDINGBOX.ZMODELID limit 1) as CITYAREA_zparentregion ";

    /** The POI columns the map markers read. */
    private static final String POI_COLUMNS =
            " ZPOI.Z_PK as _id, ZPOI.ZIDMTRIP as ZA_ZIDMTRIP, ZPOI.ZNAME as ZA_ZNAME, "
            + "ZPOI.ZLATITUDE as ZA_ZLATITUDE, ZPOI.ZLONGITUDE as ZA_ZLONGITUDE, ZPOI.ZRATING as ZA_ZRATING, "
            + "ZPOI.ZFAVORITE as ZA_ZFAVORITE, ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP, ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE, "
            + "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP, "
            + "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, "
            + "coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) as ZA_MAINCOLOR ";

    /** Active, visible POIs of the selected guide's subjects. */
    private static final String POI_FROM =
            " FROM ZPOI "
            + " left join ZSUBJECT ON ZPOI.ZSUBJECT = ZSUBJECT.ZIDMTRIP "
            + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP = ZPOI.ZCATEGORY "
            + " WHERE ZPOI.ZISACTIVE = 1 AND ZPOI.ZHIDDEN = 0 AND ZSUBJECT.ZISACTIVE = 1 ";

    private static final String IN_BOUNDS = " AND ZPOI.ZLATITUDE BETWEEN ? AND ? AND ZPOI.ZLONGITUDE BETWEEN ? AND ? ";

    private CameraHelper() {
    }

    // POIs

    /**
     * The POI with this local id as the map balloons show it, or null. With details, its full
     * record (address, phone, web site) is read.
     */
    public static PointOfInterest loadPoi(int poiId, TripDatabase db, boolean details) {
        if (poiId < 0 || db == null) {
            return null;
        }
        PointOfInterest2 poi = details ? PointOfInterest2.loadPoiDetails(poiId, db) : PointOfInterest2.loadPoiBasic(poiId, db);
        return poi == null ? null : new PointOfInterest(poi);
    }

    /** POIs of the given subjects that lie inside the bounds (all the guide's POIs without bounds). */
    public static Cursor queryPoisUnion(RegionBounds bounds, List<Integer> subjectIds, DatabaseAccessor db) {
        StringBuilder sql = new StringBuilder("SELECT").append(POI_COLUMNS).append(POI_FROM);
        List<String> args = new ArrayList<>();
        appendBounds(sql, bounds, args);
        if (subjectIds != null && !subjectIds.isEmpty()) {
            appendIdFilter(sql, " AND ZSUBJECT.ZIDMTRIP IN ", subjectIds, args);
        }
        return db.rawQuery2(sql.toString(), args.toArray(new String[0]));
    }

    /** Same as {@link #queryPoisUnion}, for the airport maps. */
    public static Cursor queryPoisByBoundsUnion(RegionBounds bounds, List<Integer> subjectIds, DatabaseAccessor db) {
        return queryPoisUnion(bounds, subjectIds, db);
    }

    /** The POIs with the given local ids ("12,34") that lie inside the bounds. */
    public static Cursor queryPoisInBounds(String poiIds, RegionBounds bounds, DatabaseAccessor db) {
        StringBuilder sql = new StringBuilder("SELECT").append(POI_COLUMNS).append(POI_FROM);
        List<String> args = new ArrayList<>();
        appendBounds(sql, bounds, args);
        List<Integer> ids = new ArrayList<>();
        for (String id : (poiIds == null ? "" : poiIds).split(",")) {
            try {
                ids.add(Integer.valueOf(id.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        appendIdFilter(sql, " AND ZPOI.Z_PK IN ", ids, args);
        return db.rawQuery2(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The POIs the explorer map draws: those of the selected guide's subjects that the subject
     * filter shows on the map (favourites only when asked), leaving out the subjects the AI
     * recommendations exclude.
     */
    public static Cursor queryMapPois(boolean onlyFavorites, sheet.ReadBuffer recommendations, DatabaseAccessor db) {
        StringBuilder sql = new StringBuilder("SELECT").append(POI_COLUMNS).append(POI_FROM)
                .append(" AND ZSUBJECT.ZIDMTRIP IN (select ZSUBJECTCONFITEM.ZSUBJECT from ZSUBJECTCONFITEM ")
                .append(" join ZGUIDE on ZGUIDE.ZSUBJECTCONF = ZSUBJECTCONFITEM.ZSUBJECTCONF where ZGUIDE.ZISSELECTED = 1")
                .append(" AND ZSUBJECTCONFITEM.ZSHOW_ON_MAP = 1) ");
        if (onlyFavorites) {
            sql.append(" AND ZPOI.ZFAVORITE = 1 ");
        }
        List<String> args = new ArrayList<>();
        appendExcludedSubjects(sql, recommendations, args);
        return db.rawQuery2(sql.toString(), args.toArray(new String[0]));
    }

    // Subjects

    /** Every active subject of the selected guide, in the guide's order. */
    public static Cursor queryAllSubjects(DatabaseAccessor db) {
        return db.rawQuery2(subjectsSql(new StringBuilder()), null);
    }

    /** The subjects the map filter offers: those of the selected guide less the excluded ones. */
    public static Cursor querySubjects(sheet.ReadBuffer recommendations, DatabaseAccessor db) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        appendExcludedSubjects(where, recommendations, args);
        return db.rawQuery2(subjectsSql(where), args.toArray(new String[0]));
    }

    private static String subjectsSql(StringBuilder extraWhere) {
        return "SELECT ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP, ZSUBJECT.ZCOLOR as ZA_MAINCOLOR, "
                + "ZSUBJECT.ZSYMBOL as ZSYMBOL, ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE, ZSUBJECT.ZNAME as ZSUBJECT_TRANSLATION, "
                + "ZSUBJECTCONFITEM.ZSHOW_ON_MAP as ZSHOW_ON_MAP "
                + " FROM ZGUIDE join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF "
                + " join ZSUBJECT on ZSUBJECT.ZIDMTRIP = ZSUBJECTCONFITEM.ZSUBJECT "
                + " WHERE ZGUIDE.ZISSELECTED = 1 AND ZSUBJECT.ZISACTIVE = 1 "
                + " AND (ZSUBJECT.ZTYPE IS NULL OR ZSUBJECT.ZTYPE != 'advertising') " + extraWhere
                + " ORDER BY ZSUBJECTCONFITEM.ZPOSITION ASC ";
    }

    // Bounding boxes

    /**
     * The box the maps open on: the selected guide's, or when no guide is selected, the main
     * trip's current destination's. Null when there is none.
     */
    public static RegionBounds queryCurrentBoundingBox(DatabaseAccessor db) {
        String sql = "SELECT" + BOX_COLUMNS + " FROM ZBOUNDINGBOX "
                + " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.ZISMAIN = 1 "
                + " left join ZGUIDE ON ZGUIDE.ZISSELECTED = 1 "
                + " WHERE ZBOUNDINGBOX.ZMODELID > 0 AND CASE WHEN ifnull(ZGUIDE.ZIDMTRIP,'') == '' "
                + " THEN ZBOUNDINGBOX.ZMODELID = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID AND ZBOUNDINGBOX.ZMODELTYPE = 'Destination' "
                + " ELSE ZBOUNDINGBOX.ZMODELID = ZGUIDE.ZIDMTRIP AND ZBOUNDINGBOX.ZMODELTYPE = 'guide' END LIMIT 1 ";
        return readBox(db, sql, null);
    }

    /** Same as {@link #queryCurrentBoundingBox}. */
    public static RegionBounds getCurrentBoundingBox(DatabaseAccessor db) {
        return queryCurrentBoundingBox(db);
    }

    /** The box of the main trip's current destination, whatever guide is selected. */
    public static RegionBounds loadBoundingBox(DatabaseAccessor db) {
        String sql = "SELECT" + BOX_COLUMNS + " FROM ZBOUNDINGBOX "
                + " join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.ZISMAIN = 1 "
                + " AND ZBOUNDINGBOX.ZMODELID = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID "
                + " WHERE ZBOUNDINGBOX.ZMODELTYPE = 'Destination' LIMIT 1 ";
        return readBox(db, sql, null);
    }

    /** The smallest stored box that holds the point, or null (also for an invalid point). */
    public static RegionBounds findBoundingBox(GeoCoordinate point, DatabaseAccessor db) {
        if (point == null || !point.isValid()) {
            return null;
        }
        String sql = "SELECT" + BOX_COLUMNS + " FROM ZBOUNDINGBOX WHERE ? BETWEEN ZBOUNDINGBOX.ZMINLATITUDE AND ZBOUNDINGBOX.ZMAXLATITUDE "
                + " AND ? BETWEEN ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE "
                + " ORDER BY (ZBOUNDINGBOX.ZMAXLATITUDE - ZBOUNDINGBOX.ZMINLATITUDE) * (ZBOUNDINGBOX.ZMAXLONGITUDE - ZBOUNDINGBOX.ZMINLONGITUDE) ASC LIMIT 1 ";
        return readBox(db, sql, new String[]{String.valueOf(point.b), String.valueOf(point.a)});
    }

    /** The smallest city or city-area box that holds the POI, or null. */
    public static RegionBounds findRegionBounds(GeoCoordinate poi, DatabaseAccessor db) {
        if (poi == null || !poi.isValid()) {
            return null;
        }
        String sql = "SELECT" + BOX_COLUMNS + " FROM ZBOUNDINGBOX WHERE ZBOUNDINGBOX.ZMODELTYPE IN ('city','city_area') "
                + " AND ? BETWEEN ZBOUNDINGBOX.ZMINLATITUDE AND ZBOUNDINGBOX.ZMAXLATITUDE "
                + " AND ? BETWEEN ZBOUNDINGBOX.ZMINLONGITUDE AND ZBOUNDINGBOX.ZMAXLONGITUDE "
                + " ORDER BY (ZBOUNDINGBOX.ZMAXLATITUDE - ZBOUNDINGBOX.ZMINLATITUDE) * (ZBOUNDINGBOX.ZMAXLONGITUDE - ZBOUNDINGBOX.ZMINLONGITUDE) ASC LIMIT 1 ";
        return readBox(db, sql, new String[]{String.valueOf(poi.b), String.valueOf(poi.a)});
    }

    /** The map area of a map package (e.g. an airport's "cdg_airport"), or null. */
    public static RegionBounds queryBoundingBoxBySku(String sku, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2("SELECT ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE, ZMAXLONGITUDE FROM ZMAPMETADATA WHERE ZSKU = ? LIMIT 1", new String[]{sku})) {
            if (cursor != null && cursor.moveToFirst()) {
                return new RegionBounds(cursor.getDouble(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3));
            }
        } catch (Exception ignored) {
            // no map area
        }
        return null;
    }

    /**
     * The map package (non-airport) that covers the point; its code is the request's label,
     * blank when none covers it. Never null.
     */
    public static SyncRequest findVoyageTypeAt(double latitude, double longitude, DatabaseAccessor db) {
        SyncRequest request = new SyncRequest();
        try (Cursor cursor = db.rawQuery2("SELECT ZSKU FROM ZMAPMETADATA WHERE ? BETWEEN ZMINLATITUDE AND ZMAXLATITUDE "
                + " AND ? BETWEEN ZMINLONGITUDE AND ZMAXLONGITUDE AND ZISAIRPORT = 0 "
                + " ORDER BY (ZMAXLATITUDE - ZMINLATITUDE) * (ZMAXLONGITUDE - ZMINLONGITUDE) ASC LIMIT 1",
                new String[]{String.valueOf(latitude), String.valueOf(longitude)})) {
            if (cursor != null && cursor.moveToFirst()) {
                request.label = cursor.getString(0);
            }
        } catch (Exception ignored) {
            // no package covers the point
        }
        return request;
    }

    /** The offline map package of the named region, or null. */
    public static String queryMapPackage(String label, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2("SELECT ZSKU FROM ZMAPMETADATA WHERE lower(ZSKU) = lower(?) LIMIT 1", new String[]{label})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // unknown region
        }
        return null;
    }

    // Directions and links

    /** Opens the POI's detail dialog over the map. */
    public static void showPOIDetailedInfo(PointOfInterest poi, Fragment host) {
        if (poi == null || host == null || !host.isAdded()) {
            return;
        }
        PoiDialogFragment.showPoiDialogForPoi(poi.categoryId, -1, false, -1, host.getChildFragmentManager());
    }

    /** Opens the route options (walk, metro, car, external) towards the POI. */
    public static void showMultiModalRoute(PointOfInterest poi, Fragment host) {
        if (poi == null || host == null || !host.isAdded()) {
            return;
        }
        boolean hasAccommodation = Trip.firstAccommodationPoiId(TripDatabase.getInstance(host.getContext())) > 0;
        RouteOptionsDialog.showDialog(543, poi.categoryId, -1, -500.0d, -500.0d, null, hasAccommodation, false, host.getChildFragmentManager(), host.getActivity());
    }

    /** Hands a route from where the user is to the point over to the external maps app. */
    public static void openDirections(GeoCoordinate destination, FragmentActivity activity) {
        if (destination == null || activity == null) {
            return;
        }
        AppUtils.openUrlExternal(activity, buildRouteUrlWithMode(null, destination, activity.getApplicationContext()));
    }

    /** Hands a route from the last known position (or where the user is) to the destination over. */
    public static void showDirections(Location destination, Location lastLocation, int destinationId, FragmentActivity activity) {
        if (destination == null || activity == null) {
            return;
        }
        AppUtils.openUrlExternal(activity, buildRouteUrl(lastLocation, destination, null));
    }

    public static void openMapsRoute(Location from, Location to, String destinationName, Fragment host) {
        if (host != null) {
            openMapsRoute(from, to, destinationName, host.getActivity());
        }
    }

    /** Hands the route between the two places over to the external maps app. */
    public static void openMapsRoute(Location from, Location to, String destinationName, FragmentActivity activity) {
        if (to == null || activity == null) {
            return;
        }
        AppUtils.openUrlExternal(activity, buildRouteUrl(from, to, destinationName));
    }

    public static void handleMapUrl(FragmentActivity activity, String url) {
        AppUtils.handleMapUrl(activity, url);
    }

    /** A walking route link; without a start, the maps app starts where the user is. */
    public static String buildRouteUrlWithMode(GeoCoordinate from, GeoCoordinate to, Context context) {
        StringBuilder url = new StringBuilder(ROUTE_URL);
        if (from != null && from.isValid()) {
            url.append("&origin=").append(latLng(from.b, from.a));
        }
        if (to != null) {
            url.append("&destination=").append(latLng(to.b, to.a));
        }
        return url.append("&travelmode=walking").toString();
    }

    /** A route link to the place (named when a name is given); without a start, from the user. */
    public static String buildRouteUrl(Location from, Location to, String destinationName) {
        StringBuilder url = new StringBuilder(ROUTE_URL);
        if (from != null) {
            url.append("&origin=").append(latLng(from.getLatitude(), from.getLongitude()));
        }
        if (to != null) {
            url.append("&destination=").append(latLng(to.getLatitude(), to.getLongitude()));
        }
        if (destinationName != null && !destinationName.trim().isEmpty()) {
            url.append("&destination_place_name=").append(Uri.encode(destinationName));
        }
        return url.toString();
    }

    /** A link that shows the place on a map. */
    public static String buildMapUrl(Location location) {
        return location == null ? SEARCH_URL : buildCoordinatesUrl(location.getLatitude(), location.getLongitude());
    }

    public static String buildCoordinatesUrl(double latitude, double longitude) {
        return SEARCH_URL + latLng(latitude, longitude);
    }

    /** The same link from the coordinates as text ("48.85", "2.35"). */
    public static String buildCoordinatesUrl(String latitude, String longitude) {
        return SEARCH_URL + Uri.encode(latitude.trim() + "," + longitude.trim());
    }

    // Pictures

    /**
     * Lets the user pick a picture through the launcher: the system photo picker when the
     * launcher was registered for it, otherwise an image-picking intent.
     */
    @SuppressWarnings("unchecked")
    public static void launchPhotoPicker(ActivityResultLauncher launcher) {
        if (launcher == null) {
            return;
        }
        if (launcher.getContract() instanceof ActivityResultContracts.PickVisualMedia
                || launcher.getContract() instanceof ActivityResultContracts.PickMultipleVisualMedia
                || launcher.getContract() instanceof app.support.TripHelper.PictureOrIntentContract) {
            launcher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            launcher.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE));
        }
    }

    /** Same as {@link #launchPhotoPicker}, while the host is still shown. */
    public static void launchImagePicker(ActivityResultLauncher launcher, Fragment host) {
        if (host != null && host.isAdded()) {
            launchPhotoPicker(launcher);
        }
    }

    /** Picks a picture from the gallery (used where no camera is available). */
    public static void launch(ActivityResultLauncher launcher) {
        launchPhotoPicker(launcher);
    }

    // Data

    @SafeVarargs
    public static Bundle toBundle(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }

    /** Stores the traveller's own data (notes, booking details) for a trip item, sealed as its readers (g_2.F) open it. */
    public static void insertUserInfo(int itemId, int voyageId, ItemType itemType, TripRole tripRole, String data, DatabaseAccessor db) {
        if (data == null || data.trim().isEmpty() || itemType == null || tripRole == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ZTRIPITEMID", itemId);
        values.put("ZTRAVELID", voyageId);
        values.put("ZTRIPROLEID", tripRole.getId());
        values.put("ZTRIPTYPEID", itemType.getId());
        values.put("ZDATA", com.bumptech.glide.g_2.x(db.context, data));
        db.insertRow("ZTI_USER_INFO", values);
    }

    /**
     * Marks the guide's first region of the type ("city" or "city_area", by position) as its
     * main one.
     */
    public static void updateMainCity(int guideId, String regionType, DatabaseAccessor db) {
        String ofType = " ZGUIDE = ? AND ZREGIONTYPE = (select ZIDMTRIP from ZREGIONTYPE where ZSKU = ?) ";
        String[] args = {String.valueOf(guideId), regionType};
        db.executeSqlArgs("update ZCITY set ZISMAIN = 0 where " + ofType, args);
        db.executeSqlArgs("update ZCITY set ZISMAIN = 1 where rowid = (select rowid from ZCITY where " + ofType
                + " order by ifnull(ZPOSITION, 0) asc limit 1)", args);
    }

    // helpers

    private static String latLng(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }

    private static RegionBounds readBox(DatabaseAccessor db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery2(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return RegionBounds.fromCursor(cursor);
            }
        } catch (Exception ignored) {
            // no box
        }
        return null;
    }

    private static void appendBounds(StringBuilder sql, RegionBounds bounds, List<String> args) {
        if (bounds != null) {
            sql.append(IN_BOUNDS);
            args.add(String.valueOf(bounds.minLat));
            args.add(String.valueOf(bounds.maxLat));
            args.add(String.valueOf(bounds.minLon));
            args.add(String.valueOf(bounds.maxLon));
        }
    }

    /** Appends "prefix (?,?,...)" with the ids as parameters; no ids match nothing. */
    private static void appendIdFilter(StringBuilder sql, String prefix, List<?> ids, List<String> args) {
        sql.append(prefix).append("(");
        if (ids == null || ids.isEmpty()) {
            sql.append("NULL");
        }
        for (int i = 0; ids != null && i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(((Number) ids.get(i)).intValue()));
        }
        sql.append(") ");
    }

    /** Leaves out the subjects that the AI recommendations exclude (their ids are in cb). */
    private static void appendExcludedSubjects(StringBuilder sql, sheet.ReadBuffer recommendations, List<String> args) {
        if (recommendations != null && recommendations.cb instanceof List && !((List) recommendations.cb).isEmpty()) {
            appendIdFilter(sql, " AND ZSUBJECT.ZIDMTRIP NOT IN ", (List) recommendations.cb, args);
        }
    }

    /**
     * The current weather and the five-day forecast at {@code location} from the weather service,
     * in the user's language. {@code place} names the place asked for (the guide's sku or the
     * city); the service is asked by the coordinates. Without a location, or when neither call
     * gives data, the result has no data and its cityName holds the error text.
     */
    public static WeatherUpdate fetchWeather(Location location, String place, TripDatabase db, Context context) {
        WeatherUpdate update = new WeatherUpdate();
        if (location != null) {
            WeatherLocation at = new WeatherLocation(WeatherLocationType.LOCATION_COORDINATE, location.getLatitude(), location.getLongitude());
            String language = UserPrefs.getLanguageCode(context);
            try {
                RegionInfo current = g_2.O(weatherRequest(ForecastMode.CURRENT_CONDITIONS, at, language));
                if (current != null && current.success) {
                    update.current = GuideSyncHelper.parseCurrentWeather(new JSONObject((String) current.body));
                }
                RegionInfo forecast = g_2.O(weatherRequest(ForecastMode.FORECAST_FULL_DETAIL, at, language));
                if (forecast != null && forecast.success) {
                    update.forecasts = GuideSyncHelper.parseForecastItems(new JSONObject((String) forecast.body), ForecastMode.FORECAST_FULL_DETAIL);
                }
            } catch (Exception e) {
                // What was fetched before the failure is kept.
            }
        }
        if (update.current == null && (update.forecasts == null || update.forecasts.isEmpty())) {
            update.cityName = e_2.j(context);
        }
        return update;
    }

    private static WeatherRequest weatherRequest(ForecastMode mode, WeatherLocation location, String language) {
        WeatherRequest request = new WeatherRequest();
        request.type = mode;
        request.location = location;
        request.language = language;
        return request;
    }

    /**
     * The trip API's "activities" body for a place added with AddTripItemFragment: as
     * buildActivityJson, with the dates as ISO date-times with their offsets and the
     * active_for_every_traveler flag.
     */
    public static JSONObject buildPlaceJson(String itemType, String name, LatLng position, Double utcOffset, OffsetDateTime from,
                                            OffsetDateTime to, String address, String website, String comment, String email,
                                            String phone, String venue, boolean activeForEveryTraveler, Geocoder geocoder, String city) {
        JSONObject json = buildActivityJson(name, null, website, utcOffset,
                from == null ? null : from.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                to == null ? null : to.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                address, city, comment, email, phone, position, venue, geocoder, itemType);
        try {
            json.put("active_for_every_traveler", activeForEveryTraveler);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * The trip API's "activities" object, with the keys its readers use (name, activity_type,
     * description, website, utc_offset, start_date, end_date, address, city, latitude, longitude,
     * venue, comment, email, phone); null values are left out. A missing position is looked up
     * from the address, and a missing city from the position, with the geocoder.
     */
    public static JSONObject buildActivityJson(String name, String description, String website, Double utcOffset, String start,
                                               String end, String address, String city, String comment, String email,
                                               String phone, LatLng position, String venue, Geocoder geocoder, String itemType) {
        JSONObject json = new JSONObject();
        LatLng at = position;
        if (at == null && geocoder != null && !util.AppUtils.isBlank(address)) {
            try {
                List<Address> found = geocoder.getFromLocationName(address, 1);
                if (found != null && !found.isEmpty()) {
                    at = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                }
            } catch (Exception ignored) {
                // Without a geocoder result the activity is sent without a position.
            }
        }
        String place = city;
        if (util.AppUtils.isBlank(place) && at != null && geocoder != null) {
            place = util.AppUtils.getLocalityName(at.latitude, at.longitude, geocoder);
        }
        try {
            json.putOpt("name", name);
            json.putOpt("activity_type", itemType);
            json.putOpt("description", description);
            json.putOpt("website", website);
            json.putOpt("utc_offset", utcOffset);
            json.putOpt("start_date", start);
            json.putOpt("end_date", end);
            json.putOpt("address", address);
            json.putOpt("city", util.AppUtils.isBlank(place) ? null : place);
            if (at != null) {
                json.put("latitude", at.latitude);
                json.put("longitude", at.longitude);
            }
            json.putOpt("venue", venue);
            json.putOpt("comment", comment);
            json.putOpt("email", email);
            json.putOpt("phone", phone);
        } catch (JSONException ignored) {
            // Only non-finite coordinates are refused; the other keys are kept.
        }
        return json;
    }

    /**
     * The guide POIs around {@code near} (see PointOfInterest2.queryGuidePois): with a POI id
     * (mode 1, around a POI) those of that POI's city guide without the POI itself, else (mode 3,
     * around the user) those of the selected guide; null without a position.
     */
    public static Cursor queryGuidePois(int mode, int poiId, int cityId, int subjectId, GeoCoordinate near, TripDatabase db) {
        return PointOfInterest2.queryGuidePois(subjectId, near, poiId, cityId, db);
    }
}
