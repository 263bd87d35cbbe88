/*
 * Collects static helpers in the companion of an abstract class whose four abstract members take a
 * Class and return reflection handles. The helpers cover SQL builders and readers over a database
 * of guides, cities, POIs and trip roles, file and bitmap handling under the pictures directory,
 * theme and motion-easing resolution, camera and permission launching, and byte and integer
 * conversions. Among those that cooperate, fetchLanguagesAndMain starts one fetchUrlTask per
 * language plus one for the main file and chains continuations on each. loadTripRoles,
 * readTravelRole, insertTripRoles, putRoleDates and putRoleValues move trip-role rows between JSON
 * and ZTI_TRIPROLE_RELATION. Many database and file helpers swallow exceptions and return an empty
 * or false result instead of throwing.
 */
package app.proto

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import com.google.protobuf.ByteString
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import result.ActivityResultLauncherHolder
import androidx.core.os.HandlerCompat
import androidx.arch.core.executor.TaskExecutor
import app.config.DownloadClient
import app.config.ImageUrls
import app.database.DatabaseAccessor
import app.database.DatabaseUpgradeHelper
import app.database.MultiHandler
import app.database.PoiSqlQueries
import app.database.GuideRepository
import app.database.TripDatabase
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.core.view.WindowCompat
import com.google.common.primitives.Ints
import app.poi2.PointOfInterest2
import app.prefs.UserPrefs
import app.state4.RunStatus
import app.support.GuidePaths
import app.support.TripHelper
import app.sync2.DownloadRecord
import app.sync2.SubjectEntry
import app.sync2.TimedUrl
import app.synctasks.ErrorContinuation
import app.synctasks.UrlContinuation
import app.task.Pair2
import app.text.SqlFormatter
import app.util.AppHelpers
import app.util3.AppSettings
import app.util3.AppUtils
import bolts.Continuation
import bolts.Task
import bolts.TaskCompletionSource
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.dao.model.container.travel.TripRoleRelation
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.time.OffsetDateTime
import java.util.Arrays
import java.util.Collections
import java.util.Objects

/**
 * The abstract members take a Class and return reflection handles: field names, a Method for a
 * given Field or null, and a Constructor. Every companion helper is static and needs no instance.
 */
abstract class TripUtils {

    abstract fun isSupportedClass(clazz: Class<*>): Boolean

    abstract fun getFieldNames(clazz: Class<*>): Array<String>

    abstract fun findFieldMethod(clazz: Class<*>, field: Field): Method?

    abstract fun findConstructor(clazz: Class<*>): Constructor<*>

