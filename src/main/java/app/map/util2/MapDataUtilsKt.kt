/*
 * Collects independent top-level helpers that the rest of the program calls directly. The
 * safety-score helpers build raw SQL for three lookups: the row nearest a point, rows inside a box
 * around a point or region, and a row by its id. They return cursors, or map the first row onto a
 * point object. Other helpers import GeoJSON safety scores, plan a trip day by day into stored
 * visits, do arithmetic on 2D float vectors packed into a Long, and copy, fill and compare arrays.
 * The rest cover camera and media-bundle glue, date-range formatting, rounded backgrounds and
 * cursor column lookup. The only module-level state is sharedHelper, which no function here reads.
 */
@file:JvmName("MapDataUtilsKt")

package app.map.util2

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.util.Size

import com.bumptech.glide.g_2
import com.globus.avalon.guides.R
import com.zentatec.ngx.SKCoordinate

import androidx.camera.camera2.internal.CameraDeviceStateCallbacks
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig as StreamSpec
import androidx.camera.core.impl.SurfaceConfig.ConfigSize as SizeClass
import androidx.camera.core.impl.SurfaceConfig.ConfigSource as ConfigSource
import androidx.camera.core.impl.SurfaceConfig.ConfigType as StreamType
import androidx.camera.core.impl.SurfaceSizeDefinition as City
import app.database.DatabaseAccessor
import app.database.GuideRepository
import app.database.TripDatabase
import geo.CoordinateUtils
import app.map.cache.SqlHelper
import app.map.cache.SqlHelperHolder
import app.map.geom.VectorPacking
import app.parcel.TaggedHolder
import app.poi2.ExtendedPointOfInterest
import app.poi2.GuideSubjectItem
import app.poi2.PointOfInterest2
import app.poi2.RoutePlanner
import app.poi2.Trip
import app.poi2.VisitEntry
import app.prefs.UserPrefs
import app.state4.RunStatus
import time.DateTimeUtils
import app.travel.model.DayPeriod
import app.trip.model2.SafetyScore
import app.trip.model2.ScoreFilter
import v1.ColorUtils
import app.util3.AppUtils
import app.util3.GeoUtils
import app.util3.UserSessionManager
import geo.GeoCoordinate
import io.branch.referral.BranchLogger
import map.poi2.RegionBounds
import org.json.JSONArray
import org.slf4j.helpers.k_2

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Arrays
import java.util.Date

@JvmField
@Volatile
var sharedHelper: helpers.MainThreadHandler? = null

/**
 * Returns the safety-score row closest to the given point, when the selected guide has scores.
 */
fun queryNearestScore(lat: Double, lon: Double, database: DatabaseAccessor): Cursor? {
    // The SQL expression from buildSafetyScoresSql is spliced into the WHERE clause as
    // "($filter)>0". Only rows for which it evaluates positive can be returned.
    val filter = GuideSubjectItem.buildSafetyScoresSql()

    // The four trigonometric values are computed once in Kotlin and written into the SQL as
    // literals. SQLite then only multiplies them with the ZSINLAT/ZCOSLAT/ZCOSLON/ZSINLON values
    // already stored on each row.
    val cosLat = Math.cos(k_2.f(lat))
    val sinLat = Math.sin(k_2.f(lat))
    val cosLon = Math.cos(k_2.f(lon))
    val sinLon = Math.sin(k_2.f(lon))

    // Expands sinA·sinB + cosA·cosB·cos(lonA−lonB) using cos(a−b)=cos a·cos b+sin a·sin b. If the
    // stored columns hold the same functions of each row's angles, the result is the cosine of the
    // central angle between the two points. A larger value means a closer point, so ordering desc
    // with limit 1 picks the nearest row.
    val orderBy =
        "($sinLat*ZSAFETYSCORE.ZSINLAT+$cosLat*ZSAFETYSCORE.ZCOSLAT*($cosLon*ZSAFETYSCORE.ZCOSLON+$sinLon*ZSAFETYSCORE.ZSINLON))"

    // The ZSS_ aliases are the names findNearestSafetyScore reads back. The CASE shows the city
    // name when the district is 'Overall'. The left joins attach the score of whichever
    // ZSCOREFILTER row has zisselected=1, so ZSS_ZSCORE is null when no filter is selected.
    val sql = " select ZSAFETYSCORE.rowid as ROW_ID, " +
            "ZSAFETYSCORE.ZLATITUDE as ZSS_ZLATITUDE, " +
            "ZSAFETYSCORE.ZLONGITUDE as ZSS_ZLONGITUDE, " +
            "ZSCORE.zscore as ZSS_ZSCORE, " +
            "ZSAFETYSCORE.ZIDMTRIP as _id, " +
            "ZSAFETYSCORE.ZDISTRICT as ZSS_ZDISTRICT, " +
            "ZSAFETYSCORE.ZCOMPOSITESCORE as ZSS_ZCOMPOSITESCORE, " +
            "(case when  ZSAFETYSCORE.zDistrict=='Overall'  then ZSAFETYSCORE.zcity else ZSAFETYSCORE.zDistrict end)  as ZSS_COMPOSITE_TITLE, " +
            "ZSAFETYSCORE.ZPROVINCE as ZSS_ZPROVINCE, " +
            "ZSAFETYSCORE.ZCITY as ZSS_ZCITY, " +
            "ZSAFETYSCORE.ZCOUNTRY as ZSS_ZCOUNTRY " +
            "from ZSAFETYSCORE   left join ZSCOREFILTER on ZSCOREFILTER.zisselected=1  " +
            "left join ZSCORE on ZSCORE.ZSAFETYSCORE = ZSAFETYSCORE.zidmtrip and ZSCORE.zname=ZSCOREFILTER.zname  " +
            "where  ($filter)>0 " +
            "order by  $orderBy desc limit 1 "
    // Values are interpolated into the text and no bind arguments are passed. The caller owns the
    // returned cursor and must close it.
    return database.rawQuery2(sql, null)
}

