/*
 * Turns the "destinations" object of one synced voyage into database rows. It fills the caller's
 * ContentValues with the destination fields and inserts them into ZTI_DESTINATION. It also writes
 * one ZBOUNDINGBOX row per map package plus a union row, links the destination to the voyage
 * through a trip-role relation, replaces its translations and stores any suggested-POI tag links.
 * The three projection arrays are aliased column lists over the voyage, transport and relation
 * tables. populateDestination checks the shared RunStatus inside each loop and before the
 * suggested-POI step, so stopping a run cuts those parts short without undoing rows already
 * written.
 */
package app.travel.sync;

import android.content.ContentValues;

import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.zentatec.ngx.SKCoordinate;

import app.support.GuidePaths;

import app.voyage.VoyageDao;

import app.database.DatabaseAccessor;

import app.state4.RunStatus;

import app.prefs.UserPrefs;

import app.storage.PreferenceStore;

import app.trip.util.TripUtils;



import geo.GeoCoordinate;

import map.poi2.RegionBounds;

import app.util3.AppUtils;

import app.util3.GeoUtils;

import app.logging.ResultLogger;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract holder for the shared projections and the static destination writer; none of the
 * members shown here read instance state.
 */
public abstract class DestinationSyncBase extends g_2 {

    // ── Voyage projection ────────────────────────────────────────────────────

    public static final String[] voyageProjection = {
            "ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
            "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
            "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID",
            "zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP",
            "zvoyage.ZMAINTRIP as ZDS_ZMAINTRIP",
            "ZVOYAGE.ZNAME as ZVOYAGE_ZNAME",
            "ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS",
            "ZVOYAGE.zgroupid as ZVOYAGE_ZGROUPID",
            "ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE"
    };

    /**
     * The last column reads ZAIRLINECOMPANY, so any query using this projection must join that
     * table as well as ZTI_TRANSPORT.
     */
    public static final String[] transportProjection = {
            "ZTI_TRANSPORT.ZTRANSPORT_TYPE as ZTITRA_ZTRANSPORT_TYPE",
            "ZTI_TRANSPORT.ZHASCHECKING as ZTITRA_ZHASCHECKING",
            "ZTI_TRANSPORT.ZHASBOOKAIRPORT as ZTITRA_ZHASBOOKAIRPORT",
            "ZTI_TRANSPORT.ZTO_LAYOVER_REMAINING_TIME as ZTITRA_ZTO_LAYOVER_REMAINING_TIME",
            "ZTI_TRANSPORT.ZTO_LAYOVER as ZTITRA_ZTO_LAYOVER",
            "ZTI_TRANSPORT.ZFROM_LAYOVER as ZTITRA_ZFROM_LAYOVER",
            "ZTI_TRANSPORT.ZNEXT_FLIGHT_ID as ZTITRA_ZNEXT_FLIGHT_ID",
            "ZTI_TRANSPORT.ZPREV_FLIGHT_ID as ZTITRA_ZPREV_FLIGHT_ID",
            "ZTI_TRANSPORT.ZDOWNLOADPROGRESS as ZTITRA_ZDOWNLOADPROGRESS",
            "ZAIRLINECOMPANY.ZURL as ZAIR_URL"
    };

    /**
     * Z_PK is aliased to _id because Android cursor adapters need a column with that name.
     */
    public static final String[] relationProjection = {
            "ZTI_RELATION.Z_PK as _id",
            "ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM",
            "ZTI_RELATION.ZTRIPTYPEID as ZTI_R_ZTRIPTYPEID"
    };

    // ── Helper ───────────────────────────────────────────────────────────────

