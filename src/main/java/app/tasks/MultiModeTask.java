/*
 * Runs one of six jobs, chosen by the mode fixed at construction, and hands the outcome back to
 * the object that asked for it. run computes the value and onResult takes that same value, casts
 * it to the type its mode expects and passes it to the owner or writes it into the owner's views.
 * The five final fields are shared by every mode, but what they hold differs per mode, and each
 * branch casts them on use. Mode 0 works out an activity period, mode 1 loads a list of visit
 * items for a POI dialog, modes 2 to 4 render transport tags and mode 5 fetches weather and draws
 * the forecast.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import queries.AccommodationQueries;

import data.live.GatedLiveData;

import app.trip2.BaseTransportFragment;
import app.trip2.TripTransferFragment;
import app.trip2.TripCarDialog;
import app.trip2.TransportInfoFragment;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.view.browse.list.coupon.GuideBrowserCouponListActivity;
import com.velbevik.view.browse.list.geofence.GuideBrowserGeofenceListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity;
import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivity;
import com.velbevik.view.browse.list.pass_tour.GuideBrowserListPassTourActivity;
import com.velbevik.view.browse.list.tag.GuideBrowserTagListActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.util3.CommonUtils;
import app.dispatch3.AppUtils;

import offline.OfflineRegion;

import v3.TripUtils;

import app.database.TripDatabase;
import app.database.PoiSqlQueries;
import app.database.DatabaseAccessor;

import eventdata.EventQueries;

import events.EventListActivity;

import weatherdata.WeatherForecast;

import geo.GeoCoordinate;

import itinerary.ItineraryQueries;

import items.PoiItem;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;

import model.CityQueries;
import model.CouponQueries;
import model.TripState;

import nearby.NearbyQueries;

import org.json.JSONObject;

import poi.PoiQueries;

import priritia.PririTiaActivity;

import app.trip.viewmodel.TripDateState;

import app.location3.LocationCache;
import app.map.util.CameraHelper;

import queries.SearchQueries;
import jl.GuideUtils;
import queries.TourQueries;

import app.prefs.UserPrefs;
import app.storage.PreferenceStore;

import text.StringJoin;

import trip.TripQueries;
import app.voyage.VoyageDao;

import app.support.TripHelper;

import util.Utils;

import weather.WeatherFragment;
import weather.WeatherUpdate;

import app.parcel.BackgroundTask;

/**
 * Background job whose work depends on the mode it was created with:
 * 0 activity period, 1 POI list, 2 to 4 booking tags, 5 weather.
 */
public final class MultiModeTask extends BackgroundTask {
    /**
     * Selects the branch in run, onResult and onStart. The weather constructor sets it to 5. The
     * other two constructors take it from the caller, so it must agree with the owner, data and
     * extra given, or the casts in run or onResult throw ClassCastException.
     */
    public final int mode;
    /**
     * The object that receives the result. onResult casts it per mode: ApplicationViewModel for
     * mode 0, TripDateState for mode 1, the three transport fragment types for modes 2 to 4 and
     * WeatherFragment for mode 5.
     */
    public final Object owner;
    /**
     * The meaning depends on the mode. In mode 0 it allows the activity dates to be read from the
     * JSON. In mode 1 it selects the related-items branch. In modes 2 to 4 it keeps the
     * additional-info panel visible even with no tags. In mode 5 it asks for the stored city name
     * instead of "no_name".
     */
    public final boolean flag;
    /**
     * A JSON string in mode 0, a Location or null in mode 1, a JSONObject carrying "tags" and
     * optionally "transport_craft" in modes 2 to 4, and a Location in mode 5.
     */
    public final Object data;
    /**
     * A Context in modes 0 and 5, the argument Bundle in mode 1, and in modes 2 to 4 the root View
     * that holds the tagFL layout and the additional-info panel.
     */
    public final Object extra;