/**
 * Compares two arrays element by element, descending into nested and primitive arrays.
 */
@OptIn(ExperimentalUnsignedTypes::class)
@Suppress("UNCHECKED_CAST")
fun Array<Any?>.deepEquals(other: Array<Any?>): Boolean {
    // Same instance, including the same array passed twice, is equal without scanning.
    if (this === other) return true
    if (this.size != other.size) return false
    for (i in indices) {
        val first = this[i]
        val second = other[i]
        // Covers both elements being null and both referencing the same object.
        if (first === second) continue
        // Reached only when exactly one side is null, since the both-null case continued above.
        if (first == null || second == null) return false
        // Nested object arrays recurse, so [[1,2]] and [[1,2]] built separately compare equal.
        if (first is Array<*> && second is Array<*>) {
            if (!(first as Array<Any?>).deepEquals(second as Array<Any?>)) return false
        } else if (first is ByteArray && second is ByteArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is ShortArray && second is ShortArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is IntArray && second is IntArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is LongArray && second is LongArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is FloatArray && second is FloatArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is DoubleArray && second is DoubleArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is CharArray && second is CharArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is BooleanArray && second is BooleanArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is UByteArray && second is UByteArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is UShortArray && second is UShortArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is UIntArray && second is UIntArray) {
            if (!first.contentEquals(second)) return false
        } else if (first is ULongArray && second is ULongArray) {
            if (!first.contentEquals(second)) return false
        } else if (first != second) {
            return false
        }
    }
    return true
}

fun toZonedDateTime(date: Date): ZonedDateTime {
    // Uses the system default zone at call time, so the same Date can map to a different local day
    // after the device zone changes.
    return ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
}

fun isYesterday(input: Date): Boolean {
    // Both the input and LocalDate.now() use the default zone. For example, at 00:30 local time,
    // an input at 23:00 the previous local evening returns true.
    val target = toZonedDateTime(input).toLocalDate()
    val yesterday = LocalDate.now().minusDays(1)
    return target.isEqual(yesterday)
}

/**
 * Returns the nearest safety score to the given point, or null when none lies within 5000 m.
 */
fun findNearestSafetyScore(
    latitude: Double,
    longitude: Double,
    database: TripDatabase,
): ExtendedPointOfInterest? {
    // Skips the query entirely when the selected guide has no scores.
    if (!GuideSubjectItem.hasSafetyScores(database)) {
        return null
    }
    try {
        // use() closes the cursor on every return path inside the block, including the early null
        // returns.
        queryNearestScore(latitude, longitude, database).use { cursor ->
            if (cursor == null || !cursor.moveToFirst()) return null
            // Ordering only finds the nearest row, which may still be far away. The real distance
            // decides whether it counts.
            val distance = GeoUtils.distanceMeters(
                latitude,
                longitude,
                g_2.E("ZSS_ZLATITUDE", cursor),
                g_2.E("ZSS_ZLONGITUDE", cursor)
            )
            // A nearest row 5000.1 m away yields null, as though no row existed.
            if (distance > 5000.0) return null
            val result = ExtendedPointOfInterest(
                g_2.E("ZSS_ZLATITUDE", cursor),
                g_2.E("ZSS_ZLONGITUDE", cursor)
            )
            // Result fields are reused as carriers: zoomLevel holds the composite score, radius
            // the selected filter's score, city the composite title, and categoryId the row id.
            result.zoomLevel = g_2.H("ZSS_ZCOMPOSITESCORE", cursor)
            result.radius = g_2.H("ZSS_ZSCORE", cursor)
            result.city = AppUtils.nonNullOr(g_2.X("ZSS_COMPOSITE_TITLE", cursor), "")
            result.categoryId = g_2.H("ROW_ID", cursor)
            return result
        }
    } catch (e: Exception) {
        // Any failure, whether in the query, the column reads or the distance computation, gives
        // null instead of throwing.
        return null
    }
}

