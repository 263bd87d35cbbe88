/*
 * Groups font, database, UI and file helpers around an abstract base class. Subclasses of f_2
 * supply Typeface creation and curve evaluation, while m picks the descriptor closest to a
 * requested style and k loads a font through a file obtained from g_2. The companion's static
 * helpers form loose families that call each other: R chooses its default by calling C, which runs
 * a query built by P; p hands the POI cursor to s and may rebuild it in memory; B fills a
 * ContentValues, inserts the cruise row, then the rows that refer to it. Other helpers parse a
 * font's metadata table, read streams fully, bind SQL arguments, build a trip menu, format colors,
 * offset coordinates and decode zip fields, with no shared state.
 */
package com.bumptech.glide

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import app.guide.ui.ActionHandler
import callbacks.ResultCallback
import app.map.util.CameraHelper
import com.globus.avalon.guides.R
import com.google.android.gms.maps.model.LatLng
import com.velbevik.dao.model.container.travel.ItemType
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.receiver.CheckInFlightBroadcastReceiver
import com.velbevik.receiver.EventVisitBroadcastReceiver
import com.velbevik.view.component.IconTextView
import com.velbevik.view.component.police.TextViewStyleBaseUpper
import com.velbevik.view.component.police.WaitingButton
import androidx.core.content.ContextCompat as ColorUtils
import curves.ConstantCurve
import curves.LinearCurve
import curves.MonotoneCurve
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import dates.DateUtils
import fontinfo.FontDescriptor
import fontmeta.FontMetadata
import fontres.FontFamilyEntry
import geo.GeoCoordinate
import app.tasks2.ActionClickListener
import app.accessibility.AccessibilityActionArgs
import app.guide.TripAction
import app.network.ApiResponse
import offline.OfflineRegion
import org.json.JSONObject
import app.poi2.GuideQueries
import app.poi2.PointOfInterest2
import app.poi2.VisitEntry
import app.prefs.UserPrefs
import app.remote.TravelApi
import androidx.sqlite.db.SupportSQLiteProgram as SqlStatement
import app.text.SqlFormatter
import app.support.GuidePaths
import app.support.TripHelper
import app.guide.sync.GuideSyncHelper
import app.task.TaskExecutor
import app.trip2.EventDetailsFragment
import app.trip2.FlightDetailsFragment
import app.trip2.FlightDialogFragment
import app.trip2.TransportInfoFragment
import app.trip2.TripCarDialog
import app.trip2.TripCruiseDialog
import app.trip2.TripTransferFragment
import trip.TripUtils
import app.fensaria.ContentTask
import app.fensaria.ItineraryTask
import app.fensaria.RegistrationTaskListener
import app.util3.AnalyticsLogger
import app.util3.AnalyticsLogger2
import app.util3.AnalyticsParams
import app.util3.AppSettings
import util.AppUtils
import app.util3.FontCache
import app.util3.GeoUtils
import app.util3.PrivatePrefs
import app.voyage.VoyageDao
import app.waiting.ui.WaitingDialog
import zipenums.ZipMethod
import ziperrors.CipherException
import zipmodel.ZipEntryHeader
import ziputil.ZipCharsets

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.CharBuffer
import java.nio.MappedByteBuffer
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Instances hold no fields. Subclasses must implement the font factories i and h and the six curve
 * methods, and may override m, k and j.
 */
abstract class f_2 {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(marker: Int)

    /**
     * Builds a Typeface from several descriptors and a Typeface style; m is available to choose
     * among the descriptors, but the choice is left to the subclass.
     */
    abstract fun i(context: Context, fonts: Array<FontDescriptor>, style: Int): Typeface

    abstract fun h(context: Context, family: FontFamilyEntry, resources: Resources, id: Int): Typeface