    /**
     * This is the general constructor for modes 0 and 1. For mode 0, data is a JSON string and
     * extra a Context. For mode 1, owner is a TripDateState, data a Location or null, and extra
     * the argument Bundle.
     */
    public MultiModeTask(GatedLiveData owner, boolean flag, Object data, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flag = flag;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Serves modes 2 to 4. run reads the "tags" array from json and the database from the
     * fragment, and onResult draws into view. The fragment must be the concrete type that run
     * casts to for the mode given: TripCarDialog for 2, TripTransferFragment for 3,
     * TransportInfoFragment for 4.
     */
    public MultiModeTask(BaseTransportFragment fragment, JSONObject json, View view, boolean flag, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.data = json;
        this.extra = view;
        this.flag = flag;
    }

    /**
     * Always builds a mode 5 task. useCityName decides whether run looks up the city name from the
     * trip database or passes the literal "no_name" to the weather fetch.
     */
    public MultiModeTask(WeatherFragment fragment, Location location, boolean useCityName, Context context) {
        this.mode = 5;
        this.owner = fragment;
        this.data = location;
        this.flag = useCityName;
        this.extra = context;
    }

    /**
     * Returns a DateRange for mode 0, an ArrayList of VisitItem for mode 1, a tag String for modes
     * 2 to 4 and the weather fetch result for every other mode. onResult relies on exactly these
     * types.
     */
    @Override
    public final Object run() {
        // Any mode outside 0 to 4 falls to default and is treated as a weather request.
        switch (mode) {
            case 0:
                {
                    // The JSON string is only parsed when flag is set. The Context is needed for
                    // the database in both paths.
                    String json = (String) this.data;
                    TripDatabase database = TripDatabase.getInstance((Context) this.extra);
                    DateRange period;
                    // Any exception inside this block is swallowed, and control falls through to
                    // the default computation below. A bad or partial JSON therefore still yields
                    // a period.
                    if (flag) {
                        // optJSONObject gives null when "activities" is absent or not an object,
                        // which skips straight to the default path.
                        JSONObject activities = Utils.parseJson(json).optJSONObject("activities");
                        if (activities != null) {
                            try {
                                period = new DateRange();
                                // Element 0 is taken as the start and element 1 as the end. A null
                                // start is replaced below by a default one-hour window.
                                OffsetDateTime[] times = TripUtils.parseStartEndDates(activities);
                                period.startTime = times[0];
                                period.endTime = times[1];
                                // May be null, which is checked before use. When present, index 0
                                // is the trip start and index 1 the trip end.
                                LocalDateTime[] tripDates = VoyageDao.loadMainTripDatesOrNull(database);
                                LocalDateTime time = CommonUtils.nowLocal();
                                if (tripDates != null) {
                                    // While the trip is running, the reference day comes from
                                    // aligning the current local time with the trip start. Before
                                    // or after the trip, the trip start itself becomes the
                                    // reference.
                                    if (CommonUtils.isBetween(CommonUtils.nowLocal(), tripDates[0], tripDates[1])) {
                                        time = CommonUtils.alignDate(CommonUtils.nowLocal(), tripDates[0]);
                                    } else {
                                        time = tripDates[0];
                                    }
                                }
                                // With no start in the JSON, the period becomes 12:00 to 13:00 at
                                // UTC offset on the reference day. For example, a reference of
                                // 09:37 gives start 12:00:00.0 and end 13:00:00.0 on that same
                                // date.
                                if (period.startTime == null) {
                                    LocalDateTime noon = time.withHour(12).withMinute(0).withSecond(0).withSecond(0)
                                            .withNano(0);
                                    ZoneOffset offset = ZoneOffset.UTC;
                                    period.startTime = noon.atOffset(offset);
                                    period.endTime = time.withHour(13).withMinute(0).withSecond(0).withSecond(0).withNano(0)
                                            .atOffset(offset);
                                }
                                // createdTime comes from the normalized reference time and
                                // updatedTime from the normalized trip end, both at UTC offset.
                                LocalDateTime rangeStart = CommonUtils.normalize(time);
                                ZoneOffset offset = ZoneOffset.UTC;
                                period.createdTime = rangeStart.atOffset(offset);
                                period.updatedTime = CommonUtils.normalize(tripDates[1]).atOffset(offset);
                                return period;
                            } catch (Exception ignored) {}
                        }
                    }
                    // The default path, reached when flag is false, the JSON lacks "activities",
                    // or the JSON path threw. It reloads the trip dates.
                    LocalDateTime[] tripDates = VoyageDao.loadMainTripDatesOrNull(database);
                    LocalDateTime time = CommonUtils.nowLocal();
                    if (tripDates != null) {
                        // With a trip, the reference is today's UTC midnight aligned with the trip
                        // start. Without a trip, it stays the local current time, and only its
                        // date matters below.
                        OffsetDateTime nowUtc = Instant.now().atOffset(ZoneOffset.UTC);
                        LocalTime midnight = LocalTime.MIN;
                        // LocalTime.MIN supplies 00:00:00.0, so all four time fields are zeroed
                        // before the date is aligned.
                        time = CommonUtils.alignDate(nowUtc.withHour(midnight.getHour()).withMinute(midnight.getMinute())
                                .withSecond(midnight.getSecond()).withNano(midnight.getNano()).toLocalDateTime(), tripDates[0]);
                    }
                    period = new DateRange();
                    // The window is always one hour. Noon on the reference date becomes the start,
                    // and the same date at 13:00 becomes the end, both at UTC offset.
                    LocalDateTime noon = time.withHour(12).withMinute(0).withSecond(0).withSecond(0).withNano(0);
                    ZoneOffset offset = ZoneOffset.UTC;
                    period.startTime = noon.atOffset(offset);
                    LocalDateTime afternoon = noon.withHour(13).withMinute(0).withSecond(0).withSecond(0).withNano(0);
                    period.endTime = afternoon.atOffset(offset);
                    // Without a trip, createdTime and updatedTime keep whatever a new DateRange
                    // holds. Here createdTime is based on the 13:00 end, whereas the JSON path
                    // bases it on the reference time.
                    if (tripDates != null) {
                        period.createdTime = CommonUtils.normalize(afternoon).atOffset(offset);
                        period.updatedTime = CommonUtils.normalize(tripDates[1]).atOffset(offset);
                    }
                    return period;
                }
            case 1:
                {
                    // The fragment is written with every argument value first, and the query
                    // branches below then read those fields back. Copying must therefore happen
                    // before any branch runs.
                    TripDateState fragment = (TripDateState) this.owner;
                    Location location = (Location) this.data;
                    BaseBundle arguments = (Bundle) this.extra;
                    // Receives one VisitItem per row of whichever cursor a branch produces. It
                    // stays empty when the cursor is null.
                    ArrayList list = new ArrayList<>();
                    Context context = fragment.appContext;
                    TripDatabase database = TripDatabase.getInstance(context);
                    // Keys missing from the Bundle take the defaults given here (0 for the dialog
                    // mode, -1 for the subject). Otherwise they take the Bundle defaults: 0, false
                    // or null.
                    if (arguments != null) {
                        fragment.mode = arguments.getInt("mode_poi_dialog", 0);
                        fragment.subjectId = arguments.getInt("SUBJECT_ID_1", -1);
                        fragment.mapMode = arguments.getBoolean("KY_MAP_MODE");
                        fragment.poiId = arguments.getInt("ID_POI_KEY");
                        fragment.sharePoiId = arguments.getInt("ID_SHARE_POI");
                        fragment.mtripPoiId = arguments.getInt("ID_M_POI_KEY");
                        fragment.nearByPoiId = arguments.getInt("ID_POI_KEY_NEAR_BY");
                        fragment.nearByCityId = arguments.getInt("ID_CITY_POI_KEY_NEAR_BY");
                        fragment.relatedPoiId = arguments.getInt("ID_R_POI_KEY");
                        fragment.relatedCityId = arguments.getInt("CITY_ID_R_POI_KEY");
                        fragment.message = arguments.getString("mess");
                        fragment.latitude = arguments.getDouble("com.velbevik.osm.views.latitude");
                        fragment.longitude = arguments.getDouble("com.velbevik.osm.views.longitude");
                        fragment.filter = arguments.getString("KEY_FILTER");
                        fragment.isSubjectEvent = arguments.getBoolean("KEY_IS_SUBJECT_EVENT");
                        fragment.isSubjectTour = arguments.getBoolean("KEY_IS_SUBJECT_TOUR");
                        fragment.isSubjectByTag = arguments.getBoolean("KEY_IS_SUBJECT_BY_TAG");
                        fragment.hasPicture = arguments.getBoolean("KEY_HAS_PICTURE");
                        fragment.subjectType = arguments.getString("KEY_IS_SUBJECT_TYPE");
                    }
                    // Only used when the filter is blank. It stays "ac_date" solely for event
                    // subjects without trip dates, becomes "trip_dates" for events with trip
                    // dates, and "popularityRank" for everything else.
                    String sort = "ac_date";
                    // The cached location is used wherever the task was given no Location.
                    LocationCache lastLocation = LocationCache.instance;
                    Cursor cursor;
                    // Every branch assigns cursor and breaks out of this block. Falling off its
                    // end, because arguments are null or no dialog mode matched, reaches the
                    // general query after it.
                    load: {
                        if (arguments != null) {
                            // With flag set, only three outcomes exist: a coupon POI, a related
                            // coupon list for 15200430, or a subject list read through saved
                            // preferences for every other mode.
                            boolean related = flag;
                            String empty = "";
                            if (related) {
                                int dialogMode = fragment.mode;
                                if (dialogMode == 15200405) {
                                    cursor = PoiQueries.queryPoi(fragment.poiId, fragment.mtripPoiId, "coupon", true, database);
                                    break load;
                                }
                                // The sort key is empty when there is no subject. Otherwise it
                                // joins mode, subject and trip id, for example mode 7, subject 3,
                                // trip 12 gives "optComp_new_j8_7_3_12". A missing preference
                                // yields "popularityRank".
                                if (dialogMode != 15200430) {
                                    PreferenceStore preferences = UserPrefs.getInstance(context);
                                    int subjectId = fragment.subjectId;
                                    String sortKey;
                                    if (subjectId == -1) {
                                        sortKey = "";
                                    } else {
                                        int currentMode = fragment.mode;
                                        int currentSubject = fragment.subjectId;
                                        // Every read of the static OfflineRegion.j8_tripid in this
                                        // method comes right after this call. Keep that order when
                                        // moving code.
                                        OfflineRegion.getOfflineManager(context);
                                        sortKey = "optComp_new_j8_" + currentMode + "_" + currentSubject + "_" + OfflineRegion.j8_tripid;
                                    }
                                    fragment.getTripState();
                                    String sortOrder = preferences.getString(sortKey, "popularityRank");
                                    int currentMode = fragment.mode;
                                    OfflineRegion.getOfflineManager(context);
                                    // The stored string is looked up under "mess", then the mode,
                                    // an underscore and the trip id, for example "mess7_12", with
                                    // an empty string as its default.
                                    cursor = g_2.B(subjectId, sortOrder, preferences.getString("mess" + currentMode + "_" + OfflineRegion.j8_tripid, ""), database);
                                    break load;
                                }
                                // Related coupons need a positive target POI id. An id below 1
                                // leaves cursor null, and the result is an empty list.
                                int targetPoiId = fragment.mtripPoiId;
                                if (targetPoiId >= 1) {
                                    String language = UserPrefs.getLanguageCode(database.context);
                                    String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                                            + DatabaseAccessor.cityJoin()
                                            + " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                                            + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language)
                                            + " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip "
                                            + DatabaseAccessor.joinPoiTranslation("zpoi.zidmtrip", language)
                                            + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                                            + DatabaseAccessor.joinSubjectTranslation("zpoi.zsubject", language)
                                            + " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'";
                                    // Builds the SELECT with aliased POI, category, subject and
                                    // picture columns over the joins above. Only coupon subjects
                                    // are kept, and the target POI id is appended to the WHERE
                                    // clause.
                                    StringBuilder builder = new StringBuilder(" SELECT ");
                                    com.google.android.gms.maps.model.a_2.y(builder,
                                            PoiSqlQueries.joinColumns(new String[]{"distinct (ZPOI.Z_PK) as _id",
                                            "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP", "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
                                            "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP", "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                                            "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE", "ZPOI.ZRATING as ZA_ZRATING",
                                            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK", PoiSqlQueries.poiNameColumn(),
                                            com.google.android.gms.maps.model.a_2.i(DatabaseAccessor.selectPictureFilename(), " as ZA_ZPICTURE"),
                                            "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
                                            "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP", PoiSqlQueries.categoryNameColumn(), PoiSqlQueries.cityAreaNameColumn(),
                                            "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
                                            "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE", "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
                                            "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
                                            " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL",
                                            " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
                                            "ZSUBJECTCONFITEM.ZSHOW_PICTURE as ZSHOW_PICTURE",
                                            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",
                                            "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP", PoiSqlQueries.subjectNameColumn()}), " FROM zsubject ",
                                            joins,
                                            " WHERE  zsubject.ztype='coupon' AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi =");
                                    // Keeps POIs whose operation hours have not ended (end date at
                                    // or after the current epoch milliseconds, or no end date). It
                                    // drops POIs carrying the tag picked by the zancillary
                                    // subquery or tag 202, and returns one row per POI, at most 4,
                                    // by popularity.
                                    cursor = database.rawQuery(builder.append(targetPoiId).append(" AND (ZOPERATIONHOURS.zendDate >=")
                                            .append(System.currentTimeMillis())
                                            .append(" OR ZOPERATIONHOURS.zendDate is null) AND ZPOI.zidmtrip not in ( select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  POIMTRIP.zcity=city.zidmtrip  AND ( zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK order by ZPOI.zpopularityrank desc LIMIT 4")
                                            .toString(), null);
                                    break load;
                                }
                                // A null cursor skips the row loop, so the dialog gets an empty
                                // list.
                                cursor = null;
                                break load;
                            }
                            int dialogMode = fragment.mode;
                            // Since fragment.mode was just read into dialogMode, currentMode below
                            // equals 152004301 too. The chain therefore stops at its second test
                            // with GuideBrowserTagListActivity, and the key becomes "KY_KEY_TAG_",
                            // that class's full name, "_" and the trip id.
                            if (dialogMode == 152004301) {
                                String filter = fragment.filter;
                                String message = fragment.message;
                                PreferenceStore preferences = UserPrefs.getInstance(context);
                                StringBuilder builder = new StringBuilder("KY_KEY_TAG_");
                                int requestedMode = arguments.getInt("mode_poi_dialog", 0);
                                int currentMode = fragment.mode;
                                // The stored tag depends on the screen that opened this list
                                Class screenClass = PririTiaActivity.class;
                                // This branch is entered only when the mode is 152004301, but the
                                // screen class is still picked from the current mode. Modes
                                // 161000, 161001, 131000 and 41000 keep PririTiaActivity.
                                // Requested mode 21001 gives ItineraryMapActivity. Requested mode
                                // 21000, or current mode 51000, gives ItineraryActivity unless the
                                // fragment is in map mode. Anything else unmatched gives
                                // GuideBrowserListActivity.
                                if (currentMode != 161000 && currentMode != 161001) {
                                    if (currentMode == 152004301) {
                                        screenClass = GuideBrowserTagListActivity.class;
                                    } else if (currentMode == 151000) {
                                        screenClass = GuideBrowserCouponListActivity.class;
                                    } else if (currentMode != 131000) {
                                        if (currentMode == 124000) {
                                            screenClass = EventListActivity.class;
                                        } else if (currentMode == 121000) {
                                            screenClass = GuideBrowserListPassTourActivity.class;
                                        } else if (currentMode == 111000) {
                                            screenClass = GuideBrowserNearAccommodationListActivity.class;
                                        } else if (currentMode == 101000) {
                                            screenClass = GuideBrowserGeofenceListActivity.class;
                                        } else if (currentMode == 9100) {
                                            screenClass = MoreSearchPoiListActivity.class;
                                        } else if (currentMode == 71000) {
                                            screenClass = GuideBrowserBrareRiaListActivity.class;
                                        } else if (currentMode == 11000) {
                                            screenClass = ExplorerMapActivity.class;
                                        } else if (currentMode == 31000) {
                                            screenClass = FensaRiaActivity.class;
                                        } else if (currentMode != 41000) {
                                            screenClass = ItineraryMapActivity.class;
                                            if (requestedMode != 21001) {
                                                if (requestedMode != 21000 && currentMode != 51000) {
                                                    screenClass = GuideBrowserListActivity.class;
                                                } else if (!fragment.mapMode) {
                                                    screenClass = ItineraryActivity.class;
                                                }
                                            }
                                        }
                                    }
                                }
                                StringBuilder keyBuilder = builder.append(screenClass.getName()).append("_");
                                OfflineRegion.getOfflineManager(context);
                                // The int stored under the built key is passed first. The last
                                // argument is true only when the subject id is 900011. A null task
                                // location falls back to the cached one.
                                cursor = GuideUtils.queryPoisNear(preferences.getInt(-1, keyBuilder.append(OfflineRegion.j8_tripid).toString()), location == null ? lastLocation.location : location,
                                        filter, message, database, fragment.subjectId == 900011);
                                break load;
                            }
                            // Both tour modes list the POIs linked to the mtrip POI id, sorted by
                            // "popularityRank" and narrowed by the message text.
                            if (dialogMode == 161000 || dialogMode == 161001) {
                                int targetPoiId = fragment.mtripPoiId;
                                fragment.getTripState();
                                cursor = TourQueries.queryTourPois(targetPoiId, "popularityRank", fragment.message, true, database);
                                break load;
                            }
                            if (dialogMode == 151000) {
                                cursor = CouponQueries.queryCoupons(fragment.relatedPoiId, database);
                                break load;
                            }
                            // Mode 141000 passes 1 with the nearby POI and city ids. Mode 131000
                            // passes 0 with -1 for both ids. Each builds its coordinate from the
                            // latitude and longitude in the arguments, which are 0.0 when absent.
                            if (dialogMode == 141000) {
                                cursor = NearbyQueries.queryNearby(1, fragment.nearByPoiId, fragment.nearByCityId, fragment.subjectId, new GeoCoordinate(fragment.latitude, fragment.longitude), database);
                                break load;
                            }
                            if (dialogMode == 131000) {
                                cursor = NearbyQueries.queryNearby(0, -1, -1, fragment.subjectId, new GeoCoordinate(fragment.latitude, fragment.longitude), database);
                                break load;
                            }
                            if (dialogMode == 121000) {
                                cursor = TripQueries.queryPassTours(fragment.subjectId, fragment.filter, fragment.message, database);
                                break load;
                            }
                            // getDateRange may return null, and then both the start and end bounds
                            // passed to the query are null.
                            if (dialogMode == 111000) {
                                OffsetDateTime[] times = fragment.getDateRange();
                                cursor = AccommodationQueries.queryNearAccommodation(fragment.filter, times == null ? null : times[0], times == null ? null : times[1],
                                        fragment.message, true, database);
                                break load;
                            }
                            if (dialogMode == 9100) {
                                cursor = SearchQueries.search(fragment.message, true, database);
                                break load;
                            }
                            // The same call as the general query at the end, but the filter is
                            // used as given, without the blank-filter default.
                            if (dialogMode == 101000) {
                                OffsetDateTime[] times = fragment.getDateRange();
                                cursor = com.bumptech.glide.e_2.m(fragment.subjectId, fragment.isSubjectTour, fragment.isSubjectByTag, fragment.filter,
                                        times == null ? null : times[0], times == null ? null : times[1], fragment.message, true,
                                        location == null ? lastLocation.location : location, database);
                                break load;
                            }
                            if (dialogMode == 71000) {
                                OffsetDateTime[] times = fragment.getDateRange();
                                cursor = f_2.p(fragment.filter, times == null ? null : times[0], times == null ? null : times[1],
                                        fragment.message, location == null ? lastLocation.location : location, true, database);
                                break load;
                            }
                            if (dialogMode == 51000) {
                                cursor = PoiQueries.querySharedPoi(fragment.sharePoiId, database, true);
                                break load;
                            }
                            // Related tours need both a POI id and a city id of at least 1.
                            // Otherwise cursor is null and the list is empty.
                            if (dialogMode == 41000) {
                                int relatedPoiId = fragment.relatedPoiId;
                                int relatedCityId = fragment.relatedCityId;
                                if (relatedPoiId >= 1 && relatedCityId >= 1) {
                                    // Built from relatedPoiId and two SQL fragments, the first of
                                    // which ends in "ZPOIRELATION.ztopoi =". It keeps active tour
                                    // subjects that have a non-empty HTML description, excludes
                                    // the tagged POIs, and returns at most 4 POIs by popularity.
                                    String whereClause = StringJoin.wrap(relatedPoiId,
                                            " WHERE zsubject.zisactive=1 AND zsubject.ztype='tour' AND zpoi.zsubject=zsubject.zidmtrip  AND  zdescription.ZTEXTHTML   != ''  AND ZPOIRELATION.ztopoi =",
                                            " AND ZPOI.zidmtrip not in ( select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi'  WHERE  (zmodeltag.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  OR zmodeltag.ztag=202)) GROUP BY ZPOI.Z_PK  order by ZPOI.zpopularityrank DESC  LIMIT 4");
                                    String language = UserPrefs.getLanguageCode(database.context);
                                    StringBuilder builder = new StringBuilder(" SELECT ");
                                    com.google.android.gms.maps.model.a_2.x(builder,
                                            PoiSqlQueries.joinColumns(new String[]{"distinct (ZPOI.Z_PK) as _id",
                                            "ZPOI.ZPOPULARITYRANK as ZA_ZPOPULARITYRANK",
                                            "case when ZPOI.ZPICTURE>0 then 'dummy_for_has_picture' else ( select zpicture.zimagefilename  from zpicture  where  ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE  AND zpoi.zidlocal=zpicture.zpoiidlocal  limit 1)  end AS ZA_ZPICTURE",
                                            "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE", " ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP"}),
                                            " FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zpoi on zpoi.zcity=",
                                            relatedCityId,
                                            " AND zpoi.zsubject=zsubject.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip");
                                    // The POI translation and description joins must come before
                                    // the category and tag joins and the WHERE clause, because the
                                    // WHERE clause refers to zdescription.
                                    cursor = database.rawQuery(builder.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language)).append(DatabaseAccessor.joinPoiDescription(language))
                                            .append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'")
                                            .append(whereClause).toString(), null);
                                    break load;
                                }
                                cursor = null;
                                break load;
                            }
                            if (dialogMode == 31000) {
                                // No database query here. The single row is built from the
                                // arguments, and the day number and period type are -1 when
                                // absent.
                                int dayNumber = arguments.getInt("KEY_DAY_NUMBER", -1);
                                int periodType = arguments.getInt("KEY_PERIOD_TYPE", -1);
                                int poiId = fragment.poiId;
                                int mtripPoiId = fragment.mtripPoiId;
                                int sharePoiId = fragment.sharePoiId;
                                boolean hasPicture = fragment.hasPicture;
                                MatrixCursor singleRow = new MatrixCursor(new String[]{"_id", "ZA_ZIDSHARE",
                                        "ZSUBJECT_ZTYPE", "ZA_ZIDMTRIP", "ZA_ZPICTURE", "ZVISIT_ZDAYNUMBER",
                                        "ZVISIT_ZPERIODTYPE"}, 1);
                                cursor = singleRow;
                                // The subject type is always "accommodation". The picture column
                                // holds "dummy_for_has_picture" when the arguments say there is a
                                // picture, and an empty string otherwise.
                                singleRow.addRow(new Object[]{Integer.valueOf(poiId), Integer.valueOf(sharePoiId), "accommodation",
                                        Integer.valueOf(mtripPoiId), hasPicture ? "dummy_for_has_picture" : empty, Integer.valueOf(dayNumber),
                                        Integer.valueOf(periodType)});
                                break load;
                            }
                            // Loads one POI by its two ids, using the subject type and picture
                            // flag from the arguments.
                            if (dialogMode == 11000 || dialogMode == 61000) {
                                cursor = PoiQueries.queryPoi(fragment.poiId, fragment.mtripPoiId, fragment.subjectType, fragment.hasPicture, database);
                                break load;
                            }
                            if (dialogMode == 21002) {
                                // Rows are copied into this in-memory cursor so the database
                                // cursor can be closed here. Its ZTI_R_ZIDM column takes the visit
                                // id aliased as ZTIMAI_ZID.
                                MatrixCursor visits = new MatrixCursor(new String[]{"_id", "ZSUBJECT_ZTYPE",
                                        "ZA_ZIDMTRIP", "ZA_ZPICTURE", "ZTI_R_ZIDM", "ZVISIT_ZDAYNUMBER",
                                        "ZVISIT_ZPERIODTYPE"}, 1);
                                try {
                                    // Only main trip roles are read. max_day is the whole days
                                    // between start and end date in milliseconds, plus one: a span
                                    // of 172800000 ms gives 2 + 1 = 3. The ORDER BY puts main
                                    // voyages first, then the first day, then the last day, then
                                    // the remaining days.
                                    Cursor visitCursor = database.rawQuery(" SELECT  ZTI_MAINSCREENVISIT.ZID as ZTIMAI_ZID, ZTI_MAINSCREENVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER, ZTI_MAINSCREENVISIT.ZPERIODTYPEID as ZVISIT_ZPERIODTYPE, ( (( ZTI_TRIPROLE_RELATION.zenddate -ZTI_TRIPROLE_RELATION.zstartdate )/(60*60*24*1000) )+1) as max_day , ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP, "
                                            + DatabaseAccessor.selectPictureFilename()
                                            + " as ZA_ZPICTURE,ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                                            + DatabaseAccessor.tripItems(ItemType.MAIN_SCREEN_VISIT)
                                            + " left join ZTI_MAINSCREENVISIT ON ZTI_MAINSCREENVISIT.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP=ZTI_MAINSCREENVISIT.ZPOIIDMTRIP and ZPOI.ZIDSHARE=ZTI_MAINSCREENVISIT.ZPOIIDSHARE left join zguide ON zguide.zisselected=1  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  where   ZTI_TRIPROLE_RELATION.zismain=1  ORDER BY  CASE WHEN ZTI_TRIPROLE_RELATION.ZTRAVELTYPE  == 3 THEN ZTI_RELATION.Z_PK  end asc , CASE  WHEN ZVOYAGE.ZMAINTRIP >0  THEN 0  else 1  end asc ,  CASE  WHEN ZVOYAGE.ZMAINTRIP >0  AND (  ZTI_MAINSCREENVISIT.ZDAYDESTINATION <=1   )  THEN  ZTI_RELATION.Z_PK  end asc , CASE  WHEN ZVOYAGE.ZMAINTRIP >0  AND ( ZTI_MAINSCREENVISIT.ZDAYDESTINATION ==max_day )  THEN 0  else 1  end desc , CASE WHEN ZVOYAGE.ZMAINTRIP >0  THEN  ZTI_MAINSCREENVISIT.ZDAYDESTINATION   end  asc , CASE WHEN ZVOYAGE.ZMAINTRIP >0  and ( ZTI_TRIPROLE_RELATION.ZTRAVELTYPE == 5 or  ZTI_TRIPROLE_RELATION.ZTRAVELTYPE == 4) AND ( ZTI_MAINSCREENVISIT.ZDAYDESTINATION  !=max_day  AND  ZTI_MAINSCREENVISIT.ZDAYDESTINATION  !=1   )  THEN  ZTI_MAINSCREENVISIT.ZSTARTDATE  else 0  end asc ,  CASE WHEN ZVOYAGE.ZMAINTRIP >0  THEN  ZTI_RELATION.Z_PK  end asc  , CASE WHEN ZVOYAGE.ZMAINTRIP  <1  THEN  ZTI_RELATION.Z_PK  end asc ",
                                            null);
                                    try {
                                        while (visitCursor != null && visitCursor.moveToNext()) {
                                            visits.addRow(new Object[]{Integer.valueOf(g_2.H("_id", visitCursor)),
                                                    g_2.L("ZSUBJECT_ZTYPE", visitCursor),
                                                    Integer.valueOf(g_2.H("ZA_ZIDMTRIP", visitCursor)),
                                                    g_2.L("ZA_ZPICTURE", visitCursor),
                                                    Integer.valueOf(g_2.H("ZTIMAI_ZID", visitCursor)),
                                                    Integer.valueOf(g_2.H("ZVISIT_ZDAYNUMBER", visitCursor)),
                                                    Integer.valueOf(g_2.H("ZVISIT_ZPERIODTYPE", visitCursor))});
                                        }
                                    } catch (Throwable error) {
                                        // On a failure while copying, the database cursor is
                                        // closed, any close error is attached as suppressed, and
                                        // the error is rethrown. The catch below then swallows it,
                                        // so the rows copied so far are kept.
                                        try {
                                            visitCursor.close();
                                        } catch (Throwable closeError) {
                                            error.addSuppressed(closeError);
                                        }
                                        throw error;
                                    }
                                    if (visitCursor != null) {
                                        visitCursor.close();
                                    }
                                } catch (Exception ignored) {}
                                // Any query or copy failure still yields a cursor, which holds
                                // whichever rows were added before the error.
                                cursor = visits;
                                break load;
                            }
                            if (dialogMode == 124000) {
                                // A blank filter is replaced by the default sort and stored back
                                // on the fragment, so later loads see the same filter. An event
                                // subject with trip dates gets "trip_dates", for example.
                                if (Utils.isBlank(fragment.filter)) {
                                    boolean hasTripDates = fragment.getTripState().hasTripDates();
                                    if (fragment.isSubjectEvent) {
                                        if (hasTripDates) {
                                            sort = "trip_dates";
                                        }
                                    } else {
                                        sort = "popularityRank";
                                    }
                                    fragment.filter = sort;
                                }
                                int subjectId = fragment.subjectId;
                                String filter = fragment.filter;
                                String message = fragment.message;
                                cursor = EventQueries.queryEvents(subjectId, location == null ? lastLocation.location : location, filter, message, database, true);
                                break load;
                            }
                            // Without a view pager these modes show the single POI. With one, they
                            // list the visits for the voyage and city of the trip state, and the
                            // two booleans tell the query which of the two modes asked.
                            if (dialogMode == 21000 || dialogMode == 21001) {
                                if (!arguments.getBoolean("KY_HAS_VIEW_PAGER")) {
                                    cursor = PoiQueries.queryPoi(fragment.poiId, fragment.mtripPoiId, fragment.subjectType, fragment.hasPicture, database);
                                    break load;
                                }
                                TripState tripState = fragment.getTripState();
                                int voyageId = tripState.voyageId;
                                int cityId = tripState.cityId;
                                int currentMode = fragment.mode;
                                cursor = ItineraryQueries.queryVisits(voyageId, cityId, true, currentMode == 21001, currentMode == 21000, database);
                                break load;
                            }
                        }
                        // Reached when arguments are null or no dialog mode matched. It applies
                        // the same blank-filter default as mode 124000 before running the general
                        // subject query.
                        if (Utils.isBlank(fragment.filter)) {
                            boolean hasTripDates = fragment.getTripState().hasTripDates();
                            if (fragment.isSubjectEvent) {
                                if (hasTripDates) {
                                    sort = "trip_dates";
                                }
                            } else {
                                sort = "popularityRank";
                            }
                            fragment.filter = sort;
                        }
                        OffsetDateTime[] times = fragment.getDateRange();
                        cursor = com.bumptech.glide.e_2.m(fragment.subjectId, fragment.isSubjectTour, fragment.isSubjectByTag, fragment.filter, times == null ? null : times[0],
                                times == null ? null : times[1], fragment.message, true, location == null ? lastLocation.location : location, database);
                    }
                    // Each row becomes one VisitItem built from the cursor's current position. On
                    // failure the cursor is closed with any close error added as suppressed, and
                    // the error is rethrown to the caller of run.
                    try {
                        while (cursor != null && cursor.moveToNext()) {
                            list.add(new app.visit.VisitItem(cursor));
                        }
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    // A normal pass closes the cursor once every row is consumed. A null cursor
                    // needs no close and gives an empty list.
                    if (cursor != null) {
                        cursor.close();
                    }
                    return list;
                }
            // Modes 2 to 4 differ only in the owner fragment type and the number given to OwnerCallback.
            // Each returns the tag string that onResult renders.
            case 2:
                // An absent "tags" key gives a null array to the call. Whatever it returns must be
                // a String, because onResult casts the result that way.
                return g_2.M(((JSONObject) this.data).optJSONArray("tags"),
                        new org.apache.commons.io.input.OwnerCallback(this, 20), ((TripCarDialog) this.owner).getDatabase());
            case 3:
                return g_2.M(((JSONObject) this.data).optJSONArray("tags"),
                        new org.apache.commons.io.input.OwnerCallback(this, 25), ((TripTransferFragment) this.owner).getDatabase());
            case 4:
                return g_2.M(((JSONObject) this.data).optJSONArray("tags"),
                        new org.apache.commons.io.input.OwnerCallback(this, 26), ((TransportInfoFragment) this.owner).getDatabase());
            default:
                {
                    Context context = (Context) this.extra;
                    // The city name is read from the trip database only when flag is set.
                    // Otherwise the placeholder "no_name" is sent.
                    return CameraHelper.fetchWeather((Location) this.data, flag ? CityQueries.getCityName(TripDatabase.getInstance(context)) : "no_name", TripDatabase.getInstance(context), context);
                }
        }
    }