fun querySafetyScoresNear(
    center: PointOfInterest2?,
    database: TripDatabase,
): Cursor? {
    if (center == null || !center.hasCoordinates()) return null
    // The box spans 5000 m around the center. The BETWEEN clauses below filter on it, so a row in
    // a box corner can lie farther than 5000 m from the center.
    val range = GeoUtils.createBounds(center, 5000.0)
    // ZBALOON_DATA joins, for each score other than 'Composite', the filter id, the score and the
    // filter position with '---###---'. group_concat then joins these per-score strings with its
    // default comma separator.
    val sql = " select ZSAFETYSCORE.rowid as ROW_ID, " +
            "ZSAFETYSCORE.ZLATITUDE as ZSS_ZLATITUDE, " +
            "ZSAFETYSCORE.ZLONGITUDE as ZSS_ZLONGITUDE, " +
            "ZSCORE.zscore as ZSS_ZSCORE, " +
            "ZSAFETYSCORE.ZIDMTRIP as _id, " +
            "ZSAFETYSCORE.ZDISTRICT as ZSS_ZDISTRICT, " +
            "ZSAFETYSCORE.ZCOMPOSITESCORE as ZSS_ZCOMPOSITESCORE, " +
            "(case when  ZSAFETYSCORE.zDistrict=='Overall'  then ZSAFETYSCORE.zcity else ZSAFETYSCORE.zDistrict end)  as ZSS_COMPOSITE_TITLE, " +
            "ZSAFETYSCORE.ZPROVINCE as ZSS_ZPROVINCE, " +
            "ZSAFETYSCORE.ZCITY as ZSS_ZCITY, " +
            "ZSAFETYSCORE.ZCOUNTRY as ZSS_ZCOUNTRY, " +
            "(select group_concat(   ZSCOREFILTER.zidmtrip  || '---###---' || ZSCORE.ZSCORE  || '---###---' || ZSCOREFILTER.ZPOSITION  ) " +
            "from ZSCORE  left join ZSCOREFILTER on ZSCOREFILTER.zname=zscore.zname  where  ZSCORE.ZNAME!='Composite' and  " +
            "ZSCORE.ZSAFETYSCORE  = ZSAFETYSCORE.ZIDMTRIP  order by ZSCOREFILTER.ZPOSITION asc  ) as ZBALOON_DATA " +
            "from ZSAFETYSCORE   left join ZSCOREFILTER on ZSCOREFILTER.zisselected=1  " +
            "left join ZSCORE on ZSCORE.ZSAFETYSCORE = ZSAFETYSCORE.zidmtrip and ZSCORE.zname=ZSCOREFILTER.zname  " +
            "where  ZSAFETYSCORE.ZLATITUDE BETWEEN      ${range.minLat} AND  ${range.maxLat} " +
            "AND ZSAFETYSCORE.zlongitude BETWEEN      ${range.minLon} AND  ${range.maxLon}"
    // The caller owns and closes the returned cursor. A null center or a center without
    // coordinates returns null instead of an empty cursor.
    return database.rawQuery2(sql, null)
}

/**
 * Resolves the SKCoordinate of a safety-score row identified by its row id.
 */
fun queryCoordinateById(id: Int, database: TripDatabase): SKCoordinate? {
    // The id is an Int spliced into the SQL text, so only numeric text ever reaches the query.
    val sql = " select  ZSAFETYSCORE.ZLATITUDE as ZSS_ZLATITUDE, " +
            "ZSAFETYSCORE.ZLONGITUDE as ZSS_ZLONGITUDE from ZSAFETYSCORE   where  ZSAFETYSCORE.rowid=$id"
    try {
        // Closed by use() on every path. A missing row gives null.
        database.rawQuery2(sql, null).use { cursor ->
            if (cursor == null || !cursor.moveToFirst()) return null
            val lat = g_2.E("ZSS_ZLATITUDE", cursor)
            val lon = g_2.E("ZSS_ZLONGITUDE", cursor)
            return SKCoordinate(lat, lon)
        }
    } catch (e: Exception) {
        return null
    }
}