    companion object {

        // Five nullable executor slots, each starting null. @Volatile makes a write on one thread
        // visible to readers on other threads, and @JvmField exposes each slot to Java callers as
        // a plain static field.
        @Volatile
        @JvmField
        var primaryTaskExecutor: TaskExecutor? = null

        @Volatile
        @JvmField
        var secondaryTaskExecutor: TaskExecutor? = null

        @Volatile
        @JvmField
        var tertiaryTaskExecutor: TaskExecutor? = null

        @Volatile
        @JvmField
        var quaternaryTaskExecutor: TaskExecutor? = null

        @Volatile
        @JvmField
        var fallbackTaskExecutor: TaskExecutor? = null

        @JvmStatic
        fun getLogTag(s: String): String {
            val sdkInt = Build.VERSION.SDK_INT
            val prefix = "T"
            val suffix = "Runtime"
            // Prefixes the argument with "TRuntime.", so "Sync" gives "TRuntime.Sync". logDebug
            // uses this tag for its isLoggable check, so debug output must be enabled for the full
            // prefixed tag.
            return "$prefix$suffix.$s"
        }

        @JvmStatic
        fun fetchUrlTask(record: TimedUrl?, regionId: Int, sku: String?,
                         guideUuid: String?, language: String?,
                         cityId: Int, subjectId: Int, isUpdate: Boolean,
                         requestId: String?, fallbackUrls: HashMap<String, Long>?): Task<String> {
            // The returned task is already complete, because the download runs on the calling
            // thread. It holds the file text, "" when the URL exists but isNewer declined,
            // or an error. Exceptions never escape to the caller; they fault the task.
            val tcs = TaskCompletionSource<String>()
            try {
                // A download happens only when the record has a non-blank URL and
                // DownloadRecord.isNewer accepts the record's timestamp. The key for that check is
                // built from region, guide, language, city, subject, update flag and sku, and
                // fallbackUrls is passed through to it.
                if (record != null && !AppUtils.isBlank(record.url)) {
                    val entryTimestamp = record.timestamp
                    if (DownloadRecord.isNewer(
                            DownloadRecord.create(regionId, guideUuid, language, cityId, subjectId, isUpdate, sku),
                            entryTimestamp, fallbackUrls)) {
                        // A null requestId is sent as an empty string. A failed download faults
                        // the task with the client's error instead of throwing.
                        val downloadResult = DownloadClient.fetchFile(record.url, requestId ?: "")
                        if (downloadResult.isSuccessful()) {
                            tcs.setResult(downloadResult.body as String?)
                        } else {
                            tcs.setError(downloadResult.error as Exception?)
                        }
                        return tcs.task
                    }
                }
                // Reached when isNewer declined or when the record or its URL is missing. Only the
                // second case is an error, and its message lists every lookup key so the entry
                // without a URL can be identified.
                if (record != null && !AppUtils.isBlank(record.url)) {
                    tcs.setResult("")
                } else {
                    tcs.setError(Exception("entry $record for : $guideUuid|$language|id:$regionId sku: $sku city: $cityId subject: $subjectId"))
                }
            } catch (e: Exception) {
                tcs.setError(e)
            }
            return tcs.task
        }

        @JvmStatic
        fun buildMediaItem(tripId: Int, tripType: Int, context: Context, tripKey: String?, filePath: String?): MediaItem {
            // filePath must not be null, because File rejects a null path, and the resulting
            // NullPointerException is not caught here.
            val uri = AppUtils.getFileUri(File(filePath), context)
            // Only trip types 7 and 6 get a media type; any other value leaves it unset. tripKey
            // becomes the title, with "" passed to nonNullOr as the fallback for null.
            val metadata = MediaMetadata.Builder()
                .setMediaType(if (tripType == 7) 6 else if (tripType == 6) 15 else null)
                .setTitle(AppUtils.nonNullOr(tripKey, ""))
                .build()
            // The media id is the trip id as decimal text, so 42 gives "42". The URI is set only
            // when getFileUri returns one, so an unresolvable file yields an item without a URI.
            val builder = MediaItem.Builder().setMediaId(tripId.toString()).setMediaMetadata(metadata)
            if (uri != null) {
                builder.setUri(uri)
            }
            return builder.build()
        }

        @JvmStatic
        fun getSelectedCitySku(accessor: DatabaseAccessor): String? {
            try {
                // Coalesces the city SKU with the guide SKU. A selected guide with no joined city
                // of the region type whose zsku is 'city' therefore still returns the guide's own
                // SKU.
                val coalesceExpr = PoiSqlQueries.coalesceExpression("zcity.ZSKU", "zguide.ZSKU")
                // Only the first row counts. When no guide is selected, or building or running the
                // query fails, the method falls through to return "".
                accessor.rawQuery2(" SELECT " + coalesceExpr + " FROM zguide LEFT JOIN zregiontype ON zregiontype.zsku='city' LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip AND zregiontype.zidmtrip=zcity.zregiontype WHERE zguide.zisselected=1 ", null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0)
                    }
                }
            } catch (e: Throwable) {
            }
            return ""
        }

        @JvmStatic
        fun clampInt(l: Long): Int {
            val min = -2147483648L
            // Saturates instead of wrapping: 3_000_000_000 gives Int.MAX_VALUE and -3_000_000_000
            // gives Int.MIN_VALUE, whereas l.toInt() alone would keep only the low 32 bits.
            if (l > 2147483647L) {
                return Int.MAX_VALUE
            }
            return if (l < min) Int.MIN_VALUE else l.toInt()
        }

        @JvmStatic
        fun buildGuideSelectColumns(i: Int, preloadLanguages: String?, multiLanguage: Boolean,
                                    hasTripId: Boolean, isCountry: Boolean): String {
            // Builds a select list of HAS_* flag columns, each suffixed with i so several sets can
            // share one query without name clashes. preloadLanguages is pasted into every language
            // comparison as raw SQL, so callers must pass a ready SQL expression, such as a quoted
            // literal or a column.
            var stationNamesColumn = ""
            // hasTripId drops most conf and file columns. multiLanguage drops screen items, guide
            // POIs, popularities and cities. isCountry drops street and station names. HAS_MAIN,
            // HAS_SUBJECT_CONF and HAS_LANGUAGES are always present.
            val languageConfColumn = if (hasTripId) "" else
                " , ( select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='language_conf'  and ZDATADOWNLOAD.zidmtrip=zguide.zlanguageconf  and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ( ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + " or ZDATADOWNLOAD.zlanguage = '')  )==1 as HAS_LANGUAGE_CONF_" + i
            // A column written as "conf<1 or count==2" counts as satisfied when the guide's conf
            // id is below 1; otherwise exactly two matching ZDATADOWNLOAD rows are required. Plain
            // count==1 columns need exactly one row, so a second matching row makes that flag 0.
            val priceCategoryConfColumn = if (hasTripId) "" else
                ",zguide.ZPRICECATEGORYCONF<1 or (select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='price_category_conf'  and zguide.ZPRICECATEGORYCONF=ZDATADOWNLOAD.zidmtrip and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==2 as HAS_PRICE_CATEGORY_CONF_" + i
            val screenItemConfColumn = if (!multiLanguage && !hasTripId)
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='screen_item_conf' and zguide.ZSCREENITEMCONF=ZDATADOWNLOAD.zidmtrip  and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_SCREEN_ITEM_CONF_" + i else ""
            val tagConfColumn = if (hasTripId) "" else
                ",zguide.ztagconf<1 or (select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='tag_conf' and zguide.ztagconf=ZDATADOWNLOAD.zidmtrip  and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==2 as HAS_TAG_CONF_" + i
            val sortKeyConfColumn = if (hasTripId) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='sort_key_conf' and zguide.zsortkeyconf=ZDATADOWNLOAD.zidmtrip and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '')) ==2 as HAS_SORT_KEY_CONF_" + i
            val periodTypeConfColumn = if (hasTripId) "" else
                ", zguide.zperiodtypeconf<1 or (select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='period_type_conf' and zguide.zperiodtypeconf=ZDATADOWNLOAD.zidmtrip  and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = ''))==2 as HAS_PERIOD_TYPE_CONF_" + i
            val articleCategoryConfColumn = if (hasTripId) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='article_category_conf' and zguide.zarticlecategoryconf=ZDATADOWNLOAD.zidmtrip and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==2 as HAS_ARTICLE_CATEGORY_CONF_" + i
            val previewPoisColumn = if (hasTripId) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='preview_pois' and ZDATADOWNLOAD.ZSKU=zguide.zsku and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_PREVIEW_POIS_" + i
            val currencyColumn = if (hasTripId) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='currency' and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_CURRENCY_" + i
            val guidePoisColumn = if (!hasTripId && !multiLanguage)
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='guide_pois' and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==2 as HAS_GUIDE_POIS_" + i else ""
            val poiRelationsColumn = if (hasTripId) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='poi_relations' and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_POI_RELATIONS_" + i
            val streetNamesColumn = if (isCountry) "" else
                ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='street_names' and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_STREET_NAMES_" + i
            if (!isCountry) {
                stationNamesColumn = ",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='station_names' and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages + ") or ZDATADOWNLOAD.ZLANGUAGE = '') )==1 as HAS_STATION_NAMES_" + i
            }
            val poiPopularitiesColumn: String
            if (multiLanguage) {
                poiPopularitiesColumn = ""
            } else {
                // The popularities and cities columns refer to zcity.zidmtrip, so the enclosing
                // query must join zcity whenever multiLanguage is false. Popularities compare
                // download rows of active subjects with the number of active subjects in the
                // guide's subject conf. Cities need twice that number, so 3 active subjects need 6
                // rows.
                poiPopularitiesColumn = (
                    " ,(select count(zfile) from ZDATADOWNLOAD left join zsubject on zsubject.zidmtrip=ZDATADOWNLOAD.zsubject  where ZDATADOWNLOAD.ZFILE='poi_popularities' and ZDATADOWNLOAD.zcityid=zcity.zidmtrip  and zsubject.zisactive=1 ) == (select count(ZSUBJECTCONFITEM.zsubject) from ZSUBJECTCONFITEM left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZSUBJECTCONFITEM.zsubjectconf=zguide.zsubjectconf and zsubject.zisactive=1 ) as HAS_POI_POPULARITIES_") + i
            }
            val citiesColumn: String
            if (multiLanguage) {
                citiesColumn = ""
            } else {
                citiesColumn = " ,(select count(zfile) from ZDATADOWNLOAD  left join zsubject on zsubject.zidmtrip=ZDATADOWNLOAD.zsubject  where ZDATADOWNLOAD.ZFILE='cities' and ZDATADOWNLOAD.zcityid=zcity.zidmtrip  and zsubject.zisactive=1  and (ZDATADOWNLOAD.zlanguage=" +
                        preloadLanguages +
                        " or ZDATADOWNLOAD.ZLANGUAGE = '' )  ) == ( (select count(ZSUBJECTCONFITEM.zsubject) from ZSUBJECTCONFITEM  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZSUBJECTCONFITEM.zsubjectconf=zguide.zsubjectconf and zsubject.zisactive=1 )*2) as HAS_CITIES_" +
                        i
            }
            // The list opens with a space and HAS_MAIN rather than a comma, so it goes directly
            // after SELECT or after the caller's own comma. Unlike most other columns, main
            // requires an exact SKU match.
            val builder = StringBuilder(" (select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='main' and ZDATADOWNLOAD.ZSKU=zguide.zsku  and ((ZDATADOWNLOAD.zlanguage=")
                .append(preloadLanguages).append(") or ZDATADOWNLOAD.ZLANGUAGE = '')  )==1 as HAS_MAIN_").append(i).append(languageConfColumn)
            builder.append(priceCategoryConfColumn).append(screenItemConfColumn).append(tagConfColumn).append(sortKeyConfColumn)
            builder.append(periodTypeConfColumn).append(articleCategoryConfColumn)
                .append(",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='subject_conf' and zguide.zsubjectconf=ZDATADOWNLOAD.zidmtrip  and ( ZDATADOWNLOAD.ZSKU=zguide.zsku or ZDATADOWNLOAD.ZSKU = '') and ((ZDATADOWNLOAD.zlanguage=")
                .append(preloadLanguages)
            builder.append(") or ZDATADOWNLOAD.ZLANGUAGE = ''))==2 as HAS_SUBJECT_CONF_")
            builder.append(i)
            builder.append(previewPoisColumn)
            // The languages column needs an exact language match and has no empty-language
            // alternative.
            builder.append(",(select count(zfile) from ZDATADOWNLOAD where ZDATADOWNLOAD.ZFILE='languages' and ZDATADOWNLOAD.ZSKU=zguide.zsku and (ZDATADOWNLOAD.zlanguage=")
            builder.append(preloadLanguages).append(") )==1 as HAS_LANGUAGES_").append(i).append(currencyColumn)
            builder.append(guidePoisColumn).append(poiRelationsColumn).append(streetNamesColumn).append(stationNamesColumn)
            return builder.append(poiPopularitiesColumn).append(citiesColumn).toString()
        }

        @JvmStatic
        fun queryPoiName(poiId: Int, accessor: TripDatabase): Cursor? {
            // Selects the GUIDETRANSLATION name, falling back to zguide.zname of the selected
            // guide, for the row whose ZPOI.Z_PK equals poiId. The POI row only drives the city,
            // city-area and translation joins. The caller owns the returned cursor and must close
            // it.
            val language = UserPrefs.getLanguageCode(accessor.context)
            return accessor.rawQuery2(StringBuilder(" SELECT ")
                .append(PoiSqlQueries.coalesceExpression("GUIDETRANSLATION.zname", "zguide.zname"))
                .append(" FROM ZPOI  left join zguide ON zguide.zisselected=1 ").append(DatabaseAccessor.joinCity("ZPOI.ZCITY", language))
                .append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language)).append(DatabaseAccessor.joinGuideTranslation(language))
                .append(" WHERE  ZPOI.Z_PK=").append(poiId).toString(), null)
        }

        @JvmStatic
        fun queryGuideItems(query: String?, endDate: OffsetDateTime?, duration: OffsetDateTime?, subjectId: String?, isLinear: Boolean, db: TripDatabase): Cursor {
            // The query names "ac_date" and "trip_dates", in any case, take the date-based path
            // and return a cursor built in memory. Every other value goes straight to
            // queryPoisInArea, with the distance flag set only for "distance".
            if ("ac_date".equals(query, ignoreCase = true) || "trip_dates".equals(query, ignoreCase = true)) {
                val arrayList = java.util.ArrayList<PointOfInterest2>()
                // If either date is missing, no accommodation POI is found, or the query throws,
                // nothing is added and an empty cursor is returned.
                if (endDate != null && duration != null) {
                    val poi = PointOfInterest2.findAccommodationPoi(db)
                    if (poi != null) {
                        try {
                            PointOfInterest2.queryPoisInArea(subjectId, query, false, poi, db).use { c ->
                                val flagFromDevice = AppSettings.getInstance(db.context).flagFromDevice
                                // Days as a fraction: a one-day range (today to 23:59:59) checks today.
                                val daysBetween = dates.DateUtils.between(endDate, duration).toMillis() / 86_400_000.0
                                while (c != null && c.moveToNext()) {
                                    val poiItem = PointOfInterest2.findFirstOpenDate(daysBetween, endDate, duration, flagFromDevice, c, isLinear, db)
                                    // POIs without an open date in the range are left out of the date-based result.
                                    if (poiItem.lastModified != null) arrayList.add(poiItem)
                                }
                                // Sorts the kept POIs by lastModified in ascending order; none of
                                // them has a null value, because those were skipped above.
                                arrayList.sortWith(compareBy<PointOfInterest2> { it.lastModified })
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                val mc = com.bumptech.glide.e_2.l()
                // Each kept POI becomes one row through toRowValues, so the row order follows the
                // sort.
                for (poi in arrayList) mc.addRow(poi.toRowValues())
                return mc
            }
            return PointOfInterest2.queryPoisInArea(subjectId, query, "distance".equals(query, ignoreCase = true), PointOfInterest2.findAccommodationPoi(db), db)
        }

        @JvmStatic
        fun isWrappedIn(s: String, prefix: String): Boolean {
            // isWrappedIn("path(M0 0)", "path") is true. A missing closing parenthesis, or any
            // text before the prefix, gives false.
            return s.startsWith("$prefix(") && s.endsWith(")")
        }

        @JvmStatic
        fun parseControlPoint(index: Int, controlPoints: Array<String>): Float {
            // Text that is not a float throws NumberFormatException. A value outside 0..1, such as
            // "1.2", throws IllegalArgumentException.
            val value = controlPoints[index].toFloat()
            if (value < 0.0f || value > 1.0f) {
                throw IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: $value")
            }
            return value
        }

        @JvmStatic
        fun resolveMotionEasing(context: Context, easingAttrId: Int, defaultInterpolator: TimeInterpolator): TimeInterpolator {
            val tv = TypedValue()
            // An unresolved attribute falls back to defaultInterpolator. A resolved attribute of
            // any type other than 3, which TypedValue defines as TYPE_STRING, throws.
            if (!context.theme.resolveAttribute(easingAttrId, tv, true)) {
                return defaultInterpolator
            }
            if (tv.type != 3) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            // Holds the attribute's string value, which selects one of three forms:
            // cubic-bezier(...), path(...), or anything else, which loads an interpolator resource
            // by tv.resourceId.
            val interpolatorResId = tv.string.toString()

            if (isWrappedIn(interpolatorResId, "cubic-bezier")) {
                // Skips the 13 characters of "cubic-bezier(" and the closing parenthesis.
                // "cubic-bezier(0.2,0,0,1)" gives "0.2,0,0,1", which splits into the four points
                // x1, y1, x2 and y2 for PathInterpolator.
                val body = interpolatorResId.substring(13, interpolatorResId.length - 1)
                val parts = body.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size != 4) {
                    throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${parts.size}")
                }
                return PathInterpolator(parseControlPoint(0, parts), parseControlPoint(1, parts), parseControlPoint(2, parts), parseControlPoint(3, parts))
            }
            if (isWrappedIn(interpolatorResId, "path")) {
                // The path form goes through SqlFormatter.stripWrapper with 1 and 5, and
                // PathParser parses the result as path data.
                val path = SqlFormatter.stripWrapper(1, 5, interpolatorResId)
                return PathInterpolator(androidx.core.graphics.PathParser.createPathFromPathData(path))
            }
            return AnimationUtils.loadInterpolator(context, tv.resourceId)
        }

        @JvmStatic
        fun resolveIntAttribute(intAttr: Int, context: Context?, defaultValue: Int): Int {
            val resolved = app.util.AppUtils.resolveThemeAttribute(intAttr, context)
            // Uses the data only when the resolved type is 16, which TypedValue defines as
            // TYPE_INT_DEC. An unresolved attribute or any other type, such as a hex or boolean
            // value, returns defaultValue.
            return if (resolved != null && resolved.type == 16) resolved.data else defaultValue
        }

        @JvmStatic
        fun setSystemBarsLight(window: Window, lightStatusBars: Boolean) {
            // True lets the content fit inside the system bars, false draws it behind them.
            WindowCompat.setDecorFitsSystemWindows(window, lightStatusBars)
        }

        @JvmStatic
        fun fileExists(context: Context?, path: String?): Boolean {
            return try {
                // A blank path gives false without touching the file system. Otherwise the path is
                // resolved under the pictures directory through getFilePath, and any throwable,
                // including one from a null context, also gives false.
                if (AppUtils.isBlank(path)) false else File(getFilePath(context!!, path)).exists()
            } catch (e: Throwable) {
                false
            }
        }

        @JvmStatic
        fun decodeThumbnail(context: Context?, imageFile: String?): Bitmap? {
            if (AppUtils.isBlank(imageFile)) return null
            return try {
                val guidePaths = GuidePaths.getInstance(context!!)
                val imagePath = guidePaths.getJournalPicPath(imageFile)
                val opts = BitmapFactory.Options()
                // The first pass reads only the image size into opts. calculateInSampleSize then
                // chooses a power-of-two factor that brings the larger side to at most 200 pixels
                // before any pixels are decoded.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, opts)
                val inSampleSize = calculateInSampleSize(opts, 200)
                val opts2 = BitmapFactory.Options()
                opts2.inSampleSize = inSampleSize
                opts2.inTempStorage = ByteArray(16 * 1024)
                opts2.inInputShareable = true
                opts2.inJustDecodeBounds = false
                opts2.inDither = true
                // The second pass decodes the downsampled bitmap. BitmapFactory returns null for a
                // missing or unreadable file, and any throwable, such as one from a null context,
                // also yields null.
                BitmapFactory.decodeFile(imagePath, opts2)
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun escapeBytes(bytes: ByteString): String {
            // Quotes, backslash and the control bytes 7 to 13 get named escapes. Printable ASCII
            // from 32 to 126 passes through, and every other byte becomes a three-digit octal
            // escape.
            val str = StringBuilder(bytes.size())
            for (o in 0 until bytes.size()) {
                val value = bytes.byteAt(o).toInt()
                when (value) {
                    34 -> str.append("\\\"")
                    39 -> str.append("\\'")
                    92 -> str.append("\\\\")
                    7 -> str.append("\\a")
                    8 -> str.append("\\b")
                    9 -> str.append("\\t")
                    10 -> str.append("\\n")
                    11 -> str.append("\\v")
                    12 -> str.append("\\f")
                    13 -> str.append("\\r")
                    else -> if (value >= 32 && value <= 126) {
                        str.append(value.toChar())
                    } else {
                        str.append('\\')
                        // byteAt returns a signed byte, so 0xFF arrives as -1. ushr and the masks
                        // still take the low eight bits, giving the digits 3, 7 and 7 and the
                        // escape \377. A zero byte gives \000.
                        str.append((48 + ((value ushr 6) and 3)).toChar())
                        str.append((48 + ((value ushr 3) and 7)).toChar())
                        str.append((48 + (value and 7)).toChar())
                    }
                }
            }
            return str.toString()
        }

        @JvmStatic
        fun toIntExact(l: Long): Int {
            // toInt keeps the low 32 bits, so the round trip i.toLong() == l holds only when l is
            // within the Int range. For example, 2^31 becomes Int.MIN_VALUE and the comparison is
            // false.
            val i = l.toInt()
            com.bumptech.glide.g_2.i(i.toLong() == l, "Out of range: %s", l)
            return i
        }

        @JvmStatic
        fun packInt(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Int {
            // Big-endian: the bytes 0x12, 0x34, 0x56 and 0x78 give 0x12345678. The three lower
            // bytes are masked with 0xFF because toInt sign-extends, so -1 would otherwise set all
            // upper bits. b0 needs no mask, because shl 24 pushes its extension bits out.
            return b0.toInt() shl 24 or ((b1.toInt() and 0xFF) shl 16) or ((b2.toInt() and 0xFF) shl 8) or (b3.toInt() and 0xFF)
        }

        @JvmStatic
        fun getSelectedCityName(accessor: DatabaseAccessor): String? {
            // Returns the route directory that GuidePaths gives for the first city SKU of the
            // selected guide. When no guide is selected, the guide has no cities, or the query
            // fails, the SKU stays null and getRouteDir receives null.
            val guidePaths = GuidePaths.getInstance(accessor.context)
            var selectedCitySku: String? = null
            try {
                val db = accessor.rawQuery2(" SELECT zcity.ZSKU,zguide.ZSKU  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.ZISSELECTED=1 ", null)
                db?.use {
                    if (it.moveToFirst()) {
                        selectedCitySku = it.getString(0)
                    }
                }
            } catch (e: Throwable) {
            }
            return guidePaths.getRouteDir(selectedCitySku)
        }

        @JvmStatic
        fun getCitySkus(sku: String?, accessor: TripDatabase): java.util.ArrayList<String?> {
            val arrayList = java.util.ArrayList<String?>()
            try {
                // The LEFT JOIN yields one row per city of the guide with that sku, and a single
                // row with a null SKU for a guide without cities. An unknown sku gives an empty
                // list. Errors are swallowed, so a failed query returns whatever was collected
                // before the failure.
                val db = accessor.rawQuery2(" SELECT zcity.ZSKU" + " FROM zguide " + " LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip " + " WHERE  zguide.zsku = ? ", arrayOf(sku))
                db?.use {
                    while (it.moveToNext()) {
                        val citySku = it.getString(0)
                        arrayList.add(citySku)
                    }
                }
            } catch (e: Throwable) {
            }
            return arrayList
        }

        @JvmStatic
        fun insertVisitRelation(selectedCityId: Int, accessor: DatabaseAccessor) {
            // accessor.manager.target must be a DatabaseUpgradeHelper; anything else makes this
            // cast throw ClassCastException.
            val helper = accessor.manager.target as DatabaseUpgradeHelper
            val db = helper.writableDatabase
            val cv = ContentValues()
            cv.put("ZVISITPK", selectedCityId)
            // INSERT OR REPLACE writes ZVISITPK together with ZVOYAGEID and ZTRIPROLEID, which are
            // given as subqueries over the relation row with zismain=1. In SQLite a scalar
            // subquery with no matching row yields NULL, and with several rows it yields the first
            // one.
            val sql = TripDatabase.buildInsertSql("INSERT OR replace into ZTI_VISIT_RELATION", cv, arrayOf(
                arrayOf("ZVOYAGEID", "( SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )"),
                arrayOf("ZTRIPROLEID", "( SELECT ZTI_TRIPROLE_RELATION.ZTRIPROLEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 )")))
            db.execSQL(sql)
        }

        @JvmStatic
        fun getFilePath(context: Context, childName: String?): String {
            val guidePaths = GuidePaths.getInstance(context)
            // Joins the pictures directory and the child name with "/" and checks nothing. A null
            // childName becomes the literal text "null", and a name containing slashes points into
            // subdirectories.
            return "${guidePaths.getPicturesDir()}/$childName"
        }

        @JvmStatic
        fun insertTripRoles(jsonObject: JSONObject, rolesById: HashMap<Int, TripRoleRelation>?, db: TripDatabase) {
            // optInt gives 0 when "id" is missing. Every existing relation of this voyage is
            // deleted first, so the inserts below replace the voyage's role set instead of adding
            // to it.
            val trId = jsonObject.optInt("id")
            db.deleteWhere("ZTI_TRIPROLE_RELATION", "ZVOYAGEID= $trId")
            val c = ContentValues()
            c.put("ZVOYAGEID", trId)
            val trType = jsonObject.optJSONArray("roles")
            // When the "roles" array is absent or empty, the single "role" string decides the role
            // and one row is written.
            if (AppUtils.isJsonArrayEmpty(trType)) {
                val role = TripRole.getRole(jsonObject.optString("role"))
                val role_id = role.id
                putRoleDates(jsonObject, role, c)
                // Copies the stored flags for this role id from rolesById, which has the same
                // shape as each per-voyage map that loadTripRoles builds.
                putRoleValues(rolesById, c, role_id)
                c.put("ZTRIPROLEID", role_id)
                db.insertRow("ZTI_TRIPROLE_RELATION", c)
                return
            }
            for (o in 0 until trType.length()) {
                // Clearing and then re-adding ZVOYAGEID stops the previous role's dates and flags
                // from leaking into this row. putRoleDates and putRoleValues add columns only when
                // they have data.
                c.clear()
                c.put("ZVOYAGEID", trId)
                val role = TripRole.getRole(trType.optString(o))
                val role_id = role.id
                putRoleDates(jsonObject, role, c)
                putRoleValues(rolesById, c, role_id)
                c.put("ZTRIPROLEID", role_id)
                db.insertRow("ZTI_TRIPROLE_RELATION", c)
            }
        }

        @JvmStatic
        fun readTravelRole(cursor: Cursor): TripRoleRelation {
            // Reads columns by the aliases that the SELECT in loadTripRoles assigns, so that query
            // and these names must change together.
            val travelRole = TripRoleRelation()
            com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZTRIPROLEID", cursor)
            com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZVOYAGEID", cursor)
            travelRole.isMain = com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZISMAIN", cursor)
            travelRole.userUpdate = com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZUSERUPDATE", cursor)
            travelRole.shouldUpdate = com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZSHOULDUPDATE", cursor)
            travelRole.isOffline = com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZISOFFLINE", cursor)
            travelRole.travelType = com.bumptech.glide.g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor)
            return travelRole
        }

        @JvmStatic
        fun logDebug(subscriber: String, format: String, arg: Any?) {
            val logTag = getLogTag(subscriber)
            // The isLoggable check comes first, so String.format runs only when debug output for
            // the prefixed tag is enabled. A format with more than one placeholder throws
            // MissingFormatArgumentException.
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, String.format(format, arg))
            }
        }

        @JvmStatic
        fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            // With reqSize 200 and a 1000x600 image, 200/1000 = 0.2 and log(0.2)/log(0.5) is about
            // 2.32. The ceiling is 3 and the result is 8, which gives 125x75. An image no larger
            // than reqSize on both sides keeps 1. outHeight and outWidth must already be filled by
            // a bounds-only decode.
            if (height > reqSize || width > reqSize) {
                // Smallest power of two that brings the larger side down to reqSize
                inSampleSize = Math.pow(2.0, Math.ceil(Math.log(reqSize.toDouble() / Math.max(height, width)) / Math.log(0.5))).toInt()
            }
            return inSampleSize
        }

        @JvmStatic
        fun asIntList(vararg intArray: Int): List<Int> {
            // Ints.asList returns a fixed-size list backed by the array. set writes through to the
            // array, and add or remove throws UnsupportedOperationException.
            return Ints.asList(*intArray)
        }

        @JvmStatic
        fun toIntArray(collection: Collection<*>): IntArray {
            // The unchecked cast is not verified, so a non-Number element fails with
            // ClassCastException when Ints.toArray reads it. Each Number is narrowed with
            // intValue, so 3.9 becomes 3, and a null element throws NullPointerException.
            @Suppress("UNCHECKED_CAST")
            return Ints.toArray(collection as Collection<Number>)
        }

        @JvmStatic
        fun fetchLanguagesAndMain(subject: SubjectEntry?, sku: String?, guideUuid: String?,
                                  languages: Array<String>, requestId: String?,
                                  fallbackUrls: HashMap<String, Long>?,
                                  onLanguageSuccess: Continuation<String, Task<Any?>>,
                                  onMainSuccess: Continuation<String, Task<Any?>>,
                                  context: GuideRepository?) {
            // Starts one independent task chain per language and returns without waiting.
            // onLanguageSuccess runs only after a successful fetch, while the UrlContinuation is
            // attached with continueWithTask and therefore runs after success or failure.
            languages.forEach {
                var url: TimedUrl? = null
                if (subject != null) {
                    val urlLanguages = subject.urlLanguages
                    // A null subject, a blank language, or a language missing from urlLanguages
                    // leaves url null. That fetch then faults, onLanguageSuccess is skipped, and
                    // only the UrlContinuation sees the error.
                    if (urlLanguages != null && !AppUtils.isBlank(it) && urlLanguages.containsKey(it)) {
                        url = urlLanguages[it]
                    }
                }
                var id = -1
                if (subject != null) id = subject.id
                fetchUrlTask(url, id, sku, guideUuid, it, -1, -1, false, requestId, fallbackUrls).onSuccessTask(onLanguageSuccess)
                    .continueWithTask(UrlContinuation(url, if (subject != null) subject.id else -1, it, false, -1, -1, guideUuid, sku, fallbackUrls, context))
            }
            var id = -1
            if (subject != null) id = subject.id
            val mainUrl: TimedUrl? = if (subject != null) subject.urlMain else null
            // The main file follows the same pattern with a null language. It then passes through
            // ErrorContinuation and finally through the UrlContinuation from buildMainRequest,
            // which carries subject.urlMain. City and subject ids are -1 throughout.
            fetchUrlTask(mainUrl, id, sku, guideUuid, null, -1, -1, false, requestId, fallbackUrls).onSuccessTask(onMainSuccess)
                .continueWithTask(ErrorContinuation(context))
                .continueWithTask(buildMainRequest(subject, if (subject != null) subject.id else -1, sku, guideUuid, -1, -1, false, fallbackUrls, context))
        }

        @JvmStatic
        fun buildMainRequest(
            subject: SubjectEntry?, id: Int?, sku: String?, guideUuid: String?,
            cityId: Int, subjectId: Int, isMain: Boolean, urls: HashMap<String, Long>?, syncContext: GuideRepository?): UrlContinuation<Any?> {
            // A null subject gives a null main URL, and a null id becomes -1. The language slot is
            // always null because this continuation is for the main file.
            return UrlContinuation<Any?>(subject?.urlMain, id ?: -1, null, isMain, cityId, subjectId, guideUuid, sku, urls, syncContext)
        }

        @JvmStatic
        fun handlePermissionResult(requestCode: Int, bridgeFactory: ActivityResultLauncherHolder<*>, analytics: ActivityResultLauncherHolder<*>, host: LifecycleOwner): Boolean {
            // Returns true only for the two request codes handled here. One relaunches the CAMERA
            // permission request through bridgeFactory, and the other opens the app settings
            // through analytics. Any other code returns false, so the caller can handle it.
            when (requestCode) {
                4510000 -> {
                    TripHelper.launchPermissions(arrayOf("android.permission.CAMERA"), bridgeFactory)
                    return true
                }
                4500000 -> {
                    AppUtils.openAppSettings(analytics, host)
                    return true
                }
                else -> return false
            }
        }

        @JvmStatic
        fun launchCamera(bridgeFactory: ActivityResultLauncherHolder<*>, host: LifecycleOwner) {
            // Nothing happens when host yields no context. Without camera permission, a dialog is
            // shown instead of the camera being launched.
            val context = TripHelper.getContextOf(host) ?: return
            if (AppUtils.hasPermission(context, "android.permission.CAMERA")) {
                val context2 = TripHelper.getContextOf(host)
                var intent: Intent? = null
                if (context2 != null) {
                    val dataDir = GuidePaths.getInstance(TripHelper.getContextOf(host)).getDataDir()
                    // Names the file camera_<millis>.jpg in the data directory. The directory is
                    // created and an empty file is made before launch, and a failure to create the
                    // file is ignored.
                    val filePath = String.format(ImageUrls.US_LOCALE, dataDir + "/camera_%d.jpg",
                        app.dispatch3.AppUtils.currentEpochMillis())
                    AppUtils.ensureDirectory(dataDir)
                    try {
                        File(filePath).createNewFile()
                    } catch (e: Exception) {
                    }
                    intent = Intent("android.media.action.IMAGE_CAPTURE")
                    // Stores the full path in UserPrefs under C_IMAGE_FILE_NAME_, so it stays
                    // available after this method returns. The camera app writes to the URI passed
                    // as the "output" extra, which is the target key that the image-capture action
                    // reads.
                    UserPrefs.getInstance(context2).putString("C_IMAGE_FILE_NAME_", filePath)
                    intent.putExtra("output", AppUtils.getFileUri(File(filePath), context2))
                }
                TripHelper.launchIntentWithCallback(intent, bridgeFactory)
            } else {
                AppHelpers.showCameraPermissionDialog(host)
            }
        }

        // Parses a decimal number as a Long and returns it only when it fits in an Int
        @JvmStatic
        fun parseIntOrNull(string: String): Int? {
            // Decimal digits with an optional leading '-'; anything else, or a value outside the
            // Int range, gives null.
            return Ints.tryParse(string)
        }

        @JvmStatic
        fun copyUriToFile(filename: String?, uri: Uri?, context: Context): Boolean {
            // The target is filename under the pictures directory. A null uri, an unavailable
            // provider or any other exception gives false; otherwise the result of
            // copyStreamToFile is returned, and use closes the input stream in either case.
            val filePath = getFilePath(context, filename)
            return try {
                context.contentResolver.openInputStream(uri!!).use { stream -> AppUtils.copyStreamToFile(stream, filePath) }
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun putRoleDates(jsonObject: JSONObject, travelRole: TripRole, contentValues: ContentValues) {
            // The top-level start_date and end_date are the defaults. A per-role object under
            // dates, keyed by the role name, replaces them only when it has both values, so one
            // with only start_date is ignored. Nothing is written unless both final dates are
            // non-blank, and optString gives "" for missing keys.
            var startDate = jsonObject.optString("start_date")
            var endDate = jsonObject.optString("end_date")
            val datesObj = jsonObject.optJSONObject("dates")
            val roleName = travelRole.name
            if (datesObj != null) {
                val roleDates = datesObj.optJSONObject(roleName)
                if (roleDates != null) {
                    val checkStart = roleDates.optString("start_date")
                    val checkEnd = roleDates.optString("end_date")
                    if (!AppUtils.isBlank(checkStart) && !AppUtils.isBlank(checkEnd)) {
                        endDate = checkEnd
                        startDate = checkStart
                    }
                }
            }
            if (!AppUtils.isBlank(startDate) && !AppUtils.isBlank(endDate)) {
                contentValues.put("ZSTARTDATE", v3.TripUtils.parseDateEpochSeconds(startDate))
                contentValues.put("ZENDDATE", v3.TripUtils.parseDateEpochSeconds(endDate))
            }
        }

        @JvmStatic
        fun loadTripRoles(runStatus: RunStatus, db: TripDatabase): Pair2 {
            // trrIds keeps voyage ids in first-seen order without duplicates. sparseArray maps
            // each voyage id to its roles keyed by role id, so a role repeated within one voyage
            // keeps the last row read.
            val trrIds = java.util.ArrayList<Int>()
            val sparseArray = SparseArray<java.util.HashMap<Int, TripRoleRelation>>()
            try {
                val selectSql = "select ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID,ZTI_TRIPROLE_RELATION.ZVOYAGEID as ZTI_T_ROLE_ZVOYAGEID,ZTI_TRIPROLE_RELATION.ZISMAIN as ZTI_T_ROLE_ZISMAIN,ZTI_TRIPROLE_RELATION.ZUSERUPDATE as ZTI_T_ROLE_ZUSERUPDATE,ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE as ZTI_T_ROLE_ZSHOULDUPDATE,ZTI_TRIPROLE_RELATION.ZISOFFLINE as ZTI_T_ROLE_ZISOFFLINE,ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE from ZTI_TRIPROLE_RELATION "
                db.rawQuery2(selectSql, null).use { cursor ->
                    while (cursor?.moveToNext() == true && runStatus.isRunning()) {
                        val int = com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZVOYAGEID", cursor)
                        if (!trrIds.contains(int)) {
                            trrIds.add(int)
                        }
                        var lVar = sparseArray.get(int)
                        if (lVar == null) {
                            lVar = java.util.HashMap<Int, TripRoleRelation>()
                            sparseArray.put(int, lVar)
                        }
                        val id = com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZTRIPROLEID", cursor)
                        val travelRole = readTravelRole(cursor)
                        lVar.put(id, travelRole)
                    }
                }
            } catch (e: Exception) {
            }
            return Pair2(trrIds, sparseArray)
        }

        @JvmStatic
        fun unwrapContext(context: Context): Context {
            // Starts from the application context so the result holds no Activity. It then
            // restores the caller's device id on API 34+ and attribution tag on API 30+, creating
            // a new context only when one differs. When both differ, the attribution context is
            // created from the device context.
            var wrapper = context.applicationContext
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 34) {
                val contextA = context.deviceId
                if (contextA != wrapper.deviceId) {
                    wrapper = wrapper.createDeviceContext(contextA)
                }
            }
            if (sdkInt >= 30) {
                val featureIdA = context.attributionTag
                if (!Objects.equals(featureIdA, wrapper.attributionTag)) {
                    return wrapper.createAttributionContext(featureIdA)
                }
            }
            return wrapper
        }

        @JvmStatic
        fun putRoleValues(rolesById: HashMap<Int, TripRoleRelation>?, contentValues: ContentValues, id: Int) {
            // Adds nothing when the map is null or has no entry for id, so the row is inserted
            // without these five columns.
            if (rolesById == null) return
            val role = rolesById[id] ?: return
            contentValues.put("ZISMAIN", role.isMain)
            contentValues.put("ZUSERUPDATE", role.userUpdate)
            contentValues.put("ZSHOULDUPDATE", role.shouldUpdate)
            contentValues.put("ZISOFFLINE", role.isOffline)
            contentValues.put("ZTRAVELTYPE", role.travelType)
        }

        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            // Requires a public no-argument constructor. A missing or non-public constructor, or
            // an instantiation or access failure, becomes a RuntimeException naming the class. The
            // cast to ViewModel throws ClassCastException for a class of any other type.
            val ctor = try {
                modelClass.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
            if (!Modifier.isPublic(ctor.modifiers)) throw RuntimeException("Cannot create an instance of $modelClass")
            return try {
                ctor.newInstance() as ViewModel
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            // From API 28 the public async factory is used. Before that, the hidden
            // Handler(Looper, Callback, boolean) constructor is called with async set to true, so
            // posted messages are not held back by synchronization barriers.
            if (Build.VERSION.SDK_INT >= 28) return HandlerCompat.createAsync(looper)
            return try {
                val ctor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                ctor.newInstance(looper, null, true)
            } catch (e: IllegalAccessException) {
                // When that constructor is missing or cannot be accessed, an ordinary synchronous
                // Handler on the same looper is returned instead.
                Handler(looper)
            } catch (e: InstantiationException) {
                Handler(looper)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            } catch (e: InvocationTargetException) {
                // An exception thrown inside the constructor is unwrapped. A RuntimeException or
                // Error is rethrown as it is, and any other cause is wrapped in a
                // RuntimeException.
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        @JvmStatic
        fun deleteFile(context: Context, relativePath: String?): Boolean {
            val filePath = getFilePath(context, relativePath)
            val file = File(filePath)
            // Returns true when the file is already absent or was deleted, so deleting twice is
            // harmless. It returns false only when an existing file could not be removed.
            return !file.exists() || file.delete()
        }

        @JvmStatic
        fun copyUriToPath(path: String?, uri: Uri?, activity: Activity): Boolean {
            // Works like copyUriToFile, except that path is used as given and is not resolved
            // under the pictures directory; activity only supplies the content resolver.
            return try {
                activity.contentResolver.openInputStream(uri!!).use { stream -> AppUtils.copyStreamToFile(stream, path) }
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun deleteThumbnailPair(context: Context, storyId: String?) {
            // Ignores a null, blank or whitespace-only id. The trim treats every char up to and
            // including space as whitespace.
            if (storyId == null || storyId.trim { it <= ' ' }.isEmpty()) return
            deleteFile(context, storyId)
            // Also deletes the partner file: "thb_42" removes "local_42" as well, and "local_42"
            // removes "thb_42". replace swaps every occurrence. A name with neither prefix is
            // deleted twice, which deleteFile tolerates.
            if (storyId.startsWith("thb_")) deleteFile(context, storyId.replace("thb_", "local_"))
            else deleteFile(context, storyId.replace("local_", "thb_"))
        }
    }
}
