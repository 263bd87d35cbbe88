/*
 * Gathers static helpers, reached through the companion object, for a trip's scheduled
 * notifications: building their payloads and texts, setting and cancelling their alarms, geofences
 * and stored rows, and acting on a tapped notification. buildActionPayload writes the JSON keys
 * (action, action_item, voyage_id, transport_id, accommodation_id, guide_sku) that
 * handleNotificationAction later reads back to pick a screen or task. scheduleNotification and
 * registerGeofences set alarms whose intents are rebuilt the same way by
 * clearScheduledNotifications and clearAllSchedules, so the cancellations can match them. The
 * fill*Template methods chain replacePlaceholder, and any step's null ends the whole message. Most
 * date helpers read and write UTC, and the tracing helpers share reflectively cached Method fields
 * plus traceTag, which isTracing loads on older platforms before traceCounter can use it.
 */
package v3

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Trace
import androidx.fragment.app.FragmentActivity
import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import com.globus.avalon.guides.R
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.receiver.GeofenceBroadcastReceiver
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver
import contactmenu.ContactMenuDialog
import app.database.DatabaseAccessor
import app.database.GuideRepository
import app.database.TripDatabase
import app.dialog.AlertDialogFragment
import app.task.TaskExecutor
import geo.GeoArea
import notify.GuideLoadTask
import app.support.TripHelper
import app.util3.AppUtils
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import androidx.work.impl.model.generationalId
import com.google.android.gms.maps.model.LatLng
import com.zentatec.ngx.SKCoordinate
import org.json.JSONObject
import app.prefs.UserPrefs
import app.notification2.NotificationRecord
import app.fensaria.ContentTask
import app.fensaria.GuideBrowseTask
import app.fensaria.ItineraryLoadTask
import app.fensaria.LoaderTask
import format.SqlFormatter
import time.TimeParser
import topics.SkuRegistry
import app.poi2.PoiDisplayName
import app.util3.StringUtils
import app.util3.UserSessionManager as UserSession
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Trip, schedule-notification, date/time and tracing helpers.
 */
abstract class TripUtils {

    /**
     * Set once to 4 and never reassigned, so hashCode and toString take their first branch.
     */
    @JvmField
    val variant: Int = 4

