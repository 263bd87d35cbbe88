/*
 * Collects static helpers for the trip screens: raw SQL builders and cursor readers over the trip
 * tables, device, display, network and locale checks, a few math and string utilities, and loading
 * of the in-app product configuration, plus two instance methods that start unique WorkManager
 * chains. Most queries start from ZTI_TRIPROLE_RELATION rows with zismain=1 and reach voyages and
 * items through DatabaseAccessor join fragments; several returned strings are correlated
 * subqueries that only work inside a query where the outer tables they name are in scope. Readers
 * that run queries swallow exceptions and return null, an empty collection or a default value
 * instead. The in-app configuration is cached as a file: loadInAppConfig reads the cache, then
 * downloads, then falls back to the bundled asset, and getInAppProducts turns the result into a
 * sorted, sectioned product list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package trip

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.os.IBinder
import android.os.StatFs
import android.os.UserManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Size
import android.util.SparseArray
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl

import com.bumptech.glide.g_2
import com.globus.avalon.guides.R
import com.velbevik.dao.model.container.travel.ItemType
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.view.component.BannerGallery
import com.zentatec.ngx.packages.SKPackageManager
import app.util3.AppUtils
import app.util3.DeviceDisplayInfo
import app.util3.UserSessionManager
import app.util.DateRangeListener2
import app.travel.model.DayPeriod
import app.guide.TaltaNixState
import app.guide.trip.TripDay
import app.guide.trip.VisitRecord
import app.guide.zds.GuideItem
import app.dialog.BackgroundTask
import app.support.TripHelper
import app.support.GuidePaths
import app.config.DownloadClient
import app.voyage.VoyageDao
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import app.trip.model2.ScoreFilter
import app.prefs.UserPrefs
import app.poi2.FlavorQueries
import app.poi2.InAppProduct
import app.poi2.PurchaseStore
import app.poi2.Trip
import app.task.TaskExecutor
import v3.TripUtils as DateConverter
import androidx.viewpager.widget.ViewPager.OnPageChangeListener as PageChangeListener
import app.dispatch3.AppUtils as DayIndexUtils
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import text.TextStyles
import vcc.VccItem
import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.time.Duration
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit

/**
 * Abstract base whose two instance methods only work when the concrete object is a
 * WorkManagerImpl, because each casts this to that type and any other subclass gets a
 * ClassCastException.
 */
abstract class TripUtils {

    /**
     * Builds a one-request WorkContinuationImpl with the given unique name and policy and no
     * parent. The continuation is only created here, so nothing runs until the caller enqueues it
     * or chains more work onto it.
     */
    open fun beginUniqueWork(
        uniqueWorkName: String,
        existingWorkPolicy: ExistingWorkPolicy,
        request: OneTimeWorkRequest
    ): WorkContinuationImpl {
        val list = listOf(request)
        // The cast ties the continuation to this manager instance, which is what limits the method
        // to WorkManagerImpl.
        val workManager = this as WorkManagerImpl
        if (list.isEmpty()) {
            throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
        }
        return WorkContinuationImpl(workManager, uniqueWorkName, existingWorkPolicy, list, null)
    }

    /**
     * Same construction as beginUniqueWork, but it enqueues at once and returns nothing, so the
     * policy against existing work of this name is applied immediately.
     */
    open fun enqueueUniqueWork(
        uniqueWorkName: String,
        existingWorkPolicy: ExistingWorkPolicy,
        request: OneTimeWorkRequest
    ) {
        val list = listOf(request)
        val workManager = this as WorkManagerImpl
        WorkContinuationImpl(workManager, uniqueWorkName, existingWorkPolicy, list, null).enqueue()
    }

    companion object {

        /**
         * Returns the process-wide WorkManagerImpl from getInstance; the instance methods above
         * can then be called on it.
         */
        @JvmStatic
        fun getWorkManager(context: Context): WorkManagerImpl {
            return WorkManagerImpl.getInstance(context)
        }

        /**
         * Appends the file name to a fixed base address without encoding it. A null argument is
         * inserted by the string template as the text null, and names with spaces or reserved
         * characters pass through unchanged.
         */
        @JvmStatic
        fun getGraphicsUrl(filename: String?): String {
            return "https://static.example/graphics/$filename"
        }

        /**
         * Builds a channel for the given capacity and overflow strategy, the way the coroutines Channel() factory does.
         */
        @JvmStatic
        fun <E> createChannel(
            capacity: Int = Channel.RENDEZVOUS,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
        ): BufferedChannel<E> {
            // The capacity sentinels are matched first and any other value goes to the else
            // branch. Example: createChannel(5, BufferOverflow.DROP_LATEST) reaches else and
            // yields a ConflatedBufferedChannel of size 5 that drops the newest element when full,
            // while createChannel(5) gives a plain BufferedChannel(5) whose senders suspend.
            return when (capacity) {
                Channel.BUFFERED -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY)
                    } else {
                        // With BUFFERED, a non-suspending strategy does not get the default
                        // capacity: it becomes a one-slot conflated buffer that applies the
                        // requested strategy.
                        ConflatedBufferedChannel(1, onBufferOverflow)
                    }
                }

                Channel.CONFLATED -> {
                    // CONFLATED already means one slot with drop-oldest, so any other overflow
                    // strategy is rejected by require with IllegalArgumentException.
                    require(onBufferOverflow == BufferOverflow.SUSPEND) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
                    ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
                }