fun queryBoundingBox(regionBounds: RegionBounds?, database: TripDatabase): Cursor? {
    // A local copy lets the function fill in a region from the database when the caller passes
    // none.
    var bounds = regionBounds
    if (bounds == null) {
        // With no selected guide (its zidmtrip null or empty), this takes the box of the main trip
        // role's current destination with model type 'Destination'. Otherwise it takes the box
        // whose model id is the selected guide's id with type 'guide'. Only the first match is
        // read.
        val sql = " SELECT  " +
                "ZBOUNDINGBOX.ZMAXLATITUDE as ZBOUNDINGBOX_ZMAXLATITUDE, " +
                "ZBOUNDINGBOX.ZMAXLONGITUDE as ZBOUNDINGBOX_ZMAXLONGITUDE, " +
                "ZBOUNDINGBOX.ZMINLATITUDE as ZBOUNDINGBOX_ZMINLATITUDE," +
                "ZBOUNDINGBOX.ZMINLONGITUDE as ZBOUNDINGBOX_ZMINLONGITUDE" +
                " FROM ZBOUNDINGBOX" +
                "  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1" +
                "  left join zguide ON zguide.zisselected=1 " +
                DatabaseAccessor.joinCityRegionType("ZBOUNDINGBOX.ZMODELID") +
                DatabaseAccessor.joinCityAreaTable("ZBOUNDINGBOX.ZMODELID") +
                " LEFT JOIN ZCITY CITYPARENT ON CITYAREA.zparentregion=CITYPARENT.zidmtrip " +
                " WHERE  case " +
                "when   ifnull(zguide.zidmtrip,'')=='' then   ZBOUNDINGBOX.ZMODELID>0  AND   ZBOUNDINGBOX.ZMODELID = ZTI_TRIPROLE_RELATION.ZCURRENT_DESTINATIONID  AND ZBOUNDINGBOX.ZMODELTYPE = 'Destination'   " +
                "else  ZBOUNDINGBOX.ZMODELID>0  AND ( zguide.zidmtrip=ZBOUNDINGBOX.zmodelid" +
                "  AND ZBOUNDINGBOX.zmodeltype='guide')  end  LIMIT 1 "
        try {
            database.rawQuery2(sql, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    // RegionBounds is built from the first row of the cursor.
                    bounds = RegionBounds(cursor)
                }
            }
        } catch (e: Exception) {
            // Without a bounding box there is nothing to query.
        }
    }
    // Both the caller's region and the database lookup are missing, so there is nothing to query.
    if (bounds == null) {
        return null
    }
    // The local var is reassigned inside the use() lambda, so Kotlin cannot smart-cast it, and the
    // non-null value must be taken explicitly.
    val b = bounds!!
    // The columns and ZBALOON_DATA match querySafetyScoresNear. Only the box comes from the region
    // instead of a radius around a point.
    val sql2 = " select ZSAFETYSCORE.rowid as ROW_ID, " +
            "ZSAFETYSCORE.ZLATITUDE as ZSS_ZLATITUDE, " +
            "ZSAFETYSCORE.ZLONGITUDE as ZSS_ZLONGITUDE, " +
            "ZSCORE.zscore as ZSS_ZSCORE, " +
            "ZSAFETYSCORE.ZIDMTRIP as _id, " +
            "ZSAFETYSCORE.ZDISTRICT as ZSS_ZDISTRICT, " +
            "ZSAFETYSCORE.ZCOMPOSITESCORE as ZSS_ZCOMPOSITESCORE, " +
            "(case when  ZSAFETYSCORE.zDistrict=='Overall'  then ZSAFETYSCORE.zcity else ZSAFETYSCORE.zDistrict end)  as ZSS_COMPOSITE_TITLE, " +
            "ZSAFETYSCORE.ZPROVINCE as ZSS_ZPROVINCE, " +
            "ZSAFETYSCORE.ZCITY as ZSS_ZCITY, " +
            "ZSAFETYSCORE.ZCOUNTRY as ZSS_ZCOUNTRY, " +
            "(select group_concat(" +
            "   ZSCOREFILTER.zidmtrip  || '---###---' || ZSCORE.ZSCORE  || '---###---' || ZSCOREFILTER.ZPOSITION " +
            " ) from ZSCORE " +
            " left join ZSCOREFILTER on ZSCOREFILTER.zname=zscore.zname " +
            " where  ZSCORE.ZNAME!='Composite' and  ZSCORE.ZSAFETYSCORE  = ZSAFETYSCORE.ZIDMTRIP  " +
            "order by ZSCOREFILTER.ZPOSITION asc " +
            " ) as ZBALOON_DATA from ZSAFETYSCORE   left join ZSCOREFILTER on ZSCOREFILTER.zisselected=1  left join ZSCORE on ZSCORE.ZSAFETYSCORE = ZSAFETYSCORE.zidmtrip and ZSCOREFILTER.zname=ZSCORE.zname  " +
            "where  ZSAFETYSCORE.ZLATITUDE BETWEEN      ${b.minLat} AND  ${b.maxLat} " +
            "AND ZSAFETYSCORE.zlongitude BETWEEN      ${b.minLon} AND  ${b.maxLon}"
    // The caller must close the returned cursor.
    return database.rawQuery2(sql2, null)
}

/**
 * Imports safety scores from GeoJSON features while [importAllowed] keeps running.
 * The default score filters are saved first; features with invalid coordinates are skipped.
 */
fun importGeoJson(
    jsonArray: JSONArray,
    importAllowed: RunStatus,
    database: DatabaseAccessor,
) {
    // An empty array returns before the default filters are saved.
    if (AppUtils.isJsonArrayEmpty(jsonArray)) return
    val context: Context = database.context
    val repository = GuideRepository.getInstance(context)
    try {
        // Each default filter is saved under its own id, and then clearAll runs. A failure here
        // does not stop the feature import.
        for (filter in ScoreFilter.filters) {
            repository.save(filter, filter.id)
        }
        repository.clearAll()
    } catch (e: Exception) {
        // Saving the default filters is best-effort.
    }

    var index = 0
    // isRunning is checked before each feature. Stopping mid-way keeps the features already saved
    // and skips the rest.
    while (index < jsonArray.length() && importAllowed.isRunning) {
        try {
            val item = jsonArray.getJSONObject(index)
            // Each feature's "properties" text is parsed into a SafetyScore. The geometry, when
            // present, then overrides its coordinates.
            val score: SafetyScore = GuideRepository.mapper.readValue(
                item.optString("properties"),
                SafetyScore::class.java
            )
            val geometry = item.optJSONObject("geometry")
            if (geometry != null) {
                val coordinates = geometry.optJSONArray("coordinates")
                // GeoJSON stores a point as [longitude, latitude], hence index 1 for latitude and
                // index 0 for longitude. Arrays of any other length leave the parsed values
                // untouched.
                if (coordinates != null && coordinates.length() == 2) {
                    score.latitude = coordinates.optDouble(1)
                    score.longitude = coordinates.optDouble(0)
                }
                // The validity check runs on whatever coordinates the score ended up with.
                // Features that fail it are dropped without error.
                if (CoordinateUtils.isValidCoordinate(score.latitude, score.longitude)) {
                    GuideRepository.getInstance(context).saveSafely(score, false)
                }
            }
        } catch (e: Exception) {
            // A broken feature is skipped.
        }
        // The increment sits outside the try, so a feature that throws still advances the loop
        // instead of being retried forever.
        ++index
    }
    try {
        // Runs after the loop, whether it ended normally or because isRunning turned false.
        GuideRepository.getInstance(context).clearAll()
    } catch (e: Exception) {
        // Best-effort.
    }
}

