/*
 * Gathers static steps for guide sync and the POI screens. Weather JSON becomes WeatherForecast
 * objects, and tag and tip filters become SQL fragments spliced into the POI and subject cursor
 * queries. Sync data (activity flags, hidden POIs, user POIs, descriptions, transport rows) is
 * written through a DatabaseAccessor the caller supplies. The download steps for trip database,
 * maps, routes, pictures and tours return success flags, and most check worker.isRunning() between
 * items. buildPoiFilterSql links the query side: it reads selected tags through queryTagsForFilter
 * and picks buildTagSumSql or buildTagIntersectionSql by SDK level. Small helpers cover view
 * lookup, Glide module loading, process output, WorkManager chaining and lenient formatting.
 */
package app.guide.sync;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.ListenableFuture;

import androidx.viewbinding.ViewBindings;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.globus.avalon.guides.R;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.workers.BaseWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.poi2.ArticleDescription;
import app.dao.PoiLinker;
import app.poi2.PointOfInterest2;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.region.RegionInfo;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.remote.DocumentApi;
import app.sync2.DownloadRecord;
import app.sync2.CodeLabel;
import app.trip.model2.UserTipFilter;
import weatherdata.WeatherForecast;
import geo.GeoCoordinate;
import app.util.AppHelpers;
import app.helpers.TipFilters;
import app.config.DownloadClient;
import app.map.util.CameraHelper;
import app.maps.MapInstaller;
import app.maps.SetupResult;
import app.support.GuidePaths;
import sheet.ReadBuffer;
import app.network.ApiResponse;
import app.network.RequestFactory;
import app.prefs.UserPrefs;
import app.records.GuideInfo;
import app.sync.db.PoiStatus;
import app.sync.db.Poi2;
import app.tags.TripTag;
import app.text.SqlText;
import app.trip.TripRelations;
import app.voyage.VoyageDao;
import app.poi2.GuideUtils;
import app.trip.util.AppState;
import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;
import app.trip.util.TripUtils;
import androidx.work.impl.WorkContinuationImpl;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.AnalyticsLogger2;
import app.weather.ForecastMode;
import app.state4.RunStatus;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers used during guide sync: weather parsing, POI and tag SQL, downloads, and text and
 * key-event compatibility below API 28. then() casts this to WorkContinuationImpl, so it only works on
 * that class.
 */
public abstract class GuideSyncHelper {

    /**
     * The view with this id among view's descendants (view itself excluded), or null. The
     * hand-made view bindings check every required view with it.
     */
    public static <T extends View> T findViewByIdRecursive(View view, int id) {
        return ViewBindings.findChildViewById(view, id);
    }

    public static void applyTextAppearance(TextView textView, int resId) {
        // The single-argument setTextAppearance(int) exists only from API 23, so callers must run
        // on API 23 or later.
        textView.setTextAppearance(resId);
    }

    /**
     * Builds one WeatherForecast per element of the "list" array, all sharing one GeoCoordinate.
     * Every failure, such as an opt call returning null for a missing nested object, lands in the
     * catch. The result then holds the items parsed before the failure and may be empty; the
     * method never returns null.
     */
    public static ArrayList parseForecastItems(org.json.JSONObject parentObj, ForecastMode mode) {
        ArrayList forecasts = new ArrayList<>();
        try {
            org.json.JSONArray forecastArray = parentObj.optJSONArray("list");
            // Without a "list" array there is nothing to parse, so an empty list is returned.
            if (forecastArray == null || parentObj.length() < 1) {
                return forecasts;
            }
            GeoCoordinate coords;
            // Coordinates come from a top-level "coord" object when present, otherwise from
            // "city"."coord". When neither exists, the null object throws and the empty list is
            // returned.
            if (!parentObj.has("coord")) {
                org.json.JSONObject coordObj = parentObj.optJSONObject("city")
                        .optJSONObject("coord");
                coords = new GeoCoordinate(coordObj.optDouble("lat"),
                        coordObj.optDouble("lon"));
            } else {
                org.json.JSONObject coordObj = parentObj.optJSONObject("coord");
                coords = new GeoCoordinate(coordObj.optDouble("lat"),
                        coordObj.optDouble("lon"));
            }
            // Pattern "E" gives the short day-of-week name in the default locale, such as "Mon";
            // the formatter is built once and reused for every item.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("E");
            for (int i = 0; i < forecastArray.length(); i++) {
                org.json.JSONObject weather = forecastArray.optJSONObject(i);
                WeatherForecast dayForecastData = new WeatherForecast(coords);
                // Items from this method are never marked current. Only parseCurrentWeather sets
                // isNow to true.
                dayForecastData.isNow = false;

                // Light detail reads temp_max and temp_min from "main", and full detail reads max
                // and min from "temp"; any other mode leaves both temperatures unset.
                if (mode == ForecastMode.FORECAST_LIGHT_DETAIL) {
                    org.json.JSONObject main = weather.optJSONObject("main");
                    dayForecastData.maxTemperature =
                            new WeatherForecast.Temperature(main.optDouble("temp_max"));
                    dayForecastData.minTemperature =
                            new WeatherForecast.Temperature(main.optDouble("temp_min"));
                    main.optDouble("humidity");
                } else if (mode == ForecastMode.FORECAST_FULL_DETAIL) {
                    org.json.JSONObject temp = weather.optJSONObject("temp");
                    dayForecastData.maxTemperature =
                            new WeatherForecast.Temperature(temp.optDouble("max"));
                    dayForecastData.minTemperature =
                            new WeatherForecast.Temperature(temp.optDouble("min"));
                    weather.optDouble("humidity");

                }
                // The "dt" value (0 when absent, by optLong) is converted by toOffsetDateTime2; a
                // null result gives an empty day label instead of a failure.
                OffsetDateTime dateTime = app.dispatch3.AppUtils.toOffsetDateTime2(weather.optLong("dt"), null);
                if (dateTime != null) {
                    dayForecastData.dateLabel = dateTime.format(formatter);
                } else
                    dayForecastData.dateLabel = "";

                // Only the first entry of the "weather" array supplies description and icon; a
                // missing array throws and ends the whole parse.
                org.json.JSONObject weatherObj =
                        weather.optJSONArray("weather").optJSONObject(0);
                dayForecastData.description = weatherObj.optString("description");
                String full = weatherObj.optString("icon");
                // A missing "icon" yields the empty string, which weatherIconGlyph maps to its
                // fallback glyph.
                dayForecastData.icon = weatherIconGlyph(full);
                forecasts.add(dayForecastData);
            }
        } catch (Exception ignore) {
        }
        return forecasts;
    }