    /**
     * Returns the descriptor whose weight and slant come closest to style by a penalty score,
     * scanning the whole array once.
     */
    open fun m(fonts: Array<FontDescriptor>, style: Int): FontDescriptor? {
        // Style bit 1 is Typeface.BOLD and bit 2 is Typeface.ITALIC, so 0 and 2 ask for weight
        // 400, and 1 and 3 ask for weight 700.
        val desiredWeight = if ((style and 1) == 0) 400 else 700
        val desiredItalic = (style and 2) != 0
        var best: FontDescriptor? = null
        var bestScore = Integer.MAX_VALUE
        for (font in fonts) {
            val italicPenalty = if (font.italic == desiredItalic) 0 else 1
            // Weight distance is doubled, so any weight mismatch (at least 2 per unit) outweighs
            // an italic mismatch (1). Example: style 3 wants 700 italic; a 700 upright font scores
            // 1 and beats a 600 italic font scoring 200.
            val score = Math.abs(font.weight - desiredWeight) * 2 + italicPenalty
            // The strict comparison keeps the earliest of equally scored fonts; an empty array
            // leaves best null, and null is returned.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    /**
     * Only id and resources reach g_2.w. A null file from g_2.N ends the call with null before
     * anything is written.
     */
    open fun k(context: Context, resources: Resources, id: Int, cacheKey: String?, style: Int): Typeface? {
        val cacheFile = g_2.N(context) ?: return null
        try {
            // A false result from g_2.w yields null; a RuntimeException from it or from
            // createFromFile is also turned into null.
            return if (g_2.w(cacheFile, resources, id)) {
                Typeface.createFromFile(cacheFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every path once g_2.N returned a file, including after a successful load, so
            // the file does not outlive the call.
            cacheFile.delete()
        }
    }

    /**
     * Unless a subclass overrides it, every call throws IllegalStateException, whatever the
     * arguments.
     */
    open fun j(context: Context, style: Int, fonts: List<*>): Typeface {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Curve evaluation at a given time: the Double forms (t, w) return one value, and the array
     * forms (u, v, x) write into the caller's out array instead of allocating.
     */
    abstract fun t(time: Double): Double

    abstract fun u(time: Double, out: FloatArray)

    abstract fun v(out: DoubleArray, time: Double)

    abstract fun w(time: Double): Double

    abstract fun x(out: DoubleArray, time: Double)

    abstract fun z(): DoubleArray

    companion object {
        /**
         * Reports whether the selected guide has at least one active, visible, favorite POI of an
         * active subject whose tag appears in the guide's tag configuration. A null cursor, an
         * empty result or any exception gives false.
         */
        @JvmStatic
        fun A(db: TripDatabase): Boolean {
            return try {
                // The zpoi join refers to city, so the fragment from joinGuideCity must introduce
                // that alias. The WHERE filters on ZTAGCONFITEM.ztag and TAGTO.zidmtrip reject the
                // nulls a failed left join leaves, so those joins act as required matches.
                val query = " SELECT zpoi.z_pk  FROM zsubject " +
                    " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                    DatabaseAccessor.joinGuideCity() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip " +
                    " LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip " +
                    " AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare " +
                    " AND MODELTAGTO.zmodeltype ='poi' " +
                    " LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag " +
                    " LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip " +
                    " WHERE " +
                    " zguide.zisselected=1 " +
                    " AND ZTAGCONFITEM.ztag >0 " +
                    " AND zsubject.zisactive = 1 " +
                    " AND TAGTO.zidmtrip>0 " +
                    " AND zpoi.zsubject=zsubject.zidmtrip " +
                    " AND ZPOI.ZISACTIVE=1 " +
                    " AND zpoi.ZHIDDEN  = 0 " +
                    " AND ZPOI.ZFAVORITE =1  " +
                    " limit 1 "
                // use closes the cursor on every path. moveToFirst fails on an empty result, and a
                // positive z_pk in the first row counts as a match.
                db.rawQuery2(query, null)?.use { cursor ->
                    cursor.moveToFirst() && cursor.getInt(0) > 0
                } ?: false
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Turns one cruise entry of a voyage into a ZTI_CRUISE row plus its user-info and
         * trip-role rows. values is filled in place, and voyageJson is changed: transport_type and
         * hk_and_creator_id are added and user_infos is removed.
         */
        @JvmStatic
        fun B(
            voyageId: Int,
            tripId: Int,
            dayDates: Array<LocalDateTime>?,
            voyage: JSONObject,
            voyageJson: JSONObject,
            values: ContentValues,
            userType: TripRole,
            db: DatabaseAccessor
        ) {
            // The same cruiseId goes to ZCRUISEID and zid, and it keys the user-info row, the
            // trip-role row and the picture file deleted at the end.
            val cruiseId = AppUtils.optIntOr(-1, "id", voyageJson)
            values.put("zguidesku", voyageJson.optString("departure_guide"))
            values.put("ZCRUISEID", cruiseId)

            // estimated_departure wins when present; departure is read only when it is blank.
            var departureDateString = voyageJson.optString("estimated_departure")
            if (AppUtils.isBlank(departureDateString)) {
                departureDateString = voyageJson.optString("departure")
            }

            // optJSONObject gives null when the "ship" object is missing, and the ship name is
            // then left blank.
            val shipObject = voyageJson.optJSONObject("ship")
            val shipName = shipObject?.optString("name") ?: ""

            // With no departure string, zstartdate, ZDAYNUMBER and ZDAYDESTINATION stay unset. A
            // null dayDates reaches findDayIndex as an empty array but reaches findIndexLocal as
            // null.
            if (!AppUtils.isBlank(departureDateString)) {
                val departureTimestamp = DateUtils.parseInstantEpochSeconds(departureDateString)
                values.put("zstartdate", departureTimestamp)
                val departureDate = DateUtils.parseLocalDateTime(departureDateString)
                values.put("ZDAYNUMBER", app.dispatch3.AppUtils.findDayIndex(departureDate, dayDates ?: emptyArray()))
                values.put("ZDAYDESTINATION", app.dispatch3.AppUtils.findIndexLocal(departureDate, dayDates))
            }

            val arrivalDateString = voyageJson.optString("arrival")
            if (!AppUtils.isBlank(arrivalDateString)) {
                val arrivalTimestamp = DateUtils.parseInstantEpochSeconds(arrivalDateString)
                values.put("zenddate", arrivalTimestamp)
            }

            // optBoolean gives false for a missing key, so the column is 0 unless the JSON holds
            // true.
            values.put("ZDEPARTURE_HAS_TIME", if (voyageJson.optBoolean("departure_has_time")) 1 else 0)
            values.put("ZTRANSPORT_TYPE", "cruise_type")
            // Both the row and the JSON are tagged cruise_type. The JSON change matters because
            // ZDATA is serialized from voyageJson further down.
            voyageJson.put("transport_type", "cruise_type")

            values.put("ZDEPARTURE_CITY", voyageJson.optString("departure_city"))
            values.put("ZARRIVAL_CITY", voyageJson.optString("arrival_city"))
            values.put("zid", cruiseId)
            // creator_id comes from the outer voyage object, and optInt gives 0 when it is absent.
            voyageJson.put("hk_and_creator_id", voyage.optInt("creator_id"))
            values.put("zvoyageid", voyageId)

            // The ship name goes into ZAIRLINE_COMPANY and is written only when non-blank, so a
            // missing ship object leaves the column unset.
            if (!AppUtils.isBlank(shipName)) {
                values.put("ZAIRLINE_COMPANY", shipName)
            }

            // Only a non-blank iata code from transport_arrival_airport is stored.
            val arrivalAirport = voyageJson.optJSONObject("transport_arrival_airport")
            if (arrivalAirport != null) {
                val arrivalIata = arrivalAirport.optString("iata")
                if (!AppUtils.isBlank(arrivalIata)) {
                    values.put("ZARRIVAL_IATA", arrivalIata)
                }
            }

            val geoPoints = StringBuilder()
            // -500.0 is the optDouble fallback and lies outside any valid latitude or longitude,
            // so a pair is added only when both of its coordinates are present. Example: departure
            // 48.85, 2.35 and arrival 41.9, 12.5 give "48.85;2.35:41.9;12.5"; with only the
            // arrival the string is "41.9;12.5", with no leading colon.
            val departureLat = voyageJson.optDouble("departure_latitude", -500.0)
            val departureLon = voyageJson.optDouble("departure_longitude", -500.0)
            if (departureLat != -500.0 && departureLon != -500.0) {
                geoPoints.append(departureLat).append(";").append(departureLon)
            }
            val arrivalLat = voyageJson.optDouble("arrival_latitude", -500.0)
            val arrivalLon = voyageJson.optDouble("arrival_longitude", -500.0)
            if (arrivalLat != -500.0 && arrivalLon != -500.0) {
                if (geoPoints.isNotEmpty()) {
                    geoPoints.append(":")
                }
                geoPoints.append(arrivalLat).append(";").append(arrivalLon)
            }
            // Nothing is stored when neither pair was complete.
            if (!AppUtils.isBlankSequence(geoPoints)) {
                values.put("ZTRIPGEOPOINT", geoPoints.toString())
            }

            val userInfosJson = voyageJson.optString("user_infos")
            // Order matters here. voyageJson is serialized after the transport_type and
            // hk_and_creator_id puts but before user_infos is removed, so ZDATA keeps user_infos
            // while the caller's object loses it. The raw user_infos string was read just before,
            // for insertUserInfo.
            val voyageString = voyageJson.toString()
            // ZDATA holds whatever g_2.x produces from the serialized JSON.
            values.put("ZDATA", g_2.x(db.context, voyageString))
            voyageJson.remove("user_infos")

            // The cruise row is inserted before the user-info and trip-role rows that refer to it
            // by cruiseId and voyageId.
            db.insertRow("ZTI_CRUISE", values)
            CameraHelper.insertUserInfo(cruiseId, voyageId, ItemType.CRUISE, userType, userInfosJson, db)
            VoyageDao.insertTripRoleRelation(cruiseId, voyageId, tripId, ItemType.CRUISE, userType, db)

            val gp = GuidePaths.getInstance(db.context)
            // File.delete returns false rather than throwing when the picture does not exist, so
            // new cruises pass through this step unchanged.
            File(gp.getMapDir() + "/" + gp.getArPictureName(cruiseId.toString())).delete()
        }

        /**
         * Returns true when the query from P finds no tag with a positive id. Every branch P can
         * take here selects tags with ZISSELECTED 0, so true means no unselected tag in scope. A
         * null cursor or any exception also gives true. The arguments go to P by position: tripId
         * as guideId, poiId as excludePoiId and isTour as includeExtraTags.
         */
        @JvmStatic
        fun C(tripId: Int, isTour: Boolean, poiId: Int, db: DatabaseAccessor): Boolean {
            return try {
                val query = P(tripId, poiId, isTour, false)
                db.rawQuery2(query, null)?.use { cursor ->
                    !(cursor.moveToFirst() && cursor.getInt(0) > 0)
                } ?: true
            } catch (e: Exception) {
                true
            }
        }

        /**
         * Puts the item name and category into params, which is changed in place, then logs its
         * bundle as a view-item event.
         */
        @JvmStatic
        fun D(params: AnalyticsParams, itemId: String, category: String, context: Context) {
            params.putParam("item_name", itemId)
            params.putParam("item_category", category)
            AnalyticsLogger.logViewItemEvent(context, params.bundle)
        }

        @JvmStatic
        fun E(info: EditorInfo, initialConnection: InputConnection?, editText: TextView) {
            if (initialConnection != null && info.hintText == null) {
                var views: ViewParent? = editText.parent
                while (views is View) {
                    views = views.parent
                }
            }
        }

        /**
         * Does nothing when the activity is unavailable or guideSku is a no-guide value or blank.
         * Otherwise an ItineraryTask with these arguments runs on the IO thread, so nothing is
         * done synchronously here.
         */
        @JvmStatic
        fun F(guideSku: String?, eventType: Int, itemId: Int, filter: Int, owner: Observer<Any?>?, activity: FragmentActivity) {
            if (TripHelper.isFragmentActivityUnavailable(activity) || GuideQueries.isNoGuideSku(guideSku) || AppUtils.isBlank(guideSku)) {
                return
            }
            TaskExecutor.runOnIoThread(ItineraryTask(activity, guideSku, eventType, itemId, filter, owner, 1))
        }

        /**
         * Finds the emoji metadata inside a font file held in buffer and returns a FontMetadata
         * pointing at its root table. It works on a duplicate, so the caller's position and byte
         * order stay untouched. A missing table or record throws IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun G(buffer: MappedByteBuffer): FontMetadata {
            val memory = buffer.duplicate()
            memory.order(ByteOrder.BIG_ENDIAN)
            // Skips the 4-byte sfnt version. The table count is an unsigned 16-bit value, and more
            // than 100 tables is treated as unreadable.
            memory.position(memory.position() + 4)
            val tableCount = memory.getShort().toInt() and 65535
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            // Skips searchRange, entrySelector and rangeShift, three shorts, to reach the table
            // records.
            memory.position(memory.position() + 6)

            var index = 0
            var tableDirEntry: Long = -1
            while (index < tableCount) {
                // Each 16-byte table record holds the tag, a checksum (skipped), the offset (read
                // as unsigned) and the length (skipped).
                val tag = memory.getInt()
                memory.position(memory.position() + 4)
                val offset = memory.getInt().toLong() and 0xFFFFFFFFL
                memory.position(memory.position() + 4)
                // 'meta' table tag
                if (1835365473 == tag) {
                    tableDirEntry = offset
                    break
                }
                index++
            }
            // The value stays -1 only when no record matched the tag before the count ran out.
            if (tableDirEntry == -1L) {
                throw IOException("Cannot read metadata.")
            }

            // Moving by the difference lands at the absolute offset tableDirEntry. The 12 bytes
            // skipped next are the version, flags and reserved fields of the table header,
            // followed by the record count.
            val distance = (tableDirEntry - memory.position()).toInt()
            memory.position(memory.position() + distance)
            memory.position(memory.position() + 12)

            val recordCount = memory.getInt().toLong() and 0xFFFFFFFFL
            var recordIndex: Long = 0
            while (recordIndex < recordCount) {
                // Each data map holds a tag, an offset from the start of the table, and a length
                // that is discarded.
                val tag = memory.getInt()
                val offset = memory.getInt().toLong() and 0xFFFFFFFFL
                memory.getInt()
                // 'Emji' or 'emji' record tag
                if (1164798569 == tag || 1701669481 == tag) {
                    // Data-map offsets are relative to the table, so tableDirEntry is added to get
                    // an absolute position.
                    val position = (offset + tableDirEntry).toInt()
                    memory.position(position)
                    val newMetadata = FontMetadata()
                    // The payload is little-endian. Its first int is the distance to the root
                    // table, and the root's first int, subtracted from the root's position, gives
                    // the start of its vtable, whose first short is the vtable size. Example:
                    // position 1000 holding 12 puts the root at 1012; 8 stored at 1012 puts the
                    // vtable at 1004.
                    memory.order(ByteOrder.LITTLE_ENDIAN)
                    val offsetToOffset = memory.getInt(memory.position())
                    val metadataPointer = memory.position() + offsetToOffset
                    newMetadata.buffer = memory
                    newMetadata.position = metadataPointer
                    val offsetToStringOffset = newMetadata.position - memory.getInt(metadataPointer)
                    newMetadata.vtableStart = offsetToStringOffset
                    newMetadata.vtableSize = (newMetadata.buffer as ByteBuffer).getShort(offsetToStringOffset)
                    return newMetadata
                }
                recordIndex++
            }
            // Reached when the table exists but holds neither of the two record tags.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Fills b completely or throws. An empty b returns 0, since the first read then returns 0,
         * which equals its size.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun H(input: InputStream, b: ByteArray): Int {
            val count = input.read(b)
            if (count == -1) {
                throw IOException("Unexpected EOF reached when trying to read stream")
            }
            if (count == b.size) {
                return count
            }
            if (count < 0) {
                throw IOException("Invalid readLength")
            }

            // A first read of 0 bytes into a non-empty b skips the retry loop and leads straight
            // to the exception below.
            var bytesRead = 0
            if (count != 0) {
                bytesRead = count
                var bytesLeft = b.size - count
                var lastRead = 0
                var retries = 1
                // At most 14 further reads are tried, since retries runs from 1 to 14, and reads
                // returning 0 use up attempts too. Example: a 10-byte b with a first read of 4 and
                // a next read of 6 ends with bytesRead 10, which is returned.
                while ((bytesRead < b.size) && (lastRead != -1) && (retries < 15)) {
                    lastRead = input.read(b, bytesRead, bytesLeft)
                    if (lastRead > 0) {
                        bytesRead += lastRead
                        bytesLeft -= lastRead
                    }
                    retries++
                }
            }
            // Thrown when the stream ended with -1 or the attempts ran out before b was full.
            if (bytesRead != b.size) {
                throw IOException("Cannot read fully into byte buffer")
            }
            return bytesRead
        }

        /**
         * Reads up to length bytes into b starting at offset, looping until length is reached or
         * the stream ends. Returns -1 only when the stream ends before any byte arrives; otherwise
         * it returns the count, which is below length when the stream ends early. Example: length
         * 8 over a stream holding 5 bytes returns 5.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun I(input: InputStream, b: ByteArray, offset: Int, length: Int): Int {
            require(offset >= 0) { "Negative offset" }
            require(length >= 0) { "Negative length" }

            // A zero length returns 0 before the bounds check, so offset is not checked against
            // b.size in that case.
            if (length == 0) {
                return 0
            }
            require(offset + length <= b.size) { "Length greater than buffer size" }

            var bytesRead = 0
            while (bytesRead != length) {
                val count = input.read(b, offset + bytesRead, length - bytesRead)
                if (count != -1) {
                    bytesRead += count
                } else {
                    if (bytesRead != 0) {
                        break
                    }
                    return -1
                }
            }
            return bytesRead
        }

        /**
         * Removes the two stored travel scroll-state keys from UserPrefs.
         */
        @JvmStatic
        fun J(context: Context) {
            UserPrefs.getInstance(context).removeAll("KY_KEY_SCROLL_STATE_TRAVEL_2_0", "KY_KEY_SCROLL_STATE_TRAVEL_2_1")
        }

        /**
         * Sets the tint of the button's check mark; a null color removes any tint.
         */
        @JvmStatic
        fun K(button: CompoundButton, color: ColorStateList?) {
            button.buttonTintList = color
        }

        /**
         * Applies the guide activity updates for activityKey first, then clears two stored
         * scroll-state keys from UserPrefs.
         */
        @JvmStatic
        fun L(activityKey: String, db: TripDatabase) {
            GuideSyncHelper.applyGuideActivityUpdates(activityKey, db)
            UserPrefs.getInstance(db.context).removeAll("KY_KEY_SCROLL_STATE", "KY_KEY_SCROLL_STATE_TRAVEL_2_0_G")
        }

        /**
         * Shows the travelers-only message over activity.
         */
        @JvmStatic
        fun M(activity: Activity) {
            AccessibilityActionArgs.showMessage(R.string.This_feature_is_only_available_to_travelers, activity, 0)
        }

        /**
         * Ignores ids below 1 and unavailable activities. Otherwise the waiting dialog is shown on
         * the calling thread before the ContentTask is queued on the IO thread.
         */
        @JvmStatic
        fun N(guideId: Int, activity: FragmentActivity, typeId: Int) {
            if ((guideId < 1) || (typeId < 1) || TripHelper.isFragmentActivityUnavailable(activity)) {
                return
            }
            WaitingDialog.showDialogForType(56500, activity)
            TaskExecutor.runOnIoThread(ContentTask(typeId, activity, guideId))
        }

        /**
         * Logs the transport type, then opens the matching dialog with message under the "mess"
         * argument. A null or empty type is still logged but opens nothing.
         */
        @JvmStatic
        fun O(message: String?, transportType: String?, stableId: Int, fragmentManager: FragmentManager, context: Context) {
            AnalyticsLogger2.logEvent(context, "Transport", transportType)
            val resolvedType = AppUtils.nonNullOr(transportType, "")
            val dialogTag: String
            // Plane, cruise and the three small-aircraft types append stableId to the tag, so
            // dialogs for different items get different tags; the other types use the class name
            // alone, and unknown types fall back to TransportInfoFragment. Example: "Helicopter"
            // with stableId 7 gives a FlightDetailsFragment tagged with Class.toString() of that
            // class followed by 7.
            val dialog = when (resolvedType) {
                "" -> return
                "Plane" -> {
                    dialogTag = FlightDialogFragment::class.java.toString() + stableId
                    FlightDialogFragment()
                }
                "cruise_type" -> {
                    dialogTag = TripCruiseDialog::class.java.toString() + stableId
                    TripCruiseDialog()
                }
                "Car" -> {
                    dialogTag = TripCarDialog::class.java.toString()
                    TripCarDialog()
                }
                "activity", "restaurant", "meeting" -> {
                    dialogTag = EventDetailsFragment::class.java.toString()
                    EventDetailsFragment()
                }
                "Sea Plane", "Private Flight", "Helicopter" -> {
                    dialogTag = FlightDetailsFragment::class.java.toString() + stableId
                    FlightDetailsFragment()
                }
                "Transfer" -> {
                    dialogTag = TripTransferFragment::class.java.toString()
                    TripTransferFragment()
                }
                else -> {
                    dialogTag = TransportInfoFragment::class.java.toString()
                    TransportInfoFragment()
                }
            }

            // Every dialog gets the same style, and its arguments are set before show so the
            // fragment finds them when it is created.
            dialog.setStyle(0, R.style.m_theme_top_none_bottom_none)
            val args = Bundle()
            args.putString("mess", message)
            dialog.arguments = args
            dialog.show(fragmentManager, dialogTag)
        }

        /**
         * Builds one of four SQL strings, checked in order: excludePoiId above 0 wins over both
         * flags, then includeExtraTags, then compareCounts, then the default. Apart from the count
         * comparison, each selects TAGTO.zidmtrip of tags with ZISSELECTED 0, so any row means
         * some tag in scope is unselected.
         */
        @JvmStatic
        fun P(guideId: Int, excludePoiId: Int, includeExtraTags: Boolean, compareCounts: Boolean): String {
            // Scope here: tags on POIs whose ZPOIRELATION points to excludePoiId, limited to model
            // tag 202; guideId is not used. The id is handed to SqlFormatter.wrap together with
            // the prefix that ends in "ztopoi =".
            if (excludePoiId > 0) {
                return SqlFormatter.wrap(
                    excludePoiId,
                    "  SELECT TAGTO.zidmtrip   FROM zsubject       LEFT JOIN       ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject       LEFT JOIN       zguide ON zguide.zsubjectconf = ZSUBJECTCONFITEM.zsubjectconf       LEFT JOIN       ZCITY CITY ON zguide.zidmtrip = CITY.zguide       LEFT JOIN       zpoi ON zpoi.zcity = city.zidmtrip LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip  WHERE zguide.zisselected = 1   AND TAGTO. ZISSELECTED  = 0  AND    TAGTO.zidmtrip>0       AND  ZTAGCONFITEM.ztag > 0         AND zpoi.zsubject = zsubject.zidmtrip        AND  ZPOI.ZISACTIVE = 1       AND   zpoi.ZHIDDEN  = 0    AND ZPOIRELATION.ztopoi =",
                    " AND MODELTAGTO.ztag =202 limit 1 "
                )
            }

            // Scope here: tour subjects whose related POI lies in the same city, belongs to
            // subject guideId and is active and visible, with the tag chosen by the zancillary
            // CASE subquery.
            if (includeExtraTags) {
                return com.google.android.gms.maps.model.a_2.i(
                    " SELECT  TAGTO.zidmtrip FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                        DatabaseAccessor.joinGuideCity() +
                        " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag=TAGTO.zidmtrip  WHERE  zsubject.ztype='tour' AND TAGTO.ZISSELECTED  = 0 AND zsubject.zisactive=1 AND zguide.zisselected=1  AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND (MODELTAGTO.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  ) AND ( TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject=" +
                        guideId +
                        " AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0  )",
                    " limit 1 "
                )
            }

            // countQuery keeps a %s inside the tag join condition. Formatting it with "" counts
            // every joined tag, while "TAGTO.ZISSELECTED = 1 AND" counts only those marked 1,
            // because count skips the nulls a failed left join leaves. The outer select yields 1
            // when the two counts differ, meaning subject guideId has a tag not marked 1.
            if (compareCounts) {
                val countQuery = SqlFormatter.concat(
                    "(",
                    "  SELECT count(TAGTO.zidmtrip) FROM zsubject       LEFT JOIN       ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject       LEFT JOIN       zguide ON zguide.zisselected = 1 AND zguide.zsubjectconf = ZSUBJECTCONFITEM.zsubjectconf" +
                        DatabaseAccessor.joinGuideCity() +
                        "        LEFT JOIN   zpoi ON zpoi.zcity = city.zidmtrip  AND     zpoi.zsubject = zsubject.zidmtrip  AND      ZPOI.ZISACTIVE = 1  AND          zpoi.ZHIDDEN  = 0  LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'        LEFT JOIN       ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf  AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag        LEFT JOIN       ztag TAGTO ON %s  MODELTAGTO.ztag = TAGTO.zidmtrip          WHERE         zsubject.zidmtrip = " +
                        guideId,
                    ") "
                )
                return "select  COUNT_ALL!=COUNT_UNSELECTED  from  (            select    (    " + String.format(countQuery, "") +
                    " )  as COUNT_ALL  ,    (    " + String.format(countQuery, " TAGTO.ZISSELECTED  = 1 AND ") +
                    ") as COUNT_UNSELECTED ) "
            }

            // Default scope: unselected tags configured for the selected guide on active, visible
            // POIs of subject guideId.
            return com.google.android.gms.maps.model.a_2.i(
                "  SELECT TAGTO.zidmtrip FROM zsubject       LEFT JOIN       ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject       LEFT JOIN       zguide ON zguide.zsubjectconf = ZSUBJECTCONFITEM.zsubjectconf" +
                    DatabaseAccessor.joinGuideCity() +
                    "       LEFT JOIN zpoi ON zpoi.zcity = city.zidmtrip LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip  WHERE  zguide.zisselected = 1   AND TAGTO.ZISSELECTED  = 0     AND  ZTAGCONFITEM.ztag > 0  AND TAGTO.zidmtrip > 0  AND zsubject.zidmtrip = " +
                    guideId +
                    " AND zpoi.zsubject = zsubject.zidmtrip  AND  ZPOI.ZISACTIVE = 1  AND zpoi.ZHIDDEN  = 0  AND MODELTAGTO.ztag > 0 ",
                " limit 1 "
            )
        }

        /**
         * True for null and for an empty string; whitespace counts as content.
         */
        @JvmStatic
        fun Q(value: String?): Boolean {
            return value == null || value.isEmpty()
        }

        /**
         * Sets ZISSELECTED on a set of ztag rows. With isSelected null the new state is the
         * opposite of C's answer: if C finds no unselected tag (true), every tag in scope is
         * deselected, otherwise every tag is selected.
         */
        @JvmStatic
        fun R(guideId: Int, isTour: Boolean, poiId: Int, isSelected: Boolean?, db: TripDatabase) {
            val values = ContentValues()
            // Example: with two tags, one of them unselected, C returns false, selected becomes
            // true, and the update targets the tag with ZISSELECTED 0.
            val selected = if (isSelected != null) isSelected else !C(guideId, isTour, poiId, db)
            values.put("ZISSELECTED", if (selected) 1 else 0)

            // Only tags currently in the opposite state are matched, through the "(if (selected) 0
            // else 1)" filter, and GROUP BY keeps one id per tag. With poiId above 0 the scope is
            // POIs related to poiId with tag 202; otherwise it is all POIs of subject guideId.
            if (poiId > 0) {
                db.updateRows(
                    "ztag",
                    "ztag.zidmtrip in ( SELECT TAGTO.zidmtrip   FROM zsubject        LEFT JOIN        ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject        LEFT JOIN        zguide ON zguide.zsubjectconf = ZSUBJECTCONFITEM.zsubjectconf        LEFT JOIN       ZCITY CITY ON zguide.zidmtrip = CITY.zguide        LEFT JOIN zpoi ON zpoi.zcity = city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi' LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip  WHERE  zguide.zisselected = 1   AND TAGTO. ZISSELECTED = " +
                        (if (selected) 0 else 1) +
                        "     AND  ZTAGCONFITEM.ztag > 0         AND zpoi.zsubject = zsubject.zidmtrip        AND  ZPOI.ZISACTIVE = 1       AND   zpoi.ZHIDDEN  = 0    AND ZPOIRELATION.ztopoi =" +
                        poiId +
                        " AND zmodeltag.ztag =202 GROUP BY MODELTAGTO.ztag )",
                    values,
                    null
                )
            } else {
                db.updateRows(
                    "ztag",
                    "ztag.zidmtrip in (  SELECT TAGTO.zidmtrip  FROM zsubject LEFT JOIN ZSUBJECTCONFITEM ON zsubject.zidmtrip = ZSUBJECTCONFITEM.zsubject LEFT JOIN zguide ON zguide.zsubjectconf = ZSUBJECTCONFITEM.zsubjectconf" +
                        DatabaseAccessor.joinGuideCity() +
                        " LEFT JOIN zpoi ON zpoi.zcity = city.zidmtrip LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ZTAGCONFITEM ON ZTAGCONFITEM.ztagconf = zguide.ztagconf AND ZTAGCONFITEM.ztag = MODELTAGTO.ztag  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip  WHERE  zguide.zisselected = 1  AND zpoi.zsubject = zsubject.zidmtrip    AND ZPOI.ZISACTIVE = 1  AND zpoi.ZHIDDEN  = 0  AND TAGTO. ZISSELECTED  = " +
                        (if (selected) 0 else 1) +
                        " AND zsubject.zidmtrip = " + guideId +
                        " GROUP BY MODELTAGTO.ztag )",
                    values,
                    null
                )
            }
        }

        /**
         * Binds args to statement at positions 1, 2, … in array order; a null array binds nothing.
         */
        @JvmStatic
        fun a(statement: SqlStatement, args: Array<Any?>?) {
            if (args == null) return
            for (index in args.indices) {
                val arg = args[index]
                val position = index + 1
                // Float is widened to double, Int, Short and Byte are widened to long, and Boolean
                // becomes 1 or 0. Example: [null, 5, "x"] gives bindNull(1), bindLong(2, 5) and
                // bindString(3, "x"). An unsupported type throws at its position, after the
                // earlier positions were already bound.
                when {
                    arg == null -> statement.bindNull(position)
                    arg is ByteArray -> statement.bindBlob(position, arg)
                    arg is Float -> statement.bindDouble(position, arg.toDouble())
                    arg is Double -> statement.bindDouble(position, arg)
                    arg is Long -> statement.bindLong(position, arg)
                    arg is Int -> statement.bindLong(position, arg.toLong())
                    arg is Short -> statement.bindLong(position, arg.toLong())
                    arg is Byte -> statement.bindLong(position, arg.toLong())
                    arg is String -> statement.bindString(position, arg)
                    arg is Boolean -> statement.bindLong(position, if (arg) 1L else 0L)
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $position Supported " + "types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
            }
        }

        /**
         * Fills container with buttons for the trip actions in items and returns whether it is
         * shown. A null container returns false with nothing touched; null or empty items hide the
         * container and return false.
         */
        @JvmStatic
        fun b(items: ArrayList<*>?, callback: ResultCallback?, container: ViewGroup?): Boolean {
            if (container == null) {
                return false
            }
            if (AppUtils.isNullOrEmpty(items)) {
                container.visibility = View.GONE
                return false
            }

            val totalItems = items!!.size
            // Small screens get 3 slots, and others take the count from resources. Example: 7
            // items and 4 slots give 3 action buttons plus a More button in the fourth slot; 4
            // items and 4 slots give 4 action buttons.
            val maxVisibleItems = if (TripUtils.isSmallScreen(container.context)) {
                3
            } else {
                container.resources.getInteger(R.integer.voyage_menu_item_count)
            }
            val itemsToShow = Math.min(totalItems, maxVisibleItems)

            val context = container.context
            val iconFont = FontCache.getAncillariesFont(context)
            val textFont = FontCache.getSymbolFont(context)
            // This listener is attached only to the More button and receives the slot count and
            // the full list.
            val clickListener = ActionClickListener(callback, itemsToShow, items, 4)
            val colorPrimary = ColorUtils.getColorStateList(context, R.drawable._txt_icon_main_color)
            val colorSecondary = ColorUtils.getColorStateList(context, R.drawable._txt_icon_dark_gray_color)

            // Old buttons are removed first, so repeated calls rebuild the row rather than append
            // to it.
            container.removeAllViews()
            val inflater = LayoutInflater.from(context)

            var maxTextHeight = 20
            for (index in 0 until itemsToShow) {
                val itemView = inflater.inflate(R.layout.voyage_menu_item_layout, container, false)
                // Each bound view is looked up only if the previous one was found, so the
                // exception names the first missing id.
                val itemIcon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(itemView, R.id.itemIcon1) as IconTextView?
                val itemText = if (itemIcon != null) androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(itemView, R.id.itemText1) as TextViewStyleBaseUpper? else null
                val mainLayout = if (itemText != null) androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(itemView, R.id.mainLL) as LinearLayout? else null

                if (itemIcon == null || itemText == null || mainLayout == null) {
                    val missingId = when {
                        itemIcon == null -> R.id.itemIcon1
                        itemText == null -> R.id.itemText1
                        else -> R.id.mainLL
                    }
                    throw NullPointerException("Missing required view with ID: ${itemView.resources.getResourceName(missingId)}")
                }

                // The layout root must be a WaitingButton; the cast throws otherwise.
                val portfolioButton = itemView as WaitingButton
                // The last slot becomes More only when items overflow, and break ends the loop
                // after it.
                if (index == itemsToShow - 1 && totalItems > maxVisibleItems) {
                    portfolioButton.setOnClickListener(clickListener)
                    itemText.text = container.context.getString(R.string.More)
                    itemIcon.typeface = textFont
                    itemIcon.text = "I"

                    // measure(0, 0) passes UNSPECIFIED specs and gives the text's natural height.
                    // The More label takes the larger of the running maximum and its own height
                    // but does not raise the maximum.
                    itemText.measure(0, 0)
                    val measuredHeight = Math.max(maxTextHeight, itemText.measuredHeight)
                    itemText.layoutParams.height = measuredHeight
                    container.addView(portfolioButton)
                    break
                }

                // Items placed before the More slot must be TripAction; anything else fails the
                // cast.
                val menuItem = items[index] as TripAction
                portfolioButton.setWaitingTask(ActionHandler(menuItem, context, callback))
                portfolioButton.tag = menuItem
                itemText.text = menuItem.localizedTitle()

                // Heights only grow: each label takes the tallest height measured so far, starting
                // from 20, so an early label can stay shorter than a later one.
                itemText.measure(0, 0)
                maxTextHeight = Math.max(maxTextHeight, itemText.measuredHeight)
                itemText.layoutParams.height = maxTextHeight
                itemIcon.typeface = iconFont
                itemIcon.text = menuItem.symbol

                val isPrimary = "mtrip://book_new_trip".equals(menuItem.url, ignoreCase = true)
                itemIcon.setTextColor(if (isPrimary) colorPrimary else colorSecondary)
                itemText.setTextColor(if (isPrimary) colorPrimary else colorSecondary)
                container.addView(portfolioButton)
            }

            container.visibility = View.VISIBLE
            return true
        }

        /**
         * Throws IllegalArgumentException naming valueName and the value when it is negative; zero
         * passes.
         */
        @JvmStatic
        fun c(value: Long, valueName: String) {
            require(value >= 0L) { "$valueName ($value) must be >= 0" }
        }

        /**
         * Throws ArithmeticException when necessary is false, and otherwise returns.
         */
        @JvmStatic
        fun d(necessary: Boolean) {
            if (!necessary) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }

        /**
         * Formats an ARGB color int as an rgba() string. Locale.US keeps a dot as the decimal
         * separator, and "#.###" drops trailing zeros. Example: 0x80FF0000 has alpha 128, and
         * 128/255 is 0.50196, so the result is "rgba(255, 0, 0, 0.502)"; alpha 255 prints as 1.
         */
        @JvmStatic
        fun e(color: Int): String {
            val formatter = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
            formatter.applyPattern("#.###")
            // shr keeps the sign, but masking with 0xFF keeps each channel in 0..255 even for
            // colors with the top bit set.
            val alpha = formatter.format(((color shr 24) and 0xFF) / 255.0f)

            return StringBuilder("rgba(").append((color shr 16) and 0xFF).append(", ").append((color shr 8) and 0xFF).append(", ")
                .append(color and 0xFF)
                .append(", ")
                .append(alpha)
                .append(")")
                .toString()
        }

        /**
         * Returns the point reached by moving distanceMeters from from along an initial heading,
         * in degrees clockwise from north, on a sphere. The divisor turns meters into an angular
         * distance in radians. Example: from (0, 0), heading 0 and 111195 m give about 0.0174533
         * rad, so latitude 1.0 and longitude 0.
         */
        @JvmStatic
        fun f(from: LatLng, distanceMeters: Double, headingDegrees: Double): LatLng {
            val angularDistance = distanceMeters / 6371009.0
            val headingRad = Math.toRadians(headingDegrees)
            val fromLatRad = Math.toRadians(from.latitude)
            val fromLngRad = Math.toRadians(from.longitude)
            val cosDistance = Math.cos(angularDistance)
            val sinDistance = Math.sin(angularDistance)
            val sinFromLat = Math.sin(fromLatRad)
            val cosFromLat = Math.cos(fromLatRad)
            // Spherical law of cosines gives the sine of the new latitude; atan2 then gives the
            // longitude change, which is added to the start longitude without further wrapping
            // here.
            val sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(headingRad)
            val dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(headingRad), cosDistance - sinFromLat * sinLat)
            val result = LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLngRad + dLng))
            return result
        }

        /**
         * Turns chars into bytes for zip fields. With unicode, ZipCharsets.charset encodes them
         * and the buffer's limit is the encoded length; any exception during encoding falls
         * through to the fallback.
         */
        @JvmStatic
        fun g(string: CharArray, unicode: Boolean): ByteArray {
            if (unicode) {
                try {
                    val buffer = ZipCharsets.charset.encode(CharBuffer.wrap(string))
                    val bytes = ByteArray(buffer.limit())
                    buffer[bytes]
                    return bytes
                } catch (e: Exception) {
                }
            }

            // The fallback keeps only the low 8 bits of each char: 'é' (0xE9) becomes byte 0xE9,
            // while a char above 0xFF loses its high bits.
            return ByteArray(string.size) { index -> string[index].code.toByte() }
        }

        // Converts a packed DOS date/time value to epoch milliseconds.
        @JvmStatic
        fun l(dosDateTime: Long): Long {
            // Bits 25-31 hold years since 1980, 21-24 the month (Calendar months start at 0, hence
            // the -1), 16-20 the day, 11-15 the hour, 5-10 the minute and 0-4 the seconds halved.
            // shl 1 with mask 62 doubles the seconds, so 15 means 30 seconds. Calendar.getInstance
            // reads the fields in the default time zone.
            val cal = Calendar.getInstance()
            cal.set(
                ((dosDateTime shr 25) and 127).toInt() + 1980,
                ((dosDateTime shr 21) and 15).toInt() - 1,
                ((dosDateTime shr 16) and 31).toInt(),
                ((dosDateTime shr 11) and 31).toInt(),
                ((dosDateTime shr 5) and 63).toInt(),
                ((dosDateTime shl 1) and 62).toInt()
            )
            // Field 14 is Calendar.MILLISECOND. It is cleared because set leaves the milliseconds
            // of the current time in place. Bits above 32 of the input are then added as
            // milliseconds.
            cal.set(14, 0)
            return cal.time.time + (dosDateTime shr 32)
        }

        /**
         * Picks a curve class from mode: 0 gives a MonotoneCurve, 2 a ConstantCurve holding the
         * first point, and any other value a LinearCurve over all points. A single x forces mode
         * 2, so mode 0 with one point still gives a constant. Expects at least one point, with
         * yValues[i] as the vector at xPositions[i].
         */
        @JvmStatic
        fun n(mode: Int, xPositions: DoubleArray, yValues: Array<DoubleArray>): Any {
            var effectiveMode = mode
            if (xPositions.size == 1) {
                effectiveMode = 2
            }

            return when (effectiveMode) {
                0 -> MonotoneCurve(xPositions, yValues)
                2 -> {
                    val constant = ConstantCurve()
                    constant.time = xPositions[0]
                    constant.value = yValues[0]
                    constant
                }
                else -> {
                    val interpolator = LinearCurve()
                    // The slope buffer has one slot per component of the first value vector.
                    interpolator.slopeBuffer = DoubleArray(yValues[0].size)
                    interpolator.times = xPositions
                    interpolator.values = yValues
                    if (yValues[0].size > 2) {
                        var previousYValue = 0.0
                        for (i in xPositions.indices) {
                            val yValue = yValues[i][0]
                            if (i > 0) {
                                Math.hypot(yValue - previousYValue, yValue - previousYValue)
                            }
                            previousYValue = yValue
                        }
                    }
                    interpolator
                }
            }
        }

        /**
         * Returns the entry's compression method, looking through AES: for AES_INTERNAL_ONLY the
         * real method comes from the AES extra data record. That record must be present, or
         * CipherException is thrown; other methods are returned unchanged.
         */
        @JvmStatic
        @Throws(CipherException::class)
        fun o(dataHeader: ZipEntryHeader): ZipMethod {
            var encryptionMethod = dataHeader.method
            if (encryptionMethod == ZipMethod.AES_INTERNAL_ONLY) {
                val aesExtraDataRecord = dataHeader.aesExtraData
                    ?: throw CipherException("AesExtraDataRecord not present in local header for aes encrypted data")
                encryptionMethod = aesExtraDataRecord.method
            }

            return encryptionMethod
        }

        /**
         * Returns the POI cursor for a sort choice. "distance" sorts by the given position only
         * when it is non-null and location permission is granted; otherwise s gets no position.
         * "ac_date" or "trip_dates" with both dates builds an in-memory cursor, and any other sort
         * or a missing date returns s directly.
         */
        @JvmStatic
        fun p(sort: String?, startTaxDate: OffsetDateTime?, endTaxDate: OffsetDateTime?, query: String?, position: Location?, hasBooking: Boolean, db: TripDatabase): Cursor? {
            if ("distance".equals(sort, ignoreCase = true)) {
                return if (position != null && TripUtils.hasLocationPermission(db.context)) {
                    s(query, sort, GeoCoordinate(position), db)
                } else {
                    s(query, sort, null, db)
                }
            }

            if ((("ac_date".equals(sort, ignoreCase = true)) || "trip_dates".equals(sort, ignoreCase = true)) && (startTaxDate != null) && (endTaxDate != null)) {
                // Each row is checked by findFirstOpenDate over the range. Only results with a
                // lastModified are kept, then sorted ascending by it. If iteration throws, sorting
                // is skipped and the rows collected so far keep cursor order.
                val datesArray = ArrayList<PointOfInterest2>()
                try {
                    s(query, sort, null, db).use { cursor ->
                        val flag = AppSettings.getInstance(db.context).flagFromDevice
                        // Days as a fraction: a one-day range (today to 23:59:59) checks today.
                        val days = dates.DateUtils.between(startTaxDate, endTaxDate).toMillis() / 86_400_000.0
                        while (cursor != null && cursor.moveToNext()) {
                            val poi = PointOfInterest2.findFirstOpenDate(days, startTaxDate, endTaxDate, flag, cursor, hasBooking, db)
                            if (poi.lastModified != null) {
                                datesArray.add(poi)
                            }
                        }
                        datesArray.sortWith(compareBy<PointOfInterest2> { it.lastModified })
                    }
                } catch (e: Exception) {
                    // Keep whatever rows were collected before the failure.
                }

                // The kept rows are copied into the table from e_2.l(), so the caller gets a
                // cursor over only these POIs, in date order when sorting ran.
                val table = e_2.l()
                for (poi in datesArray) {
                    table.addRow(poi.toRowValues())
                }
                return table
            }

            return s(query, sort, null, db)
        }

        /**
         * Returns the tag categories of tour subjects in the selected guide whose related POI lies
         * in the same city and belongs to subject guideId. There is one row per tag, named by
         * coalesceExpression from the translated and base names and sorted case-insensitively by
         * that name.
         */
        @JvmStatic
        fun q(guideId: Int, db: TripDatabase): Cursor? {
            val languageCode = UserPrefs.getLanguageCode(db.context)
            return db.rawQuery2(
                " SELECT " + PoiSqlQueries.coalesceExpression(
                    "TAGTRANSLATION.zname", "TAGTO.zname"
                ) + " AS ZCATEGORYTRANSLATION_zname , TAGTO.zidmtrip , TAGTO.ZISSELECTED FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                    DatabaseAccessor.joinGuideCity() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  LEFT JOIN zmodeltag MODELTAGTO ON MODELTAGTO.zmodelid = zpoi.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = zpoi.zidshare  AND MODELTAGTO.zmodeltype ='poi'  LEFT JOIN ztag TAGTO ON MODELTAGTO.ztag = TAGTO.zidmtrip " +
                    DatabaseAccessor.joinTagTranslation(languageCode) +
                    " WHERE  zsubject.ztype='tour' AND zsubject.zisactive=1 AND zguide.zisselected=1  AND zpoi.zsubject=zsubject.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND (MODELTAGTO.ztag= ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  ) AND ( TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject=" +
                    guideId +
                    " AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0  ) GROUP BY MODELTAGTO.ztag order by ZCATEGORYTRANSLATION_zname COLLATE NOCASE asc",
                null
            )
        }

        /**
         * Returns the transport JSON of itemId in voyageId, fetching the voyage from the server
         * when nothing is stored locally. A null activity returns null at once, before the try, so
         * setExecutedTime is not called in that case.
         */
        @JvmStatic
        fun r(itemId: Int, activity: FragmentActivity?, voyageId: Int): JSONObject? {
            activity ?: return null
            val appContext = activity.applicationContext
            var transportData: String? = null

            try {
                val db = TripDatabase.getInstance(appContext)
                transportData = TripUtils.getTransportDataString(itemId, voyageId, db)

                // The server is asked only when the local string is blank and a sync state exists
                // with a duration of at least 1 and a non-null container, which serves as the
                // session token.
                if (AppUtils.isBlank(transportData)) {
                    val sync = VoyageDao.readVoyageSyncState(voyageId, db)
                    val sessionToken = sync?.container

                    if ((sync == null) || (sync.duration < 1) || (sessionToken == null)) {
                        return null
                    }

                    val response = TravelApi.getVoyage(voyageId, null, sessionToken, appContext)
                    // On success the reminders are rescheduled, and the voyage is stored and
                    // imported before the local data is read again.
                    if (ApiResponse.isNonNullSuccess(response)) {
                        val responseJson = JSONObject(response.data as String)
                        val voyageJson = responseJson.optJSONObject("voyage")
                        EventVisitBroadcastReceiver.rescheduleVisitReminders(voyageId, appContext)
                        CheckInFlightBroadcastReceiver.rescheduleReminders(voyageId, appContext)
                        VoyageDao.storeVoyageValues(voyageId, sessionToken, voyageJson, ContentValues(), db)
                        val importResult = TripHelper.importVoyage(voyageId, sessionToken, true, responseJson, RegistrationTaskListener(0, activity), db)

                        // The local data is re-read only for import result -10 while the activity
                        // is still available; otherwise transportData stays blank and null is
                        // returned.
                        if (importResult == -10 && !TripHelper.isFragmentActivityUnavailable(activity)) {
                            transportData = TripUtils.getTransportDataString(itemId, voyageId, db)
                        }
                    }
                }

                if (AppUtils.isBlank(transportData)) {
                    return null
                }
                return JSONObject(transportData)
            } catch (e: Throwable) {
                return null
            } finally {
                // finally runs after every return inside try, including the early null returns, so
                // the executed time is recorded whatever the outcome.
                PrivatePrefs.setExecutedTime(appContext)
            }
        }

        /**
         * Queries active, visible POIs of selected categories in the selected guide for the
         * current period, limited to boxes around the centers from loadCenter(true) and
         * loadCenter(false). If either center is missing, null is returned. A non-blank query adds
         * a name filter, and end, when given, is passed to buildOrderBy as the reference point.
         */
        @JvmStatic
        fun s(query: String?, sort: String?, end: GeoCoordinate?, db: DatabaseAccessor): Cursor? {
            val nearestMode = end != null
            val northBounds = PointOfInterest2.loadCenter(true, db)
            val southBounds = PointOfInterest2.loadCenter(false, db)
            if ((northBounds == null) || (southBounds == null)) {
                return null
            }

            // Each box comes from GeoUtils.createBounds with 500.0 around its center, and a POI
            // passes if its coordinates fall in either box.
            val northRegionBounds = GeoUtils.createBounds(northBounds, 500.0)
            val southRegionBounds = GeoUtils.createBounds(southBounds, 500.0)
            val columns = PoiSqlQueries.poiCityColumns
            val language = UserPrefs.getLanguageCode(db.context)
            val joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                DatabaseAccessor.joinGuideCity() +
                " LEFT JOIN ztrip ON ztrip.zismain = 1   LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe   LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip  left join zpoi on zpoi.zcity=city.zidmtrip " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                DatabaseAccessor.joinVisitRelations(false, true)
            val northArea = com.google.android.gms.maps.model.a_2.n(
                StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ")
                    .append(northRegionBounds.minLat).append(" AND ").append(northRegionBounds.maxLat)
                    .append(" AND ZPOI.zlongitude BETWEEN ").append(northRegionBounds.minLon)
                    .append(" AND "),
                northRegionBounds.maxLon,
                ")"
            )
            val southArea = com.google.android.gms.maps.model.a_2.n(
                StringBuilder("  ( ZPOI.ZLATITUDE BETWEEN ")
                    .append(southRegionBounds.minLat).append(" AND ").append(southRegionBounds.maxLat)
                    .append(" AND ZPOI.zlongitude BETWEEN ").append(southRegionBounds.minLon)
                    .append(" AND "),
                southRegionBounds.maxLon,
                ")"
            )
            val where = StringBuilder(" zguide.zisselected=1  AND ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod  AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ")
            // The pieces passed here open the area group; the southArea and " ) " appended below
            // complete it, giving ( north OR south ).
            com.google.android.gms.maps.model.a_2.y(
                where,
                if (AppUtils.isBlank(query)) "" else " AND " + DatabaseAccessor.buildPoiNameFilter(query),
                " AND zcategory.ZISSELECTED=1  AND ( ",
                northArea,
                " OR "
            )

            // Without end, buildOrderBy gets -500.0 for both coordinates and nearestMode false;
            // with end it gets end's longitude and latitude, in that order, and nearestMode true.
            return db.queryTable(
                "ZSUBJECT",
                joins,
                columns,
                where.append(southArea).append(" ) ")
                    .append(if (!AppUtils.isBlank("")) " AND () " else "")
                    .append(PoiSqlQueries.buildOrderBy(sort, if (end == null) -500.0 else end.longitude, if (end != null) end.latitude else -500.0, nearestMode, db.context.getString(R.string.Others), false))
                    .toString(),
                emptyArray(),
                null
            )
        }

        /**
         * Returns the tags text for the visit of the POI with share id poiShareId under the main
         * trip role. It returns null when the id is below 1, no row matches, the cursor is null or
         * the query fails. Only the first column of the first row is read, and because use is
         * inline, returning inside it still closes the cursor.
         */
        @JvmStatic
        fun y(poiShareId: Int, db: TripDatabase): String? {
            if (poiShareId >= 1) {
                try {
                    val query = " select  " + VisitEntry.tagsSubquery(UserPrefs.getLanguageCode(db.context)) +
                        " from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  where  ZTI_TRIPROLE_RELATION.zismain = 1   and zvisit.zpoiidshare = $poiShareId"
                    db.rawQuery2(query, null)?.use { cursor ->
                        return if (!cursor.moveToFirst()) {
                            null
                        } else {
                            cursor.getString(0)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return null
        }
    }
}