fun getOrCreateHelper(
    holder: SqlHelperHolder,
    database: SQLiteDatabase,
): SqlHelper {
    val helper = holder.helper
    // The cached helper is reused only while it is bound to an equal database. Otherwise a new one
    // replaces it in the holder.
    if (helper != null && helper.database.equals(database)) {
        return helper
    }
    val newHelper = SqlHelper(database)
    holder.helper = newHelper
    return newHelper
}

fun unpackX(l: Long): Float {
    // The packed Long keeps x's float bits in the high 32 bits and y's in the low 32. For example,
    // 0x3F800000_40000000 unpacks to x=1.0f and y=2.0f.
    return Float.fromBits((l shr 32).toInt())
}

fun unpackY(l: Long): Float {
    // Masking keeps the low 32 bits, and toInt preserves the bit pattern, including the sign bit
    // of y.
    return Float.fromBits((l and 0xffffffffL).toInt())
}

fun addVectors(l1: Long, l2: Long): Long {
    // Adds component by component in float precision and repacks with VectorPacking.pack.
    return VectorPacking.pack(unpackX(l1) + unpackX(l2), unpackY(l1) + unpackY(l2))
}

fun subtractVectors(l1: Long, l2: Long): Long {
    return VectorPacking.pack(unpackX(l1) - unpackX(l2), unpackY(l1) - unpackY(l2))
}

/**
 * Plans the trip day by day, from today (or the first day) up to the last day,
 * and updates the stored visits of each day.
 */