    /**
     * result is the value run returned for the same mode. Each branch casts it to that mode's type
     * before handing it on.
     */
    @Override
    public final void onResult(Object result) {
        switch (mode) {
            case 0:
                {
                    // Modes 0 and 1 do no checks and pass the result straight to the owner's
                    // callback.
                    DateRange period = (DateRange) result;
                    ((ApplicationViewModel) this.owner).onPeriodLoaded(period);
                    return;
                }
            case 1:
                {
                    ArrayList list = (ArrayList) result;
                    ((TripDateState) this.owner).onItemsLoaded(list);
                    return;
                }
            case 2:
                {
                    String tags = (String) result;
                    View view = (View) this.extra;
                    // No view is touched once the fragment is unavailable, so a late result is
                    // dropped.
                    if (!TripHelper.isFragmentUnavailable((TripCarDialog) this.owner)) {
                        AppUtils.bindTransportTags((FlexboxLayout) view.findViewById(R.id.tagFL), tags, false);
                        boolean noTags = Utils.isBlank(tags);
                        // In mode 2 the panel is hidden (8 is View.GONE) only when flag is false
                        // and no tags came back. Any tag or a set flag shows it (0 is
                        // View.VISIBLE).
                        if (!flag && noTags) {
                            view.findViewById(R.id.additionalInfoBCV).setVisibility(8);
                        } else {
                            view.findViewById(R.id.additionalInfoBCV).setVisibility(0);
                        }
                    }
                    return;
                }
            case 3:
                {
                    String tags = (String) result;
                    View view = (View) this.extra;
                    if (!TripHelper.isFragmentUnavailable((TripTransferFragment) this.owner)) {
                        AppUtils.bindTransportTags((FlexboxLayout) view.findViewById(R.id.tagFL), tags, false);
                        boolean noTags = Utils.isBlank(tags);
                        // Modes 3 and 4 also keep the panel when the JSON has a transport craft.
                        // For example, flag false, tags blank and "transport_craft" set still
                        // leaves it visible.
                        if (!flag && noTags && Utils.isBlank(((JSONObject) data).optString("transport_craft"))) {
                            view.findViewById(R.id.additionalInfoLL).setVisibility(8);
                        } else {
                            view.findViewById(R.id.additionalInfoLL).setVisibility(0);
                        }
                    }
                    return;
                }
            case 4:
                {
                    String tags = (String) result;
                    View view = (View) this.extra;
                    if (!TripHelper.isFragmentUnavailable((TransportInfoFragment) this.owner)) {
                        AppUtils.bindTransportTags((FlexboxLayout) view.findViewById(R.id.tagFL), tags, false);
                        boolean noTags = Utils.isBlank(tags);
                        if (!flag && noTags && Utils.isBlank(((JSONObject) data).optString("transport_craft"))) {
                            view.findViewById(R.id.additionalInfoLL).setVisibility(8);
                        } else {
                            view.findViewById(R.id.additionalInfoLL).setVisibility(0);
                        }
                    }
                    return;
                }
            default:
                {
                    WeatherUpdate weather = (WeatherUpdate) result;
                    WeatherFragment fragment = (WeatherFragment) this.owner;
                    // The weather views are filled only while the fragment is available and its
                    // unit switch, icon and title views exist. Any exception during drawing is
                    // swallowed.
                    if (!TripHelper.isFragmentUnavailable(fragment) && !TripHelper.isFragmentUnavailable(fragment) && fragment.unitSwitch != null && fragment.iconView != null && fragment.titleView != null) {
                        try {
                            // Content is drawn only for a non-null result with a blank city name
                            // and either current weather or at least one forecast. Anything else
                            // hides the content.
                            if (weather != null && Utils.isBlank(weather.cityName) && (weather.current != null || !Utils.isEmptyList(weather.forecasts))) {
                                // Cleared first, so each delivery rebuilds the forecast rows
                                // instead of adding to the previous ones.
                                fragment.forecastLayout.removeAllViews();
                                Context context = fragment.getContext();
                                BaseBundle arguments = fragment.getArguments();
                                boolean showNow;
                                // Without arguments, or without the key, the current weather goes
                                // to the header rather than into the list.
                                if (arguments != null) {
                                    showNow = arguments.getBoolean("WEATHER_SHOW_NOW", false);
                                } else {
                                    showNow = false;
                                }
                                WeatherForecast current = weather.current;
                                // The header shows the current icon, temperature and capitalized
                                // description only when current weather exists and is not shown as
                                // a list row. Otherwise all three texts are blanked.
                                if (current != null && !showNow) {
                                    fragment.iconView.setText(current.icon);
                                    // The unit preference decides whether the temperature is
                                    // rendered as Celsius or Fahrenheit text.
                                    if (UserPrefs.isCelsiusUnit(context)) {
                                        fragment.tempView.setText(weather.current.temperature.celsiusText(context));
                                    } else {
                                        fragment.tempView.setText(weather.current.temperature.fahrenheitText(context));
                                    }
                                    fragment.titleView.setText(Utils.capitalizeFirst(weather.current.description));
                                } else {
                                    fragment.iconView.setText("");
                                    fragment.tempView.setText("");
                                    fragment.titleView.setText("");
                                }
                                fragment.unitSwitch.setVisibility(0);
                                if (!Utils.isEmptyList(weather.forecasts)) {
                                    // 7 dp is converted to pixels for the display's density, and
                                    // the card margin comes from a dimension resource. Both are
                                    // passed to every forecast row.
                                    int padding = (int) Utils.dpToPx(7, fragment.getResources().getDisplayMetrics());
                                    int margin = (int) fragment.getResources().getDimension(R.dimen.md_default_margin_in_card);
                                    new LinearLayout.LayoutParams(-1, -2).weight = 1.0F;
                                    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                                    int size = weather.forecasts.size();
                                    boolean metric = UserPrefs.isCelsiusUnit(context);
                                    // In show-now mode the separate now header is hidden and the
                                    // current weather becomes the first row, built with index 0.
                                    // The forecast rows that follow also start from index 0.
                                    if (weather.current != null && showNow) {
                                        View nowView = fragment.getView().findViewById(R.id.now_ll);
                                        if (nowView != null) {
                                            nowView.setVisibility(8);
                                        }
                                        fragment.forecastLayout.addView(fragment.createForecastItem(weather.current, padding, margin, size, metric, 0, inflater, context));
                                    }
                                    // Stops early if the fragment becomes unavailable or its
                                    // forecast layout goes null while rows are being added.
                                    for (int index = 0; index < size && !TripHelper.isFragmentUnavailable(fragment); index++) {
                                        ViewGroup container = fragment.forecastLayout;
                                        if (container == null) {
                                            break;
                                        }
                                        container.addView(fragment.createForecastItem((WeatherForecast) weather.forecasts.get(index), padding, margin, size, metric, index, inflater, context));
                                    }
                                }
                                // Called after the header and rows are built, whether or not any
                                // forecast rows were added.
                                fragment.showContent();
                            } else {
                                fragment.hideContent();
                            }
                        } catch (Exception ignored) {}
                    }
                    return;
                }
        }
    }

    /**
     * Only mode 5 reacts, telling its weather fragment through onWeatherReady. Every other mode
     * does nothing here.
     */
    @Override
    public void onStart() {
        switch (mode) {
            case 5:
                ((WeatherFragment) owner).onWeatherReady();
                return;
            default:
                return;
        }
    }
}