    /**
     * Returns null instead of a partial object when any field fails to parse. isNow is set only
     * after everything has succeeded.
     */
    public static WeatherForecast parseCurrentWeather(org.json.JSONObject jObj) {
        try {
            // Built with the no-argument WeatherForecast constructor, so unlike the forecast items
            // it carries no coordinates.
            WeatherForecast current = new WeatherForecast();
            current.isNow = false;

            org.json.JSONObject main = jObj.optJSONObject("main");
            // temperature is filled only here; forecast items carry only the max and min values.
            current.temperature = new WeatherForecast.Temperature(main.optDouble("temp"));
            current.maxTemperature =
                    new WeatherForecast.Temperature(main.optDouble("temp_max"));
            current.minTemperature =
                    new WeatherForecast.Temperature(main.optDouble("temp_min"));
            main.optDouble("humidity");

            org.json.JSONObject weather0 =
                    jObj.optJSONArray("weather").optJSONObject(0);
            current.description = weather0.optString("description");
            String full = weather0.optString("icon");
            current.icon = weatherIconGlyph(full);

            OffsetDateTime dateTime = app.dispatch3.AppUtils.toOffsetDateTime2(jObj.optLong("dt"), null);
            if (dateTime != null) {
                // Same "E" day label as the forecast items, e.g. "Tue", but the formatter is built
                // per call.
                current.dateLabel = dateTime.format(DateTimeFormatter.ofPattern("E"));
            } else
                current.dateLabel = "";

            current.isNow = true;
            return current;
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Never returns normally: it always throws a RuntimeException whose message ends with the
     * class, with the reflective failure as its cause. instantiateGlideModule depends on that,
     * because its catch blocks fall through to code that assumes a module was built.
     */
    public static void throwGlideModuleError(Class<?> clazz, ReflectiveOperationException e) {
        String message = "Unable to instantiate GlideModule implementation for ";
        throw new RuntimeException(message + clazz, e);

    }

    /**
     * Loads a class by fully qualified name and builds it with its declared no-argument
     * constructor. An unknown name raises IllegalArgumentException. A missing, inaccessible or
     * throwing constructor raises RuntimeException through throwGlideModuleError. An instance of
     * any other type raises RuntimeException naming that instance.
     */
    public static OkHttpGlideModule instantiateGlideModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            String message =
                    "Unable to find GlideModule implementation";
            throw new IllegalArgumentException(message, e);
        }
        Object module = null;
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            throwGlideModuleError(clazz, e);
        } catch (IllegalAccessException e) {
            throwGlideModuleError(clazz, e);
        } catch (NoSuchMethodException e) {
            throwGlideModuleError(clazz, e);
        } catch (InvocationTargetException e) {
            throwGlideModuleError(clazz, e);
        }
        if (!(module instanceof OkHttpGlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (OkHttpGlideModule) module;
    }

    /**
     * Reads its standard output to the end and then waits for the process to exit. Standard error
     * is not read.
     */
    public static String execAndReadOutput(String command) throws IOException, InterruptedException {
        // Runtime.exec(String) splits the command on whitespace, so an argument that itself
        // contains spaces cannot be passed this way.
        Process p = Runtime.getRuntime().exec(command);
        try (InputStream inputStream = p.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 32-byte chunks until read returns -1; the ByteArrayOutputStream grows as
            // needed, so output of any length is held in memory.
            byte[] buffer = new byte[32];
            for (int length; (length = inputStream.read(buffer, 0, buffer.length)) >= 0; ) {
                out.write(buffer, 0, length);
            }
            // The wait comes only after standard output is drained, so the process cannot stall on
            // a full standard-output pipe. The exit code is not checked, and toString() decodes
            // the bytes with the platform default charset.
            p.waitFor();
            return out.toString();
        }
    }

    /**
     * Builds an AND clause for the POI query: a POI passes with any one single tag together with
     * all grouped tags, or any single tag alone, or all grouped tags alone, depending on which
     * lists AppUtils.isNullOrEmpty finds non-empty. Each alternative is a correlated count over
     * the POI's ZMODELTAG rows plus buildNotExistsTagClause. Elements are cast to Integer, so both
     * lists must hold Integer values.
     */
    public static String buildTagIntersectionSql(ArrayList singleTagIds, ArrayList groupedTagIds) {
        String binding;

        if (!AppUtils.isNullOrEmpty(singleTagIds)
                && !AppUtils.isNullOrEmpty(groupedTagIds)) {
            // Both lists present: one alternative per single tag. For singles [5, 7] and grouped
            // [9, 11], the first alternative's required-tag subquery is " SELECT 5  AS tag_id
            // UNION SELECT  9 UNION SELECT  11", with IN list 5,7,9,11 and threshold ">=3". The
            // second alternative repeats this for 7.
            binding = "";
            for (int i = 0; i < singleTagIds.size(); i++) {
                Integer singleTagId = (Integer) singleTagIds.get(i);

                StringBuilder subqueryUnions = new StringBuilder(" SELECT " + singleTagId + "  AS tag_id ");
                for (int j = 0; j < groupedTagIds.size(); j++) {
                    subqueryUnions.append(" UNION SELECT  ");
                    subqueryUnions.append(groupedTagIds.get(j));
                }

                // The i > 0 guard passes binding and " OR " to a_2.i only from the second
                // alternative on.
                if (i > 0) {
                    binding = com.google.android.gms.maps.model.a_2.i(binding, " OR ");
                }

                // The count head, the IN list with its NOT EXISTS clause, the closing text and the
                // threshold go to SqlText.buildCountSubquery as separate fragments. The threshold
                // is one more than the grouped count because the single tag must match as well.
                binding = com.google.android.gms.maps.model.a_2.t(binding)
                        .append(SqlText.buildCountSubquery(
                                "   (   SELECT    COUNT(ZTAG.zidmtrip)   FROM    ZMODELTAG    LEFT JOIN ZTAG ON ZMODELTAG.ZTAG = ZTAG.zidmtrip   WHERE    ZMODELTAG.ZMODELID = ZPOI.zidmtrip    AND ZMODELTAG.ZMODELIDSHARE = ZPOI.zidshare    AND ZMODELTAG.ZMODELTYPE = 'poi'  and ",
                                "   ztag.ZIDMTRIP  IN (" + AppUtils.joinWithComma(singleTagIds) + "," + AppUtils.joinWithComma(groupedTagIds) + " ) "
                                        + buildNotExistsTagClause(subqueryUnions.toString()),
                                "   )   ", ">=" + (groupedTagIds.size() + 1), " "))
                        .toString();
            }

        } else if (!AppUtils.isNullOrEmpty(singleTagIds)) {
            // Singles only: each alternative requires its own tag through the NOT EXISTS clause
            // and a count above zero over all singles, so together they mean any one selected tag.
            // Singles [5, 7] give one alternative requiring 5 and one requiring 7.
            binding = "";
            for (int i = 0; i < singleTagIds.size(); i++) {
                String leftSelect = " SELECT " + (Integer) singleTagIds.get(i) + "  AS tag_id ";
                if (i > 0) {
                    binding = com.google.android.gms.maps.model.a_2.i(binding, " OR ");
                }
                StringBuilder builder = com.google.android.gms.maps.model.a_2.t(binding);
                String tagCondition = " ztag.ZIDMTRIP  IN (" + AppUtils.joinWithComma(singleTagIds) + " ) "
                        + buildNotExistsTagClause(leftSelect);
                binding = builder.append("   (   SELECT    COUNT(ZTAG.zidmtrip)   FROM    ZMODELTAG    LEFT JOIN ZTAG ON ZMODELTAG.ZTAG = ZTAG.zidmtrip   WHERE    ZMODELTAG.ZMODELID = ZPOI.zidmtrip    AND ZMODELTAG.ZMODELIDSHARE = ZPOI.zidshare    AND ZMODELTAG.ZMODELTYPE = 'poi'  and "
                        + tagCondition + "   )    > 0 ").toString();
            }
        } else if (!AppUtils.isNullOrEmpty(groupedTagIds)) {
            // Grouped only: a single condition. The union starts with the first id, and each
            // further id is added after " UNION SELECT  " through SqlText.appendClause. The
            // threshold equals the list size, e.g. ">=3" for [9, 11, 14], so every grouped tag
            // must be present.
            String rightSelect = " SELECT " + (Integer) groupedTagIds.get(0) + "  AS tag_id ";
            for (int i = 1; i < groupedTagIds.size(); i++) {
                rightSelect = SqlText.appendClause(rightSelect,
                                " UNION SELECT  ")
                        .append(groupedTagIds.get(i)).toString();
            }

            binding = "" + SqlText.buildCountSubquery(
                    "   (   SELECT    COUNT(ZTAG.zidmtrip)   FROM    ZMODELTAG    LEFT JOIN ZTAG ON ZMODELTAG.ZTAG = ZTAG.zidmtrip   WHERE    ZMODELTAG.ZMODELID = ZPOI.zidmtrip    AND ZMODELTAG.ZMODELIDSHARE = ZPOI.zidshare    AND ZMODELTAG.ZMODELTYPE = 'poi'  and ",
                    "   ztag.ZIDMTRIP  IN (" + AppUtils.joinWithComma(groupedTagIds) + " ) " + buildNotExistsTagClause(rightSelect),
                    "   )   ", ">=" + groupedTagIds.size(), " ");
        } else {
            binding = "";
        }

        // A blank binding yields the empty string, so callers can append the result
        // unconditionally.
        if (!AppUtils.isBlank(binding)) {
            return android.support.v4.media.a_2.r(" AND ( ", binding, " )  ");
        } else {
            return "";
        }
    }

    /**
     * Expresses the same single-or-grouped tag filter as HAVING conditions over one aggregate of
     * the POI's ZMODELTAG rows, counting matching rows with SUM(CASE ...). When both lists are
     * present, the single ids are cast to Integer.
     */
    public static String buildTagSumSql(ArrayList singleTagIds, ArrayList groupedTagIds) {
        String condition;
        if (!AppUtils.isNullOrEmpty(singleTagIds) && !AppUtils.isNullOrEmpty(groupedTagIds)) {
            condition = "";
            for (int i = 0; i < singleTagIds.size(); i++) {
                // Singles [5, 7] with grouped [9, 11] yield two conditions: SUM over IN (5,9,11)
                // >= 3 and SUM over IN (7,9,11) >= 3. The i < size - 1 guard passes the condition
                // and " OR " to a_2.i after every condition but the last.
                condition = condition + " SUM(  CASE WHEN ZTAG.zidmtrip  IN (" + (Integer) singleTagIds.get(i) + ","
                        + AppUtils.joinWithComma(groupedTagIds)
                        + " )  THEN 1 ELSE 0 END  ) >= " + (groupedTagIds.size() + 1);
                if (i < singleTagIds.size() - 1) {
                    condition = com.google.android.gms.maps.model.a_2.i(condition, " OR ");
                }
            }
        } else if (!AppUtils.isNullOrEmpty(singleTagIds)) {
            // Singles only: one SUM over all singles > 0, so at least one tag row must match some
            // single tag.
            condition = " SUM(  CASE WHEN ZTAG.zidmtrip  IN (" + AppUtils.joinWithComma(singleTagIds)
                    + " )  THEN 1 ELSE 0 END  ) > 0 ";
        } else if (!AppUtils.isNullOrEmpty(groupedTagIds)) {
            // Grouped only: the number of matching tag rows must reach the list size, e.g. >= 2
            // for [9, 11].
            condition = " SUM(  CASE WHEN ZTAG.zidmtrip  IN (" + AppUtils.joinWithComma(groupedTagIds)
                    + " )  THEN 1 ELSE 0 END  ) >= " + groupedTagIds.size();
        } else {
            condition = "";
        }
        if (!AppUtils.isBlank(condition)) {
            // An aggregate subquery without GROUP BY returns a row only when HAVING holds. A
            // missing row compares as NULL, so the outer "> 0" is false and the POI is filtered
            // out; a blank condition adds nothing.
            return android.support.v4.media.a_2.r(" AND (   SELECT    COUNT(ZTAG.zidmtrip)   FROM    ZMODELTAG    LEFT JOIN ZTAG ON ZMODELTAG.ZTAG = ZTAG.zidmtrip   WHERE    ZMODELTAG.ZMODELID = ZPOI.zidmtrip    AND ZMODELTAG.ZMODELIDSHARE = ZPOI.zidshare    AND ZMODELTAG.ZMODELTYPE = 'poi'  HAVING ",
                    condition, " ) > 0 ");
        }
        return "";
    }

    @Nullable
    public static Cursor queryAncillaryStatus(int guideId, DatabaseAccessor accessor) {
        // Lists each ancillary reachable through the guide's source configuration, with its active
        // flag, its id and the id of the city from joinGuideCity. applyGuideActivityUpdates reads
        // these by positions 0, 1 and 2, so the column order must stay.
        return accessor.rawQuery2(" SELECT  zancillary.zisactive " +
                ", zancillary.zidmtrip" +
                ", city.zidmtrip" +
                " FROM zancillary " +
                " LEFT JOIN ZSOURCECONFITEM ON ZSOURCECONFITEM.zsourcetype=zancillary.zsourcetype" +
                " LEFT JOIN ZGUIDE ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF" +
                DatabaseAccessor.joinGuideCity() +
                " WHERE  zguide.ZIDMTRIP= " + guideId + " AND zancillary.zsourcetype>0 ", null);
    }

    /**
     * Sets zhidden on one city's POIs that belong to an active subject and link through ZSOURCE to
     * a source type of the given ancillary. Only rows whose flag must change are touched:
     * active=true sets zhidden=0 where it is 1, and active=false sets zhidden=1 where it is 0.
     */
    public static void updatePoiHidden(int ancillaryId, boolean active, int cityId, DatabaseAccessor accessor) {
        StringBuilder query = new StringBuilder("update ZPOI set zhidden=");
        query.append(active ? "0" : "1");
        query.append(" WHERE  zhidden= ");
        query.append(active ? "1" : "0");
        // The joins run in a subquery that returns only Z_PK values, because the UPDATE itself
        // names only ZPOI.
        query.append(" AND ZPOI.Z_PK in ( SELECT distinct ZPOI.Z_PK FROM zpoi left join zsubject on zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='poi'  AND ZSOURCE.ZMODELID=ZPOI.zidmtrip)  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zidmtrip=zsourcetype.zancillary WHERE  ZPOI.zhidden=");
        com.google.android.gms.maps.model.a_2.x(query, !active ? "0 " : "1", " AND zpoi.zcity= ", cityId,
                " AND zsubject.zisactive=1  AND zancillary.zidmtrip=");
        accessor.executeSql(query.append(ancillaryId).append(")").toString());
    }

    @NonNull
    public static String buildNotExistsTagClause(String subQuery) {
        // Yields a NOT EXISTS condition that is true only when every tag_id from subQuery is
        // attached to the model of the enclosing ZMODELTAG row (relational division). subQuery
        // must select a column named tag_id, and ZMODELTAG must be in scope. The inner match
        // compares ZMODELID alone, not model type or share id.
        return android.support.v4.media.a_2.r(" AND NOT EXISTS (         SELECT tag_id         FROM ( ", subQuery,
                "        ) required_tags         WHERE NOT EXISTS (             SELECT 1             FROM ZMODELTAG m2             INNER JOIN ZTAG t2 ON m2.ZTAG = t2.zidmtrip             WHERE m2.ZMODELID = ZMODELTAG.ZMODELID             AND t2.zidmtrip = required_tags.tag_id         )     ) ");
    }

    /**
     * Applies the main voyage's activation choices to subjects, ancillaries and article categories
     * in four transactions, then hides or shows POIs to match. Later steps read flags written by
     * earlier ones, so their order matters. Any throwable in the first block ends the open
     * transaction and returns false.
     */
    public static boolean applyGuideActivityUpdates(String sku, DatabaseAccessor accessor) {
        int guideId;
        try {
            // Both ids are loaded before any transaction is opened and are concatenated into the
            // statements below.
            int activeVoyageId = VoyageDao.loadFirstMainVoyageId(accessor);
            guideId = GuideUtils.getGuideId(sku, accessor);
            accessor.beginTransaction2();

            CameraHelper.updateMainCity(guideId, "city_area", accessor);
            CameraHelper.updateMainCity(guideId, "city", accessor);

            // With a voyage id above 0, every active subject of the guide's subject configuration
            // is first deactivated, so subjects are re-activated below only when the voyage lists
            // them. Without a voyage the subjects keep their flags.
            if (activeVoyageId > 0)
                accessor.executeSql(
                        "update zsubject set zisactive=0 where zisactive=1 "
                                + " and zsubject.zidmtrip in ("
                                + "select distinct ZSUBJECTCONFITEM.zsubject from zguide "
                                + " left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF "
                                + " left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                                + " where  ZGUIDE.zidmtrip= "
                                + guideId
                                + " )");

            // Resets every ancillary to inactive and every article category to active across the
            // whole table, not just this guide, before the voyage's active items are applied
            // again.
            accessor.executeSql(
                    "update ZANCILLARY set ZISACTIVE=0 where ZISACTIVE=1 ");
            accessor.executeSql(
                    "update ZARTICLECATEGORY set ZISACTIVE=1 where ZISACTIVE=0 ");
            accessor.setTransactionSuccessful();
            accessor.endTransaction();

            accessor.beginTransaction2();
            // Re-activates the ancillaries, and next the subjects, that the voyage lists as active
            // items of the matching ZACTIVEITEMTYPE.
            accessor.executeSql(" update ZANCILLARY set ZISACTIVE=1 " +
                    "WHERE ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP " +
                    "FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID " + "="
                    + activeVoyageId + " AND ZACTIVEITEM.ZISACTIVE=1 " +
                    "AND ZACTIVEITEM.ZACTIVEITEMTYPE='Ancillary' )");


            accessor.executeSql(
                    " update ZSUBJECT set ZISACTIVE=1 " +
                            " WHERE  ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP "
                            + "FROM ZACTIVEITEM WHERE  ZACTIVEITEM.ZVOYAGEID "
                            + "="
                            + activeVoyageId
                            + " AND ZACTIVEITEM.ZISACTIVE=1 "
                            + "AND ZACTIVEITEM.ZACTIVEITEMTYPE='Subject')");

            // When recommendations.eof is true, the ids in recommendations.cb are joined by
            // AppUtils.joinQuoted and those subjects are deactivated; a blank join skips the
            // statement.
            ReadBuffer recommendations = app.poi2.GuideSubjectItem.loadAiRecommendations(sku, accessor);
            if (recommendations.eof) {
                String itemToDeactiveParam =
                        AppUtils.joinQuoted((ArrayList) recommendations.cb);
                if (!AppUtils.isBlank(itemToDeactiveParam)) {
                    accessor.executeSql(
                            " update ZSUBJECT set ZISACTIVE=0 "
                                    + " WHERE  ZIDMTRIP IN ("
                                    + itemToDeactiveParam
                                    + ")");
                }
            }

            // The first subquery checks whether the voyage has any active ArticleCategory item
            // (limit 1, compared with > 0). Only then are categories the voyage does not list
            // deactivated; otherwise every category stays active from the reset above.
            accessor.executeSql(
                    "update ZArticleCategory set ZISACTIVE=0 WHERE "
                            + " ( select ZACTIVEITEM.ZIDMTRIP "
                            + "FROM ZACTIVEITEM WHERE  ZVOYAGEID "
                            + "="
                            + activeVoyageId
                            + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory' limit 1 ) > 0"
                            + " and ZIDMTRIP NOT IN ( select ZACTIVEITEM.ZIDMTRIP "
                            +
                            "FROM ZACTIVEITEM WHERE  ZVOYAGEID "
                            + "="
                            + activeVoyageId
                            + " AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='ArticleCategory')");


            accessor.setTransactionSuccessful();
            accessor.endTransaction();

            accessor.beginTransaction2();
            // Runs once the ancillary flags are final: any active subject of this guide whose
            // ancillary (ZANCILLARY > 0) is not active is deactivated, so no subject stays active
            // behind a disabled ancillary.
            String updateStatement =
                    "update ZSUBJECT set ZISACTIVE=0 WHERE ZISACTIVE=1  "
                            + "and ZANCILLARY>0  AND ZANCILLARY "
                            + "NOT IN ( SELECT ZIDMTRIP FROM ZANCILLARY where"
                            + " ZISACTIVE=1) and zsubject.zidmtrip in ( select "
                            + "distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM "
                            + "on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF   " +
                            "left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
                            "where ZGUIDE.zidmtrip= "
                            + guideId + " )";
            accessor.executeSql(updateStatement);
            accessor.setTransactionSuccessful();
            accessor.endTransaction();

            accessor.beginTransaction2();
            // Copies the affiliate id and sub id from the voyage's matching Ancillary item onto
            // every ancillary row. Rows without a matching item get NULL, since an empty scalar
            // subquery yields NULL.
            accessor.executeSql(
                    "update zancillary set ZAFFILIATE_ID="
                            + "(select ZAFFILIATEID from zactiveitem WHERE  ZVOYAGEID =" + activeVoyageId + " and "
                            + "zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip ), "
                            + "ZAFFILIATE_SUB_ID=" +
                            "(select ZAFFILIATESUBID from zactiveitem WHERE  ZVOYAGEID =" + activeVoyageId + " and "
                            + "zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip  )");
            accessor.setTransactionSuccessful();
            accessor.endTransaction();
        } catch (Throwable ignore) {
            accessor.endTransaction();
            return false;
        }

        try {
            // The ancillary rows are read after all flags are final. Each row's POIs are then
            // hidden or shown to match its active flag, inside one transaction opened after the
            // query.
            Cursor cursor = queryAncillaryStatus(guideId, accessor);
            try {

                accessor.beginTransaction2();
                // A null cursor skips the loop; the transaction is still committed below.
                while (cursor != null && cursor.moveToNext()) {
                    int isActive = cursor.getInt(0);
                    int ancillaryId = cursor.getInt(1);
                    int cityId = cursor.getInt(2);
                    updatePoiHidden(ancillaryId, isActive == 1, cityId, accessor);
                }
            } catch (Throwable th) {
                // On failure the cursor is closed, with any close failure attached as suppressed,
                // and the original throwable goes on to the outer handlers.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignore) {
            // failures while hiding POIs of inactive ancillaries do not abort the update
        } catch (Throwable th) {
            // Throwables that are not Exceptions end the open transaction and make the method
            // return false.
            try {
                accessor.setTransactionSuccessful();
                accessor.endTransaction();
            } catch (Throwable ignore) {
            }
            accessor.endTransaction();
            return false;
        }
        try {
            // Commits the POI visibility changes. It then hides, outside a transaction, every
            // active visible POI that ZEXCLUDEDPOI lists for this guide; running last lets
            // exclusions override the ancillary-based showing above.
            accessor.setTransactionSuccessful();
            accessor.endTransaction();
            accessor.executeSql(
                    "update ZPOI set zhidden=1 WHERE  ZISACTIVE=1 and zhidden=0  " +
                            "and ZPOI.zidmtrip in ( select ZEXCLUDEDPOI.ZPOIID " +
                            "from ZEXCLUDEDPOI  where  ZEXCLUDEDPOI.ZGUIDEID=" + guideId + ") ");
        } catch (Throwable ignore) {
            accessor.endTransaction();
            return false;
        }
        accessor.endTransaction();
        return true;
    }

    /**
     * Stores user POIs from a JSON array. Each object becomes a PointOfInterest2 that is linked
     * and persisted, its ZDESCRIPTION row is upserted or deleted, and its ordered relations
     * replace the stored ones. Each object has its own try, so a bad entry skips only its own
     * remaining steps; the loop stops between entries once run.isRunning() is false.
     */
    public static void importUserPois(org.json.JSONArray pois, RunStatus run, DatabaseAccessor accessor) {
        if (!AppUtils.isEmptyJson(pois)) {
            try {
                // One ContentValues is reused for every description and cleared per POI, so a
                // ZCREATEDAT from an earlier insert never carries into a later update.
                ContentValues values = new ContentValues();
                int size = pois.length();
                for (int i = 0; i < size && run.isRunning(); i++) {
                    try {
                        org.json.JSONObject poiJson = pois.optJSONObject(i);
                        int categoryId = poiJson.optInt("category_id");
                        // The share id comes from "id" through optIntOr with -1 as its first
                        // argument; the same value keys the description and relation rows.
                        int idShare = AppUtils.optIntOr(-1, "id", poiJson);
                        PointOfInterest2 poi = new PointOfInterest2(poiJson);
                        poi.cityId = poiJson.optInt("city_id");
                        poi.shareId = idShare;
                        poi.categoryId = categoryId;
                        PoiLinker.link(poi, accessor);
                        PointOfInterest2.persist(poi, false, false, accessor.context);
                        String description = poiJson.optString("description");
                        values.clear();
                        // A blank description removes the POI's stored descriptions instead of
                        // writing an empty one.
                        if (AppUtils.isBlank(description)) {
                            ArticleDescription.deleteDescriptions(-1, -1, idShare, null, accessor);
                        } else {
                            values.put("ZTEXTHTML", description);
                            AppUtils.isBlank("en");
                            values.put("ZLANGUAGE", "en");
                            values.put("zpoiidshare", Integer.valueOf(idShare));
                            values.put("ZUPDATEDAT", Long.valueOf(app.time.TimeUtils.currentTimestamp()));
                            // The update runs first, and the insert only when no row matched.
                            // ZCREATEDAT is added only for the insert, so an existing row keeps
                            // its creation time.
                            if (accessor.updateRows("ZDESCRIPTION", "ZDESCRIPTION.zpoiidshare=" + idShare, values, null) <= 0) {
                                values.put("ZCREATEDAT", Long.valueOf(app.time.TimeUtils.currentTimestamp()));
                                accessor.insertRow("ZDESCRIPTION", values);
                            }
                        }
                        org.json.JSONArray relations = poiJson.optJSONArray("user_poi_relations");
                        // Relations are replaced only when the array is present: an absent key
                        // leaves stored relations untouched, while an empty array deletes them
                        // all.
                        if (relations != null) {
                            int relationCount = relations.length();
                            accessor.deleteWhere("ZUSER_POI_RELATIONS", "ZPOI_SHARE_ID=" + idShare);
                            int position = 0;
                            while (position < relationCount && run.isRunning()) {
                                // position is incremented before the insert, so positions start at
                                // 1: [{model_id: 12}, {model_id: 30}] become (share id, 12, 1) and
                                // (share id, 30, 2). A failed insert is skipped, and the next
                                // relation still gets the following position.
                                int relatedPoiId = relations.optJSONObject(position).optInt("model_id");
                                position++;
                                try {
                                    ContentValues relationValues = new ContentValues();
                                    relationValues.put("ZPOI_SHARE_ID", Integer.valueOf(idShare));
                                    relationValues.put("ZPOI_ID_MTRIP_RELATION", Integer.valueOf(relatedPoiId));
                                    relationValues.put("ZPOSITION", Integer.valueOf(position));
                                    accessor.insertRow("ZUSER_POI_RELATIONS", relationValues);
                                } catch (Throwable ignore) {
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Saves downloaded POI records through GuideRepository and upserts or deletes each one's
     * ZDESCRIPTION row, checking worker.isRunning() between records. There is no per-record try,
     * so the first failure ends the batch and leaves earlier records saved.
     */
    public static void savePoiDescriptions(Poi2[] records, BaseWorker worker, DatabaseAccessor accessor) {
        if (records != null) {
            try {
                ContentValues values = new ContentValues();
                int length = records.length;
                for (int i = 0; i < length && worker.isRunning(); i++) {
                    Poi2 record = records[i];
                    // Records without a share id take their id as share id and get id -1, so id 42
                    // with shareId 0 becomes shareId 42 and id -1. The caller's array is changed
                    // in place.
                    if (record.shareId < 1) {
                        record.shareId = record.id;
                        record.id = -1;
                    }
                    GuideRepository.getInstance(accessor.context).saveSafely(record, false);
                    String description = record.description;
                    values.clear();
                    if (AppUtils.isBlank(description)) {
                        ArticleDescription.deleteDescriptions(-1, -1, record.shareId, null, accessor);
                    } else {
                        values.put("ZTEXTHTML", description);
                        AppUtils.isBlank("en");
                        values.put("ZLANGUAGE", "en");
                        values.put("zpoiidshare", Integer.valueOf(record.shareId));
                        values.put("ZUPDATEDAT", Long.valueOf(app.time.TimeUtils.currentTimestamp()));
                        // Same rule as importUserPois: the row keyed by share id is updated, and
                        // inserted with ZCREATEDAT only when the update matched nothing.
                        if (accessor.updateRows("ZDESCRIPTION", "ZDESCRIPTION.zpoiidshare=" + record.shareId, values, null) <= 0) {
                            values.put("ZCREATEDAT", Long.valueOf(app.time.TimeUtils.currentTimestamp()));
                            accessor.insertRow("ZDESCRIPTION", values);
                        }
                    }
                    GuideRepository.getInstance(accessor.context).clearAll();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    public static String fillTransportValues(int voyageId, int moduleId, TripRole tripRole,
                                             String airline, LocalDateTime[] dates,
                                             ArrayList languageCodes, org.json.JSONObject json,
                                             ContentValues values, RunStatus run, DatabaseAccessor accessor) {
        // Turns the "transports" object of json into one ZTI_TRANSPORT row built in the caller's
        // values, then records the trip-role relation, the user info and per-language airline
        // check-in links. It returns the arrival value chosen from estimated_arrival, arrival and
        // the empty string. Without "transports" the first read throws NullPointerException. The
        // method also writes creator fields into that object and removes its "user_infos" key.
        String startDateServer;
        String data;
        org.json.JSONObject transports = json.optJSONObject("transports");
        values.put("ZHASVC",
                transports.optBoolean("has_virtual_card") ? 1 : 0);
        // When to_layover is true and airline is non-blank, the departure (estimated first) and
        // the airline argument are both parsed with TripUtils.parseLocalDateTime. Their absolute
        // difference is stored in seconds, or -1 when either fails to parse; a 10:00 departure and
        // a 12:30 value give 9000.
        if (transports.optBoolean("to_layover")) {

            if (!AppUtils.isBlank(airline)) {

                String r = AppUtils.nonNullOr(transports.optString("estimated_departure"),
                        AppUtils.nonNullOr(transports.optString("departure"), ""));
                if (!AppUtils.isBlank(airline)) {
                    LocalDateTime left =
                            TripUtils.parseLocalDateTime(r);
                    LocalDateTime right = TripUtils.parseLocalDateTime(airline);
                    values.put("ZTO_LAYOVER_REMAINING_TIME", left != null && right != null ? Duration.between(
                            left,
                            right).abs().toMillis() / 1000 : -1);
                }
            }
        }
        values.put("ZTO_LAYOVER",
                transports.optBoolean("to_layover") ? 1 : 0);
        values.put("ZFROM_LAYOVER",
                transports.optBoolean("from_layover") ? 1 : 0);
        values.put("ZISLINKED",
                transports.optBoolean("is_tracked") ? 1 : 0);

        startDateServer = AppUtils.nonNullOr(transports.optString("estimated_arrival"),
                AppUtils.nonNullOr(transports.optString("arrival"), ""));
        String startDate =
                AppUtils.nonNullOr(transports.optString(
                        "estimated_departure"),
                        transports.optString("departure"));
        String startAt = transports.optString("airline_company");
        String startTz = null;

        org.json.JSONObject departureAirport =
                transports.optJSONObject("transport_departure_airport");

        // The departure airport supplies an IATA code, stored only when non-blank, and a time zone
        // region used for the start date; without the airport startTz stays null.
        if (departureAirport != null) {
            String startIata = departureAirport.optString("iata");
            if (!AppUtils.isBlank(startIata)) {
                values.put("ZDEPARTURE_IATA", startIata);
            }
            startTz =
                    departureAirport.optString("time_zone_region_name");
        }

        if (!AppUtils.isBlank(startDate)) {

            // A named region wins. The fixed offset is used only when the region is blank and both
            // departure_has_time and departure_utc_offset are present, so with no region and
            // offset 2 the date is formatted at +02:00. With no region and a key missing, UTC is
            // used. ZoneId.of throws for an unknown region and ZoneOffset.ofHours outside -18..18,
            // and both propagate to the caller.
            if (!AppUtils.isBlank(startTz) || !transports.has("departure_has_time")
                    || !transports.has("departure_utc_offset")) {
                ZoneId startZone = ZoneId.of(AppUtils.isBlank(startTz) ? "UTC" : startTz);
                values.put("zstartdate_tzr", app.dispatch3.AppUtils.formatIsoDateTime(startDate, startZone));
            } else {
                values.put("zstartdate_tzr", app.dispatch3.AppUtils.formatIsoDateTime(startDate,
                        ZoneOffset.ofHours(transports.optInt("departure_utc_offset"))));
            }
            // zstartdate takes parseInstantEpochSeconds of the raw string, and the local departure
            // is located in dates to give the day number and destination index.
            values.put("zstartdate", TripUtils.parseInstantEpochSeconds(startDate));
            LocalDateTime localDate = TripUtils.parseLocalDateTime(startDate);

            values.put("ZDAYNUMBER", app.dispatch3.AppUtils.findDayIndex(localDate, dates));

            values.put("ZDAYDESTINATION", app.dispatch3.AppUtils.findIndexLocal(localDate, dates));
        }
        org.json.JSONObject arrivalAirport =
                transports.optJSONObject("transport_arrival_airport");

        String endTz = "";
        // endTz stays the empty string without an arrival airport, which the check below treats as
        // blank.
        if (arrivalAirport != null) {
            endTz =
                    arrivalAirport.optString("time_zone_region_name");
        }
        String endDate =
                AppUtils.nonNullOr(transports.optString("estimated_arrival"),
                        transports.optString(
                                "arrival"));

        // The end date follows the start-date rule with the arrival keys, but only zenddate_tzr
        // and zenddate are stored for it.
        if (!AppUtils.isBlank(endDate)) {

            // the offset fallback is chosen by the arrival time zone
            if (!AppUtils.isBlank(endTz) || !transports.has("arrival_has_time")
                    || !transports.has("arrival_utc_offset")) {
                ZoneId endZone = ZoneId.of(AppUtils.isBlank(endTz) ? "UTC" : endTz);
                values.put("zenddate_tzr", app.dispatch3.AppUtils.formatIsoDateTime(endDate, endZone));
            } else {
                values.put("zenddate_tzr", app.dispatch3.AppUtils.formatIsoDateTime(endDate,
                        ZoneOffset.ofHours(transports.optInt("arrival_utc_offset"))));
            }
            values.put("zenddate", TripUtils.parseInstantEpochSeconds(endDate));
        }

        values.put("ZDEPARTURE_HAS_TIME",
                transports.optBoolean("departure_has_time") ? 1 : 0);
        values.put(
                "ZTRANSPORT_TYPE",
                transports.optString("transport_type"));
        values.put(
                "ZNEXT_FLIGHT_ID",
                transports.optInt("next_flight_id"));
        values.put(
                "ZPREV_FLIGHT_ID",
                transports.optInt("prev_flight_id"));
        values.put(
                "ZDEPARTURE_CITY",
                transports.optString("departure_city"));
        values.put(
                "ZARRIVAL_CITY",
                transports.optString("arrival_city"));
        // zid is the transport's "id" (0 when absent, by optInt); the same id keys the role
        // relation, user info and check-in links below.
        int transportId = transports.optInt("id");
        values.put("zid", transportId);

        try {
        // The creator fields are written into the transports object itself so that they end up in
        // the serialized ZDATA; a JSONException is rethrown unchecked as IllegalStateException.
        transports.put("hk_and_creator_id", json.optInt("creator_id"));
        transports.put(
                "creator_type",
                json.optString("creator_type"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }

        values.put("zvoyageid", voyageId);
        // user_infos is read before it is removed, so it is stored separately through
        // insertUserInfo and kept out of ZDATA.
        String userInfo = transports.optString("user_infos");

        transports.remove("user_infos");
        data = transports.toString();
        values.put("ZDATA",
                com.bumptech.glide.g_2.x(accessor.context, data));
        if (!AppUtils.isBlank(startAt)) {
            values.put("ZAIRLINE_COMPANY", startAt);
        }

        if (arrivalAirport != null) {
            String string = arrivalAirport
                    .optString("iata");
            if (!AppUtils.isBlank(string)) {
                values.put("ZARRIVAL_IATA", string);
            }
        }
        // zhaschecking is 1 unless to_layover is present and true, and zhasbookairport likewise
        // follows from_layover. An absent key counts as false, so a transport without layover data
        // gets 1 for both.
        values.put("zhaschecking", !transports.has("to_layover") || !transports.optBoolean(
                "to_layover") ? 1 : 0);
        values.put("zhasbookairport", !transports.has("from_layover") || !transports.optBoolean(
                "from_layover") ? 1 : 0);

        // The row also includes whatever the caller put into values before the call; values is
        // cleared afterwards so the caller can reuse it.
        accessor.insertRow(
                "ZTI_TRANSPORT",
                values);
        values.clear();

        ItemType itemType = ItemType.TRANSPORT;
        VoyageDao.insertTripRoleRelation(transportId, voyageId, moduleId, itemType, tripRole, accessor);
        CameraHelper.insertUserInfo(transportId, voyageId, itemType, tripRole, userInfo, accessor);
        // Each key of transport_airline_check_in_links is a language code with its link. Every
        // requested language without its own key gets the "en" link when one exists; languages
        // with neither get no row. Keys {en, fr} with languages [en, de] give rows for en, fr and
        // de, with de using the en link.
        if (transports.has("transport_airline_check_in_links")) {
            org.json.JSONObject airlineCheckIn = transports
                    .optJSONObject("transport_airline_check_in_links");
            if (airlineCheckIn != null && airlineCheckIn.length() > 0) {
                Iterator<String> keys = airlineCheckIn.keys();
                String key;
                ArrayList listKeyLanguageAvail = new ArrayList();
                while (keys.hasNext() && run.isRunning()) {
                    key = keys.next();
                    listKeyLanguageAvail.add(key);
                    TripRelations.insertAirlineCompany(transportId, airlineCheckIn.optString(key), key,
                            accessor);
                }
                // languageCodes must hold Strings, since each element is cast; both loops stop
                // once run.isRunning() turns false.
                for (Object languageCode : languageCodes) {
                    String language = (String) languageCode;
                    if (run.isRunning() && !listKeyLanguageAvail.contains(language)) {
                        if (airlineCheckIn.has("en"))
                            TripRelations.insertAirlineCompany(transportId,
                                    airlineCheckIn.optString("en"), language, accessor);
                        else {
                            if (airlineCheckIn.has("en"))
                                TripRelations.insertAirlineCompany(transportId,
                                        airlineCheckIn.optString("en"), language, accessor);
                        }
                    }
                }
            }
        }
        return startDateServer;
    }

    /**
     * Fetches and installs map data in one of three ways: a voyage's single archive, one archive
     * per sub-guide city not yet installed, or one archive for the guide's own city. Setup runs
     * only when ok is still true after the download phase. Every exit reports to
     * AnalyticsLogger2.reportDownloadError under a key such as "map_X_12" followed by the joined
     * sub-guide skus, e.g. "map_X_12A-B-".
     */
    public static boolean downloadMaps(GuideInfo guide, int tripId, BaseWorker worker, Context context) {
        boolean isVoyage = guide.isVoyage;
        String sku = guide.sku;
        String ghostSkus = "";
        String log = "";
        boolean ok = false;
        try {
            ArrayList citySkus = new ArrayList<>();
            GuidePaths paths = GuidePaths.getInstance(context);
            if (isVoyage) {
                String mapDirectory = paths.getMapDir();
                String url = "https://data.guides.example/Guides_data_android/" + sku + "/map.zip";
                // k_2.g gets the archive URL, the target path <map dir>/map.zip and the worker,
                // and its boolean result becomes ok.
                ok = org.slf4j.helpers.k_2.g(url, mapDirectory + "/map.zip", worker);
                if (!ok) {
                    log = " \n  can't download " + url;
                }
            } else if (guide.hasSubGuides()) {
                // maps of the additional ("ghost") cities of the trip
                ok = true;
                try {
                    ArrayList ghostList = AppState.ghostCitySkus(tripId, TripDatabase.getInstance(context));
                    if (ghostList.size() > 0) {
                        int size = ghostList.size();
                        for (int i = 0; i < size; i++) {
                            String citySku = (String) ghostList.get(i);
                            if (!worker.isRunning()) {
                                break;
                            }
                            // Cities whose map MapInstaller.checkMap already reports are skipped
                            // and left out of citySkus, so only newly downloaded cities are set up
                            // below. ghostSkus collects each attempted sku followed by "-" for the
                            // report key.
                            if (MapInstaller.checkMap(context, citySku)) {
                                ok = true;
                                continue;
                            }
                            citySkus.add(citySku);
                            ghostSkus = ghostSkus + citySku + "-";
                            ok = downloadAndUnzip(citySku,
                                    "https://data.guides.example/zentatec_maps/20150413/" + citySku
                                            + "/Map_Database.zip", context, worker);
                            if (!ok) {
                                log = log + " \n  can't download ghost " + citySku;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while listing or downloading sub-guide cities marks the step as
                    // failed, but the method still returns through the report below.
                    log = log + " \n  can't download ghost " + e.getMessage();
                    AppUtils.logException(e, true);
                    ok = false;
                }
            } else {
                String citySku = MapInstaller.citySkuForGuide(context, sku);
                // A guide without a city sku has nothing to download and counts as successful.
                if (!AppUtils.isBlank(citySku)) {
                    citySkus.add(citySku);
                    ok = downloadAndUnzip(citySku,
                            "https://data.guides.example/zentatec_maps/20150413/" + citySku + "/Map_Database.zip",
                            context, worker);
                    log = !ok ? " \n  can't download " + citySku : "";
                } else {
                    ok = true;
                }
            }

            if (ok) {
                if (isVoyage) {
                    if (!MapInstaller.setupGuideMap(context, sku, isVoyage)) {
                        ok = false;
                    }
                } else if (guide.hasSubGuides()) {
                    // Each downloaded sub-guide city is set up; one failure makes the result
                    // false, but the loop still sets up the remaining cities.
                    int size = citySkus.size();
                    for (int i = 0; i < size; i++) {
                        String citySku = (String) citySkus.get(i);
                        SetupResult result = MapInstaller.setupSkMap(context, citySku);
                        if (!result.success) {
                            log = log + " \n  can't setup ghost SkMap " + citySku + " " + result.message;
                            ok = false;
                        }
                        MapInstaller.checkMap(context, citySku);
                    }
                } else {
                    String citySku = MapInstaller.citySkuForGuide(context, sku);
                    SetupResult result = MapInstaller.setupSkMap(context, citySku);
                    if (result.success) {
                        ok = true;
                    } else {
                        log = log + " \n  can't setup SkMap " + citySku + " " + result.message;
                        ok = false;
                    }
                }
            }
        } catch (Exception e) {
            // An Exception reports with ok false and returns false; any other Throwable reports
            // the current ok and is rethrown.
            log = log + " \n  can't dl map " + guide + "-" + e.getMessage();
            AppUtils.logException(e, true);
            AnalyticsLogger2.reportDownloadError("map_" + sku + "_" + tripId + ghostSkus, false, worker.isRunning(), log,
                    AppState.isDebugReporting(context));
            return false;
        } catch (Throwable e) {
            AnalyticsLogger2.reportDownloadError("map_" + sku + "_" + tripId + ghostSkus, ok, worker.isRunning(), log,
                    AppState.isDebugReporting(context));
            throw e;
        }
        AnalyticsLogger2.reportDownloadError("map_" + sku + "_" + tripId + ghostSkus, ok, worker.isRunning(), log,
                AppState.isDebugReporting(context));
        return ok;
    }

    public static boolean downloadRoutes(GuideInfo guide, BaseWorker worker, Context context) {
        // Installs the metro routes of every city of the guide; when that fails, it falls back to
        // one route archive installed for the guide's first city. A guide without city routes
        // counts as installed and returns true at once.
        DatabaseAccessor database = TripDatabase.getInstance(context);
        String sku = guide.sku;
        boolean installed;
        if (!TripUtils.hasCityRoutes(sku, database)) {
            installed = true;
        } else {
            try {
                Cursor cursor = database.rawQuery2(" SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE  zguide.zsku = ? ",
                        new String[]{sku});
                installed = true;
                try {
                    // installed is ANDed with each city's result, and the loop stops at the first
                    // failure; it also stops when the worker stops, leaving installed as it was.
                    while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                        installed &= MapInstaller.installRoutes(cursor.getString(0), worker, database.context);
                        if (!installed) {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Any exception from the query or the installs sends the method to the fallback
                // download.
                installed = false;
            }
        }
        if (installed) {
            return true;
        }
        String citySku = null;
        String routeUrl;
        try {
            Cursor cursor = database.rawQuery2(new StringBuilder("SELECT distinct 'https://data.guides.example/Guides_data_android/'||zcity.zsku||'/route_")
                    .append("metro")
                    .append(".zip'  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip WHERE  zguide.zsku= ? ")
                    .toString(), new String[]{sku});
            try {
                // The per-city archive URL built by the query is used only when the guide maps to
                // exactly one distinct row; otherwise the URL is built from the guide's sku. A
                // query failure leaves routeUrl null.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {
                    routeUrl = cursor.getString(0);
                } else {
                    routeUrl = "https://data.guides.example/Guides_data_android/" + sku + "/route_metro.zip";
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            routeUrl = null;
        }
        GuidePaths paths = GuidePaths.getInstance(context);
        try {
            // The guide's first city row names the route directory and the city to install; a
            // missing row or any failure leaves citySku null.
            Cursor cursor = database.rawQuery2(" SELECT zcity.ZSKU,zguide.ZSKU  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.ZSKU=?",
                    new String[]{sku});
            if (cursor != null) {
                String firstCitySku = null;
                boolean found;
                try {
                    found = cursor.moveToFirst();
                    if (found) {
                        firstCitySku = cursor.getString(0);
                    }
                } catch (Throwable e) {
                    try {
                        cursor.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }
                cursor.close();
                if (found) {
                    citySku = firstCitySku;
                }
            }
        } catch (Throwable ignore) {
        }
        // k_2.g receives the route URL, <route dir>/r_db and the worker. Only a true result with
        // the worker still running leads to the install, whose result is returned.
        if (org.slf4j.helpers.k_2.g(routeUrl, paths.getRouteDir(citySku) + "/r_db", worker) && worker.isRunning()) {
            return MapInstaller.installRoutes(citySku, worker, context);
        }
        return false;
    }

    public static boolean downloadPictures(GuideInfo guide, BaseWorker worker, Context context) {
        // Fetches the guide's POI picture files when MapInstaller.needsPictures says so, skipping
        // pictures that DownloadRecord.isNewer rejects, and records every attempt in
        // GuideRepository. It returns false only when the worker stopped the loop; failed
        // downloads, and even an Exception, still return true. markPicturesDone runs on every exit
        // where ok is true.
        String sku = guide.sku;
        String log = "";
        boolean ok = true;
        boolean stopped = false;
        try {
            if (MapInstaller.needsPictures(context, sku)) {
                long now = app.time.TimeUtils.currentTimestamp();
                GuideRepository store = GuideRepository.getInstance(context);
                ArrayList pictures = store.getPictureLinks(sku);
                HashMap states = store.getDownloadsBySku(sku);
                // progress holds the total and the count handled so far. The count is raised
                // before each report, so for 4 pictures the worker sees 1 of 4 up to 4 of 4,
                // including pictures that are then skipped.
                double[] progress = new double[2];
                progress[0] = pictures.size();
                progress[1] = 0.0;
                int size = pictures.size();
                for (int i = 0; i < size; i++) {
                    CodeLabel picture = (CodeLabel) pictures.get(i);
                    if (!worker.isRunning()) {
                        stopped = true;
                        break;
                    }
                    progress[1] += 1.0;
                    context.getString(R.string.Extracting_data);
                    worker.reportProgress(progress);
                    String guideSku = guide.sku;
                    // A record for this picture (file "poi_pictures", subject id picture.code, the
                    // guide's sku) and the expected value 1 are checked against the states from
                    // getDownloadsBySku; a false result skips the picture.
                    Long expected = 1L;
                    if (!DownloadRecord.isNewer(DownloadRecord.create(-1, "poi_pictures", "", -1, picture.code, false, guideSku),
                            expected, states)) {
                        continue;
                    }
                    String picturesDirectory = GuidePaths.getInstance(context).getPicturesDir();
                    // k_2.g receives picture.label and the shared target <pictures dir>/mtrip.bin.
                    // ok reflects this picture, and failures are appended to log.
                    ok = org.slf4j.helpers.k_2.g(picture.label, picturesDirectory + "/mtrip.bin", worker);
                    if (!ok) {
                        log = log + "\n" + picture;
                    }
                    DownloadRecord state = new DownloadRecord();
                    // The saved record stores the run's start time on success and -1 on failure,
                    // keyed by file, subject id and sku, with empty language and city -1.
                    state.timestamp = ok ? now : -1L;
                    state.language = "";
                    state.isMain = false;
                    state.cityId = -1;
                    state.subjectId = picture.code;
                    state.file = "poi_pictures";
                    state.sku = sku;
                    store.save(state, -1);
                    store.clearAll();
                }
            }
        } catch (Exception e) {
            // An Exception reports the message together with ok and still returns true;
            // markPicturesDone runs first when ok is true.
            String message = log + "\n" + e.getMessage();
            if (ok) {
                MapInstaller.markPicturesDone(context, sku);
            }
            AnalyticsLogger2.reportDownloadError(SqlText.concat("picture_", sku), ok, worker.isRunning(), message, AppState.isDebugReporting(context));
            return true;
        } catch (Throwable e) {
            if (ok) {
                MapInstaller.markPicturesDone(context, sku);
            }
            AnalyticsLogger2.reportDownloadError(SqlText.concat("picture_", sku), ok, worker.isRunning(), log, AppState.isDebugReporting(context));
            throw e;
        }
        if (ok) {
            MapInstaller.markPicturesDone(context, sku);
        }
        AnalyticsLogger2.reportDownloadError(SqlText.concat("picture_", sku), ok, worker.isRunning(), log, AppState.isDebugReporting(context));
        return !stopped;
    }

    public static boolean downloadAndUnzip(String citySku, String url, Context context, BaseWorker worker) {
        // Downloads url into <download dir>/<citySku>_dl.zip and unzips it into that directory. A
        // blank url, or any exception from the request, the save or the unzip, gives false.
        // try-with-resources closes the response even when saving fails.
        if (!AppUtils.isBlank(url)) {
            try {
                String userAgent = org.slf4j.helpers.k_2.q();
                MediaType jsonType = RequestFactory.mediaType;
                // Both timeout arguments are 60000. The request is tagged "DL_DATA_QUERY" and
                // built from the value of k_2.q() through RequestFactory.newRequestBuilder.
                OkHttpClient client = DownloadClient.newClientWithTimeouts(60000L, 60000L);
                Request.Builder builder = RequestFactory.newRequestBuilder(userAgent);
                builder.url(url);
                builder.tag("DL_DATA_QUERY");
                Request request = builder.build();
                // FirebasePerfOkHttpClient.execute runs the call synchronously, as Call.execute
                // does, while recording it for Firebase Performance Monitoring.
                try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
                    String zipPath = MapInstaller.downloadDirectory(context) + "/" + citySku + "_dl.zip";
                    AppUtils.saveResponse(zipPath, response);
                    AppUtils.unzip(zipPath, new File(zipPath).getParent(), worker);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Guides with sub-guides skip both the data sync and setupDatabase and count as successful.
     * Only the current locale's language is requested. Reports are sent only for non-voyage guides
     * and only when CallbackToFutureAdapter.Completer.t(context) is true.
     */
    /** The guide a download status is about (its sku; a voyage's guide when it is a transport). */
    public static GuideInfo guideOf(PoiStatus status) {
        // Only sku and isVoyage are set. Every other field keeps what GuideInfo's constructor
        // gives, and the download methods read some of them, such as hasSubGuides() and
        // restricted.
        GuideInfo guide = new GuideInfo();
        guide.sku = status.guideName;
        guide.isVoyage = status.isTransport;
        return guide;
    }

    /** Step 2 of a guide download: the guide's own database. */
    public static boolean downloadApp(PoiStatus status, BaseWorker worker, Context context) {
        return downloadTripDatabase(guideOf(status), worker, context);
    }

    /** The guide's data files (its map data) for the trip. */
    public static boolean downloadGuideData(PoiStatus status, int tripId, BaseWorker worker, Context context) {
        return downloadMaps(guideOf(status), tripId, worker, context);
    }

    /** The guide's metro (public transport) routes. */
    public static boolean downloadMetro(PoiStatus status, BaseWorker worker, Context context) {
        return downloadRoutes(guideOf(status), worker, context);
    }

    /** The guide's tours: one archive a guide on the guides export host, unpacked with the downloads. */
    public static boolean downloadTours(PoiStatus status, BaseWorker worker, Context context) {
        // The archive is saved as <download dir>/<guideName>_tours_dl.zip and unpacked beside it;
        // for a guide named X that is X_tours_dl.zip.
        return downloadAndUnzip(status.guideName + "_tours",
                "https://preview.guides.example/export/v2/tours/" + status.guideName + ".zip", context, worker);
    }

    /**
     * The texts of the guide's POIs and articles ([{"id", "poi", "article", "language", "text_html"}]
     * from the guides export host) into ZDESCRIPTION; false when they could not be had.
     */
    public static boolean updateDescriptions(String sku, DatabaseAccessor accessor) {
        try {
            // fetchFile gets the URL and the data directory; on success its body is cast to String
            // and parsed as a JSON array. Each row is inserted, never updated, with -1 for missing
            // ids, "en" for a missing language and "" for missing text. There is no transaction,
            // so a failure part-way keeps the rows already inserted and returns false.
            app.region.RegionInfo result = DownloadClient.fetchFile("https://preview.guides.example/export/v2/descriptions/" + sku + ".json",
                    GuidePaths.getInstance(accessor.context).getDataDir());
            if (!result.isSuccess()) {
                return false;
            }
            org.json.JSONArray rows = new org.json.JSONArray((String) result.body);
            for (int i = 0; i < rows.length(); i++) {
                org.json.JSONObject row = rows.getJSONObject(i);
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("ZIDMTRIP", row.optInt("id", -1));
                values.put("ZPOI", row.optInt("poi", -1));
                values.put("ZARTICLE", row.optInt("article", -1));
                values.put("ZLANGUAGE", row.optString("language", "en"));
                values.put("ZTEXTHTML", row.optString("text_html", ""));
                accessor.insert("ZDESCRIPTION", values);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean downloadTripDatabase(GuideInfo guide, BaseWorker worker, Context context) {
        // Downloads the guide's index through GuideRepository.downloadIndex, then prepares it with
        // MapInstaller.setupDatabase. A stopped worker skips both steps and leaves ok true, so the
        // result is true unless a step ran and failed.
        boolean isVoyage = guide.isVoyage;
        String sku = guide.sku;
        String log = "";
        boolean ok = true;
        try {
            GuideRepository store = GuideRepository.getInstance(context);
            if (worker.isRunning() && !guide.hasSubGuides()) {
                boolean voyage = guide.isVoyage;
                String guideSku = guide.sku;
                boolean unrestricted = !guide.restricted;
                String[] languages = new String[1];
                languages[0] = UserPrefs.getLocale(context).getLanguage();
                double stepWeight = 20;
                // downloadIndex gets the step weights {20, 1.0}, the guide's status from
                // toStatus(), the data directory and the worker.
                RegionInfo result = store.downloadIndex(guideSku, false, false, voyage, unrestricted, languages, guide.toStatus(),
                        new double[]{stepWeight, 1.0}, GuidePaths.getInstance(context).getDataDir(), worker);
                ok = result.isSuccess();
                if (worker.isRunning() && !ok) {
                    log = " 2: " + guide + ": " + result.errorMessage();
                    Exception error = (Exception) result.error;
                    // A timed-out index download ends in the timeout handler below.
                    if (error instanceof SocketTimeoutException) throw (SocketTimeoutException) error;
                    // An InterruptedException stored as the error is not logged. Other errors are
                    // logged with a flag that is true only for non-voyage guides when
                    // k_2.t(context) holds.
                    if (error != null && !(error instanceof InterruptedException)) {
                        AppUtils.logException(error, !voyage && org.slf4j.helpers.k_2.t(context));
                    }
                    // The log then gets describeGuideRow's text for this guide, whose fourth
                    // argument is true only for one fixed sku compared case-insensitively.
                    log = log + GuideUtils.describeGuideRow(sku, false, voyage, "avalon_guides".equalsIgnoreCase(sku),
                            TripDatabase.getInstance(context));
                }
            } else {
                ok = true;
            }
            // setupDatabase runs only after a successful or skipped index step with the worker
            // still running; its failure sets the " 3: setupDatabase " log.
            if (worker.isRunning() && ok) {
                ok = guide.hasSubGuides() || MapInstaller.setupDatabase(context, sku);
                if (!ok) {
                    log = " 3: setupDatabase ";
                }
            }
        } catch (SocketTimeoutException e) {
            // A timeout is reported only for non-voyage guides when k_2.t(context) is true, always
            // with ok false, and the method returns false.
            if (isVoyage || !org.slf4j.helpers.k_2.t(context)) {
                return false;
            }
            AnalyticsLogger2.reportDownloadError(new StringBuilder("trip_db_").append(sku).toString(), false, worker.isRunning(), log, true);
            return false;
        } catch (Exception e) {
            AppUtils.logException(e, !isVoyage && org.slf4j.helpers.k_2.t(context));
            if (!isVoyage && org.slf4j.helpers.k_2.t(context)) {
                AnalyticsLogger2.reportDownloadError(new StringBuilder("trip_db_").append(sku).toString(), false, worker.isRunning(), log, true);
            }
            return false;
        } catch (Throwable e) {
            if (!isVoyage && org.slf4j.helpers.k_2.t(context)) {
                AnalyticsLogger2.reportDownloadError("trip_db_" + sku, ok, worker.isRunning(), log, true);
            }
            throw e;
        }
        if (!isVoyage && org.slf4j.helpers.k_2.t(context)) {
            AnalyticsLogger2.reportDownloadError("trip_db_" + sku, ok, worker.isRunning(), log, true);
        }
        return ok;
    }

    public static View findViewInChildren(View view, int id) {
        // Searches for id in each direct child's subtree, in child order, and returns the first
        // hit. The view itself is never matched, and a view that is not a ViewGroup yields null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View found = group.getChildAt(i).findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Cursor queryTagsForFilter(DatabaseAccessor accessor) {
        // Lists one row per tag (GROUP BY MODELTAGTO.ztag) that is allowed by a selected guide's
        // tag configuration and used by an active, visible POI of an active subject. Rows are
        // ordered by section, then position. The name comes from coalesceExpression over the
        // current-language translation and the base name. ZUTF_ZISSELECTED is the first matching
        // ZUSERTIPFILTER flag, or NULL when none exists.
        String currentLanguage = UserPrefs.getLanguageCode(accessor.context);
        String columns = " SELECT " + PoiSqlQueries
                .coalesceExpression("TAGTRANSLATION.zname", "TAGTO.zname") +
                " AS ZTAG_ZNAME" +
                " , TAGTO.ZIDMTRIP" +
                " AS ZTAG_ZIDMTRIP " +
                ", TAGTO.ZSYMBOL AS ZTAG_ZSYMBOL" +
                " , TAGTO.ZCOLOR AS ZTAG_ZCOLOR" +
                " , TAGTO.ZSECTION" +
                " " +
                "AS ZTAG_ZSECTION" +
                " , TAGTO.ZSKU AS ZTAG_ZSKU" +
                " , (select ZUSERTIPFILTER.ZISSELECTED from" +
                " ZUSERTIPFILTER " +
                " where   ZUSERTIPFILTER.ZSECTIONID=TAGTO.ZSECTION " +
                " and ZUSERTIPFILTER.ZTAG=TAGTO.ZIDMTRIP limit 1 " +
                " ) AS ZUTF_ZISSELECTED";

        String query = columns
                + " FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip "
                + DatabaseAccessor.joinTagTranslation(currentLanguage)
                + " WHERE  zguide.zisselected=1  AND ZTAGCONFITEM.ztag >0  AND zsubject.zisactive = 1  AND TAGTO.zidmtrip>0  AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  GROUP BY MODELTAGTO.ztag  order by  TAGTO.ZSECTION,TAGTO.ZPOSITION";

        return accessor.rawQuery2(query, null);
    }

    public static String weatherIconGlyph(String key) {
        // Maps a two-digit code with a d or n suffix to one glyph, ignoring case. Codes 03 and 04
        // share a glyph, and only 01, 02 and 10 differ between day and night. Any other key,
        // including the empty string, falls back to the 01d glyph; a null key throws
        // NullPointerException.
        if (key.equalsIgnoreCase("01d")) {
            return "I";
        } else if (key.equalsIgnoreCase("02d")) {
            return "\"";
        } else if (key.equalsIgnoreCase("03d")) {
            return "!";
        } else if (key.equalsIgnoreCase("04d")) {
            return "!";
        } else if (key.equalsIgnoreCase("09d")) {
            return "$";
        } else if (key.equalsIgnoreCase("10d")) {
            return "%";
        } else if (key.equalsIgnoreCase("11d")) {
            return "F";
        } else if (key.equalsIgnoreCase("13d")) {
            return "9";
        } else if (key.equalsIgnoreCase("50d")) {
            return "<";
        }
        if (key.equalsIgnoreCase("01n")) {
            return "N";
        } else if (key.equalsIgnoreCase("02n")) {
            return "#";
        } else if (key.equalsIgnoreCase("03n")) {
            return "!";
        } else if (key.equalsIgnoreCase("04n")) {
            return "!";
        } else if (key.equalsIgnoreCase("09n")) {
            return "$";
        } else if (key.equalsIgnoreCase("10n")) {
            return "&";
        } else if (key.equalsIgnoreCase("11n")) {
            return "F";
        } else if (key.equalsIgnoreCase("13n")) {
            return "9";
        } else if (key.equalsIgnoreCase("50n")) {
            return "<";
        }
        return "I";
    }

    public static ApiResponse requestPresignedUrl(int documentId, int moduleId,
                                                  boolean documentType, Context context) {
        ApiResponse response;
        // documentType true asks DocumentApi for an attachment URL with moduleId. Otherwise a
        // documentId below 1 returns ApiResponse(-450) without any request, and a positive id is
        // fetched with a GET through k_2.h using JSON headers.
        if (documentType) {
            response = DocumentApi.getAttachmentPresignedUrl(documentId, context, moduleId);
        } else if (documentId < 1) {
            response = new ApiResponse(-450);
        } else {

            response = org.slf4j.helpers.k_2.h(
                    "GET",
                    String.format(
                            java.util.Locale.US,
                            "%s://%s/v1/documents/%d/presigned_url",
                            "https",
                            "api.guides.example",
                            Integer.valueOf(documentId)),
                    AppHelpers.buildJsonHeaders(context),
                    "",
                    true,
                    context);
        }
        return response;
    }

    public static Cursor querySubjectsForGuide(String guideSku, boolean voyageAvailable, TripDatabase tripDatabase) {

        // voyageAvailable true lists the distinct active subjects of the guide's subject
        // configuration by sku. Otherwise it lists Subject items that the main trip-role
        // relation's voyage marks active and that belong to the guide's configuration. Subjects
        // named in ZDATA of that voyage's inactive Ancillary items are left out.
        if (voyageAvailable) {
            return tripDatabase.rawQuery2(" select distinct ZSUBJECTCONFITEM.zsubject  from zguide "
                    + " left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF "
                    + " left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                    + " where ZGUIDE.zsku=? and zsubject.zisactive=1 ", new String[]{guideSku});


        } else {
            // The ifnull filter drops NULL and empty ZDATA values from the NOT IN list; a NULL
            // there would make NOT IN unknown for every row and return nothing.
            return tripDatabase.rawQuery2(" SELECT ZSUBJECTCONFITEM.zsubject  FROM ZACTIVEITEM "
                    + " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 "
                    + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + " LEFT JOIN zguide ON zguide.zsku=? "
                    + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF "
                    + " AND ZSUBJECTCONFITEM.zsubject=ZACTIVEITEM.ZIDMTRIP "
                    + " WHERE ZACTIVEITEM.ZVOYAGEID=zvoyage.zidmtrip "
                    + " AND ZACTIVEITEM.ZISACTIVE=1 "
                    + " AND ZACTIVEITEM.ZACTIVEITEMTYPE='Subject' "
                    + " AND ZSUBJECTCONFITEM.zsubject not in  ( SELECT ZACTIVEITEM.ZDATA  FROM ZACTIVEITEM  WHERE ifnull(ZACTIVEITEM.ZDATA,'')!=''  AND ZVOYAGEID =zvoyage.zidmtrip  AND ZISACTIVE=0  AND ZACTIVEITEMTYPE='Ancillary')",
                    new String[]{guideSku});
        }

    }

    public static Cursor queryPoiCursor(int categoryId, Location location, String sort,
                                        String alphabetFilter, TripDatabase database, boolean showPicture) {

        // A distance sort without a location falls back to querySubjectCursor: with sort
        // "distance" when location permission is granted, else "popularityRank". A distance sort
        // with a location builds the query here. Every other sort goes to querySubjectCursor, with
        // the location as start point when there is one.
        if ("distance".equalsIgnoreCase(sort)) {

            if (location == null && AppState.hasLocationPermission(database.context)) {
                return querySubjectCursor(categoryId, alphabetFilter, "distance", showPicture,
                        null, database);
            } else if (location == null) {
                return querySubjectCursor(categoryId, alphabetFilter, "popularityRank", showPicture, null,
                        database);
            } else {
                GeoCoordinate startAt = new GeoCoordinate(location);
                // The selected columns come from PointOfInterest2.buildArgs for the start point,
                // with the picture-only set when showPicture is true and the extended city set
                // otherwise, joined by concatColumns.
                String[] columns = PoiSqlQueries
                        .concatColumns(PointOfInterest2.buildArgs(startAt,
                                showPicture ? PoiSqlQueries.poiPictureOnlyColumns : PoiSqlQueries.poiCityExtendedColumns));

                String appLanguage = UserPrefs.getLanguageCode(database.context);
                String fullJoins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                        + DatabaseAccessor.joinGuideCity()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", appLanguage)
                        + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", appLanguage)
                        + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", appLanguage)
                        + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1"
                        + DatabaseAccessor.joinVisitRelations(true, false);
                // The picture variant leaves out the picture, trip and visit-relation joins that
                // fullJoins has, so showPicture picks both a smaller column set and a smaller join
                // set.
                String pictureJoins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
                        + DatabaseAccessor.joinGuideCity()
                        + " left join zpoi on zpoi.zcity=city.zidmtrip  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                        + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", appLanguage)
                        + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", appLanguage)
                        + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", appLanguage);

                // The WHERE text also carries the ORDER BY from buildOrderBy, so the two are built
                // as one string; on this path zcategory.ZISSELECTED=1 is always required.
                return database.queryTable("zsubject", showPicture ? pictureJoins : fullJoins, columns,
                        com.google.android.gms.maps.model.a_2.t(new StringBuilder(" zguide.zisselected=1 and zcategory.ZISSELECTED=1  AND ZPOI.zsubject=zsubject.zidmtrip ")
                                        .append(DatabaseAccessor.buildFilterClause(categoryId, "zsubject.zidmtrip"))
                                        .append("  AND zsubject.ztype != 'free_text' ")
                                        .append(AppUtils.isBlank(alphabetFilter) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(alphabetFilter))
                                        .append(" AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ")
                                        .append(buildPoiFilterSql(startAt, database)).toString())
                                .append(PoiSqlQueries.buildOrderBy("distance", startAt.b, startAt.a, true,
                                        database.context.getString(R.string.Others), showPicture))
                                .toString(),
                        new String[0], null);
            }

        } else {
            GeoCoordinate coordinate = null;
            if (location != null) {
                coordinate = new GeoCoordinate(location);
            }
            return querySubjectCursor(categoryId, alphabetFilter, sort, showPicture, coordinate,
                    database);
        }


    }

    // Tag and tip-filter conditions appended to the WHERE clause of the POI queries
    @NonNull
    public static String buildPoiFilterSql(GeoCoordinate startAt, DatabaseAccessor accessor) {
        // Returns the tag condition plus the favorite and distance conditions, or the empty string
        // when anything throws, so a failed lookup leaves the POI query unfiltered instead of
        // failing it. try-with-resources skips close when the cursor is null.
        try {
            String filterSql;
            try (Cursor cursor = queryTagsForFilter(accessor)) {
                ArrayList extraTagIds = new ArrayList<>();
                new ArrayList<>();
                ArrayList localTagIds = new ArrayList<>();
                ArrayList reservedTagIds = new ArrayList<>();
                while (cursor != null && cursor.moveToNext()) {
                    TripTag tagProperty =
                            new TripTag(cursor);
                    if (!tagProperty.selected) {
                        continue;
                    }
                    int section = tagProperty.section;
                    // Tags in sections 1, 21, 22 and 23 form the "any of" list. Tags in sections
                    // 30 and 24 are merged below into the "all of" list. Tags in any other
                    // section, and tags the user has not selected, add no condition.
                    if (section == 1 || section == 21 || section == 22 || section == 23) {
                        extraTagIds.add(Integer.valueOf(tagProperty.id));
                        continue;
                    }
                    if (section == 30) {
                        localTagIds.add(Integer.valueOf(tagProperty.id));
                        continue;
                    }
                    if (section == 24) {
                        reservedTagIds.add(Integer.valueOf(tagProperty.id));
                    }
                }
                // requiredIds holds the section 30 ids followed by the section 24 ids, so every
                // tag of both sections must be present together.
                ArrayList requiredIds = new ArrayList<>();
                requiredIds.addAll(localTagIds);
                requiredIds.addAll(reservedTagIds);
                // From SDK 34 the HAVING-based buildTagSumSql is used, and below it the NOT EXISTS
                // form of buildTagIntersectionSql. Both take the any-of list first and the all-of
                // list second.
                if (Build.VERSION.SDK_INT >= 34) {
                    filterSql = buildTagSumSql(extraTagIds, requiredIds);
                } else {
                    filterSql =
                            buildTagIntersectionSql(extraTagIds, requiredIds);
                }

                // Tip filters are looked up by the fixed keys 201 and 200; an absent entry adds no
                // condition.
                HashMap filterMap = TipFilters.loadTipFilterMap(accessor);

                UserTipFilter favoriteFilter =
                        (UserTipFilter) filterMap.get(201);
                if (favoriteFilter != null && favoriteFilter.selected) {
                    filterSql = filterSql + " AND ZPOI.ZFAVORITE=1 ";
                }
                UserTipFilter distanceFilter = (UserTipFilter) filterMap.get(200);
                // Only distanceId values up to 150 add a distance condition. 6.378137E06 is the
                // WGS 84 equatorial radius in metres, so distanceId * 1000 / radius is the angle
                // for distanceId * 1000 metres, and its cosine is the lower bound for
                // ZA_ZDISTANCE. For distanceId 10 the bound is cos(0.0015679) ≈ 0.9999988. POIs
                // whose latitude and longitude are both 0 or NULL always pass.
                if (distanceFilter != null && distanceFilter.distanceId < 151) {
                    if (GeoUtils.isValidCoordinate(startAt)) {
                        filterSql = filterSql + " AND (   (ifnull(ZPOI.zlatitude,0)=0 and ifnull(ZPOI.zlongitude,0)=0)  OR  ( "
                                + Math.cos(distanceFilter.distanceId * 1000 / 6.378137E06) + "<=ZA_ZDISTANCE))";
                    } else {
                        // Without a valid start point, only POIs lacking coordinates pass the
                        // distance filter.
                        filterSql = filterSql
                                + " AND ((ifnull(ZPOI.zlatitude,0)=0 and ifnull(ZPOI.zlongitude,0)=0)) ";
                    }
                }
            }
            return filterSql;
        } catch (Exception ignore) {
            return "";
        }
    }

    public static Cursor querySubjectCursor(int categoryId, String alphabetFilter, String sort, boolean showPicture, GeoCoordinate startAt, DatabaseAccessor accessor) {
        // Builds the POI list query for sorts without a location-based ORDER BY; the output of
        // orderByForSortNoLocation is appended to the WHERE text. showPicture selects the lighter
        // join set and the buildArgs columns; otherwise the full joins and the explicit projection
        // below are used.
        String appLanguage = UserPrefs.getLanguageCode(accessor.context);
        String from = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", appLanguage)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", appLanguage)
                + DatabaseAccessor.joinCityTranslation(appLanguage)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", appLanguage)
                + " LEFT JOIN ztrip ON ztrip.zismain=1 "
                + DatabaseAccessor.joinVisitRelations(true, false)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";
        String fromSimple = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject  LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", appLanguage)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", appLanguage);

        // Only categoryId 900001 leaves out the zcategory.ZISSELECTED condition; every other id
        // requires the category to be selected.
        int municipalityCategory = categoryId != 900001 ? 0 : 1;
        boolean noAlphabetFilter = AppUtils.isBlank(alphabetFilter);
        // The alphabet filter is added only when alphabetFilter is non-blank, after the tag and
        // tip-filter conditions.
        String where = new StringBuilder(" zguide.zisselected=1")
                .append(DatabaseAccessor.buildFilterClause(categoryId, "zsubject.zidmtrip"))
                .append(" AND ZPOI.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ")
                .append(buildPoiFilterSql(startAt, accessor))
                .append(" ")
                .append(!noAlphabetFilter ? " AND " + DatabaseAccessor.buildPoiNameFilter(alphabetFilter) : "")
                .toString();
        String whereToUse = com.google.android.gms.maps.model.a_2.t(municipalityCategory == 0
                        ? com.google.android.gms.maps.model.a_2.i(where, " AND zcategory.ZISSELECTED=1 ") : where)
                .append(PoiSqlQueries.orderByForSortNoLocation(sort,
                        accessor.context.getString(R.string.Others), showPicture))
                .toString();
        if (showPicture) {
            return accessor.queryTable("ZSUBJECT",
                    fromSimple,
                    PointOfInterest2.buildArgs(startAt,
                            PoiSqlQueries.isCityAreaOrMunicipalitySort(sort) ? PoiSqlQueries.poiTripColumns : PoiSqlQueries.poiPictureOnlyColumns),
                    whereToUse
                    , new String[0], null);
        } else {
            String poiName = PoiSqlQueries.poiNameColumn();
            String picture = DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE";
            String categoryName = PoiSqlQueries.categoryNameColumn();
            String cityAreaName = PoiSqlQueries.cityAreaNameColumn();
            StringBuilder distanceColumn = new StringBuilder();
            // The "_id" alias is the row id column that Android's CursorAdapter requires.
            String[] projectionColumns = new String[]{
                    "ZPOI.Z_PK AS _id"
                    , "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP"
                    , "ZPOI.ZLATITUDE AS ZA_ZLATITUDE"
                    , "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                    , "ZPOI.ZRATING AS ZA_ZRATING"
                    , "ZPOI.ZPOPULARITYRANK AS ZA_ZPOPULARITYRANK"
                    , poiName
                    , picture
                    , "ZPOI.ZCITYAREA AS ZA_ZCITYAREA"
                    , "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP"
                    , categoryName
                    , "ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES"
                    , "ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE"
                    , "CITY.ZSKU AS ZCITY_ZSKU"
                    , "ZPOI.ZFAVORITE AS ZA_ZFAVORITE"
                    , "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP"
                    , "ZPOI.ZFEATURED AS ZA_ZFEATURED"
                    ,
                    "ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE"
                    , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
                    , "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE"
                    , "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
                    , " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL"
                    , " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null THEN 1 ELSE 0 END AS " +
                    "ZA_ZUSEDINTRIP"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null  AND ZVISIT.zdaynumber=ztrip" +
                    ".ZCURRENTDAYNUMBER  AND ZVISIT.zperiodType=ztrip.ZCURRENTPERIOD THEN 1 " + "ELSE 0  " + "END AS " +
                    "ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD"
                    , "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID"
                    , "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE"
                    , "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL"
                    , cityAreaName
                    , " ifnull( ZPOI.zmunicipality , '') AS ZA_ZMUNICIPALITY"
                    , " ''  AS ZCATEGORYTRANSLATION_zname"
                    , android.support.v4.media.a_2.s(GeoUtils.isValidCoordinate(startAt)
                            ? PoiSqlQueries.distanceExpression(startAt.b, startAt.a) : " 0 ",
                    " as ZA_ZDISTANCE", distanceColumn)
            };
            // ZA_ZUSEDINTRIP is 1 when a visit relation row joined. The current-day column also
            // requires the visit's day number and period to equal the main trip's current ones.
            // ZA_ZDISTANCE is distanceExpression for a valid startAt and the literal 0 otherwise.
            return accessor.queryTable("ZSUBJECT",
                    from,
                    projectionColumns,
                    whereToUse
                    , new String[0], null);
        }
    }

    public abstract void processWorkList(ArrayList work);

    /**
     * Adds work as the only request of a new continuation on the same WorkManagerImpl and with the
     * same name, with this continuation as its sole parent and ExistingWorkPolicy.KEEP.
     */
    public WorkContinuationImpl then(OneTimeWorkRequest work) {
        List<OneTimeWorkRequest> list = Collections.singletonList(work);
        // The detour through Object lets the compiler accept a cast between class types it would
        // otherwise reject as unrelated.
        WorkContinuationImpl request = (WorkContinuationImpl) (Object) this;
        if (list.isEmpty()) return request;
        ExistingWorkPolicy policy = ExistingWorkPolicy.KEEP;
        List<WorkContinuationImpl> parents = Collections.singletonList(request);
        return new WorkContinuationImpl(
                request.getWorkManagerImpl(),
                request.getName(),
                policy,
                list,
                parents
        );
    }

    /**
     * An exception thrown by r.attachCompleter is delivered through the returned future rather than thrown to
     * the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> ListenableFuture<T> resolveToFuture(CallbackToFutureAdapter.Resolver r) {
        // The future completes when the Completer given to r is set, failed or cancelled; r's
        // return value serves only as the future's description in toString.
        return CallbackToFutureAdapter.getFuture(r);
    }

    public static String formatTemplate(String template, Object... args) {
        // Replaces each "%s" in order with safeToString of the next argument; unused arguments are
        // appended in brackets, and unused placeholders stay as they are. ("a %s b %s", 1) gives
        // "a 1 b %s", and ("x %s", 1, 2, 3) gives "x 1 [2, 3]". A null template becomes "null",
        // and other specifiers such as %d are copied literally.
        String raw = String.valueOf(template);
        // The capacity allows 16 characters per argument; it is only a sizing hint for the
        // StringBuilder.
        StringBuilder sb = new StringBuilder(raw.length() + 16 * args.length);
        int argIdx = 0;
        int prevEnd = 0;
        while (argIdx < args.length) {
            int p = raw.indexOf("%s", prevEnd);
            if (p == -1) break;
            sb.append(raw, prevEnd, p).append(safeToString(args[argIdx++]));
            // The search resumes in the template after the placeholder, so a "%s" inside an
            // inserted value is never replaced again.
            prevEnd = p + 2;
        }
        sb.append(raw, prevEnd, raw.length());
        if (argIdx < args.length) {
            sb.append(" [").append(safeToString(args[argIdx++]));
            while (argIdx < args.length) {
                sb.append(", ").append(safeToString(args[argIdx++]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static String safeToString(Object o) {
        // A null gives "null". When toString throws an Exception, it is logged at WARNING under
        // the "com.google.common.base.Strings" logger and replaced by a marker built from "<", the
        // class name, "@" and the hex identity hash, then " threw ", the exception's class name
        // and ">". An example is "<com.x.Foo@1b6d3586 threw java.lang.IllegalStateException>".
        // Errors are not caught.
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger logger = Logger.getLogger("com.google.common.base.Strings");
            logger.log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
            return com.google.android.gms.maps.model.a_2.u("<", objectToString, " threw ")
                    .append(e.getClass().getName()).append(">").toString();
        }
    }

}