fun buildDailySchedule(trip: Trip, coordinate: GeoCoordinate, database: TripDatabase) {
    // The session share id decides which visits count as restricted below.
    val selfId = UserSessionManager.getShareId(database.context)
    val now = OffsetDateTime.now()
    val start = trip.startDate
    val end = trip.endDate
    // start and end are read before this check. Without dates nothing is planned.
    if (!trip.hasDates()) {
        return
    }
    val startDay = DateTimeUtils.truncateToDay(start)
    val endDay = DateTimeUtils.truncateToDay(end)
    // Today is truncated to its day and given the trip start's offset while keeping the local
    // time. Comparisons against startDay and endDay then happen in the trip's offset.
    val todayDay = DateTimeUtils.truncateToDay(now).withOffsetSameLocal(start.offset)
    var startIndex = 0
    // startIndex moves off 0 only when today lies after the start day and not after the end day.
    // For a trip whose end day is 4 days after its start day, with today 2 days in, startIndex is
    // 2, and days 2 to 4 are planned.
    if (!todayDay.isBefore(startDay) && !DateTimeUtils.isSameInstant(todayDay, startDay) && !todayDay.isAfter(endDay)) {
        startIndex = if (DateTimeUtils.isSameInstant(todayDay, endDay)) {
            DateTimeUtils.daysBetween(startDay, endDay).toInt()
        } else {
            DateTimeUtils.daysBetween(startDay, DateTimeUtils.maxOffset(todayDay, startDay)).toInt()
        }
    }
    // Falls back to 2 days only when a date is null. Otherwise the span comes from the untruncated
    // start and end.
    var totalDays = 2.0
    if (start != null && end != null) {
        totalDays = DateTimeUtils.daysBetween(start, end).toDouble()
    }
    val morningStart = DayPeriod.MORNING.startPeriod
    val afternoonStart = DayPeriod.AFTERNOON.startPeriod
    val nowDay = startIndex.toLong()
    // True when end shifted by startIndex days falls on today's local date and the current hour is
    // at least the MORNING start hour.
    val isLastDayMorning = end.plusDays(nowDay).let { it != null && now != null && it.toLocalDate().isEqual(now.toLocalDate()) && now.hour >= morningStart }
    // The same test for start shifted by startIndex days against the AFTERNOON start hour.
    val isFirstDayAfternoon = start.plusDays(nowDay).let { it != null && now != null && it.toLocalDate().isEqual(now.toLocalDate()) && now.hour >= afternoonStart }
    // The budget is intensity·1000−700, so the default intensity of 1 gives 300 and an intensity
    // of 1.5 gives 800.
    val plannerWorkBudget = (UserPrefs.getInstance(database.context).getFloatOrDefault("U_DO_INTENSITY", 1f) * 1000.0f - 700.0f).toDouble()
    // The bound is inclusive, so days startIndex through totalDays are each planned once.
    while (startIndex.toDouble() <= totalDays) {
        var period = DayPeriod.ALL
        var workBudget: Double
        // Only the first planned day can be limited to the afternoon, and only when it is day
        // index 0.
        if (startIndex == 0 && isFirstDayAfternoon) {
            workBudget = plannerWorkBudget / 2.0
            period = DayPeriod.AFTERNOON
        } else {
            workBudget = plannerWorkBudget
        }
        // Halving again stacks with the afternoon case. A one-day trip with both flags set plans
        // with 300/2/2 = 75.
        if (startIndex.toDouble() == totalDays && isLastDayMorning) {
            period = DayPeriod.MORNING
            workBudget /= 2.0
        }

        // The planner gets the zero-based day index and the trip's start date moved forward by
        // that many days.
        val planner = RoutePlanner(coordinate, startIndex, workBudget, trip.startDate.plusDays(startIndex.toLong()), period)

        // Advanced before the query, so the visits are queried with one more than the index given
        // to RoutePlanner. A failure later in this day still moves the loop on.
        ++startIndex
        try {
            VisitEntry.queryMainTripVisits(startIndex, database).use { cursor ->
                while (cursor != null && cursor.moveToNext()) {
                    val poi = PointOfInterest2()
                    poi.localPoiId = g_2.H("_id", cursor)
                    poi.latitude = g_2.E("ZA_ZLATITUDE", cursor)
                    poi.longitude = g_2.E("ZA_ZLONGITUDE", cursor)
                    poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor)
                    poi.duration = g_2.E("ZA_ZDURATION", cursor)
                    poi.cityId = g_2.H("ZA_ZCITY", cursor)
                    val periodType = g_2.H("ZVISIT_ZPERIODTYPE", cursor)
                    // In afternoon-only planning, visits of any other period type are left out
                    // before they reach the planner.
                    if ((period == DayPeriod.AFTERNOON) && periodType != DayPeriod.AFTERNOON.id) {
                        continue
                    }
                    poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor)
                    poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor)
                    poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == 1
                    // The first visit that has coordinates becomes the planner's start point.
                    if (planner.start == null && poi.hasCoordinates()) {
                        planner.start = poi
                    }
                    planner.addPoint(poi)
                    // Restricted visits are still fed to the planner and are removed from their
                    // stored day and period at the same time.
                    if (poi.isRestricted(selfId)) {
                        VisitEntry.removeVisit(
                            poi.localPoiId,
                            g_2.H("ZVISIT_ZDAYNUMBER", cursor),
                            g_2.H("ZVISIT_ZPERIODTYPE", cursor),
                            true,
                            false,
                            trip.primaryKey,
                            false,
                            false,
                            database,
                        )
                    }
                }
                // count includes rows skipped by the afternoon filter, so the trip is touched
                // whenever the day had any stored visits.
                if (cursor != null && cursor.count > 0) {
                    Trip.touch(trip.primaryKey, database)
                }
                planner.buildRoute()
                planner.buildRoute()
                planner.fillCategories()
                // categoryPoints maps each DayPeriod key to a list of points. The casts assume
                // exactly those types.
                for ((key, value) in planner.categoryPoints) {
                    for (item in value as ArrayList<*>) {
                        val poi = item as PointOfInterest2
                        if (poi.isRestricted(selfId)) {
                            // Restricted points are appended at the end of day planner.index + 1
                            // under the period they were grouped into.
                            VisitEntry.addVisitAtEnd(
                                poi.localPoiId,
                                planner.index + 1,
                                (key as DayPeriod).id,
                                trip.primaryKey,
                                false,
                                database,
                            )
                        }
                    }
                }
                // Cleared after every planned day.
                Trip.current = null
            }
        } catch (e: Exception) {
            // A failing day is skipped.
        }
    }
}

fun dotProduct(l1: Long, l2: Long): Float {
    // Standard 2D dot product: (1,2)·(3,4) = 1·3 + 2·4 = 11.
    return unpackX(l1) * unpackX(l2) + unpackY(l1) * unpackY(l2)
}

fun scaleVector(l: Long, f: Float): Long {
    // Scales both components and repacks with VectorPacking.pack.
    return VectorPacking.pack(unpackX(l) * f, unpackY(l) * f)
}

fun divideVector(l: Long, f: Float): Long {
    // Float division by 0 gives infinities or NaN instead of throwing.
    return VectorPacking.pack(unpackX(l) / f, unpackY(l) / f)
}

fun normalizeVector(l: Long): Long {
    // For (3,4) the magnitude is 5, and the result is (0.6, 0.8).
    val magnitude = Math.sqrt(
        (unpackX(l) * unpackX(l) + unpackY(l) * unpackY(l)).toDouble()
    ).toFloat()
    if (magnitude > 0.0f) {
        return divideVector(l, magnitude)
    }
    // Only the zero vector, or a NaN magnitude, reaches this throw.
    throw IllegalArgumentException("Can't get the direction of a 0-length vector")
}

fun transformPoint(poi: Long, context: TaggedHolder): Long {
    // primary must be a FloatArray of at least two elements, and secondary must be a Matrix.
    // Otherwise the casts throw.
    val coordinates = context.primary as FloatArray
    coordinates[0] = unpackX(poi)
    coordinates[1] = unpackY(poi)
    (context.secondary as Matrix).mapPoints(coordinates)
    return VectorPacking.pack(coordinates[0], coordinates[1])
}