    public static void populateDestination(int voyageId, LocalDateTime[] dayTimes, JSONObject voyageObj,
                                    boolean allowSafeties, int order, ContentValues values,
                                    GuidePaths guidePaths, TripRole role, RunStatus status,
                                    DatabaseAccessor tripSync, ResultLogger log) {
        // --- Geo / bounding-box setup ------------------------------------------
        boolean hasCoords = false;
        // These two constants are written as ZMINZOOM (1) and ZMAXZOOM (19) on every bounding-box
        // row, both per package and union.
        final Float kFillColor     = 1.0f;
        final Float kStrokeColor   = 19.0f;

        JSONObject destInfo  = voyageObj.optJSONObject("destinations");
        // destId is copied into zid and into ZMODELID of each bounding-box row.
        int destId    = AppUtils.optIntOr(-1, "id", destInfo);

        // --- Basic fields ------------------------------------------------------
        final String startDateStr = destInfo.optString("start_date");
        // Each timestamp column is put only when its string is non-blank, so a blank date leaves
        // that column out of the insert instead of writing null. ZDAYDESTINATION is the position
        // of the start time within dayTimes.
        if (!AppUtils.isBlank(startDateStr)) {
            values.put("zstartdate", TripUtils.parseInstantEpochSeconds(startDateStr));
            LocalDateTime destStartLDT = TripUtils.parseLocalDateTime(startDateStr);
            values.put("ZDAYDESTINATION", app.dispatch3.AppUtils.findIndexLocal(destStartLDT, dayTimes));
        }
        final String endDateStr = destInfo.optString("end_date");
        if (!AppUtils.isBlank(endDateStr)) {
            values.put("zenddate", TripUtils.parseInstantEpochSeconds(endDateStr));
        }
        final String createdAtStr = destInfo.optString("created_at");
        if (!AppUtils.isBlank(createdAtStr)) {
            values.put("zcreatedat", TripUtils.parseInstantEpochSeconds(createdAtStr));
        }
        final String updatedAtStr = destInfo.optString("updated_at");
        if (!AppUtils.isBlank(updatedAtStr)) {
            values.put("ZUPDATEDAT", TripUtils.parseInstantEpochSeconds(updatedAtStr));
        }
        // Start and end times are stored as raw strings, and an empty string is written when the
        // key is missing.
        values.put("ZSTARTTIME",  destInfo.optString("get_start_time"));
        values.put("ZENDTIME",    destInfo.optString("get_end_time"));

        final String displayName = destInfo.optString("name");
        // A missing from_cruise_id is stored as 0.
        values.put("ZCRUISEID",   destInfo.optInt("from_cruise_id", 0));
        values.put("zname",       displayName);
        values.put("zid",         destId);
        values.put("zuserid",     destInfo.optString("user_id"));
        values.put("zvoyageid",   voyageId);

        final String guideDesc = destInfo.optString("guide_description");
        values.put("ZDATA", g_2.x(tripSync.context, guideDesc));

        // --- Safety scores flag ------------------------------------------------
        final boolean safetyAllowed = allowSafeties
                && destInfo.optBoolean("has_safety_scores");
        // Both the caller's allowSafeties and the JSON flag must be true; a missing
        // has_safety_scores key counts as false and stores 0.
        values.put("ZHASSAFETYSCORES", safetyAllowed ? 1 : 0);

        // --- Guide info / coordinate detection --------------------------------
        final String guideSkuVal = destInfo.optString("guide_sku");
        // A destination counts as a ghost city when guide_sku is blank or the guide_id key is
        // absent. For example, a non-blank sku without guide_id is still a ghost city. This flag
        // decides zguidesku, the picture source, the preference cleanup, the download flags and
        // whether translations are written.
        boolean isGhostCity      = AppUtils.isBlank(guideSkuVal) || !destInfo.has("guide_id");

        // -500 lies outside any real latitude or longitude, so it marks a coordinate that was not
        // supplied.
        double rawLat = -500.0;
        double rawLon = -500.0;

        if (destInfo.has("coordinate")) {
            JSONObject coord = destInfo.optJSONObject("coordinate");
            if (coord != null) {
                rawLat = coord.optDouble("latitude",  -500.0);
                rawLon = coord.optDouble("longitude", -500.0);
                // zlatitude and zlongitude are stored only for a valid pair; otherwise the
                // union-center fallback below may fill them.
                hasCoords = app.util3.GeoUtils.isValidCoordinate(rawLat, rawLon);
                if (hasCoords) {
                    values.put("zlatitude",  rawLat);
                    values.put("zlongitude", rawLon);
                }
            }
        }

        // --- Zentatec package processing --------------------------------------
        double allSouth=10000.0, allEast=-1000.0; // union bounds
        // Seeds sit beyond any real bound, so the first package replaces every one of them through
        // Math.min and Math.max.
        double allWest=10000.0,  allNorth=-10000.0;

        JSONObject mapPackages = destInfo.optJSONObject("zentatec_packages");
        if (mapPackages != null && mapPackages.length() > 0) {
            final Iterator<String> keys = mapPackages.keys();
            ArrayList<String> packageNames = new ArrayList<>();

            // Key order comes from the JSONObject iterator, and ZSKPKG joins names in that order.
            // A stopped run keeps the rows for packages already handled and still builds the union
            // from them.
            while (keys.hasNext() && status.isRunning()) {
                final String pkgKey = keys.next();
                JSONObject pkgData = mapPackages.optJSONObject(pkgKey);
                // Entries that are not objects are skipped entirely, so they add no name, no row
                // and no bounds.
                if (pkgData == null) continue;

                // Constructor order is lat_min, lat_max, lon_min, lon_max. optDouble without a
                // default yields NaN for a missing key, and Math.min and Math.max carry NaN into
                // the union bounds.
                RegionBounds regionBounds = new RegionBounds(pkgData.optDouble("lat_min"),
                        pkgData.optDouble("lat_max"), pkgData.optDouble("lon_min"), pkgData.optDouble("lon_max"));

                // Accumulate union bounds
                packageNames.add(pkgKey);
                allSouth = Math.min(allSouth, regionBounds.minLat);
                allNorth = Math.max(allNorth, regionBounds.maxLat);
                allWest  = Math.min(allWest,  regionBounds.minLon);
                allEast  = Math.max(allEast,  regionBounds.maxLon);

                // Ghost city: try to locate coordinate inside this package
                if (isGhostCity && hasCoords && regionBounds.containsCoordinate(rawLat, rawLon)) {
                    regionBounds.center = new GeoCoordinate(rawLat, rawLon);
                }

                ContentValues bbValues = new ContentValues();
                // Per-package rows carry ZIDMTRIP -1 and ZMAPPACKAGE. The union row below sets
                // neither, which is what tells the two kinds of row apart.
                bbValues.put("ZIDMTRIP", -1);
                bbValues.put("ZMAXLATITUDE",  regionBounds.maxLat);
                bbValues.put("ZMINLATITUDE",  regionBounds.minLat);
                bbValues.put("ZMAXLONGITUDE", regionBounds.maxLon);
                bbValues.put("ZMINLONGITUDE", regionBounds.minLon);

                GeoCoordinate center = regionBounds.centerPoint();
                if (center != null) {
                    bbValues.put("ZCENTERLATITUDE",  center.b);
                    bbValues.put("ZCENTERLONGITUDE", center.a);
                }
                bbValues.put("ZMINZOOM",       kFillColor);
                bbValues.put("ZMAXZOOM",       kStrokeColor);
                bbValues.put("ZMAPPACKAGE",    pkgKey);
                bbValues.put("ZMODELID",       destId);
                bbValues.put("ZMODELTYPE",     "Destination");
                tripSync.replaceRow("ZBOUNDINGBOX", bbValues);
            }

            // Insert union bounding box
            if (!packageNames.isEmpty()) {
            // The union covers every package: packages spanning latitude 10..20 and 15..30 give
            // 10..30.
            RegionBounds unionBounds = new RegionBounds(allSouth, allNorth, allWest, allEast);

            if (isGhostCity && hasCoords && unionBounds.containsCoordinate(rawLat, rawLon)) {
                unionBounds.center = new GeoCoordinate(rawLat, rawLon);
            }

            ContentValues unionValues = new ContentValues();
            unionValues.put("ZMAXLATITUDE",  unionBounds.maxLat);
            unionValues.put("ZMINLATITUDE",  unionBounds.minLat);
            unionValues.put("ZMAXLONGITUDE", unionBounds.maxLon);
            unionValues.put("ZMINLONGITUDE", unionBounds.minLon);

            GeoCoordinate center = unionBounds.centerPoint();
            if (center != null) {
                unionValues.put("ZCENTERLATITUDE",  center.b);
                unionValues.put("ZCENTERLONGITUDE", center.a);
            }
            unionValues.put("ZMINZOOM", kFillColor);
            unionValues.put("ZMAXZOOM", kStrokeColor);
            unionValues.put("ZMODELID",   destId);
            unionValues.put("ZMODELTYPE", "Destination");
            tripSync.replaceRow("ZBOUNDINGBOX", unionValues);

            // Store combined package name list and radius
            values.put("ZSKPKG", AppUtils.joinWithComma(packageNames));

            // Radius: half the distance between the clamped corners of the union bounds
            double sMin = Math.min(90.0,  unionBounds.minLat);
            double wMin = Math.min(180.0, unionBounds.minLon);
            double nMax = Math.max(-90.0, unionBounds.maxLat);
            double eMax = Math.max(-180.0,unionBounds.maxLon);
            // Example: a union spanning latitude 10..30 and longitude 5..25 gives half the
            // distance from (10, 5) to (30, 25), stored as a float.
            float radiusMeters = (float) (GeoUtils.distanceMeters(sMin, wMin, nMax, eMax) / 2.0);
            values.put("ZRADIUS", radiusMeters);

            // Fallback coordinate: center of union bounds
            double cLat = unionBounds.minLat + (unionBounds.maxLat - unionBounds.minLat) / 2.0;
            // This is the midpoint of the union box, e.g. latitude 10..30 gives 20. It is used
            // only when the JSON gave no valid coordinate.
            double cLon = unionBounds.minLon + (unionBounds.maxLon - unionBounds.minLon) / 2.0;
            if (!hasCoords) {
                values.put("zlatitude",  cLat);
                values.put("zlongitude", cLon);
            }
            }
        }

        // --- Guide vs. ghost-city branch --------------------------------------
        if (isGhostCity) {
            // Ghost cities store the literal sku "ghost_city", and their picture is the image_path
            // of the first guide_pictures entry, when present.
            values.put("zguidesku", "ghost_city");

            if (destInfo.has("guide_pictures")) {
                JSONArray pictures = destInfo.optJSONArray("guide_pictures");
                if (pictures != null && pictures.length() > 0) {
                    JSONObject firstPic = pictures.optJSONObject(0);
                    if (firstPic != null && firstPic.has("image_path")) {
                        values.put("ZPICTUREURI", firstPic.optString("image_path"));
                    }
                }

            }

            // Remove stored map preferences for this destination id
            final String destIdStr = android.support.v4.media.a_2.k(AppUtils.optIntOr(-1, "id", destInfo),
                    "st_dest_sch1_");
            // Clears the saved explorer-map latitude, longitude and zoom for this destination,
            // plus the two plain latitude_ and longitude_ keys built from the same string.
            PreferenceStore prefs = UserPrefs.getInstance(tripSync.context);
            prefs.deletePref(AppUtils.latitudeKey(ExplorerMapActivity.class, destIdStr));
            prefs.deletePref(AppUtils.longitudeKey(ExplorerMapActivity.class, destIdStr));
            prefs.deletePref(AppUtils.zoomLevelKey(ExplorerMapActivity.class, destIdStr));
            prefs.deletePref("latitude_" + destIdStr);
            prefs.deletePref("longitude_" + destIdStr);

        } else {
            // Guide is present: store guide metadata
            values.put("zguideid",    destInfo.optInt("guide_id"));
            // In this branch guide_id exists and guide_sku is non-blank. Missing guide_name
            // becomes an empty string, and missing day, hour or minute counts become 0.
            values.put("zguidename",  destInfo.optString("guide_name"));
            values.put("zguidesku",   guideSkuVal);
            values.put("znbdays",     destInfo.optInt("nb_days"));
            values.put("znbhours",    destInfo.optInt("nb_hours"));
            values.put("znbminutes",  destInfo.optInt("nb_minutes"));

            String headerImageName = guidePaths.getHeaderImageName(guideSkuVal);
            // The picture URL comes from the header image name for the guide sku, not from
            // guide_pictures.
            values.put("ZPICTUREURI", app.trip.util.TripUtils.getGraphicsUrl(headerImageName));
        }

        // --- Download / map availability flags --------------------------------
        JSONObject zentatecPackages = destInfo.has("zentatec_packages")
                ? destInfo.optJSONObject("zentatec_packages") : null;
        // This is recomputed from the raw key, so it is true whenever the object has entries, even
        // if none of them were objects and no bounding boxes were written.
        boolean hasPackages  = zentatecPackages != null && zentatecPackages.length() >= 1;


        // Only a ghost city with no packages gets ZHASDOWNLOAD 0 and ZDOWNLOADSTATUS 10; every
        // other case gets 1 and 1. ZHASMAP depends on packages alone.
        values.put("ZHASDOWNLOAD", (isGhostCity && !hasPackages) ? 0 : 1);
        values.put("ZHASMAP",      hasPackages ? 1 : 0);

        final int downloadStatus = (isGhostCity && !hasPackages) ? 10 : 1;
        values.put("ZDOWNLOADSTATUS", downloadStatus);

        JSONArray accommodationArray = destInfo.optJSONArray("accommodations");
        // The flag is inverted: an empty accommodations array, as judged by isJsonArrayEmpty,
        // stores 1.
        values.put("ZSHOWANCILLARYACCO", AppUtils.isJsonArrayEmpty(accommodationArray) ? 1 : 0);

        JSONObject destInfo2 = voyageObj.optJSONObject("destinations");
        // This reads the same "destinations" key again, so destInfo2 and destId2 hold the same
        // object and id as destInfo and destId.
        int destId2    = AppUtils.optIntOr(-1, "id", destInfo2);

        // --- Day number: start date truncated to midnight UTC ----------------
        final String startDateStr2 = destInfo2.optString("start_date");
        if (!AppUtils.isBlank(startDateStr2) && dayTimes != null) {

            // Instant.parse needs an ISO-8601 instant such as one ending in Z. A string it cannot
            // parse throws, ending the method before the insert. The time is cut to midnight UTC,
            // so 22:30Z becomes 00:00 of that UTC day. The day number is set only when dayTimes is
            // not null.
            LocalDateTime dayStart = Instant.parse(startDateStr2).atOffset(ZoneOffset.UTC).withHour(LocalTime.MIN.getHour()).withMinute(LocalTime.MIN.getMinute()).withSecond(LocalTime.MIN.getSecond()).withNano(LocalTime.MIN.getNano()).toLocalDateTime();
            values.put("ZDAYNUMBER", app.dispatch3.AppUtils.findDayIndex(dayStart, dayTimes));
        }


        // --- Persist -----------------------------------------------------------
        tripSync.insertRow("ZTI_DESTINATION", values);
        // Every destination column must be put before the insert above, because values is cleared
        // and reused for the suggested-POI rows. The trip-role relation uses the given order and
        // role.
        VoyageDao.insertTripRoleRelation(destId2, voyageId, order, ItemType.DESTINATION, role, tripSync);
        // Same ghost-city rule as isGhostCity, recomputed from destInfo2.
        boolean is_ghost_city = AppUtils.isBlank(destInfo2.optString("guide_sku")) || !destInfo2.has("guide_id");

        // Old translations are deleted for any positive id, but new ones are written only for
        // guided destinations. As a result, a ghost city ends up with no ZTRANSLATION rows for its
        // id.
        if (destId2 > 0) {
            tripSync.deleteWhere("ZTRANSLATION", "ZMODELID=" + destId2 + " AND zmodeltype='Destination'");
        }
        if (!is_ghost_city) {
            final JSONArray translations = destInfo2.optJSONArray("guide_translations");
            if (translations != null) {
                // Each translation object gives its name and lang; non-object entries are skipped,
                // and the loop stops early if the run ends.
                for (int i = 0; i < translations.length() && status.isRunning(); i++) {
                    final JSONObject trl = translations.optJSONObject(i);
                    if (trl != null) {
                        final String trlDescription = trl.optString("name");
                        final String trlLang        = trl.optString("lang");
                        ContentValues trlValues = new ContentValues();
                        trlValues.put("zname", trlDescription);
                        trlValues.put("zmodeltype", "Destination");
                        trlValues.put("ZMODELID", destId2);
                        trlValues.put("zlanguage", trlLang);
                        tripSync.replaceRow("ZTRANSLATION", trlValues);

                    }
                }
            }
        }
        // --- Suggested POIs / tag ---------------------------------------------
        // "suggested_pois" holds a "tag" object and a "pois" array linked to that tag.

        if (!status.isRunning()) return;
        // This is reached only while the run is still active. By then the destination row, its
        // relation and its translations are already written.
        if (destInfo2.has("suggested_pois")) {
            try {
                // Clearing the caller's ContentValues means the caller no longer sees the
                // destination fields after this point.
                values.clear();
                JSONObject suggestedPois = destInfo2.optJSONObject("suggested_pois");
                JSONObject tagObj = suggestedPois.optJSONObject("tag");

                if (tagObj != null) {
                    values.put("zname", tagObj.optString("name"));
                    values.put("ZSKU", tagObj.optString("product_sku"));
                    // A tag typed "prod", in any letter case, stores its id as zidmtrip; any other
                    // type stores it as zidshare.
                    if ("prod".equalsIgnoreCase(tagObj.optString("type"))) {
                        values.put("zidmtrip", AppUtils.optIntOr(-1, "id", tagObj));
                    } else {
                        values.put("zidshare", AppUtils.optIntOr(-1, "id", tagObj));
                    }
                    tripSync.replaceRow("ZTAGTRAVEL", values);
                }

                // A missing tag gives -1, so no POI links are touched. With a positive tag, every
                // existing link for the destination is deleted first. A tag with an empty or
                // missing pois array therefore leaves no links.
                final int tagId = tagObj != null ? AppUtils.optIntOr(-1, "id", tagObj) : -1;
                values.clear();

                if (tagId > 0) {
                    tripSync.deleteWhere("ZMODELTRAVELTAG", "ZDESTINATIONID=" + destId2);
                    final JSONArray pois = suggestedPois.optJSONArray("pois");
                    values.put("ZMODELTYPE", "poi");
                    values.put("ztag", tagId);
                    values.put("ZDESTINATIONID", destId2);
                    // The same ContentValues is reused for every POI, with only ZMODELIDSHARE and
                    // ZMODELID changing per row.
                    for (int j = 0; j < (pois != null ? pois.length() : 0) && status.isRunning(); j++) {
                        final JSONObject on = pois.optJSONObject(j);
                        values.put("ZMODELIDSHARE", AppUtils.optIntOr(-1, "user_poi_id", on));
                        values.put("ZMODELID", AppUtils.optIntOr(-1, "id", on));
                        tripSync.replaceRow("ZMODELTRAVELTAG", values);
                    }
                }

            } catch (Exception e) {
                // Errors while storing suggested POIs are ignored.
            }
        }
} // end populateDestination

}