    /**
     * Hashes the simple class name, so every instance of one subclass gets the same hash code.
     */
    override fun hashCode(): Int {
        return when (variant) {
            4 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    /**
     * Yields only the simple name of the runtime subclass; checkNotNull throws
     * IllegalStateException for a class with no simple name, such as an anonymous one.
     */
    override fun toString(): String {
        return when (variant) {
            4 -> {
                val name = this::class.simpleName
                checkNotNull(name)
                name
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun isTracing(): Boolean {
            // From API 29 the public Trace.isEnabled answers directly, and no reflection is
            // needed.
            if (Build.VERSION.SDK_INT >= 29) {
                return android.os.Trace.isEnabled()
            }
            try {
                // The TRACE_TAG_APP constant and the isTagEnabled method are looked up once and
                // kept in companion fields, and later calls reuse them; traceCounter also depends
                // on traceTag being loaded here.
                if (isTagEnabledMethod == null) {
                    traceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null as Any?)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", *arrayOf<Class<*>>(java.lang.Long.TYPE))
                }
                return isTagEnabledMethod!!.invoke(null, traceTag) as Boolean
            } catch (e: Exception) {
                // A failure inside isTagEnabled itself is rethrown by unwrapInvocationError; any
                // other lookup or access failure falls through and reports tracing as off.
                unwrapInvocationError(e)
                return false
            }
        }

        @JvmStatic
        fun interleave(s1: String, s2: String): String {
            // s1 must be as long as s2 or exactly one character longer; every other length pair
            // throws.
            val lengthDelta: Int = s1.length - s2.length
            if (lengthDelta < 0 || lengthDelta > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            // Takes alternate characters, s1 first: "ace" and "bd" give "abcde". When s1 has the
            // extra character, it ends the result.
            return buildString(s1.length + s2.length) {
                for (i in s1.indices) {
                    append(s1[i])
                    if (s2.length > i) {
                        append(s2[i])
                    }
                }
            }
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Moves the work database and its extra files from the default databases directory
            // into the no-backup directory, when it is still in the old place.
            androidx.work.impl.WorkDatabasePathHelper.migrateDatabase(context)
        }

        /**
         * Reads a payload of the shape buildActionPayload produces and opens the matching screen
         * or starts the matching task; the URI prefix of action_item is checked first, and only
         * when none of the three prefixes matches is the action key consulted.
         */
        @JvmStatic
        fun handleNotificationAction(contentIntent: Intent, notification: JSONObject, context: FragmentActivity) {
            // A missing or non-numeric voyage_id becomes -1, which fails the voyageId > 0 checks
            // further down.
            val voyageId: Int = StringUtils.parseIntOr(-1, notification.optString("voyage_id"))
            val actionItem: String = notification.optString("action_item")
            if (actionItem.startsWith("mtrip://ancillary/")) {
                val ancillaryId = actionItem.substring(18)
                // No load task is started for an activity that is already finishing.
                if (TripHelper.isFinishing(context)) {
                    return
                }
                TaskExecutor.execute(ItineraryLoadTask(ancillaryId, voyageId, 3, context))
            } else if (actionItem.startsWith("mtrip://contact")) {
                ContactMenuDialog.showDialog(context.getSupportFragmentManager())
            } else {
                if (actionItem.startsWith("mtrip://guide/")) {
                    val tripCode = actionItem.substring(14)
                    if (tripCode.matches("-?\\d+".toRegex())) {
                        val destinationTripRecommendationId: Int =
                            StringUtils.parseInt(tripCode)
                        val destinationIdMtrip: Int = notification.optInt("destination_id_mtrip")
                        TaskExecutor.submit(
                            GuideLoadTask(
                                destinationTripRecommendationId,
                                context,
                                voyageId,
                                destinationIdMtrip
                            )
                        )
                    } else {
                        com.bumptech.glide.f_2.F(
                            tripCode, voyageId,
                            notification.optInt("destination_id_mtrip"),
                            -1, null, context
                        )
                    }
                } else {
                    // None of the known prefixes matched, so the plain action key decides what
                    // opens.
                    val action: String = notification.optString("action")
                    if ("open_segment".equals(action, ignoreCase = true)) {
                        val voyageNotificationId: Int =
                            StringUtils.parseIntOr(-1, notification.optString("transport_id"))
                        // A transport segment wins when both ids are positive; only without one is
                        // the accommodation id tried.
                        if (voyageId > 0 && voyageNotificationId > 0) {
                            com.bumptech.glide.f_2.N(voyageId, context, voyageNotificationId)
                            return
                        }
                        val accommodationId: Int =
                            StringUtils.parseIntOr(-1, notification.optString("accommodation_id"))
                        if (accommodationId > 0 && !TripHelper.isFinishing(context)) {
                            TaskExecutor.submit(
                                ContentTask(
                                    context,
                                    accommodationId,
                                    voyageId,
                                    1
                                )
                            )
                        }
                    } else if ("open_web_link".equals(action, ignoreCase = true)) {
                        // Offers to open action_item as a link. The alert's message is read from
                        // the BCD_2 extra of the tapped intent, not from the payload.
                        AlertDialogFragment.showAlertWithIntent(
                            57500,
                            context.getString(R.string.Later),
                            context.getString(R.string.Open_link),
                            contentIntent.getStringExtra("BCD_2") as String?,
                            actionItem,
                            contentIntent,
                            context.getSupportFragmentManager()
                        )
                    } else if ("open_subject".equals(action, ignoreCase = true)) {
                        val themeId: Int = StringUtils.parseInt(actionItem.substring(16))
                        val guideSku: String = notification.optString("guide_sku")
                        // A subject without a guide_sku opens nothing.
                        if (TripHelper.isFinishing(context) ||
                            StringUtils.isEmpty(guideSku)
                        ) {
                            return
                        }
                        TaskExecutor.submit(
                            GuideBrowseTask(
                                context,
                                guideSku,
                                voyageId,
                                themeId,
                                false
                            )
                        )
                    } else {
                        // For tours and activities, action_item carries the guide SKU itself, and
                        // -1 with true marks a browse without a theme.
                        if ("open_tours_activities".equals(action, ignoreCase = true)) {
                            if (TripHelper.isFinishing(context) ||
                                StringUtils.isEmpty(actionItem)
                            ) {
                                return
                            }
                            TaskExecutor.submit(
                                GuideBrowseTask(
                                    context,
                                    actionItem,
                                    voyageId,
                                    -1,
                                    true
                                )
                            )
                            return
                        }
                        // Every other action, including none at all, falls back to opening the
                        // trip as a traveler, but only for a positive voyage id.
                        if (voyageId > 0) {
                            TripHelper.openTrip(voyageId, context, TripRole.ROLE_TRAVELER)
                        }
                    }
                }
            }
        }

        /**
         * Empty input gives null; any other text must be an ISO instant that Instant.parse
         * accepts, or a DateTimeParseException is thrown. The result is always at offset Z.
         */
        @JvmStatic
        fun parseOffsetDateTime(iso: String?): OffsetDateTime? {
            if (StringUtils.isEmpty(iso)) {
                return null
            }
            return Instant.parse(iso).atOffset(ZoneOffset.UTC)
        }

        /**
         * The foreign keys of the table, as Room reads them from the schema.
         */
        @JvmStatic
        fun readRows(db: androidx.sqlite.db.SupportSQLiteDatabase, tableName: String): Set<androidx.room.util.TableInfo.ForeignKey> =
            androidx.room.util.TableInfo.read(db, tableName).foreignKeys

        /**
         * Like readRows, this reads the full TableInfo of the table on each call and keeps only
         * its indices.
         */
        @JvmStatic
        fun readIndexInfo(db: androidx.sqlite.db.SupportSQLiteDatabase, tableName: String): Set<androidx.room.util.TableInfo.Index>? =
            androidx.room.util.TableInfo.read(db, tableName).indices

        /**
         * Every occurrence of the placeholder is replaced, so "[a] and [a]" with "x" gives "x and
         * x". A template that lacks the placeholder comes back unchanged even when the value is
         * empty, and this lets the fill*Template chains pass values a template never asks for.
         */
        @JvmStatic
        fun replacePlaceholder(
            template: String?,
            placeholder: String,
            value: String?
        ): String? {
            // Returns null when the template is empty or a present placeholder has no value.
            if (StringUtils.isEmpty(template)) {
                return null
            }
            if (!template!!.contains(placeholder)) {
                return template
            }
            if (StringUtils.isEmpty(value)) {
                return null
            }
            return template.replace(placeholder, value!!)
        }

        /**
         * Tears down one voyage's pending notifications in order: alarms, then SKUs, then rows.
         * unregisterVoyageSkus reads znotification, so it has to run before the rows are deleted.
         */
        @JvmStatic
        fun cancelScheduledNotifications(voyageId: Int, db: TripDatabase) {
            try {
                val context: Context = db.context
                clearScheduledNotifications(voyageId, context)
                unregisterVoyageSkus(voyageId, context)
                // Deletes only rows of this voyage for the signed-in user that have not fired,
                // with a null ZFIRED counted as not fired. The ids are joined into the SQL text,
                // not bound.
                db.deleteRows(
                    "znotification",
                    " ifnull(znotification.ZFIRED,0)=0  and znotification.zvoyageid=" + voyageId + " and znotification.zuserid= " + UserSession.getUserId(
                        context
                    ), null
                )
                // Drops all relation rows of the voyage whether or not they fired. An exception at
                // any step skips the remaining steps without notice.
                db.deleteRows(
                    "ZSCHEDULENOTIFICATIONRELATION", "zvoyageid=" + voyageId, null
                )
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun clearScheduledNotifications(voyageId: Int, context: Context) {
            // Uses the same request code and intent builder as registerGeofences, so the pending
            // geofence hand-over of this voyage is what gets cancelled.
            StringUtils.cancelAlarm(432908, context, buildGeofenceIntent(voyageId, context))
            try {
                // Each stored notification id was the request code of its scheduled alarm. One
                // intent without extras serves for all of them, because extras play no part when
                // pending intents are matched.
                app.poi2.GuideUtils.queryScheduleNotifications(voyageId, TripDatabase.getInstance(context))?.use { cursor ->
                    val alarmIntent = AppUtils.buildIntent(
                        voyageId,
                        context.getPackageName() + ".action.SCHEDULER",
                        ScheduleNotificationBroadcastReceiver::class.java,
                        context
                    )
                    while (cursor.moveToNext()) {
                        val notificationId: String? = com.bumptech.glide.g_2.L("znotificationid", cursor)
                        // Rows without a notification id are skipped; any exception ends the loop
                        // and is swallowed.
                        if (!StringUtils.isEmpty(notificationId)) {
                            StringUtils.cancelAlarm(StringUtils.toInt(notificationId), context, alarmIntent)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun unregisterVoyageSkus(voyageId: Int, context: Context) {
            val db: DatabaseAccessor = TripDatabase.getInstance(context)
            val skus = ArrayList<String?>()
            try {
                db.rawQuery(
                    "select  znotification.zsku as znotification_zsku  from znotification  where  znotification.ZVOYAGEID = ? ",
                    arrayOf<String?>("" + voyageId)
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        skus.add(com.bumptech.glide.g_2.L("znotification_zsku", cursor))
                    }
                }
            } catch (ignored: Exception) {
            }
            // Runs even when the query failed, with whatever SKUs were read before the failure,
            // possibly none.
            SkuRegistry.removeSkus(skus, context)
        }

        @JvmStatic
        fun clearAllSchedules(context: Context, keepRecords: Boolean) {
            try {
                val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
                // Removal by PendingIntent matches on the receiver and the request code 0; the
                // MODE extra has no part in matching.
                val geofenceIntent = Intent(context, GeofenceBroadcastReceiver::class.java)
                geofenceIntent.putExtra("MODE", 1)
                // Removal runs asynchronously, and its empty listeners ignore both outcomes, so
                // the steps below do not wait for it.
                geofencingClient.removeGeofences(
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        geofenceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                )
                    .addOnSuccessListener { }
                    .addOnFailureListener { }
            } catch (ignored: Exception) {
            }
            SkuRegistry.clear(context, false)
            // Both alarms are rebuilt with voyage id -1, so only alarms set for -1 are cancelled
            // here; per-voyage geofence alarms are handled by clearScheduledNotifications.
            StringUtils.cancelAlarm(432908, context, buildGeofenceIntent(-1, context))
            StringUtils.cancelAlarm(
                432909,
                context,
                AppUtils.buildIntent(
                    -1,
                    SqlFormatter.withPackageName(context, StringBuilder(), ".action.SCHEDUL.GEOFENCE.off"),
                    ScheduleNotificationBroadcastReceiver::class.java,
                    context
                )
            )
            // With keepRecords false, every row of both tables is removed, for all voyages and
            // users.
            if (!keepRecords) {
                val db: DatabaseAccessor = TripDatabase.getInstance(context)
                db.deleteRows("znotification", null, null)
                db.deleteRows("ZSCHEDULENOTIFICATIONRELATION", null, null)
            }
        }

        @JvmStatic
        fun mergeAll(
            countryDestination: GeoArea?,
            destinationIds: Array<String>?, geoMap: MutableMap<String, GeoArea?>
        ): GeoArea? {
            var acc = countryDestination
            when {
                // With neither input there is nothing to merge.
                acc == null && destinationIds == null -> return null
                acc == null -> return when {
                    // Without a country, one id gives its area from the map as is, several give a
                    // new GeoArea holding each of them, and an empty array gives null.
                    destinationIds!!.size == 1 -> geoMap[destinationIds[0]]
                    destinationIds.size > 1 -> {
                        val computedAcc = GeoArea()
                        destinationIds.forEach { id ->
                            computedAcc.add(geoMap[id])
                        }
                        computedAcc
                    }
                    else -> acc
                }

                // With a country, the areas are added into that same object, so the caller's
                // GeoArea is changed and then returned.
                destinationIds?.size == 1 -> acc!!.add(geoMap[destinationIds[0]])
                destinationIds != null && destinationIds.size > 1 -> destinationIds.forEach { id ->
                    acc!!.add(geoMap[id])
                }
            }
            return acc
        }

        /**
         * Starts LoaderTask for the voyage only when notifications or geofences can be scheduled
         * and notification permission is held; otherwise it does nothing.
         */
        @JvmStatic
        fun maybeShowNotifications(
            voyageId: Int,
            context: Context, cancelOld: Boolean
        ) {
            if (!StringUtils.canScheduleNotifications(context) && !StringUtils.canScheduleGeofences(context)) {
                return
            }
            if (AppUtils.hasNotificationPermission(context)) {
                TaskExecutor.execute(LoaderTask(voyageId, context, cancelOld))
            }
        }

        /**
         * Sets one alarm that later fires ScheduleNotificationBroadcastReceiver with the title,
         * body, id, SKU and encoded data as extras.
         */
        @JvmStatic
        fun scheduleNotification(
            body: String?, id: Int, sku: String?, timeInMillis: Long, bundleKey: Int,
            data: JSONObject, context: Context
        ) {
            // A negative time is taken as no time and nothing is scheduled; zero still schedules.
            if (timeInMillis < 0) {
                return
            }
            val action = SqlFormatter.withPackageName(context, StringBuilder(), ".action.SCHEDULER")
            val alarmIntent = AppUtils.buildIntent(
                bundleKey,
                action,
                ScheduleNotificationBroadcastReceiver::class.java,
                context
            )
            alarmIntent.putExtra("TITLE_KEY", context.getString(R.string.app_icon_name))
            alarmIntent.putExtra("body_key", body)
            alarmIntent.putExtra("NOTIFICATION_ID", id)
            alarmIntent.putExtra("NOTIFICATION_SKU", sku)
            // The payload JSON is stored encoded through UserPrefs.encode, as
            // saveScheduledNotification stores it, not as plain text.
            alarmIntent.putExtra(
                "BCD_N_2", UserPrefs.getInstance(context).encode(
                    data.toString()
                )
            )
            // The notification id is the request code, so a later call with the same id and
            // matching intent replaces this alarm's extras because of FLAG_UPDATE_CURRENT, and
            // clearScheduledNotifications can cancel it by that id.
            StringUtils.setAlarm(
                2,
                timeInMillis,
                PendingIntent.getBroadcast(
                    context,
                    id,
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ),
                context
            )
        }

        /**
         * Filled lazily by getAudioManager; it can also be set or read directly from outside
         * because it is a public field.
         */
        @JvmField
        var audioManager: AudioManager? = null

        /**
         * The audio service, fetched once and kept.
         */
        @JvmStatic
        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            // The method is synchronized on the companion, so concurrent first calls store a
            // single instance.
            val cached = audioManager
            if (cached != null) {
                return cached
            }
            // Taken from the application context, so the cached service is not tied to the
            // activity or service that was passed in.
            val systemService = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = systemService
            return systemService
        }

        /**
         * Goes through AppCompatResources, which can also inflate vector drawables on older
         * platforms; a missing id throws Resources.NotFoundException.
         */
        @JvmStatic
        fun getDrawableCompat(context: Context, drawableResId: Int): Drawable? {
            return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableResId)
        }

        /**
         * Accepts only ISO dates in YYYY-MM-DD form and returns midnight of that day, with no zone
         * attached.
         */
        @JvmStatic
        fun parseLocalDateStart(dateValue: String): LocalDateTime {
            return LocalDate.parse(dateValue).atStartOfDay()
        }

        /**
         * "09:30" gives 09:30. Empty input gives null, and other non-ISO text throws
         * DateTimeParseException.
         */
        @JvmStatic
        fun parseLocalTime(timeValue: String?): LocalTime? {
            if (StringUtils.isEmpty(timeValue)) {
                return null
            }
            return LocalTime.parse(timeValue)
        }

        /**
         * One builder for the geofence alarm intent, so that registerGeofences,
         * clearScheduledNotifications and clearAllSchedules all produce intents that match one
         * another.
         */
        @JvmStatic
        fun buildGeofenceIntent(voyageId: Int, context: Context): Intent {
            val action = SqlFormatter.withPackageName(
                context,
                StringBuilder(),
                ".action.SCHEDUL.GEOFENCE"
            )
            return AppUtils.buildIntent(
                voyageId,
                action,
                ScheduleNotificationBroadcastReceiver::class.java,
                context
            )
        }

        /**
         * A missing key comes back from optString as empty text and becomes a null slot; text that
         * is present but not an ISO instant throws.
         */
        @JvmStatic
        fun parseStartEndDates(notification: JSONObject): Array<OffsetDateTime?> {
            val startDate: String = notification.optString("start_date")
            val endDate: String = notification.optString("end_date")
            return arrayOf(
                parseOffsetDateTime(startDate), parseOffsetDateTime(
                    endDate
                )
            )
        }

        /**
         * Gives the UTC wall-clock time of each epoch-second value. Unlike epochSecondsToOffset,
         * zero and negative values are converted as well, not mapped to null.
         */
        @JvmStatic
        fun epochRangeToLocal(startEpochSec: Long, endEpochSec: Long): Array<LocalDateTime> {
            var startContext = Instant.ofEpochSecond(startEpochSec).atZone(ZoneId.of("UTC"))
            var endContext = Instant.ofEpochSecond(endEpochSec).atZone(ZoneId.of("UTC"))
            return arrayOf<LocalDateTime>(
                startContext.toLocalDateTime(),
                endContext.toLocalDateTime()
            )
        }

        /**
         * isoFormat chooses how the two cursor columns are read: as ISO date-time text kept with
         * its own offset, or as epoch seconds turned into offset Z.
         */
        @JvmStatic
        fun readScheduleDates(isoFormat: Boolean, cursor: Cursor): Array<OffsetDateTime?> {
            var startDate: OffsetDateTime?
            var endDate: OffsetDateTime?
            if (isoFormat) {
                startDate = OffsetDateTime.parse(
                    StringUtils.orDefault(
                        com.bumptech.glide.g_2.L(
                            "ZSCHEDULENOTIFICATION_ZSTART_DATE",
                            cursor
                        ), ""
                    ), DateTimeFormatter.ISO_DATE_TIME
                )
                endDate = OffsetDateTime.parse(
                    StringUtils.orDefault(
                        com.bumptech.glide.g_2.L(
                            "ZSCHEDULENOTIFICATION_ZENDDATE",
                            cursor
                        ), ""
                    ), DateTimeFormatter.ISO_DATE_TIME
                )
            } else {
                val startEpoch: String? = com.bumptech.glide.g_2.L(
                    "ZSCHEDULENOTIFICATION_ZSTART_DATE",
                    cursor
                )
                // -1 stands for a missing or non-numeric start value, and epochSecondsToOffsetUtc
                // turns it into null. "3600" gives 01:00 at offset Z, an hour after the epoch.
                var startEpochSec = -1L
                if (!StringUtils.isEmpty(startEpoch)) {
                    startEpochSec = try {
                        java.lang.Long.parseLong(startEpoch)
                    } catch (e: Exception) {
                        -1L
                    }
                }
                startDate = epochSecondsToOffsetUtc(startEpochSec)
                val endEpoch: String? = com.bumptech.glide.g_2.L(
                    "ZSCHEDULENOTIFICATION_ZENDDATE",
                    cursor
                )
                // Same handling as the start value; a failed parse leaves -1, so the end slot
                // comes out null.
                var endEpochSec = -1L
                if (!StringUtils.isEmpty(endEpoch)) {
                    try {
                        endEpochSec = java.lang.Long.parseLong(endEpoch)
                    } catch (e: Exception) {
                    }
                }
                endDate = epochSecondsToOffsetUtc(endEpochSec)
            }
            return arrayOf(startDate, endDate)
        }

        /**
         * Looks up the name of station cityKey for the city of the selected guide; the city join
         * comes from DatabaseAccessor.cityJoin.
         */
        @JvmStatic
        fun queryStationName(cityKey: Int, db: DatabaseAccessor): String? {
            try {
                db.rawQuery(
                    " SELECT ZSTATIONNAME.zname FROM ZSTATIONNAME LEFT JOIN zguide ON " +
                            "zguide.zisselected=1" + DatabaseAccessor.cityJoin() + " WHERE  city.zidmtrip=ZSTATIONNAME.zcity  AND ZSTATIONNAME" +
                            ".ZKEY = ?", arrayOf<String?>(
                        "$cityKey"
                    )
                )?.use { cityCursor ->
                    if (cityCursor.moveToFirst()) {
                        // The first matching row wins; there is no ORDER BY, so with several
                        // matches the row is whatever SQLite returns first.
                        return cityCursor.getString(0)
                    }
                }
            } catch (ignored: Throwable) {
            }
            // No match and any error both give an empty string, never null.
            return ""
        }

        /**
         * Picks the coordinates of the place that locationsType names from the notification JSON;
         * -500 marks a coordinate that was not found.
         */
        @JvmStatic
        fun resolveLatLng(locationsType: String, notification: JSONObject): LatLng {
            var latitude = -500.0
            var longitude = -500.0
            when (locationsType) {
                "arrival_airport" -> {
                    val arrivalAirport: JSONObject? =
                        notification.optJSONObject("transport_arrival_airport")
                    if (arrivalAirport != null) {
                        latitude = arrivalAirport.optDouble("latitude", -500.0)
                        longitude = arrivalAirport.optDouble("longitude", -500.0)
                    }
                }

                "departure_airport" -> {
                    val departureAirport: JSONObject? =
                        notification.optJSONObject("transport_departure_airport")
                    if (departureAirport != null) {
                        latitude = departureAirport.optDouble("latitude", -500.0)
                        longitude = departureAirport.optDouble("longitude", -500.0)
                    }
                }

                "departure_train_station" -> {
                    // Train stations try the nested airport object first and fall back to the flat
                    // departure_lat and departure_lng keys only when that object is absent.
                    val arrivalAirport: JSONObject? =
                        notification.optJSONObject("transport_departure_airport")
                    if (arrivalAirport == null) {
                        latitude = notification.optDouble("departure_lat", -500.0)
                        longitude = notification.optDouble("departure_lng", -500.0)
                    } else {
                        latitude = arrivalAirport.optDouble("latitude", -500.0)
                        longitude = arrivalAirport.optDouble("longitude", -500.0)
                    }
                }

                "arrival_train_station" -> {
                    val arrivalAirport: JSONObject? =
                        notification.optJSONObject("transport_arrival_airport")
                    if (arrivalAirport == null) {
                        latitude = notification.optDouble("arrival_lat", -500.0)
                        longitude = notification.optDouble("arrival_lng", -500.0)
                    } else {
                        latitude = arrivalAirport.optDouble("latitude", -500.0)
                        longitude = arrivalAirport.optDouble("longitude", -500.0)
                    }
                }

                "car_rental_pick-up" -> {
                    // Car-rental pick-up and drop-off read only the flat keys, departure for
                    // pick-up and arrival for drop-off.
                    latitude = notification.optDouble("departure_lat", -500.0)
                    longitude = notification.optDouble("departure_lng", -500.0)
                }

                "car_rental_drop-off" -> {
                    latitude = notification.optDouble("arrival_lat", -500.0)
                    longitude = notification.optDouble("arrival_lng", -500.0)
                }
            }
            // An unknown locationsType leaves both values at -500.
            return LatLng(
                latitude, longitude
            )
        }

        /**
         * For an InvocationTargetException, rethrows the cause: a RuntimeException unchanged,
         * anything else wrapped in a new RuntimeException. Any other exception returns normally so
         * the caller can fall back.
         */
        @JvmStatic
        fun unwrapInvocationError(e: Exception) {
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        /**
         * Stores one notification row through GuideRepository; message and data are encoded with
         * the given UserPrefs before storage.
         */
        @JvmStatic
        fun saveScheduledNotification(
            deparData: PoiDisplayName,
            voyageId: Int, retailItemData: String?, notificationBody: String?,
            startDate: OffsetDateTime?, endDate: OffsetDateTime?, notification: JSONObject,
            screenDestination: String?, prefs: UserPrefs, context: Context
        ) {
            val notificationRecord = NotificationRecord()
            notificationRecord.zSku = retailItemData
            notificationRecord.zMessage = prefs.encode(notificationBody)
            // The user id comes from the id of the PoiDisplayName argument, not from UserSession.
            notificationRecord.zUserId = deparData.id
            notificationRecord.voyageId = voyageId
            notificationRecord.zStartDate = startDate
            notificationRecord.zEndDate = endDate
            notificationRecord.zData = prefs.encode(notification.toString())
            notificationRecord.zType = screenDestination
            GuideRepository.getInstance(context)
                .save(notificationRecord, 0)
        }

        /**
         * Moves slot 0 forward to the current UTC second when it lies in the past and changes the
         * array in place; slot 1 is never touched.
         */
        @JvmStatic
        fun clampToNow(epoch: Array<LocalDateTime?>) {
            val startEpochSec = toEpochSecondsUtc(epoch[0])
            val nowEpoch: Long = Instant.now().atOffset(ZoneOffset.UTC).toEpochSecond()
            // A start 100 seconds before now becomes now, and a future start is kept. A null start
            // counts as -1 and so becomes now.
            val clamped: Long = Math.max(nowEpoch, startEpochSec)
            // An unchanged start keeps its original sub-second part, while a moved one is whole
            // seconds.
            if (clamped == startEpochSec) return
            epoch[0] = Instant.ofEpochSecond(clamped).atOffset(ZoneOffset.UTC).toLocalDateTime()
        }

        /**
         * Only hour and minute are replaced; seconds, nanos and offset stay from base. Empty or
         * unparsable input returns base unchanged.
         */
        // Names the Java callers use for the helpers of this class.

        @JvmStatic
        fun withTime(base: OffsetDateTime, hhmm: String?): OffsetDateTime = withTimeOfDay(base, hhmm)

        /**
         * Null gives -1; otherwise the epoch second of the instant, whatever the offset.
         */
        @JvmStatic
        fun toTimestamp(dateTime: OffsetDateTime?): Long = toEpochSecondOrDefault(dateTime)

        /**
         * Zero and negative values give null; others are at offset Z.
         */
        @JvmStatic
        fun parseDate(epochSeconds: Long): OffsetDateTime? = epochSecondsToOffset(epochSeconds)

        /**
         * useTimezone true reads both columns as ISO date-time text, and false reads them as epoch
         * seconds.
         */
        @JvmStatic
        fun readDateRange(useTimezone: Boolean, cursor: Cursor): Array<OffsetDateTime?> =
            readScheduleDates(useTimezone, cursor)

        @JvmStatic
        fun formatMessage(template: String?, user: PoiDisplayName, cursor: Cursor, context: Context): String? =
            fillUserTemplate(template, user, cursor, context)

        /**
         * The array must have at least eight elements, since fillAccommodationTemplate reads
         * indices 1, 2, 3, 6 and 7.
         */
        @JvmStatic
        fun fillPlaceholders(template: String?, fieldValues: Array<String?>): String? =
            fillAccommodationTemplate(template, fieldValues)

        /**
         * queryType is what fillTemplate takes as travelType, so 5, 6 and 7 add the car-rental,
         * train and cruise placeholders, and objectType picks the airport name.
         */
        @JvmStatic
        fun formatObjectMessage(
            template: String?, data: JSONObject, queryType: Int, objectType: String, cursor: Cursor, context: Context
        ): String? = fillTemplate(template, data, queryType, objectType, cursor, context)

        /**
         * objectId goes into the transport_id slot and queryId into the accommodation_id slot of
         * buildActionPayload.
         */
        @JvmStatic
        fun buildNotificationData(
            action: String, voyageId: Int, travelType: Int, queryType: Int, detail: String?,
            objectId: Int, queryId: Int, cursor: Cursor
        ): JSONObject = buildActionPayload(action, voyageId, travelType, queryType, detail, objectId, queryId, cursor)

        @JvmStatic
        fun registerNotification(
            user: PoiDisplayName, notificationId: Int, key: String?, body: String?,
            startDate: OffsetDateTime?, endDate: OffsetDateTime?, data: JSONObject,
            trigger: String?, prefs: UserPrefs, context: Context
        ) = saveScheduledNotification(user, notificationId, key, body, startDate, endDate, data, trigger, prefs, context)

        /**
         * Hands the voyage's geofences to the receiver at once, which starts the geofence worker;
         * with cancelOld a pending hand-over is dropped first.
         */
        @JvmStatic
        fun registerGeofences(voyageId: Int, context: Context, cancelOld: Boolean) {
            // Built with the same helper and request code as the cancellations, so cancelOld
            // removes exactly the hand-over this call would replace.
            val intent = buildGeofenceIntent(voyageId, context)
            if (cancelOld) {
                StringUtils.cancelAlarm(432908, context, intent)
            }
            // Fires at the current time, so the receiver runs at once; FLAG_UPDATE_CURRENT keeps a
            // single pending intent per voyage intent.
            StringUtils.setAlarm(
                0,
                System.currentTimeMillis(),
                PendingIntent.getBroadcast(
                    context, 432908, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ),
                context
            )
        }

        /**
         * The place of the notification's object (arrival airport, hotel, rental drop-off …);
         * -500 for a place it doesn't have.
         */
        @JvmStatic
        fun getCoordinate(objectType: String, notification: JSONObject): SKCoordinate {
            val latLng = resolveLatLng(objectType, notification)
            return SKCoordinate(latLng.latitude, latLng.longitude)
        }

        @JvmStatic
        fun toUtcOffsetArray(localDates: Array<LocalDateTime>): Array<OffsetDateTime> =
            app.dispatch3.AppUtils.toUtcOffsetArray(localDates)

        /**
         * Equal values, both null, or date-times at the same instant.
         */
        @JvmStatic
        fun isSame(first: Any?, second: Any?): Boolean {
            // OffsetDateTime.equals would also compare offsets; isEqual compares only the instant,
            // so 10:00Z and 12:00+02:00 count as the same.
            if (first is OffsetDateTime && second is OffsetDateTime) {
                return first.isEqual(second)
            }
            return first == second
        }

        /**
         * Passes all three arguments unchanged to trip.TripUtils.getDestinationName and returns
         * its result.
         */
        @JvmStatic
        fun getDestinationName(visit: app.guide.trip.VisitRecord?, name: String?, cursor: Cursor): String? =
            trip.TripUtils.getDestinationName(visit, name, cursor)

        @JvmStatic
        fun withTimeOfDay(base: OffsetDateTime, hhmm: String?): OffsetDateTime {
            if (StringUtils.isEmpty(hhmm)) return base
            val time = TimeParser.parseTime(hhmm) ?: return base
            // Base 08:15:30+02:00 with "19:45" gives 19:45:30+02:00, so date, seconds and offset
            // stay as they were.
            return base.withHour(time.getHour()).withMinute(time.getMinute())
        }

        /**
         * Runs the block directly in the caller's frame and returns either its value or
         * COROUTINE_SUSPENDED; a failure of the block is thrown.
         */
        @JvmStatic
        fun <R, T> runCoroutineBlock(receiver: R, completion: kotlin.coroutines.Continuation<T>, block: suspend R.() -> T): Any? =
            block.startCoroutineUninterceptedOrReturn(receiver, completion)

        /**
         * Stops playback only when a player is playing an item whose metadata media type is 6; any
         * other item keeps playing.
         */
        @JvmStatic
        fun stopMediaIfNeeded(player: androidx.media3.common.Player?) {
            if (player != null && player.isPlaying) {
                val currentMediaItem = player.currentMediaItem
                if (currentMediaItem != null) {
                    val voice: Int? = currentMediaItem.mediaMetadata.mediaType
                    if (voice != null && voice == 6) {
                        player.stop()
                    }
                }
            }
        }

        /**
         * -1 stands for a missing date, so callers cannot tell it apart from a real date one
         * second before the epoch.
         */
        @JvmStatic
        fun toEpochSecondOrDefault(offsetDateTime: OffsetDateTime?): Long {
            if (offsetDateTime == null) {
                return -1
            }
            return offsetDateTime.toEpochSecond()
        }

        /**
         * Builds the JSON that handleNotificationAction later reads; voyage_id, travel_type and
         * action are always present, and the other keys depend on the action.
         */
        @JvmStatic
        fun buildActionPayload(
            action: String, voyageId: Int, travelType: Int,
            zNotificationTypeType: Int, actionItemStr: String?,
            voyageNotificationId: Int, accommodationId: Int,
            cursor: Cursor
        ): JSONObject {
            val actionPayload = JSONObject()
            actionPayload.put("voyage_id", voyageId)
            actionPayload.put("travel_type", travelType)
            actionPayload.put("action", action)
            if ("open_ancillary" == action) {
                // Adds the prefix that handleNotificationAction strips with substring(18), leaving
                // the ancillary id.
                actionPayload.put(
                    "action_item", "mtrip://ancillary/" + com.bumptech.glide.g_2.L(
                        "ZSCHEDULENOTIFICATION_ZACTIONITEM",
                        cursor
                    )
                )
            } else if ("open_app" == action) {
                // Returns early with only the three common keys; when the receiver sees it,
                // action_item is missing and the voyage is simply opened.
                return actionPayload
            } else if ("open_contact" == action) {
                actionPayload.put("action_item", "mtrip://contact")
            } else if ("open_destination" == action) {
                actionPayload.put("action_item", "mtrip://guide/$actionItemStr")
            } else if ("open_segment" == action) {
                // Type 2 carries the accommodation id, and types 4 to 7 carry the transport id;
                // any other type adds neither key, so the receiver ends up doing nothing for this
                // segment.
                if (zNotificationTypeType == 2) {
                    actionPayload.put("accommodation_id", accommodationId)
                } else if (zNotificationTypeType == 4 || zNotificationTypeType == 5 || zNotificationTypeType == 6 || zNotificationTypeType == 7) {
                    actionPayload.put("transport_id", voyageNotificationId)
                }
            } else if ("open_subject" == action) {
                actionPayload.put(
                    "action_item", "mtrip://subject/" + com.bumptech.glide.g_2.L(
                        "ZSCHEDULENOTIFICATION_ZACTIONITEM",
                        cursor
                    )
                )
                // The receiver turns away an open_subject payload whose guide_sku is empty.
                actionPayload.put("guide_sku", actionItemStr)
            } else if ("open_tours_activities" == action) {
                // Tours and activities put the raw detail text, the guide SKU, into action_item
                // with no URI prefix.
                actionPayload.put("action_item", actionItemStr)
            } else if ("open_web_link" == action) {
                actionPayload.put(
                    "action_item", com.bumptech.glide.g_2.L(
                        "ZSCHEDULENOTIFICATION_ZWEBLINK",
                        cursor
                    )
                )
            }
            return actionPayload
        }

        /**
         * Filled from Trace.TRACE_TAG_APP by isTracing on platforms below API 29 and otherwise
         * stays 0; traceCounter passes it as the tag.
         */
        @JvmField
        var traceTag: Long = 0L

        /**
         * Cached after the first successful lookup in isTracing; a failed lookup leaves it null,
         * so the next call tries again.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        /**
         * Accepts only text that Instant.parse reads as an ISO instant, such as one ending in Z,
         * and throws otherwise.
         */
        @JvmStatic
        fun parseInstantEpochSeconds(iso: String): Long {
            return Instant.parse(iso).atOffset(ZoneOffset.UTC).toEpochSecond()
        }

        @JvmStatic
        fun parseDateEpochSeconds(day: String): Long {
            // Midnight at the start of the given ISO day, counted in UTC.
            return LocalDate.parse(day).atStartOfDay().toEpochSecond(ZoneOffset.UTC)
        }

        @JvmStatic
        fun toEpochSecondsUtc(time: LocalDateTime?): Long {
            if (time == null) {
                return -1
            }
            // Reads the wall-clock time as UTC; dividing the milliseconds by 1000 drops the
            // sub-second part.
            return time.atZone(ZoneOffset.UTC).toInstant().toEpochMilli() / 1000
        }

        @JvmStatic
        fun parseLocalDateTime(iso: String?): LocalDateTime? {
            if (StringUtils.isEmpty(iso)) {
                return null
            }
            // Keeps the UTC wall-clock time of the instant and drops the offset; empty input gives
            // null.
            return Instant.parse(iso).atOffset(ZoneOffset.UTC).toLocalDateTime()
        }

        @JvmStatic
        fun epochSecondsToOffset(epochSeconds: Long): OffsetDateTime? {
            // Values below 1, zero included, count as no date.
            if (epochSeconds < 1) {
                return null
            }
            return Instant.ofEpochSecond(epochSeconds).atOffset(ZoneOffset.UTC)
        }

        /**
         * Fills flight and transport placeholders from the notification JSON and ticket details
         * from the cursor's user info; the first null from replacePlaceholder ends the chain with
         * null.
         */
        @JvmStatic
        fun fillTemplate(
            template: String?,
            action: JSONObject, travelType: Int, screenDestination: String,
            cursor: Cursor,
            context: Context
        ): String? {
            var fetchedData: String? = template
            fetchedData = replacePlaceholder(
                fetchedData,
                "[arrival_city]",
                action.optString("arrival_city")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[departure_city]",
                action.optString("departure_city")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[flight_number]",
                action.optString("flight_number")
            )
            if (fetchedData == null) return null
            // Ticket, baggage, cancellation and benefits texts come from a JSON column of the
            // cursor, not from the notification payload.
            val userInfo: JSONObject =
                StringUtils.toJson(
                    com.bumptech.glide.g_2.F(
                        "ZTI_USER_INFO_ZDATA",
                        cursor, context
                    )
                )
            fetchedData = replacePlaceholder(
                fetchedData,
                "[e_ticket]",
                userInfo.optString("e_ticket")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[baggage_allowance]",
                userInfo.optString("baggage_allowance")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[cancellation_conditions]",
                userInfo.optString("cancellation_conditions")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[benefits]", userInfo.optString("benefits")
            )
            if (fetchedData == null) return null
            // The airport name is found only for the two airport place types; for any other type
            // it stays null, so a template with [airport_name] gives null.
            var airportName: String? = null
            if (screenDestination == "arrival_airport") {
                val arrivalAirport: JSONObject? =
                    action.optJSONObject("transport_arrival_airport")
                if (arrivalAirport != null) {
                    airportName = arrivalAirport.optString("name")
                }
            } else if (screenDestination == "departure_airport") {
                val departureAirport: JSONObject? =
                    action.optJSONObject("transport_departure_airport")
                if (departureAirport != null) {
                    airportName = departureAirport.optString("name")
                }
            }
            fetchedData = replacePlaceholder(fetchedData, "[airport_name]", airportName)
            if (fetchedData == null) return null
            // Each travel type adds only its own placeholder, so, for example, [train_number] is
            // left as written unless travelType is 6.
            if (travelType == 5) {
                fetchedData = replacePlaceholder(
                    fetchedData,
                    "[car_rental_company]",
                    action.optString("airline_company")
                )
                if (fetchedData == null) return null
            }
            if (travelType == 6) {
                fetchedData = replacePlaceholder(
                    fetchedData,
                    "[train_number]",
                    action.optString("transport_number")
                )
                if (fetchedData == null) return null
            }
            if (travelType == 7) {
                val ship: JSONObject? = action.optJSONObject("ship")
                // Without a ship object the name stays null, and a template containing
                // [cruise_name] gives null.
                var shipName: String? = null
                if (ship != null) {
                    shipName = ship.optString("name")
                }
                fetchedData = replacePlaceholder(fetchedData, "[cruise_name]", shipName)
                if (fetchedData == null) return null
            }
            return fetchedData
        }

        /**
         * Android rejects trace section names longer than 127 UTF-16 units, so longer names are
         * cut to their first 127.
         */
        @JvmStatic
        fun truncateTraceName(traceName: String): String {
            val len = traceName.length
            if (len <= MAX_TRACE_LABEL_LENGTH) {
                return traceName
            }
            return traceName.substring(0, MAX_TRACE_LABEL_LENGTH)
        }

        /**
         * fieldValues[1] fills both [accommodation_name] and [hotel_name]; indices 0, 4 and 5 are
         * not used.
         */
        @JvmStatic
        fun fillAccommodationTemplate(template: String?, fieldValues: Array<String?>): String? {
            var fetchedData: String? = template
            fetchedData = replacePlaceholder(fetchedData, "[accommodation_name]", fieldValues[1])
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(fetchedData, "[hotel_name]", fieldValues[1])
            if (fetchedData == null) return null
            // A missing check-in or check-out time is replaced by empty text before it is
            // substituted.
            fetchedData = replacePlaceholder(
                fetchedData,
                "[check_in_time]",
                StringUtils.orDefault(fieldValues[2], "")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[check_out_time]",
                StringUtils.orDefault(fieldValues[3], "")
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData,
                "[cancellation_conditions]", fieldValues[6]
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(fetchedData, "[benefits]", fieldValues[7])
            if (fetchedData == null) return null
            return fetchedData
        }

        /**
         * Fills the account and trip names from cursor columns and the traveler's first and last
         * names from the PoiDisplayName; any null ends the chain.
         */
        @JvmStatic
        fun fillUserTemplate(
            template: String?,
            deparData: PoiDisplayName, cursor: Cursor, context: Context
        ): String? {
            var fetchedData: String? = template
            fetchedData = replacePlaceholder(
                fetchedData, "[account_name]", com.bumptech.glide.g_2.L(
                    "ZGROUPINFO_ACCOUNT_NAME",
                    cursor
                )
            )
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(fetchedData, "[first_name]", deparData.firstPart)
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(fetchedData, "[last_name]", deparData.secondPart)
            if (fetchedData == null) return null
            fetchedData = replacePlaceholder(
                fetchedData, "[trip_name]", com.bumptech.glide.g_2.L(
                    "ZVOYAGE_ZNAME",
                    cursor
                )
            )
            if (fetchedData == null) return null
            return fetchedData
        }

        @JvmStatic
        fun hasStationName(guideSku: String?, db: DatabaseAccessor): Boolean {
            // Checks whether the guide's city has a station with a non-empty name.
            try {
                db.rawQuery(
                    " select zstationname.z_pk  from zguide" +
                            DatabaseAccessor.cityJoin() +
                            " left join zstationname on zstationname.zcity=city.zidmtrip  where  zguide.zsku =?  AND ifnull( zstationname.zname , '') != ''  LIMIT 1 ",
                    arrayOf<String?>(guideSku)
                )?.use { stationCursor ->
                    if (stationCursor.moveToFirst()) {
                        // The query asks for at most one station row with a non-empty name, and a
                        // key of 1 or more counts as found; no row and any error give false.
                        return stationCursor.getInt(0) >= 1
                    }
                }
            } catch (ignored: Throwable) {
            }
            return false
        }

        @JvmStatic
        fun buildGlideRegistry(context: Context): com.bumptech.glide.Registry {
            // Glide builds its registry once, with its default parsers, decoders, loaders and
            // encoders first and the app module's registrations after them.
            return com.bumptech.glide.Glide.get(context).registry
        }

        /**
         * Returns two surface combinations, each a PRIV stream at the first size with a
         * still-capture stream at the second size: plain JPEG first, then JPEG_R.
         */
        @JvmStatic
        fun buildCropOptions(libAvifOption: SurfaceConfig.ConfigSize, jpegOption: SurfaceConfig.ConfigSize): ArrayList<SurfaceCombination> {
            val result = ArrayList<SurfaceCombination>()
            val privFormat = SurfaceConfig.ConfigType.PRIV
            result.add(
                SurfaceCombination(
                    SurfaceConfig.create(privFormat, libAvifOption),
                    SurfaceConfig.create(SurfaceConfig.ConfigType.JPEG, jpegOption)
                )
            )
            result.add(
                SurfaceCombination(
                    SurfaceConfig.create(privFormat, libAvifOption),
                    SurfaceConfig.create(SurfaceConfig.ConfigType.JPEG_R, jpegOption)
                )
            )
            return result
        }

        /**
         * The 127-unit cap for trace names that truncateTraceName enforces.
         */
        private const val MAX_TRACE_LABEL_LENGTH = 127

        /**
         * Each call must be matched by endTraceSection on the same thread, since Android trace
         * sections nest per thread.
         */
        @JvmStatic
        fun beginTraceSection(sectionName: String) {
            Trace.beginSection(truncateTraceName(sectionName))
        }

        @JvmStatic
        fun endTraceSection() {
            // Closes the innermost section opened by beginTraceSection on this thread.
            Trace.endSection()
        }

        @JvmField
        var traceEndMethod: Method? = null

        /**
         * Values below 1 give null; others become offset Z through epochSecondsToOffsetInZone.
         */
        @JvmStatic
        fun epochSecondsToOffsetUtc(epochSeconds: Long): OffsetDateTime? {
            if (epochSeconds < 1) {
                return null
            }
            return epochSecondsToOffsetInZone(epochSeconds, "UTC")
        }

        @JvmStatic
        fun epochSecondsToOffsetInZone(
            epochSeconds: Long,
            zoneId: String?
        ): OffsetDateTime? {
            if (epochSeconds < 1) {
                return null
            }
            // An empty zone id falls back to UTC, and an unknown one makes ZoneId.of throw. The
            // offset is the one the zone had at that instant.
            return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.of(if (StringUtils.isEmpty(zoneId)) "UTC" else zoneId))
                .toOffsetDateTime()
        }

        /**
         * Returns the spec's id together with its generation, as WorkManager's generationalId
         * extension builds it.
         */
        @JvmStatic
        fun toSnapshot(location: androidx.work.impl.model.WorkSpec): androidx.work.impl.model.WorkGenerationalId {
            return location.generationalId()
        }

        /**
         * Cached after the first successful lookup in traceCounter, the same way as
         * isTagEnabledMethod.
         */
        @JvmField
        var traceCounterMethod: Method? = null

        @JvmStatic
        fun traceCounter(value: Int, counterName: String) {
            // From API 29 the public Trace.setCounter is used; below that, the hidden traceCounter
            // is called through reflection.
            if (Build.VERSION.SDK_INT >= 29) {
                android.os.Trace.setCounter(truncateTraceName(counterName), value.toLong())
                return
            }
            val truncatedCounterName = truncateTraceName(counterName)
            try {
                if (traceCounterMethod == null) {
                    val traceClass = Trace::class.java
                    traceCounterMethod = traceClass.getMethod(
                        "traceCounter",
                        *arrayOf<Class<*>>(
                            java.lang.Long.TYPE, String::class.java,
                            Integer.TYPE
                        )
                    )
                }
                // Uses traceTag, which is still 0 unless isTracing has already run on this older
                // platform.
                traceCounterMethod!!.invoke(null, traceTag, truncatedCounterName, value)
            } catch (e: Exception) {
                // Errors thrown by traceCounter itself are rethrown; a failed lookup is ignored,
                // and the counter is simply not recorded.
                unwrapInvocationError(e)
            }
        }

        @JvmField
        var traceBeginMethod: Method? = null

        @JvmField
        var cachedMap: LinkedHashMap<Any?, Any?>? = null

        @JvmStatic
        fun mediaItemWithLocalCache(
            baseUrl: String,
            cacheKey: String?,
            reference: String?,
            start: Long,
            length: Long,
            flags: Int
        ): androidx.media3.datasource.DataSpec {
            // The reference is resolved against the base URL to give the request URI; without an
            // explicit cache key, that URI serves as the key.
            val uri = androidx.media3.common.util.UriUtil.resolveToUri(baseUrl, reference)
            // start and length give the byte range to read, and flags are passed on unchanged.
            return androidx.media3.datasource.DataSpec.Builder()
                .setUri(uri)
                .setPosition(start)
                .setLength(length)
                .setKey(cacheKey ?: uri.toString())
                .setFlags(flags)
                .build()
        }
    }
}