                // With SUSPEND, a zero-capacity channel hands each element straight from sender to
                // receiver; any other strategy needs a slot to drop from, so a one-slot conflated
                // buffer is used instead.
                Channel.RENDEZVOUS -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        BufferedChannel(0)
                    } else {
                        ConflatedBufferedChannel(1, onBufferOverflow)
                    }
                }

                // UNLIMITED ignores onBufferOverflow, since a buffer sized Int.MAX_VALUE does not
                // make senders suspend.
                Channel.UNLIMITED -> BufferedChannel(Int.MAX_VALUE)

                else -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        BufferedChannel(capacity)
                    } else {
                        ConflatedBufferedChannel(capacity, onBufferOverflow)
                    }
                }
            }
        }

        /**
         * Estimates when the main trip ends in three steps: the end of the return flight plus one
         * hour, else the main role's start date plus seven days, else now plus seven days. A
         * failure in either query is swallowed so the next step is tried.
         */
        @JvmStatic
        fun getTripEndDate(db: TripDatabase): OffsetDateTime {
            var endDate: OffsetDateTime? = null
            try {
                val itemType = ItemType.TRANSPORT
                // The inner subquery picks the departure airport of the earliest Plane or Private
                // Flight of the main trip; the outer query takes the latest-ending such flight
                // that arrives at that same airport. Example: flights A to B then B to A give the
                // end date of the B to A flight.
                db.rawQuery2(
                    " select  ZTI_TRANSPORT.zenddate as ZTITRA_ZENDDATE FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                            DatabaseAccessor.joinTripRoleRelation(itemType) +
                            " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_TRANSPORT. ztransport_type in (  'Plane'  , 'Private Flight')  and ZTI_TRANSPORT.zarrival_iata=(   select ZTI_TRANSPORT.zdeparture_iata  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                            DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", itemType) +
                            " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  where   ZTI_TRIPROLE_RELATION.zismain=1   AND ZTI_TRANSPORT. ztransport_type in (  'Plane'  , 'Private Flight')  ORDER BY   ZTI_TRANSPORT.zstartdate asc limit 1  )   ORDER BY   ZTI_TRANSPORT.zenddate desc  limit 1 ",
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val arrivalDate =
                            DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", cursor))
                        if (arrivalDate != null) {
                            // Returning from inside use leaves getTripEndDate at once, with the
                            // cursor closed and both fallbacks skipped.
                            return arrivalDate.plusHours(1L)
                        }
                    }
                }
            } catch (unused: Exception) {
            }
            // The second step reads the main role's start date column, ZTI_T_ROLE_ZSTARTDATE,
            // although the value is kept in endDate; only the first row counts.
            try {
                db.rawQuery2(
                    " SELECT  ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        endDate =
                            DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZSTARTDATE", cursor))
                    }
                }
            } catch (unused: Throwable) {
            }
            val tripDate = endDate
            // Both fallbacks add seven days. Example: a role start of 10:00 on the first of a
            // month yields 10:00 on the eighth; no row or a failed query yields seven days from
            // the current time.
            return if (tripDate == null) {
                OffsetDateTime.now().plusDays(7L)
            } else {
                tripDate.plusDays(7L)
            }
        }

        /**
         * Returns a GROUP BY fragment that expects ZTI_TRIPROLE_RELATION, ZTI_RELATION,
         * ZTI_DESTINATION and ZVOYAGE in the surrounding query.
         */
        @JvmStatic
        fun getGroupByClause(): String {
            // Travel type 3 groups each relation row alone. Otherwise SQL binds AND tighter than
            // OR, so the test reads (day destination above 0 and main trip above 0 and type
            // DESTINATION) or type ACCOMMODATION; matching rows group by ZDAYDESTINATION, all
            // others by their own relation key.
            return " group by  case when ZTI_TRIPROLE_RELATION.ZTRAVELTYPE == 3 THEN ZTI_RELATION.Z_PK  else CASE WHEN ZTI_DESTINATION.ZDAYDESTINATION  >0 AND ZVOYAGE.ZMAINTRIP >0 AND  ZTI_RELATION.ZTRIPTYPEID=" +
                    ItemType.DESTINATION.id + " or ZTI_RELATION.ZTRIPTYPEID=" +
                    ItemType.ACCOMMODATION.id +
                    " THEN  ZTI_DESTINATION.ZDAYDESTINATION  else ZTI_RELATION.Z_PK end end "
        }

        /**
         * Picks a day title: the visit's name when that visit is first in its period, else the
         * day's guide name, else a formatted day label.
         */
        @JvmStatic
        fun getGuideTitle(
            dayNumber: Int,
            dayInfo: TripDay?,
            poiData: VisitRecord?,
            context: Context
        ): String? {
            if (poiData != null) {
                val name = poiData.name
                val translatedName = poiData.translation
                // orDefault prefers the translation over the base name; if both are empty the
                // visit is not used even when it is first in its period.
                if (poiData.isFirstInPeriod && !AppUtils.isEmpty(AppUtils.orDefault(translatedName, name))) {
                    return AppUtils.orDefault(translatedName, name)
                }
            }
            // A non-null dayInfo wins even when its guideName is null. Without one, the label is
            // the Day string and the one-based day number, upper-cased in the default locale, so
            // day index 0 shows the Day string followed by 1.
            return if (dayInfo != null) {
                dayInfo.guideName
            } else AppUtils.format(
                context,
                "%s %d",
                context.getString(R.string.Day),
                dayNumber + 1
            ).uppercase(Locale.getDefault())
        }

        /**
         * Applies the same visit-name rule as getGuideTitle, then falls back to cursor columns.
         */
        @JvmStatic
        fun getDestinationName(
            visitRecord: VisitRecord?,
            destinationName: String?,
            cursor: Cursor
        ): String? {
            if (visitRecord != null) {
                val name = visitRecord.name
                val translatedName = visitRecord.translation
                if (visitRecord.isFirstInPeriod && !AppUtils.isEmpty(AppUtils.orDefault(translatedName, name))) {
                    return AppUtils.orDefault(translatedName, name)
                }
            }
            // Only when the ZDS_ZNAME column is empty is the destinationName argument considered,
            // and only if it is non-empty; in every other case the ZTIDES_ZNAME column is
            // returned.
            return if (AppUtils.isEmpty(g_2.L("ZDS_ZNAME", cursor))) {
                if (AppUtils.isEmpty(destinationName)) g_2.L("ZTIDES_ZNAME", cursor) else destinationName
            } else g_2.L("ZTIDES_ZNAME", cursor)
        }

        /**
         * Makes the gallery visible, sets its page margin, attaches the given page listener and
         * lets it wrap its content.
         */
        @JvmStatic
        fun setupBannerGallery(galleryView: BannerGallery, listener: PageChangeListener?) {
            galleryView.visibility = View.VISIBLE
            // The margin is 20 units scaled by the horizontal dpi over 160 and rounded: 40 pixels
            // at 320 xdpi, 60 pixels at 480 xdpi.
            galleryView.setPageMargin(
                Math.round(galleryView.resources.displayMetrics.xdpi / 160.0f * 20)
            )
            galleryView.setPageChangeListener(listener)
            galleryView.setWrapContent(true)
        }

        @JvmStatic
        fun getTransportCursor(idmtrip: Int, db: TripDatabase): Cursor? {
            // Returns transport ids with their voyage id for the main role, in relation key order.
            // An idmtrip of 0 or less drops the voyage filter, so transports of every voyage
            // reached from the main role row are listed.
            return db.rawQuery2(
                " select " +
                        PoiSqlQueries.joinColumns(arrayOf("ZTI_TRANSPORT.zid", "zvoyage.zidmtrip")) +
                        " FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(ItemType.TRANSPORT) +
                        " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRIPROLE_RELATION.zismain=1  " +
                        (if (idmtrip > 0) " AND zvoyage.zidmtrip=$idmtrip" else " ") +
                        " order by ZTI_RELATION.z_pk asc", null
            )
        }

        /**
         * Lists visits of the main trip that have both a start time and a reminder and fall within
         * a destination's span, for the five listed roles.
         */
        @JvmStatic
        fun getPicturedVisitCursor(db: TripDatabase): Cursor? {
            // NUMBER_DAY is the destination length in days: the julianday difference of end and
            // start, made absolute and rounded, so 36 hours gives 2. A visit's day number must lie
            // between the destination's first day and that count, and zero-day destinations are
            // left out.
            val query = " select  ROUND(   ABS( JULIANDAY(DATETIME( ZTI_DESTINATION.zenddate, 'unixepoch')) -  JULIANDAY(DATETIME( ZTI_DESTINATION.zstartdate, 'unixepoch')))) as NUMBER_DAY, ztrip.zstartdate as ZSTARTDATE, zvisit.zdaynumber as ZVISIT_ZDAYNUMBER, zvisit.zstart_time as ZVISIT_ZSTART_TIME, zvisit.z_pk as ZVISIT_Z_PK, zvisit.ZREMINDER as ZVISIT_ZREMINDER, " +
                    PoiSqlQueries.poiNameColumn() +
                    ", ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU, ZTI_DESTINATION.ZID as ZTIDES_ZID, zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP, ZVOYAGE.zmaintrip as ZDS_ZMAINTRIP, ZTI_TRIPROLE_RELATION.ztraveltype as ZVOYAGE_ZTRAVELTYPE, ZPOI.ZUTCOFFSET as ZA_ZUTCOFFSET FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                    DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION) +
                    " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  left join ztrip on zvoyage.zmaintrip=ztrip.zidshare  left join zvisit on zvisit.ztrip=ztrip.z_pk  LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare  and ZPOI.zidshare>0  " +
                    DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(db.context)) +
                    " WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_TRIPROLE_RELATION.ZTRIPROLEID  in (?,?,?,?,?) and NUMBER_DAY>0  and ZVISIT.ZDAYNUMBER  between ZTI_DESTINATION.ZDAYNUMBER and NUMBER_DAY  and ifnull(zvisit.zstart_time,'')!=''  and ifnull(zvisit.ZREMINDER,'')!='' "
            // The five role ids bind in order to the five placeholders of the IN list; adding or
            // removing a role means changing both sides, or the bind count no longer matches.
            return db.rawQuery2(
                query, arrayOf(
                    "${TripRole.ROLE_TRAVELER.id}",
                    "${TripRole.ROLE_TOUR_LEADER.id}",
                    "${TripRole.ROLE_BOH_WATERMARK.id}",
                    "${TripRole.ROLE_PRINCIPAL.id}",
                    "${TripRole.ROLE_LEAD_TRAVELER.id}"
                )
            )
        }

        /**
         * Parses "_#_"-separated guide entries of the form
         * "sku---###---name---###---id---###----1---###---download status".
         * @return the distinct GuideItem objects
         */
        @JvmStatic
        fun parseGuideItems(itemData: String): ArrayList<GuideItem> {
            // Expects the text of the GUIDE_LIST column from getVoyageDetailCursor, where
            // group_concat joins rows with _#_ and each row's fields with ---###---.
            val result = ArrayList<GuideItem>()
            // dropLastWhile removes only trailing empty pieces, so a trailing separator adds no
            // entry; an empty input leaves one empty piece, which has too few fields and is
            // skipped.
            val items = itemData.split("_#_").dropLastWhile { it.isEmpty() }

            for (item in items) {
                // An entry whose last field is empty loses it here and then fails the size check.
                // Example: "sku---###---Name---###---7---###----1---###---10" splits into sku,
                // Name, 7, -1 and 10.
                val attributes = item.split("---###---").dropLastWhile { it.isEmpty() }
                if (attributes.size == 5) {
                    val guideId = AppUtils.parseInt(-1, attributes[2])
                    val sku = attributes[0]
                    val name = attributes[1]
                    val secondaryId = AppUtils.parseInt(-1, attributes[2])
                    val extra = attributes[3]
                    // A missing or non-numeric status falls back to 10, the same value the SQL
                    // uses through ifnull; the ids fall back to -1.
                    val downloadStatus = AppUtils.parseInt(10, attributes[4])
                    val guideItem = GuideItem(guideId, secondaryId, downloadStatus, sku, name, extra)
                    // Duplicates are dropped by a linear contains check, so the first occurrence
                    // keeps its place and the result follows GuideItem equality; cost grows with
                    // the square of the entry count.
                    if (!result.contains(guideItem)) {
                        result.add(guideItem)
                    }
                }
            }
            return result
        }

        /**
         * Converts a single-bit type flag (1 to 512) to its index (0 to 9).
         *
         * @throws IllegalArgumentException if the value is not one of those flags
         */
        @JvmStatic
        fun flagToIndex(flag: Int): Int {
            // Each accepted flag is a power of two and the index is its exponent: 64 is two to the
            // sixth, so 6. Values such as 0, 3 or 1024 throw.
            return when (flag) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$flag")
            }
        }

        /**
         * Hides the soft keyboard for the focused view; it does nothing when the activity is
         * unavailable or nothing has focus, and any exception is swallowed.
         */
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            if (TripHelper.isActivityUnavailable(activity)) return
            try {
                val currentFocus = activity.currentFocus
                if (currentFocus != null) {
                    hideKeyboardFromWindow(currentFocus.windowToken, 2, activity)
                }
            } catch (unused: Exception) {
            }
        }

        /**
         * A null token or unavailable activity returns early, and a missing input service makes
         * the ?. chain skip the hide call.
         */
        @JvmStatic
        fun hideKeyboardFromWindow(windowToken: IBinder?, flags: Int, activity: Activity?) {
            if (windowToken == null || TripHelper.isActivityUnavailable(activity)) return
            try {
                val inputManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputManager?.hideSoftInputFromWindow(windowToken, flags)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Writes one trip item row: dates and day indexes from groupdetails, the ids, and the
         * serialized obj, into tableName. contentValues belongs to the caller and is not cleared,
         * so keys left from an earlier use stay unless overwritten here.
         */
        @JvmStatic
        fun fillTripValues(
            lookUpName: Boolean,
            voyageId: Int,
            currentGroupId: Int,
            voyageDetail: Array<LocalDateTime>,
            obj: JSONObject,
            groupdetails: JSONObject,
            tableName: String,
            contentValues: ContentValues,
            db: DatabaseAccessor
        ) {
            // lookUpName selects the date-only parsers over the date-time ones; the same choice
            // applies to all three start-date columns and to the end date.
            val start_date = AppUtils.orDefault(groupdetails.optString("start_date"), "")
            if (!AppUtils.isEmpty(start_date)) {
                contentValues.put(
                    "zstartdate",
                    if (lookUpName) DateConverter.parseDateEpochSeconds(start_date) else DateConverter.parseInstantEpochSeconds(start_date)
                )
                // ZDAYNUMBER and ZDAYDESTINATION both place the start date within voyageDetail
                // through two DayIndexUtils lookups; on the date-time path, a parse that yields
                // null throws at the !! used for ZDAYDESTINATION.
                contentValues.put(
                    "ZDAYNUMBER",
                    DayIndexUtils.findDayIndex(
                        if (lookUpName) DateConverter.parseLocalDateStart(start_date) else DateConverter.parseLocalDateTime(start_date),
                        voyageDetail
                    )
                )
                contentValues.put(
                    "ZDAYDESTINATION",
                    DayIndexUtils.findIndexLocal(
                        if (lookUpName) DateConverter.parseLocalDateStart(start_date) else DateConverter.parseLocalDateTime(start_date)!!,
                        voyageDetail
                    )
                )
            }
            // optString gives an empty string for an absent key, so a missing or empty end_date
            // leaves zenddate out of the row.
            val end_date = AppUtils.orDefault(groupdetails.optString("end_date"), "")
            if (!AppUtils.isEmpty(end_date)) {
                contentValues.put(
                    "zenddate",
                    if (lookUpName) DateConverter.parseDateEpochSeconds(end_date) else DateConverter.parseInstantEpochSeconds(end_date)
                )
            }
            contentValues.put("zid", currentGroupId)
            // Must run before toString below: obj gains hk_and_creator_id equal to creator_id, 0
            // when absent per optInt, and that key ends up in ZDATA. The caller's JSONObject is
            // changed in place.
            obj.put("hk_and_creator_id", obj.optInt("creator_id"))
            contentValues.put("zvoyageid", voyageId)
            val data = obj.toString()
            // ZDATA stores the result of g_2.x applied to the JSON text, not the raw text.
            contentValues.put("ZDATA", g_2.x(db.context, data))
            db.insertRow(tableName, contentValues)
        }

        /**
         * Returns false for a null context, an empty name, or a package the manager reports as
         * unknown; other exceptions from getPackageInfo propagate.
         */
        @JvmStatic
        fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
            if (context == null || AppUtils.isEmpty(packageName)) return false
            try {
                context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
                return true
            } catch (unused: PackageManager.NameNotFoundException) {
                return false
            }
        }

        /**
         * The camera feature flag answers first; only when it is absent does the CameraManager id
         * list decide, so a device declaring the feature returns true without touching the camera
         * service.
         */
        @JvmStatic
        fun hasCamera(context: Context?): Boolean {
            if (context == null) return false
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                try {
                    val cameraManager: CameraManager =
                        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return false
                    // An empty id list, a missing service or CameraAccessException all count as no
                    // camera.
                    if (cameraManager.cameraIdList.size <= 0) return false
                } catch (ignored: CameraAccessException) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun hasCompassAndLocation(context: Context): Boolean {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS) &&
                    context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)
        }

        /**
         * A missing location_mode setting or any read error leaves the mode at 0, read as off; any
         * non-zero mode counts as on.
         */
        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            var locationMode = 0
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, "location_mode")
            } catch (unused: Exception) {
            }
            return locationMode != 0
        }

        /**
         * Both conditions are required: location switched on and at least one of the coarse or
         * fine permissions granted.
         */
        @JvmStatic
        fun hasLocationPermission(context: Context): Boolean {
            val coarsePermission =
                AppUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
            val finePermission = AppUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
            val locationEnabled = isLocationEnabled(context)

            return locationEnabled && (coarsePermission || finePermission)
        }

        /**
         * Small means under 350 dp wide, or under 450 dp with a font scale of 1.5 or more.
         * Example: 400 dp at scale 1.5 is small, 400 dp at scale 1.3 is not, and 340 dp is small
         * at any scale.
         */
        @JvmStatic
        fun isSmallScreen(context: Context): Boolean {
            val deviceDisplayInfo = DeviceDisplayInfo.getInstance(context)
            val widthDp = deviceDisplayInfo.widthDp
            return widthDp < 350 || widthDp < 450 && deviceDisplayInfo.fontScale >= 1.5
        }

        /**
         * Requests below 1 MB return true without looking at the disk.
         */
        @JvmStatic
        fun hasEnoughStorage(megasNeeded: Long): Boolean {
            if (megasNeeded >= 1L) {
                val statFs = StatFs(Environment.getExternalStorageDirectory().path)
                val blockSize = statFs.blockSizeLong
                // Free space is counted in whole mebibytes by integer division and must exceed the
                // need by more than 1. Example: 500 free and 499 needed leaves 1, so false; 498
                // needed leaves 2, so true.
                if (statFs.freeBlocksLong * blockSize / 1048576L - megasNeeded <= 1L) {
                    return false
                }
            }
            return true
        }

        /**
         * Requires an active, connected network first. Then any known network with INTERNET or
         * VALIDATED suffices; if none qualifies, the active network must have both. A null context
         * or missing service gives false.
         */
        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context != null) {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (connectivityManager != null) {
                    val network = connectivityManager.activeNetworkInfo
                    if (network != null && network.isConnected) {
                        // Capability lookups that throw are treated as null and that network is
                        // skipped.
                        for (otherNetwork in connectivityManager.allNetworks) {
                            var capabilities: NetworkCapabilities? = null
                            try {
                                capabilities = connectivityManager.getNetworkCapabilities(otherNetwork)
                            } catch (e: Exception) {
                            }
                            if (capabilities != null && (capabilities.hasCapability(
                                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                                ) || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                            ) {
                                return true
                            }
                            Objects.toString(otherNetwork)
                        }
                        // The last check goes through getConnectivityManager and activeNetwork;
                        // any exception leaves capabilities null, which makes the result false.
                        var capabilities: NetworkCapabilities? = null
                        try {
                            val cm = getConnectivityManager(context)
                            if (cm != null) {
                                val activeNetwork = cm.activeNetwork
                                if (activeNetwork != null) {
                                    capabilities = cm.getNetworkCapabilities(activeNetwork)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        return capabilities != null && capabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET
                        ) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun getConnectivityManager(context: Context): ConnectivityManager? {
            return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        }

        /**
         * Returns a video frame for an existing file path, or null for an empty or missing path.
         */
        @JvmStatic
        fun getVideoThumbnail(context: Context, path: String?): Bitmap? {
            if (!AppUtils.isEmpty(path) && File(path!!).exists()) {
                // On API 29 and later the File overload is used with a square size equal to the
                // screen width in pixels; an IOException there returns null instead of trying the
                // older overload.
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        val displayInfo: DeviceDisplayInfo = DeviceDisplayInfo.getInstance(context)
                        val screenSize: Int = displayInfo.widthPixels
                        return ThumbnailUtils.createVideoThumbnail(
                            File(path),
                            Size(screenSize, screenSize), CancellationSignal()
                        )
                    } catch (ignored: IOException) {
                        return null
                    }
                }
                // Older releases use the path-based overload with kind 1.
                return ThumbnailUtils.createVideoThumbnail(path, 1)
            }
            return null
        }

        /**
         * Keeps one visit per day number. The returned order follows the HashMap rather than the
         * days, and a failed query returns whatever was collected before the failure.
         */
        @JvmStatic
        fun getVisitSummaries(mDatabase: TripDatabase): ArrayList<VisitRecord> {
            val takenDays = HashMap<Int, VisitRecord>()
            try {
                val languageCode = UserPrefs.getLanguageCode(mDatabase.context)
                // The loop relies on this order: rows come by day, and within a day the row with
                // order 0 and period type 7 comes first, so that row is normally the one stored
                // for its day.
                mDatabase.rawQuery2(
                    " select zpoi.zname  as   ZA_ZNAME, POITRANSLATION.zname  as   ZA_ZNAME_TRADUCTION, zpicture.ZIMAGEFILENAME as   ZPICTURE_ZIMAGEFILENAME, zpicture.zidmtrip as   ZPICTURE_ZID, zpicture.zuri as   ZPICTURE_ZURI, ZVISIT.ZDAYNUMBER as   ZVISIT_ZDAYNUMBER, ZVISIT.ZORDERINPERIOD as   ZVISIT_ZORDERINPERIOD, ZVISIT.ZPERIODTYPE as   ZVISIT_ZPERIODTYPE, ZDESCRIPTION.ZTEXTHTML  as   ZDESCRIPTION_ZTEXTHTML FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ztrip ON   ztrip.zidshare = zvoyage.ZMAINTRIP  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare  and ZPOI.zidshare>0  " +
                            DatabaseAccessor.joinPoiDescription(languageCode) +
                            " LEFT JOIN zpicture ON ZPOI.zidshare=zpicture.zpoiidshare  LEFT JOIN ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi'  AND POITRANSLATION.zlanguage= '" +
                            languageCode +
                            "' AND POITRANSLATION.zmodelidshare=ZPOI.zidshare  where  ZTI_TRIPROLE_RELATION.zismain=1  order by ZVISIT_ZDAYNUMBER asc  , case when ZVISIT_ZORDERINPERIOD=0 and ZVISIT_ZPERIODTYPE=7  then 0 else 1 end asc ",
                    null
                )?.use { visitCursor ->
                    while (visitCursor.moveToNext()) {
                        val visitRecord = VisitRecord(visitCursor)
                        val dayNumber = visitRecord.dayNumber
                        // A later visit that is not first in its period marks the day's stored
                        // first-in-period record as selected instead of replacing it. Example: day
                        // 2 yields A, first in period, then B; A is kept and A.selected becomes
                        // true.
                        if (!visitRecord.isFirstInPeriod) {
                            val current = takenDays[dayNumber]
                            if (current != null && current.isFirstInPeriod) {
                                if (!current.selected) {
                                    current.selected = true
                                }
                                continue
                            }
                        }
                        // In every other case the first record seen for a day wins and later ones
                        // are dropped.
                        if (takenDays.containsKey(dayNumber)) {
                            continue
                        }
                        takenDays[dayNumber] = visitRecord
                    }
                }
            } catch (unused: Throwable) {
            }

            return ArrayList(takenDays.values)
        }

        /**
         * Wraps the arguments in a BackgroundTask and hands it to TaskExecutor for its IO thread;
         * the call returns at once and results reach the listener through BackgroundTask.
         */
        @JvmStatic
        fun launchAsyncTask(
            taskId: Int,
            fragmentHost: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: DateRangeListener2
        ) {
            TaskExecutor.runOnIoThread(
                BackgroundTask(
                    taskId,
                    fragmentHost, lifecycleOwner, listener
                )
            )
        }

        /**
         * Sets download status 1 and progress 0 on every destination row with this guide sku,
         * across all voyages, and for one specific sku also deletes the map's offline package.
         */
        @JvmStatic
        fun resetDestinationDownload(sku: String?, db: TripDatabase) {
            val cv = ContentValues()
            cv.put("ZDOWNLOADSTATUS", 1)
            cv.put("ZDOWNLOADPROGRESS", 0)
            db.updateRows(
                "ZTI_DESTINATION", " ZTI_DESTINATION.ZGUIDESKU='$sku' ", cv, null
            )
            val context: Context = db.context
            cv.clear()
            // The package is deleted only when a resource path is found and the map is
            // initialized; failures there are swallowed, and the database update has already
            // happened.
            if ("ghost_city".equals(sku, ignoreCase = true)) {
                try {
                    val path = TripHelper.getSkPackageForResourcePath(context, sku)
                    if (!AppUtils.isEmpty(path) && AppUtils.isMapInitialized(context)) {
                        SKPackageManager.a.deleteOfflinePackage(path)
                    }
                } catch (ex: Exception) {
                }
            }
        }

        /**
         * Editable cells get bold text on the main color and return early; other cells get dark
         * grey text on the cell background color, bold only when the filter id is 1.
         */
        @JvmStatic
        fun styleTripCell(
            dateFormatter: ScoreFilter,
            editable: Boolean,
            text: String?,
            cellTextView: TextView,
            cardView: CardView,
            context: Context
        ) {
            if (editable) {
                cellTextView.text = AppUtils.fromHtml(TextStyles.bold(text))
                cellTextView.setTextColor(ContextCompat.getColor(context, R.color.cell_background_color))
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.mainColor))
                return
            }
            if (dateFormatter.id == 1) {
                cellTextView.text = AppUtils.fromHtml(TextStyles.bold(text))
            } else {
                cellTextView.text = text
            }
            cellTextView.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cell_background_color))
        }

        /**
         * Query selecting the user's group info fields, joined by '---###---'.
         */
        @JvmStatic
        fun getGroupInfoQuery(user_id: Int): String {
            // The five fields are name, group id, picture url, a 1 or 0 flag telling whether the
            // contacts text mentions any listed channel, and the contacts text; coalesce turns
            // nulls into empty fields so a split keeps five parts. The where clause names zvoyage,
            // so the text only works as a subquery inside a query with ZVOYAGE, as in
            // getMenuCursor. Ordering prefers the main voyage's group, then rows with a user, and
            // one row is kept.
            return " select  coalesce(ZGROUPINFO.ZNAME,'')   || '---###---'  || coalesce(ZGROUPINFO.ZGROUPID,'')  || '---###---'  || coalesce(ZGROUPINFO.zpictureurl,'')  || '---###---'  || coalesce( ZGROUPINFO.ZGROUPCONTACTS like '%email%'  or ZGROUPINFO.ZGROUPCONTACTS like '%website%'  or ZGROUPINFO.ZGROUPCONTACTS like '%whatsapp%'  or ZGROUPINFO.ZGROUPCONTACTS like '%zendesk_chat%'  or ZGROUPINFO.ZGROUPCONTACTS like '%zendesk_chat_account%'  or ZGROUPINFO.ZGROUPCONTACTS like '%sms%'  or ZGROUPINFO.ZGROUPCONTACTS like '%messenger%'  or ZGROUPINFO.ZGROUPCONTACTS like '%phone%' ,'')  || '---###---'  || coalesce(ZGROUPINFO.ZGROUPCONTACTS,'')  from zgroupinfo   where  (zgroupinfo.zgroupid>0 and zgroupinfo.zgroupid=zvoyage.ZGROUPID) or zgroupinfo.zuser=" +
                    user_id +
                    " order by case when ifnull(zgroupinfo.zgroupid ,-1)>0 and zgroupinfo.zgroupid =  ( select zvoyage.zgroupid FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  then 1 else 2 end asc , ifnull(zgroupinfo.zuser,-1) desc    limit 1 "
        }

        @JvmStatic
        fun getUserInfoSubquery(tripItemIdReference: String?): String {
            // Returns a parenthesized subquery for the user info data of a visit item.
            // tripItemIdReference is pasted in as an SQL expression, normally an outer column; the
            // subquery has its own ZTI_TRIPROLE_RELATION, so that expression is its only tie to
            // the outer query.
            return " (  SELECT   ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID WHERE   ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID = " +
                    tripItemIdReference +
                    " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID = " +
                    ItemType.VISIT.id + ")   "
        }

        /**
         * Maps each day number to the visit that opens the day, with order 0 in the DAY period
         * type; when several rows share a day, the last one read replaces the earlier ones.
         */
        @JvmStatic
        fun getDayPoisByDay(mdatabase: TripDatabase): SparseArray<VisitRecord> {
            val dayTitles = SparseArray<VisitRecord>()
            try {
                // The empty description column keeps the same column set as getVisitSummaries, so
                // VisitRecord can read rows from either query.
                mdatabase.rawQuery2(
                    " select zpoi.zname  as   ZA_ZNAME , POITRANSLATION.zname  as   ZA_ZNAME_TRADUCTION, zpicture.ZIMAGEFILENAME as   ZPICTURE_ZIMAGEFILENAME, zpicture.zidmtrip as   ZPICTURE_ZID, zpicture.zuri as   ZPICTURE_ZURI, ZVISIT.ZDAYNUMBER as   ZVISIT_ZDAYNUMBER, ZVISIT.ZORDERINPERIOD as   ZVISIT_ZORDERINPERIOD, ZVISIT.ZPERIODTYPE as   ZVISIT_ZPERIODTYPE, ''  as   ZDESCRIPTION_ZTEXTHTML FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  LEFT JOIN ztrip ON   ztrip.zidshare = zvoyage.ZMAINTRIP  left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN  ZPOI  ON ZPOI.zidshare = ZVISIT.zpoiidshare and ZPOI.zidshare >0   LEFT JOIN zpicture ON ZPOI.zidshare=zpicture.zpoiidshare and ZPOI.zidshare >0  LEFT JOIN ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi'  AND POITRANSLATION.zlanguage= '" +
                            UserPrefs.getLanguageCode(mdatabase.context) +
                            "' AND POITRANSLATION.zmodelidshare=ZPOI.zidshare and ZPOI.zidshare >0  where  ZTI_TRIPROLE_RELATION.zismain=1  AND ZVISIT.zorderinperiod =0   AND ZVISIT.zperiodtype=" +
                            DayPeriod.DAY.id, null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        dayTitles.put(
                            g_2.H("ZVISIT_ZDAYNUMBER", cursor),
                            VisitRecord(cursor)
                        )
                    }
                }
            } catch (unused: Throwable) {
            }
            return dayTitles
        }

        /**
         * Returns the data text of one transport in one voyage, or null when there is no row, the
         * query fails, or the text is two characters or less.
         */
        @JvmStatic
        fun getTransportDataString(
            idmTransport: Int,
            idmtrip: Int,
            db: TripDatabase
        ): String? {
            try {
                db.rawQuery2(
                    "SELECT  ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                            DatabaseAccessor.joinTripRoleRelation(ItemType.TRANSPORT) +
                            " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRANSPORT.ZID=" +
                            idmTransport + " AND ZTI_TRANSPORT.ZVOYAGEID=" + idmtrip, null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val segmentJson = g_2.F("ZTITRA_ZDATA", cursor, db.context)
                        // Two characters or less covers an empty string and "{}" or "[]", so empty
                        // JSON returns null rather than text.
                        if (segmentJson.length > 2) {
                            return segmentJson
                        }
                    }
                }
            } catch (unused: Throwable) {
            }
            return null
        }

        @JvmStatic
        fun getLocalizedPoiName(languageCode: String?): String {
            // Correlated subquery that returns name, image file, picture id and picture uri joined
            // by ---###---, taken from the visit opening the destination's first day; it needs
            // ztrip and ZTI_DESTINATION in the outer query. A non-empty translation wins over the
            // base name, and a missing picture yields " ", -1 and " ", so the text keeps four
            // fields.
            return "(select CASE when  ifnull(POITRANSLATION.zname,'')!=''  THEN POITRANSLATION.zname  else zpoi.zname  end  ||'---###---'||  ifnull(zpicture.ZIMAGEFILENAME,' ')   ||'---###---'|| ifnull(zpicture.zidmtrip,-1)   || '---###---' || ifnull(zpicture.zuri, ' ') from  ZVISIT ZFIRSTVISIT  LEFT JOIN  ZPOI  ON     ZPOI.zidshare = ZFIRSTVISIT.zpoiidshare  LEFT JOIN zpicture ON ZPOI.zidshare=zpicture.zpoiidshare  LEFT JOIN ZTRANSLATION POITRANSLATION ON POITRANSLATION.ZMODELTYPE='poi'  AND POITRANSLATION.zlanguage= '" +
                    languageCode +
                    "' AND POITRANSLATION.zmodelidshare=ZPOI.zidshare  where  ztrip.z_pk=ZFIRSTVISIT.ztrip  AND ZFIRSTVISIT.zdaynumber = ZTI_DESTINATION.ZDAYNUMBER AND ifnull(ZFIRSTVISIT.zorderinperiod,-1)=0   AND ZFIRSTVISIT.zperiodtype=" +
                    DayPeriod.DAY.id + " limit 1) "
        }

        /**
         * Returns the item data and user info data of one trip item under the same two aliases in
         * both branches, so callers read either result the same way.
         */
        @JvmStatic
        fun getSegmentDataCursor(
            tripItemId: Int,
            itemType: ItemType?,
            accessor: DatabaseAccessor
        ): Cursor? {
            // The ACTIVITY branch selects an empty literal as ZTI_USER_INFO_ZDATA and skips the
            // user info join. For any other type, itemType must be non-null or the !! in the
            // second query throws NullPointerException.
            return if (itemType == ItemType.ACTIVITY) {
                accessor.rawQuery2(
                    "SELECT ZTI_ACTIVITY.ZDATA as ZTITRA_ZDATA, '' as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                            DatabaseAccessor.joinTripRoleRelation(itemType) +
                            " left join ZTI_ACTIVITY ON ZTI_ACTIVITY.ZID= ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_RELATION.ZTRIPITEMID =" +
                            tripItemId, null
                )
            } else accessor.rawQuery2(
                "SELECT ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA, ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(itemType) +
                        " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZTI_USER_INFO.ZTRIPITEMID=ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_RELATION.ZTRIPITEMID =" +
                        tripItemId +
                        " and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID  and ZTI_USER_INFO.ZTRIPTYPEID = " +
                        itemType!!.id, null
            )
        }

        /**
         * Returns the item's data as JSON with its user info attached under user_infos; a missing
         * row, short data or any error gives an empty JSONObject.
         */
        @JvmStatic
        fun getSegmentJsonWithUsers(
            tripItemId: Int,
            itemType: ItemType?,
            db: TripDatabase
        ): JSONObject? {
            try {
                getSegmentDataCursor(tripItemId, itemType, db)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val context = db.context
                        val segmentJson = g_2.F("ZTITRA_ZDATA", cursor, context)
                        // Short data, meaning empty, "{}" or "[]", returns a new empty object
                        // early.
                        if (segmentJson.length <= 2) {
                            return JSONObject()
                        }
                        val transportData = AppUtils.toJson(segmentJson)
                        // Attaching user info is best effort: if parsing or put fails, the item
                        // data is still returned, only without user_infos.
                        try {
                            transportData.put(
                                "user_infos",
                                AppUtils.toJson(g_2.F("ZTI_USER_INFO_ZDATA", cursor, context))
                            )
                        } catch (ignored: Throwable) {
                        }
                        return transportData
                    }
                }
            } catch (ignored: Throwable) {
            }
            return JSONObject()
        }

        /**
         * Lists segments flagged ZHASVC=1 from the main role's transports and accommodations,
         * merged under shared aliases and sorted by start and then end.
         */
        @JvmStatic
        fun getSegmentsCursor(database: TripDatabase): Cursor? {
            // UNION, unlike UNION ALL, also removes rows equal in every column. Transport titles
            // read "departure - arrival" when both cities are set, else whichever is present;
            // accommodation titles use getAccommodationNameQuery, with an empty result turned into
            // null by nullif so the stored name is used.
            return database.rawQuery2(
                " select ZTI_TRANSPORT.zid as ZTITRA_ZID ,ZTI_TRANSPORT.zstartdate as ZTITRA_ZSTARTDATE,ZTI_TRANSPORT.zenddate as ZTITRA_ZENDDATE,  'transport'  as ZVCCSEGMENTTYPE , case when ifnull(ZTI_TRANSPORT.ZDEPARTURE_CITY,'')!=''  and  ifnull(ZTI_TRANSPORT.ZARRIVAL_CITY,'')!=''  then ZTI_TRANSPORT.ZDEPARTURE_CITY  ||  ' - ' ||  ZTI_TRANSPORT.ZARRIVAL_CITY   else   coalesce(ZTI_TRANSPORT.ZDEPARTURE_CITY,ZTI_TRANSPORT.ZARRIVAL_CITY)   end as ztitle , ZTI_TRANSPORT.ZTRANSPORT_TYPE as transport_type  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(ItemType.TRANSPORT) +
                        " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRANSPORT.ZHASVC=1  and ZTI_TRIPROLE_RELATION.ZISMAIN=1 " +
                        " union  " +
                        " select ZACCOMMODATION.zidmtrip as ZTITRA_ZID ,ZACCOMMODATION.zstartdate  as ZTITRA_ZSTARTDATE ,ZACCOMMODATION.zenddate  as ZTITRA_ZENDDATE , 'accommodation' as ZVCCSEGMENTTYPE , coalesce(nullif( (" +
                        getAccommodationNameQuery(database.context) +
                        ") ,''),ZACCOMMODATION.zname)  as ztitle , 'accommodation' as transport_type  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(ItemType.ACCOMMODATION) +
                        " left join ZTI_ACCOMMODATION ON ZTI_ACCOMMODATION.ZID = ZTI_RELATION.ZTRIPITEMID  AND ZTI_ACCOMMODATION.zvoyageid=zvoyage.zidmtrip  LEFT JOIN ZACCOMMODATION ON ZACCOMMODATION.zidmtrip = ZTI_ACCOMMODATION.ZID  where  ZTI_ACCOMMODATION.ZHASVC=1  and ZTI_TRIPROLE_RELATION.ZISMAIN=1 " +
                        " order by ZTITRA_ZSTARTDATE asc , ZTITRA_ZENDDATE asc ", null
            )
        }

        /**
         * Reads one row of getSegmentsCursor; these column names must match that query's aliases.
         */
        @JvmStatic
        fun cursorToTransportSegment(transportCursor: Cursor): VccItem {
            val id = g_2.H("ZTITRA_ZID", transportCursor)
            val type = g_2.L("ZVCCSEGMENTTYPE", transportCursor)
            val title = g_2.L("ztitle", transportCursor)
            val start = DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZSTARTDATE", transportCursor))
            val end = DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTITRA_ZENDDATE", transportCursor))
            val segmentType = g_2.L("transport_type", transportCursor)

            // The segment kind, transport or accommodation, goes into vccId and the transport type
            // into code; for accommodations both hold the word accommodation.
            val vccItem = VccItem(id)
            vccItem.vccId = type
            vccItem.label = title
            vccItem.validFrom = start
            vccItem.validUntil = end
            vccItem.code = segmentType

            return vccItem
        }

        /**
         * Builds the query behind getMenuState: trip role dates and role, voyage fields and many
         * computed flags, each an expression with an alias that VoyageDao.readVoyageFull looks up
         * by name.
         */
        @JvmStatic
        fun getMenuCursor(accessor: DatabaseAccessor): Cursor? {
            val shareId = UserSessionManager.getShareId(accessor.context)
            val itemType = ItemType.DESTINATION
            // Several expressions are correlated subqueries that use ZTI_TRIPROLE_RELATION and
            // zvoyage from the FROM clause at the end of this method, so none of them runs alone.
            // ZISONLINE is true when the role has real dates ending before the VoyageDao deadline,
            // or when download_data is set and the role is not offline; AND binds tighter than OR
            // inside it.
            val columns: Array<String> = arrayOf(
                "ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
                "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
                "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID",
                " ZTI_TRIPROLE_RELATION.ZSHOULDUPDATE as ZTI_T_ROLE_ZSHOULDUPDATE",
                "zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP",
                "ZVOYAGE.ZDESCRIPTION as ZVOYAGE_ZDESCRIPTION",
                "ZVOYAGE.zjson as ZZVOYAGEJSON",
                "ZVOYAGE.ZNAME as ZVOYAGE_ZNAME",
                "ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS",
                "ZVOYAGE.ZIDENTIFIER as ZVOYAGE_IDENTIFIER",
                " (  (  ZTI_TRIPROLE_RELATION.zenddate >1 and  ZTI_TRIPROLE_RELATION.zstartdate >1  and ZTI_TRIPROLE_RELATION.zenddate < " +
                        VoyageDao.getTripDeadlineEnd() + ")  or " + FlavorQueries.displayFlav("download_data") +
                        "  >0  and ZTI_TRIPROLE_RELATION.ZISOFFLINE == 0  )  as ZISONLINE",
                FlavorQueries.displayFlavValue("add_to_itinerary") + "  as ZANCIDAADDTOITI",
                " ( select zancillary.zidmtrip from zgroupancillary  left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM  where  zgroupancillary.zgroupid=zvoyage.zgroupid  and   zancillary.ztype in('flights', 'accommodation', 'car_rental', 'airport_transfer', 'insurance', 'visa', 'train', 'airport_lounge', 'others') limit 1  ) as ZHAS_BOOKING ",
                " (1 ) as ZHAS_DOCUMENT ",
                FlavorQueries.displayFlav("create_new_voyage") + " as HAS_CREATE_TRAVEL",
                " ZVOYAGE.zgroupid  as  ZVOYAGE_ZGROUPID",
                " (" + getCruiseIdCriteria() + "   )>0 " + " as ZVOYAGE_HAS_CRUISE",
                " ZVOYAGE.ZUSERSHIPSTOPEXPIRATION as ZVOYAGE_ZEXPIRATION",
                " ZVOYAGE.ZUSERSHIPSTOPLAT as ZVOYAGE_ZSHIPLAT",
                " ZVOYAGE.ZUSERSHIPSTOPLON as ZVOYAGE_ZSHIPLON",
                "ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE",
                " (select ZTI_DESTINATION.zid FROM  ZTI_DESTINATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(itemType) +
                        " where  ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  and ZTI_DESTINATION.ZGUIDEID !=-1  limit 1  ) " +
                        " as ZVOYAGE_ZHAS_AT_LEASE_ONE_GUIDE",
                " (select TI_RELATION.ZTRIPITEMID as idmtrip   from ZTI_RELATION TI_RELATION left join ZTI_TRANSPORT on  TI_RELATION.ZTRIPTYPEID=" +
                        ItemType.TRANSPORT.id +
                        " and ZTI_TRANSPORT.ZID = TI_RELATION.ZTRIPITEMID and ZTI_TRANSPORT.zvoyageid=zvoyage.zidmtrip   left join ZTI_ACCOMMODATION on  TI_RELATION.ZTRIPTYPEID=" +
                        ItemType.ACCOMMODATION.id +
                        " and ZTI_ACCOMMODATION.ZID = TI_RELATION.ZTRIPITEMID and ZTI_ACCOMMODATION.zvoyageid=zvoyage.zidmtrip   where  ZTI_TRIPROLE_RELATION.ZTRIPROLEID= TI_RELATION.ZTRIPROLEID  and  TI_RELATION.zvoyageid=zvoyage.zidmtrip  and (ZTI_TRANSPORT.ZHASVC=1 or  ZTI_ACCOMMODATION.ZHASVC=1)  limit 1 ) " +
                        " as ZVOYAGE_ZHAS_AT_LEASE_ONE_VC",
                " (select ZTI_DESTINATION.zid FROM  ZTI_DESTINATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", itemType) +
                        " where  ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  and ZTI_DESTINATION.zguidesku !=''  limit 1  ) " +
                        " as ZVOYAGE_ZHAS_AT_LEASE_ONE_GUIDE_2",
                "  ( " + getGroupInfoQuery(shareId) + " ) as  ZVOYAGE_ZGROUPINFO_DATA",
                FlavorQueries.displayFlavValue("download_data") + " as download_data",
                FlavorQueries.displayFlav("share_voyage") + " as share_voyage",
                FlavorQueries.displayFlav("special_users_access_chat") + " as special_users_access_chat"
            )

            // Only the main role row is selected, and readers use just the first row.
            return accessor.rawQuery2(
                " select " + PoiSqlQueries.joinColumns(columns) +
                        " FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                null
            )
        }

        /**
         * Lists only Plane transports of the main role in relation order; unlike getTripEndDate,
         * Private Flight is not included.
         */
        @JvmStatic
        fun getFlightCursor(mDatabase: TripDatabase): Cursor? {
            val columns = PoiSqlQueries.joinColumns(
                arrayOf(
                    "ZTI_TRANSPORT.ZID AS ZTITRA_ZID",
                    "ZTI_TRANSPORT.ZARRIVAL_CITY AS ZTITRA_ZARRIVAL_CITY",
                    "ZTI_TRANSPORT.ZDEPARTURE_CITY AS ZTITRA_ZDEPARTURE_CITY",
                    "ZTI_TRANSPORT.ZAIRLINE_COMPANY AS ZTITRA_ZAIRLINE_COMPANY",
                    "ZTI_TRANSPORT.ZSTARTDATE AS ZTITRA_ZSTARTDATE",
                    "ZTI_TRANSPORT.ZENDDATE AS ZTITRA_ZENDDATE",
                    "ZTI_TRANSPORT.ZSTARTDATE_TZR AS ZTITRA_ZSTARTDATE_TZR",
                    "ZTI_TRANSPORT.ZDATA AS ZTITRA_ZDATA",
                    "ZVOYAGE.ZIDMTRIP AS ZVOYAGE_ZIDMTRIP"
                )
            )
            val itemType = ItemType.TRANSPORT
            // The extra ZTRIPTYPEID filter keeps only relation rows of the transport type.
            return mDatabase.rawQuery2(
                " select " + columns +
                        " FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRoleRelation(itemType) +
                        " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_RELATION.ZTRIPTYPEID=" +
                        itemType.id + " AND ZTI_TRANSPORT.ZTRANSPORT_TYPE='Plane' ORDER BY  ZTI_RELATION.z_pk asc", null
            )
        }

        /**
         * Reads one row for the main role: voyage json, travel type, the joined destination's
         * download state, role dates, and GUIDE_LIST, a guide list in the text format parsed by
         * parseGuideItems.
         */
        @JvmStatic
        fun getVoyageDetailCursor(time: Long, mDatabase: TripDatabase): Cursor? {
            val itemType = ItemType.DESTINATION
            // For travel types 1 to 3, GUIDE_LIST holds every destination whose guide has at least
            // one active, visible POI in a subject of its period-type configuration, by start then
            // end date. For other types the list is distinct; types 4 and 5 keep destinations
            // whose range contains time, so time must use the units of zstartdate, and the rest
            // keep destinations whose start or end equals the joined destination's start. Each
            // entry has -1 as its fourth field and status 10 when null.
            return mDatabase.rawQuery2(
                "select  zvoyage.zjson as ZZVOYAGEJSON, ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE, ZTI_DESTINATION.ZDOWNLOADSTATUS as ZTIDES_ZDOWNLOADSTATUS, ZTI_DESTINATION.ZDOWNLOADPROGRESS as ZDS_ZDOWNLOADPROGRESS,ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID,ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE,ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE, case when ZTI_TRIPROLE_RELATION.ztraveltype=3 or ZTI_TRIPROLE_RELATION.ztraveltype=2 or ZTI_TRIPROLE_RELATION.ztraveltype=1 then  ( " +
                        " select group_concat( DEST_CONT_zguidesku  ||'---###---' || DEST_CONT_zguidename  ||'---###---' || DEST_CONT_zguideid  ||'---###---' || -1  ||'---###---' || ifnull(DEST_CONT_ZDOWNLOADSTATUS,10),'_#_') from  (  select DEST_CONT.zguidesku as DEST_CONT_zguidesku , DEST_CONT.zguidename as DEST_CONT_zguidename , DEST_CONT.zid as DEST_CONT_zguideid , DEST_CONT.ZDOWNLOADSTATUS as DEST_CONT_ZDOWNLOADSTATUS FROM  ZVOYAGE" +
                        DatabaseAccessor.joinTripRoleRelation(itemType) +
                        " left join ZTI_DESTINATION DEST_CONT ON DEST_CONT.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZVOYAGE.ZIDMTRIP = ZTI_TRIPROLE_RELATION.ZVOYAGEID AND (       SELECT        ZPOI.Z_PK       FROM        ZGUIDE        LEFT JOIN ZCITY ON ZCITY.ZGUIDE = ZGUIDE.zidmtrip        LEFT JOIN ZPOI ON ZPOI.ZCITY = ZCITY.zidmtrip        LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF        LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype         LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype        WHERE        ZGUIDE.ZSKU = DEST_CONT.ZGUIDESKU        AND ZPOI.ZISACTIVE = 1        AND ZPOI.ZHIDDEN = 0         AND zpoi.ZSUBJECT = ZPERIODTYPESUBJECT.zsubject       LIMIT        1      )> 0  order by  DEST_CONT.zstartdate asc , DEST_CONT.zenddate asc  ) " +
                        " )  else ( " +
                        "select group_concat( DEST_CONT_zguidesku  ||'---###---' || DEST_CONT_zguidename  ||'---###---' || DEST_CONT_zguideid  ||'---###---' || -1 ||'---###---' || ifnull(DEST_CONT_ZDOWNLOADSTATUS,10),'_#_')  from ( select distinct DEST_CONT.zguidesku as DEST_CONT_zguidesku , DEST_CONT.zguidename as DEST_CONT_zguidename , DEST_CONT.zid as DEST_CONT_zguideid , DEST_CONT.ZDOWNLOADSTATUS as DEST_CONT_ZDOWNLOADSTATUS FROM  ZVOYAGE " +
                        DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", itemType) +
                        " left join ZTI_DESTINATION DEST_CONT ON DEST_CONT.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZVOYAGE.ZIDMTRIP = ZTI_TRIPROLE_RELATION.ZVOYAGEID AND (       SELECT        ZPOI.Z_PK       FROM        ZGUIDE        LEFT JOIN ZCITY ON ZCITY.ZGUIDE = ZGUIDE.zidmtrip        LEFT JOIN ZPOI ON ZPOI.ZCITY = ZCITY.zidmtrip        LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF        LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype         LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype        WHERE        ZGUIDE.ZSKU = DEST_CONT.ZGUIDESKU        AND ZPOI.ZISACTIVE = 1        AND ZPOI.ZHIDDEN = 0         AND zpoi.ZSUBJECT = ZPERIODTYPESUBJECT.zsubject       LIMIT        1      )> 0  and  (  case when ZTI_TRIPROLE_RELATION.ztraveltype=4 or ZTI_TRIPROLE_RELATION.ztraveltype=5 then  (" +
                        time +
                        " between DEST_CONT.zstartdate and DEST_CONT.zenddate  )   else    (DEST_CONT.zstartdate=ZTI_DESTINATION.zstartdate or DEST_CONT.zenddate=ZTI_DESTINATION.zstartdate )  end  )  order by  DEST_CONT.zstartdate asc , DEST_CONT.zenddate asc ) " +
                        ")  end as GUIDE_LIST  FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", itemType) +
                        " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  and  (  case when ZTI_TRIPROLE_RELATION.ztraveltype=4 or ZTI_TRIPROLE_RELATION.ztraveltype=5 then  (" +
                        time +
                        " between ZTI_DESTINATION.zstartdate and ZTI_DESTINATION.zenddate  )  end  )  where  ZTI_TRIPROLE_RELATION.zismain=1  limit 1 ",
                null
            )
        }

        /**
         * Returns the POIs of a user list in position order, leaving out inactive and hidden ones;
         * ids below 1 return null without a query.
         */
        @JvmStatic
        fun getUserPoiCursor(
            poiIdShare: Int,
            mDatabase: DatabaseAccessor,
            isSharedVoyage: Boolean
        ): Cursor? {
            if (poiIdShare < 1) return null

            // The shared-voyage variant selects only _id, subject type, POI id and picture file,
            // the same four columns that buildPoiTypeCursor produces.
            if (isSharedVoyage) {
                return mDatabase.rawQuery2(
                    "SELECT  ZPOI.Z_PK AS _id, ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE, ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,zpicture.zimagefilename AS ZA_ZPICTURE FROM ZUSER_POI_RELATIONS  LEFT JOIN ZPOI ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION=ZPOI.zidmtrip LEFT JOIN zsubject ON zsubject.zidmtrip=ZPOI.zsubject  left join zpicture   ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = zpicture.zpoi  WHERE  ZUSER_POI_RELATIONS.ZPOI_SHARE_ID = " +
                            poiIdShare + " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  order by ZUSER_POI_RELATIONS.zposition asc",
                    null
                )
            }
            // The full variant adds symbol and color, taking category values when non-empty and
            // subject values otherwise, plus the localized name column, share id and picture id.
            return mDatabase.rawQuery2(
                "SELECT  ZPOI.Z_PK AS _id, coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR, " +
                        PoiSqlQueries.poiNameColumn() +
                        ", ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE , ZUSER_POI_RELATIONS.ZPOI_SHARE_ID AS ZA_ZIDSHARE,ZPOI.zidmtrip AS ZA_ZIDMTRIP,zpicture.zimagefilename AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP FROM ZUSER_POI_RELATIONS LEFT JOIN ZPOI ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION=ZPOI.zidmtrip left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON zsubject.zidmtrip=ZPOI.zsubject  left join zpicture   ON ZUSER_POI_RELATIONS.ZPOI_ID_MTRIP_RELATION = zpicture.zpoi " +
                        DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(mDatabase.context)) +
                        " WHERE ZUSER_POI_RELATIONS.ZPOI_SHARE_ID = " + poiIdShare +
                        " AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  order by ZUSER_POI_RELATIONS.zposition asc", null
            )
        }

        /**
         * Returns each POI as seven fields joined by ##, in the order id, symbol, name, subject
         * type, share id, POI id and picture; a share id below 1 or any exception gives null.
         */
        @JvmStatic
        fun getUserPoiSummaries(shareId: Int, db: TripDatabase): ArrayList<String>? {
            if (shareId < 1) return null
            try {
                val poiFiches = ArrayList<String>()
                // Uses the non-shared variant because ZSYMBOL, ZA_ZNAME and ZA_ZIDSHARE exist only
                // there; use closes the cursor, and the loop condition handles a null cursor by
                // adding nothing.
                getUserPoiCursor(shareId, db, false).use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        poiFiches.add(
                            "${g_2.L("_id", cursor)}##" +
                                    "${g_2.L("ZSYMBOL", cursor)}##" +
                                    "${g_2.L("ZA_ZNAME", cursor)}##" +
                                    "${g_2.L("ZSUBJECT_ZTYPE", cursor)}##" +
                                    "${g_2.L("ZA_ZIDSHARE", cursor)}##" +
                                    "${g_2.L("ZA_ZIDMTRIP", cursor)}##" +
                                    "${g_2.L("ZA_ZPICTURE", cursor)}"
                        )
                    }
                }
                return poiFiches
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Fills a Trip from one getDestinationCursor row, whose ZTIDES_ aliases must match the
         * names read here, and sets fixed values: active, primary key -1, day 1 and period 1.
         */
        @JvmStatic
        fun fillDestinationFromCursor(guide: Trip, cursorDestination: Cursor) {
            guide.startDate =
                DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZSTARTDATE", cursorDestination))
            guide.endDate =
                DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZENDDATE", cursorDestination))
            guide.name = g_2.L("ZTIDES_ZNAME", cursorDestination)
            guide.isActive = true
            guide.primaryKey = -1
            guide.currentDayNumber = 1
            guide.currentPeriod = 1
            val days = g_2.H("ZTIDES_ZNBDAYS", cursorDestination).toLong()
            val hours = g_2.H("ZTIDES_ZNBHOURS", cursorDestination).toLong()
            val minutes = g_2.H("ZTIDES_ZNBMINUTES", cursorDestination).toLong()
            // The duration is in milliseconds: 1 day, 2 hours and 30 minutes give 86,400,000 +
            // 7,200,000 + 1,800,000 = 95,400,000.
            guide.duration = Duration.ofDays(days).toMillis() + Duration.ofHours(hours)
                .toMillis() + Duration.ofMinutes(minutes).toMillis()
            guide.shareId = g_2.H("ZTIDES_ZID", cursorDestination)
            guide.createdAt =
                DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZCREATEDAT", cursorDestination))
            guide.updatedAt =
                DateConverter.epochSecondsToOffsetUtc(g_2.I("ZTIDES_ZUPDATEDAT", cursorDestination))
        }

        /**
         * Returns a one-row cursor with the same four columns as the shared-voyage
         * getUserPoiCursor, so code reading that cursor can be given a single POI.
         */
        @JvmStatic
        fun buildPoiTypeCursor(
            poiId: Int,
            tripId: Int,
            subjectType: String?,
            hasPicture: Boolean,
            database: TripDatabase
        ): MatrixCursor {
            var subjectType = subjectType
            val poiCursor = MatrixCursor(arrayOf("_id", "ZSUBJECT_ZTYPE", "ZA_ZIDMTRIP", "ZA_ZPICTURE"), 1)
            // A non-empty subject type is used as given; otherwise it is looked up through the
            // POI's subject when poiId is 0 or more, and a null column read there is stored as
            // null.
            if (AppUtils.isEmpty(subjectType)) {
                var found = false
                if (poiId >= 0) {
                    try {
                        database.rawQuery2(
                            "select  zsubject.ztype  from ZPOI  left join zsubject on zsubject.zidmtrip=zpoi.zsubject where  ZPOI.Z_PK=" +
                                    poiId + " LIMIT 1", null
                        )?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                subjectType = cursor.getString(0)
                                found = true
                            }
                        }
                    } catch (ignored: Throwable) {
                    }
                }
                // Falls back to an empty type when no subject row was read
                if (!found) {
                    subjectType = ""
                }
            }

            // The picture column only signals presence: a fixed non-empty text when hasPicture is
            // true, else an empty string.
            poiCursor.addRow(
                arrayOf<Any?>(
                    poiId,
                    subjectType,
                    tripId,
                    if (hasPicture) "dummy_for_has_picture" else ""
                )
            )
            return poiCursor
        }

        /**
         * Correlated subquery text for an accommodation's name: it refers to ZACCOMMODATION of the
         * outer query in getSegmentsCursor and prefers the translation matched by POI id, then the
         * one matched by POI share id, read through an app-type guide row; the language code is
         * pasted into the text.
         */
        @JvmStatic
        fun getAccommodationNameQuery(context: Context): String {
            val languageCode = UserPrefs.getLanguageCode(context)
            return " select coalesce(DESTINATIONPOIUSERTRANSLATION.zname,DESTINATIONPOISHAREUSERTRANSLATION.zname)  from zguide   LEFT JOIN ZTRANSLATION DESTINATIONPOIUSERTRANSLATION ON DESTINATIONPOIUSERTRANSLATION.ZMODELTYPE='poi'  AND DESTINATIONPOIUSERTRANSLATION.zlanguage= '" +
                    languageCode +
                    "' AND DESTINATIONPOIUSERTRANSLATION.zmodelid=ZACCOMMODATION.zpoi   LEFT JOIN ZTRANSLATION DESTINATIONPOISHAREUSERTRANSLATION ON DESTINATIONPOISHAREUSERTRANSLATION.ZMODELTYPE='poi'  AND DESTINATIONPOISHAREUSERTRANSLATION.zlanguage= '" +
                    languageCode +
                    "' AND DESTINATIONPOISHAREUSERTRANSLATION.zmodelidshare=ZACCOMMODATION.ZPOIIDSHARE   where zguide.zguidetype = 'app'  "
        }

        /**
         * Reads one destination by id, with no role or voyage filter, under the ZTIDES_ aliases
         * that fillDestinationFromCursor reads.
         */
        @JvmStatic
        fun getDestinationCursor(idmTripItem: Int, accessor: DatabaseAccessor): Cursor? {
            return accessor.query2(
                "ZTI_DESTINATION",
                arrayOf(
                    "ZTI_DESTINATION.ZGUIDENAME as ZTIDES_ZNAME",
                    "ZTI_DESTINATION.zstartdate as ZTIDES_ZSTARTDATE",
                    "ZTI_DESTINATION.zenddate as ZTIDES_ZENDDATE",
                    "ZTI_DESTINATION.ZID as ZTIDES_ZID",
                    "ZTI_DESTINATION.ZNBDAYS as ZTIDES_ZNBDAYS",
                    "ZTI_DESTINATION.ZNBHOURS as ZTIDES_ZNBHOURS",
                    "ZTI_DESTINATION.ZNBMINUTES as ZTIDES_ZNBMINUTES",
                    "ZTI_DESTINATION.ZCREATEDAT as ZTIDES_ZCREATEDAT",
                    "ZTI_DESTINATION.ZUPDATEDAT as ZTIDES_ZUPDATEDAT",
                    "ZTI_DESTINATION.zguideid as ZTIDES_ZGUIDEID"
                ),
                "ZTI_DESTINATION.ZID=$idmTripItem",
                null,
                null
            )
        }

        /**
         * Finds downloaded destinations of the main role, status 10 with ZHASDOWNLOAD=1, whose
         * guide sku is not also downloaded for another voyage that is undated or still current.
         */
        @JvmStatic
        fun getOutdatedDestinationCursor(accessor: TripDatabase): Cursor? {
            // Current means ending at or after now minus one day: with now at 1,000,000 seconds
            // the cutoff is 913,600. Roles with dates below 1 also count as current, so their skus
            // are kept.
            val deadLine = DayIndexUtils.currentEpochSeconds() - TimeUnit.DAYS.toSeconds(1L)
            val extraQuery: StringBuilder = StringBuilder(
                " AND (  ifnull(ZTI_TRIPROLE_RELATION.zenddate,-1) < 1  or  ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zenddate >= "
            )
            extraQuery.append(deadLine).append(")")
            val itemType = ItemType.DESTINATION
            // The outer query aliases the role table and voyage as TRR_RELATION and VOYAGE so the
            // NOT IN subquery can compare its own zvoyage with the outer voyage.
            return accessor.rawQuery2(
                "select distinct  ZTI_DESTINATION.zid as ZTI_R_ZIDM,ZTI_DESTINATION.zguidesku as ZTIDES_ZGUIDESKU,voyage.zidmtrip as ZVOYAGE_ZIDMTRIP FROM  ZTI_TRIPROLE_RELATION TRR_RELATION left join ZVOYAGE VOYAGE ON VOYAGE.ZIDMTRIP=TRR_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRelation("VOYAGE", "TRR_RELATION", itemType) +
                        " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   TRR_RELATION.zismain=1  AND ZTI_DESTINATION.ZDOWNLOADSTATUS==10 AND  ZTI_DESTINATION.ZHASDOWNLOAD=1  and ZTI_DESTINATION.zguidesku not in (  select distinct ZTI_DESTINATION.zguidesku   from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                        DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", itemType) +
                        " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  where  zvoyage.zidmtrip!= voyage.zidmtrip" +
                        extraQuery + " AND  ZTI_DESTINATION.ZHASDOWNLOAD=1  ) ", null
            )
        }

        /**
         * Maps a language code to a Locale: empty gives English through buildLocale, the codes nn,
         * nb, nb_NO and no give no_NO, a code other than the default language gives a bare Locale,
         * and the default language returns the default locale with its country. Exceptions give
         * English.
         */
        @JvmStatic
        fun getLocaleForLanguage(language: String?): Locale {
            try {
                if (AppUtils.isEmpty(language)) {
                    return buildLocale("en")
                }
                if ("nn".equals(language, ignoreCase = true) || "nb_NO".equals(language, ignoreCase = true) ||
                    "no".equals(language, ignoreCase = true) || "nb".equals(language, ignoreCase = true)
                ) {
                    return Locale("no", "NO")
                }
                if (!language!!.equals(Locale.getDefault().language, ignoreCase = true)) {
                    return Locale(language)
                }
            } catch (e: Exception) {
                return buildLocale("en")
            }
            return Locale.getDefault()
        }

        /**
         * Keeps the default country only when the language equals the default one. Example: with
         * default fr_CA, "fr" gives fr_CA and "en" gives plain en.
         */
        @JvmStatic
        fun buildLocale(language: String?): Locale {
            val locale = Locale.getDefault()
            if (locale.language.equals(language, ignoreCase = true)) {
                return Locale(language, locale.country)
            }
            return Locale(language)
        }

        /**
         * Modifies the metrics object from the context's resources and returns it, replacing its
         * width and height as described below.
         */
        @JvmStatic
        fun getDisplayMetrics(context: Context): DisplayMetrics {
            val displayMetrics = context.resources.displayMetrics
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            if (windowManager == null) {
                // Without a window manager the size is set to 300 by 500 pixels.
                displayMetrics.widthPixels = 300
                displayMetrics.heightPixels = 500
                return displayMetrics
            }
            // On API 30 and later the size is the current window bounds minus system bar insets,
            // floored at 300 wide and 500 high: a 1080 by 2400 window with 63 top and 126 bottom
            // insets gives 1080 by 2211.
            if (Build.VERSION.SDK_INT >= 30) {
                val windowMetrics = windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                val bounds = windowMetrics.bounds
                displayMetrics.widthPixels = Math.max(300, bounds.width() - insets.left - insets.right)
                displayMetrics.heightPixels = Math.max(500, bounds.height() - insets.top - insets.bottom)
                return displayMetrics
            }
            // Older releases clamp the resource values and then let getMetrics fill the object
            // from the default display.
            displayMetrics.widthPixels = Math.max(300, displayMetrics.widthPixels)
            displayMetrics.heightPixels = Math.max(500, displayMetrics.heightPixels)
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics
        }

        /**
         * Collects map package names stored as comma-separated text on a main-role destination;
         * trailing empty pieces are dropped, so "a,b," gives a and b, duplicates are kept, and
         * failures return what was collected so far.
         */
        @JvmStatic
        fun getSkPackages(destinationId: Int, db: TripDatabase): ArrayList<String> {
            val packages = ArrayList<String>()
            try {
                db.rawQuery2(
                    "select distinct  ZTI_DESTINATION.ZSKPKG  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                            DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION) +
                            " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.zid =" +
                            destinationId + " AND ifnull(ZTI_DESTINATION.ZSKPKG,'')!='' ", null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        packages.addAll(cursor.getString(0).split(",").dropLastWhile { it.isEmpty() })
                    }
                }
            } catch (unused: Throwable) {
            }
            return packages
        }

        /**
         * Reads the first row of getMenuCursor through VoyageDao.readVoyageFull; returns null when
         * there is no row or anything throws.
         */
        @JvmStatic
        fun getMenuState(db: TripDatabase): TaltaNixState? {
            try {
                getMenuCursor(db)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        return VoyageDao.readVoyageFull(cursor, db.context)
                    }
                }
            } catch (unused: Throwable) {
            }
            return null
        }

        @JvmStatic
        fun isApi29OrAbove(): Boolean {
            return Build.VERSION.SDK_INT >= 29
        }

        @JvmStatic
        fun isApi31OrAbove(): Boolean {
            return Build.VERSION.SDK_INT >= 31
        }

        @JvmStatic
        fun isApi33OrAbove(): Boolean {
            return Build.VERSION.SDK_INT >= 33
        }

        /**
         * Joins the arrays in argument order: [1,2] and [3] give [1,2,3].
         */
        @JvmStatic
        fun concat(vararg arrays: LongArray): LongArray {
            // The total is summed as a Long so that a count beyond Int range shows up: toInt then
            // truncates, and the comparison passed to g_2.i no longer holds.
            var total = 0L
            for (array in arrays) {
                total += array.size.toLong()
            }
            val size = total.toInt()
            g_2.i(total == size.toLong(), "the total number of elements (%s) in the arrays must fit in an int", total)
            val result = LongArray(size)
            var offset = 0
            for (array in arrays) {
                System.arraycopy(array, 0, result, offset, array.size)
                offset += array.size
            }
            return result
        }

        /**
         * Names the index after the table and columns with their first characters removed.
         * Example: table ZPOI with ZCITY and ZSUBJECT gives CREATE INDEX IF NOT EXISTS
         * POI_CITY_SUBJECT ON ZPOI (ZCITY,ZSUBJECT); an empty table or column name makes
         * substring(1) throw.
         */
        @JvmStatic
        fun buildCreateIndexStatement(table: String, vararg columns: String): String {
            var indexName = "CREATE INDEX IF NOT EXISTS " + table.substring(1)
            for (column in columns) {
                indexName = indexName + "_" + column.substring(1)
            }
            var statement = "$indexName ON $table ("
            for (index in columns.indices) {
                statement += columns[index]
                if (index < columns.size - 1) {
                    statement += ","
                }
            }
            return "$statement);"
        }

        /**
         * True when the byte is not a UTF-8 continuation byte.
         */
        @JvmStatic
        fun isNotTrailingByte(value: Byte): Boolean {
            // Byte is signed, so continuation bytes 0x80 to 0xBF are -128 to -65. Example: 'A' at
            // 65 and the lead byte 0xC3 at -61 give true, while 0x80 at -128 gives false.
            return value > -65
        }

        @JvmStatic
        fun isRtl(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            return context.resources.getBoolean(R.bool.isRtl)
        }

        /**
         * Orders NaN after every other value and equal to itself: (1.0, NaN) gives -1, (NaN, 1.0)
         * gives 1 and (NaN, NaN) gives 0; 0.0 and -0.0 are equal through ==.
         */
        @JvmStatic
        fun compareDouble(first: Double, second: Double): Int {
            if (first < second) {
                return -1
            }
            if (first > second) {
                return 1
            }
            if (first == second) {
                return 0
            }
            // Reaching this point means at least one side is NaN, so if first is a number the NaN
            // is second.
            if (!first.isNaN()) {
                return -1
            }
            if (!second.isNaN()) {
                return 1
            }
            return 0
        }

        /**
         * A missing UserManager is treated as unlocked.
         */
        @JvmStatic
        fun isUserUnlocked(context: Context): Boolean {
            val sdkInt = Build.VERSION.SDK_INT
            return context.getSystemService(UserManager::class.java)?.isUserUnlocked ?: true
        }

        /**
         * Reads the bundled encrypted asset, decrypts it with a key built from three string
         * resources, caches the still-encrypted content at the in-app config path and returns its
         * Non-Consumables object; any failure returns null.
         */
        @JvmStatic
        fun loadBundledInAppConfig(context: Context): JSONObject? {
            try {
                context.assets.open("data/mapping_file").use { stream ->
                    val content = AppUtils.readStream(stream)
                    val decrypted = AppUtils.decrypt(
                        AppUtils.buildKey(
                            context.getString(R.string.PLWEFOJRGINGERA_sk),
                            context.getString(R.string.PLWEFOJRGINGERA_em),
                            context.getString(R.string.PLWEFOJRGINGERA_ss)
                        ),
                        content
                    )
                    // The cache is written before the JSON is parsed, so content that then fails
                    // to parse still lands in the file that loadInAppConfig reads first.
                    AppUtils.writeFile(GuidePaths.getInstance(context).inAppConfigPath as String?, content)
                    return JSONObject(decrypted).getJSONObject("Non-Consumables")
                }
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Rotates texture coordinates about their center (0.5, 0.5) rather than the origin: move
         * the center to the origin, rotate about z by angle degrees, move back. The calls
         * post-multiply the matrix, so the last one acts first on coordinates.
         */
        @JvmStatic
        fun rotateTextureMatrix(matrix: FloatArray, angle: Float) {
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f)
            Matrix.rotateM(matrix, 0, angle, 0.0f, 0.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f)
        }

        /**
         * Builds the product list from loadInAppConfig with section headers; forceReload deletes
         * the cache file first so the config is downloaded again or taken from the bundle.
         */
        @JvmStatic
        fun getInAppProducts(context: Context, appId: String?, forceReload: Boolean): ArrayList<InAppProduct> {
            val products = ArrayList<InAppProduct>()
            try {
                if (forceReload) {
                    File(GuidePaths.getInstance(context).inAppConfigPath as String?).delete()
                }
                val config = loadInAppConfig(context, 1, appId)
                if (config != null) {
                    // The headers use ids 1 and 2 and fixed negative product ids; products are
                    // numbered from 3 in key order, so the id sort keeps each header ahead of its
                    // products.
                    val purchasedHeader = InAppProduct(1)
                    purchasedHeader.purchasedSection = true
                    purchasedHeader.availableSection = false
                    purchasedHeader.productId = "-1002"
                    val availableHeader = InAppProduct(2)
                    availableHeader.availableSection = true
                    availableHeader.purchasedSection = false
                    availableHeader.productId = "-1001"
                    ArrayList<InAppProduct>()
                    val keys = config.keys()
                    val purchases = PurchaseStore.getPurchases(TripDatabase.getInstance(context))
                    var index = 3
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val item = config.optJSONObject(key) ?: continue
                        // A stored purchase is read as [status, id]; with none, the status is 1
                        // and the id -1.
                        val stored = purchases[key] as Array<Int>?
                        val purchaseStatus = if (stored != null) stored[0] else 1
                        val purchaseId = if (stored != null) stored[1] else -1
                        val nextIndex = index + 1
                        val product = InAppProduct(index, key, item, purchaseStatus, purchaseId, context)
                        val hidden = item.optBoolean("hidden")
                        // Each header is added once, the first time a purchased or an unpurchased
                        // product appears; the contains check relies on InAppProduct equality.
                        if (product.purchased && !products.contains(purchasedHeader)) {
                            products.add(purchasedHeader)
                        }
                        if (!product.purchased && !products.contains(availableHeader)) {
                            products.add(availableHeader)
                        }
                        // Hidden products are listed only when purchased.
                        if (!hidden || product.purchased) {
                            products.add(product)
                        }
                        index = nextIndex
                    }
                }
                // An exception before this line returns the products collected so far, unsorted.
                // Purchased section first, then available; within each, header first and then
                // products in id order.
                products.sortWith(compareBy<InAppProduct>({ if (it.purchasedSection || it.purchased) 0 else 1 }, { it.id }))
            } catch (e: Exception) {
            }
            return products
        }

        /**
         * Mirrors texture coordinates about y = 0.5, so y becomes 1 - y: 0.2 becomes 0.8 and 0.5
         * stays put, while x is unchanged.
         */
        @JvmStatic
        fun flipTextureMatrix(matrix: FloatArray) {
            Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
        }

        /**
         * Returns the uri without its "CMCD" query parameter, keeping all other parameters.
         */
        @JvmStatic
        fun removeCmcdQueryParameter(uri: Uri): Uri {
            var result = uri
            if (uri.getQueryParameter("CMCD") != null) {
                val builder = uri.buildUpon()
                builder.clearQuery()
                // All values of one name are appended together, so repeated parameters end up next
                // to each other: from a=1&b=2&a=3 both a values come out adjacent. Uris without
                // CMCD are returned unchanged.
                for (name in uri.queryParameterNames) {
                    if (name != "CMCD") {
                        for (value in uri.getQueryParameters(name)) {
                            builder.appendQueryParameter(name, value)
                        }
                    }
                }
                result = builder.build()
            }
            return result
        }

        /**
         * Lists full guides that are downloaded with status 10, downloading with progress above 0,
         * or have a synced picture, with translated names where present.
         */
        @JvmStatic
        fun getDownloadedGuidesCursor(db: TripDatabase): Cursor? {
            // The where clause filters on the select's aliases. Skus matching '%_airport' sort
            // last, then higher download progress first, then skus alphabetically.
            return db.rawQuery2(
                "SELECT ZGUIDE.ZIDMTRIP  AS  _ID, ZGUIDE.ZSKU AS  ZGUIDE_zsku, COALESCE( GUIDETRANSLATION.ZNAME,ZGUIDE.ZNAME ) AS  ZGUIDE_ZNAME, (select ZTI_DESTINATION.ZDOWNLOADSTATUS  from ZTI_DESTINATION  WHERE  ZTI_DESTINATION.ZGUIDEID = zguide.zidmtrip and ZTI_DESTINATION.ZDOWNLOADSTATUS=10 limit 1) as ZGUIDE_ZDOWNLOADSTATUS, (select ZTI_DESTINATION.ZDOWNLOADPROGRESS  from  ZTI_DESTINATION  WHERE ZTI_DESTINATION.ZGUIDEID = zguide.zidmtrip  and ZTI_DESTINATION.ZDOWNLOADPROGRESS>0  limit 1) as ZGUIDE_ZDOWNLOADPROGRESS,  (   SELECT    zpicture.zpoi   FROM zcity    LEFT JOIN zpoi ON  zcity.zidmtrip = zpoi.zcity    LEFT JOIN zpicture ON zpicture.zpoi = zpoi.zidmtrip      WHERE    zcity.zguide = zguide.zidmtrip    AND zpicture.ZISSYNC = 1   LIMIT 1  ) as  ZHAS_SYNCED_PICTURE from ZGUIDE " +
                        DatabaseAccessor.joinGuideTranslation(UserPrefs.getLanguageCode(db.context)) +
                        " where  zguide.zguidetype='full'  and ( ZGUIDE_ZDOWNLOADSTATUS=10 or ZGUIDE_ZDOWNLOADPROGRESS >0  or ZHAS_SYNCED_PICTURE >0 ) order by  case when zguide.zsku like '%_airport' then 1 else 0 end asc , ZGUIDE_ZDOWNLOADPROGRESS desc , zguide.zsku asc ",
                null
            )
        }

        /**
         * Gives the trip's cruise id, or -1 when there is none; getMenuCursor turns it into a flag
         * by testing above 0, and the join fragment ties it to the outer query's tables.
         */
        @JvmStatic
        fun getCruiseIdCriteria(): String {
            return " ifnull( (select ZTI_CRUISE.ZCRUISEID  from ZTI_CRUISE " +
                    DatabaseAccessor.joinTripRoleRelation(ItemType.CRUISE) +
                    " where  ZTI_CRUISE.ZID = ZTI_RELATION.ZTRIPITEMID  limit 1 ),-1) "
        }

        /**
         * Reads the in-app configuration from the cached file, downloading it (up to two attempts)
         * or falling back to the bundled copy.
         */
        @JvmStatic
        fun loadInAppConfig(context: Context, attempt: Int, appId: String?): JSONObject? {
            // A readable cache is decrypted and returned, and a failure there falls through to the
            // download. Downloads run while attempt is 2 or less and a network is up; otherwise
            // the bundled asset is used.
            var attempt = attempt
            try {
                val path = GuidePaths.getInstance(context).inAppConfigPath as String?
                val file = File(path)
                if (file.exists() && file.isFile) {
                    try {
                        val content = AppUtils.readFile(path)
                        // The cache is written back with the same content before it is decrypted.
                        AppUtils.writeFile(path, content)
                        return JSONObject(
                            AppUtils.decrypt(
                                AppUtils.buildKey(
                                    context.getString(R.string.PLWEFOJRGINGERA_sk),
                                    context.getString(R.string.PLWEFOJRGINGERA_em),
                                    context.getString(R.string.PLWEFOJRGINGERA_ss)
                                ), content
                            )
                        ).getJSONObject("Non-Consumables")
                    } catch (e: Exception) {
                    }
                }
                if (attempt <= 2 && isNetworkAvailable(context)) {
                    // Deleting the cache's parent directory removes everything in it before the
                    // new file is made; mkdirs below recreates the directory.
                    AppUtils.deleteRecursively(file.parentFile)
                    val downloaded = DownloadClient.fetchUrl(
                        "https://data.example/$appId/in_app/inAppConfig.dat", 60000, null,
                        false, 60000
                    ).body as String?
                    if (AppUtils.isEmpty(downloaded)) {
                        // An empty download retries with the next attempt number. Starting from 1,
                        // two empty downloads reach attempt 3, which skips the network and returns
                        // the bundled config.
                        attempt++
                        return loadInAppConfig(context, attempt, appId)
                    }
                    file.parentFile.mkdirs()
                    file.createNewFile()
                    // The downloaded text is cached as received, still encrypted, before it is
                    // decrypted.
                    AppUtils.writeFile(path, downloaded)
                    val decrypted = AppUtils.decrypt(
                        AppUtils.buildKey(
                            context.getString(R.string.PLWEFOJRGINGERA_sk),
                            context.getString(R.string.PLWEFOJRGINGERA_em),
                            context.getString(R.string.PLWEFOJRGINGERA_ss)
                        ),
                        downloaded
                    )
                    return JSONObject(decrypted).getJSONObject("Non-Consumables")
                }
                return loadBundledInAppConfig(context)
            } catch (e: Exception) {
                // Any exception also moves to the next attempt; once attempt is above 2 the
                // download branch is skipped.
                attempt++
                return loadInAppConfig(context, attempt, appId)
            }
        }
    }
}