fun resolveStreamConfig(cameraId: Int, sizeToCheck: Size, surfaceSizeDefinition: City, operatingRate: Int, configSource: ConfigSource, streamUseCase: StreamUseCase
): StreamSpec {
    // CameraX's own mapping of a format and size to the surface config class it falls in.
    return StreamSpec.transformSurfaceConfig(cameraId, sizeToCheck, surfaceSizeDefinition, operatingRate, configSource, streamUseCase)
}

fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
    // The leading int is a presence marker. Zero means null, and only that int is consumed.
    if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel)
    }
    return null
}

/**
 * Compares the paging extras of two browse option bundles; a missing bundle counts as "no paging".
 */
fun hasSamePagingOptions(first: Bundle?, second: Bundle?): Boolean {
    // Also covers both bundles being null.
    if (first === second) {
        return true
    }
    if (first == null) {
        // Here second cannot be null, because the both-null case returned above. It matches only
        // when it carries neither paging key, or carries both set to -1.
        return second!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                second.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
    }
    if (second == null) {
        return first.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                first.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
    }
    // A missing key reads as -1, so an absent PAGE equals an explicit PAGE of -1.
    return first.getInt("android.media.browse.extra.PAGE", -1) ==
            second.getInt("android.media.browse.extra.PAGE", -1) &&
            first.getInt("android.media.browse.extra.PAGE_SIZE", -1) ==
            second.getInt("android.media.browse.extra.PAGE_SIZE", -1)
}

/**
 * Returns a fixed-size list view backed by the array.
 */
fun Array<Any?>.asFixedSizeList(): List<Any?> = asList()

fun checkZoomLevels(minimumZoom: Float, mediumZoom: Float, maximumZoom: Float) {
    // The order must be strict. Calling with 1, 1, 3 throws the first message.
    if (minimumZoom >= mediumZoom) {
        throw IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value")
    }
    if (mediumZoom >= maximumZoom) {
        throw IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value")
    }
}

fun isClassAvailable(className: String): Boolean {
    return try {
        // Class.forName also initializes the class. Only ClassNotFoundException is caught and
        // logged, so other linkage or initializer errors propagate.
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        BranchLogger.e("Could not find $className. If expected, import the dependency into your app.")
        false
    }
}

fun copyIntRange(destinationOffset: Int, startIndex: Int, endIndex: Int, from: IntArray, to: IntArray) {
    // Copies endIndex − startIndex elements. An end before the start gives a negative length,
    // which System.arraycopy rejects.
    System.arraycopy(from, startIndex, to, destinationOffset, endIndex - startIndex)
}

fun copyByteRange(destinationOffset: Int, source: ByteArray, startIndex: Int, destination: ByteArray, endIndex: Int) {
    // Same copy as copyIntRange, but the parameter order differs, so callers must match each
    // signature exactly.
    System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
}

fun copyObjectRange(source: Array<Any?>, destinationOffset: Int, destination: Array<Any?>, startIndex: Int, endIndex: Int) {
    // Parameter order differs again from the two copies above.
    System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Copies into [destination] at offset 0; bit 4 of [mask] defaults the start to 0,
 * bit 8 defaults the end to the source size.
 */
fun copyObjectRangeWithDefaults(source: Array<Any?>, startIndex: Int, destination: Array<Any?>, endIndex: Int, mask: Int) {
    // With a mask of 12 both defaults apply, and the whole source is copied to the front of the
    // destination.
    copyObjectRange(
        source,
        0,
        destination,
        if ((mask and 4) != 0) 0 else startIndex,
        if ((mask and 8) != 0) source.size else endIndex
    )
}

fun copyBytesOfRange(fromIndex: Int, toIndex: Int, bytes: ByteArray): ByteArray {
    // Arrays.copyOfRange would pad the result with zeros beyond the source size. This check throws
    // instead.
    checkToIndex(toIndex, bytes.size)
    // A fromIndex greater than toIndex still throws from Arrays.copyOfRange.
    return Arrays.copyOfRange(bytes, fromIndex, toIndex)
}

fun copyObjectsOfRange(array: Array<Any?>, fromIndex: Int, toIndex: Int): Array<Any?> {
    // Same guard, so indexes past the end throw instead of padding the result with nulls.
    checkToIndex(toIndex, array.size)
    return Arrays.copyOfRange(array, fromIndex, toIndex)
}

fun checkToIndex(toIndex: Int, size: Int) {
    // toIndex equal to the size is allowed and means copying to the end.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}

fun createStreamSpec(type: StreamType, size: SizeClass, streamUseCase: StreamUseCase): StreamSpec {
    // Creates the config directly from the type, size class and stream use case.
    return StreamSpec.create(type, size, streamUseCase)
}

fun combineStateCallbacks(callbacks: ArrayList<*>): CameraDevice.StateCallback {
    // Returns a callback that does nothing when there is nothing to combine.
    if (callbacks.isEmpty()) {
        return CameraDeviceStateCallbacks.createNoOpCallback()
    }
    if (callbacks.size == 1) {
        // A single callback is returned itself, without a wrapper. A list element of any other
        // type throws at this cast.
        return callbacks[0] as CameraDevice.StateCallback
    }
    @Suppress("UNCHECKED_CAST")
    return CameraDeviceStateCallbacks.createComboCallback(callbacks as List<CameraDevice.StateCallback>)
}

fun fillRange(value: Any?, fromIndex: Int, array: Array<Any?>, toIndex: Int) {
    // Arrays.fill throws when fromIndex > toIndex or the range leaves the array.
    Arrays.fill(array, fromIndex, toIndex, value)
}

fun fillAll(array: Array<Any?>, value: Any?) {
    // Fills every slot, including for an empty array, where nothing happens.
    fillRange(value, 0, array, array.size)
}

fun formatDateRangeHtml(
    start: OffsetDateTime?,
    end: OffsetDateTime?,
    includeStartTime: Boolean,
    includeEndTime: Boolean,
    highlight: Boolean,
    shortForm: Boolean,
    context: Context,
): String {
    // When only one date is null, the other is still formatted.
    if (start == null && end == null) {
        return ""
    }
    // Colors are passed as hex strings for embedding in the HTML output.
    val lightGrey = AppUtils.toHexColor(ColorUtils.getColor(context, R.color.lightGreyColor))
    val darkGrey = AppUtils.toHexColor(ColorUtils.getColor(context, R.color.darkGreyColor))
    val formatter: DateTimeFormatter = AppUtils.getTimeFormatter(context)
    return DateTimeUtils.formatDateRange(
        start, end, includeStartTime, includeEndTime, lightGrey, darkGrey,
        AppUtils.getDateFormatter(context), formatter, highlight, shortForm
    )
}

/**
 * Builds a background with 20px radius on the selected corners; the pressed state mirrors them horizontally.
 */
fun createRoundedBackground(
    topLeft: Boolean,
    topRight: Boolean,
    bottomRight: Boolean,
    bottomLeft: Boolean,
    pressed: Boolean,
    context: Context,
): GradientDrawable {
    val drawable = GradientDrawable()
    drawable.setColor(
        if (pressed) ColorUtils.getColor(context, R.color.ultraLightGreyColor_pressed)
        else ColorUtils.getColor(context, R.color.topBarBkgColor)
    )
    if (pressed) {
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. With only topLeft set, the pressed state rounds the top-right corner.
        drawable.cornerRadii = floatArrayOf(
            if (topRight) 20.0f else 0.0f, if (topRight) 20.0f else 0.0f,
            if (topLeft) 20.0f else 0.0f, if (topLeft) 20.0f else 0.0f,
            if (bottomLeft) 20.0f else 0.0f, if (bottomLeft) 20.0f else 0.0f,
            if (bottomRight) 20.0f else 0.0f, if (bottomRight) 20.0f else 0.0f
        )
        return drawable
    }
    // The unpressed order matches the flags directly, so topLeft rounds the top-left corner.
    drawable.cornerRadii = floatArrayOf(
        if (topLeft) 20.0f else 0.0f, if (topLeft) 20.0f else 0.0f,
        if (topRight) 20.0f else 0.0f, if (topRight) 20.0f else 0.0f,
        if (bottomRight) 20.0f else 0.0f, if (bottomRight) 20.0f else 0.0f,
        if (bottomLeft) 20.0f else 0.0f, if (bottomLeft) 20.0f else 0.0f
    )
    return drawable
}

/**
 * Finds a column by its name or its backtick-quoted name; -1 when absent.
 */
fun findColumnIndex(name: String, cursor: Cursor): Int {
    val columnIndex = cursor.getColumnIndex(name)
    if (columnIndex >= 0) {
        return columnIndex
    }
    // The fallback finds columns whose names were stored with backticks around them.
    val quotedIndex = cursor.getColumnIndex("`$name`")
    if (quotedIndex >= 0) {
        return quotedIndex
    }
    return -1
}

fun getColumnIndexOrThrow(name: String, cursor: Cursor): Int {
    val index = findColumnIndex(name, cursor)
    if (index >= 0) {
        return index
    }
    // Stays "unknown" if reading the column names fails.
    var availableColumns = "unknown"
    try {
        val columnNames = cursor.columnNames
        availableColumns = columnNames.joinToString()
    } catch (e: Exception) {
        // Keep the default description.
    }
    // The message lists the columns the cursor actually has, to make a misspelled alias easy to
    // spot.
    throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
}

fun formatDateRange(start: OffsetDateTime?, end: OffsetDateTime?, includeTime: Boolean, context: Context): String {
    // The same time flag is used for both ends, with no highlight colors and no short form.
    return DateTimeUtils.formatDateRange(
        start, end, includeTime, includeTime, null, null,
        AppUtils.getDateFormatter(context), AppUtils.getTimeFormatter(context), false, false
    )
}

fun formatDateRangeSpanned(start: OffsetDateTime?, end: OffsetDateTime?, context: Context): Spanned? {
    val html = formatDateRangeHtml(start, end, true, true, true, false, context)
    // An empty result, such as when both dates are null, gives null instead of an empty Spanned.
    if (AppUtils.isEmptyString(html)) {
        return null
    }
    return AppUtils.fromHtml(html)
}
