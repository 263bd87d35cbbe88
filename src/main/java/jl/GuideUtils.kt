/*
 * Gathers stateless helpers for a guide app: a Material time picker, SQL queries over the local
 * trip database (chosen language, nearby points of interest, expense categories), message
 * documents in a Firestore collection, a permission check that also consults app ops, readers for
 * flight and check-in fields of trip JSON, and lookups of themed values from TypedArray. Some
 * calls form pairs. setUserLanguage sets the ZUSERLANGUAGE flag that the first branch of
 * queryLanguage reads back, and getLanguageCode turns that query into a plain code.
 * getFlightStatus yields the mode that getStatusColor maps to a color. saveNotification writes the
 * same userId, nid and read fields that fetchUnreadMessages filters on.
 */
package jl

import app.res.StyleableIds
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Process
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.tasks2.ActionClickListener
import util.executor.DirectExecutor
import com.bumptech.glide.d_2
import com.globus.avalon.guides.R
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.google.firebase.firestore.FirebaseFirestore
import app.support.TripHelper
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo as AnyMediaKind
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly as ImageKind
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.SingleMimeType
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VideoOnly as VideoKind
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VisualMediaType as VisualMediaKind
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import app.core.AirportInfoParser
import app.core.CitySubcity
import app.core.TripStatus
import kotlinx.coroutines.suspendCancellableCoroutine
import l3.Quad
import format.SqlFormatter
import org.json.JSONObject
import app.util3.StringUtils
import app.util3.UserSessionManager
import app.notification2.NotificationRecord
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import app.trip2.FlightStatusMode
import app.dispatch6.MultiDispatchCallback
import app.prefs.UserPrefs
import v1.ColorUtils as ContextColors
import v3.TripUtils as DrawableResources
import app.util.DatePickListener
import completion.CompletionTask
import java.io.Serializable
import java.time.OffsetDateTime
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Holds no fields. Every function works only from its arguments and from shared singletons such as
 * UserPrefs and FirebaseFirestore.
 */
object GuideUtils {

    @JvmStatic
    fun showTimePicker(
        requestCode: Int,
        iHour: Int,
        iMinutes: Int,
        dateListener: DatePickListener,
        fm: FragmentManager,
        context: Context
    ) {
        // Only the minutes are wrapped. For example, 75 becomes 15, but the hour is passed through
        // as given. A negative value stays negative (-5 % 60 is -5).
        val iMin = iMinutes % 60
        // Follows the device's 12/24-hour setting, so the dial matches the clock the user sees
        // elsewhere.
        val mode =
            if (DateFormat.is24HourFormat(context)) {
                TimeFormat.CLOCK_24H
            } else {
                TimeFormat.CLOCK_12H
            }

        val timePickerDialogFragment = MaterialTimePicker.Builder()
            .setTimeFormat(mode)
            .setHour(iHour)
            .setMinute(iMin)
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTitleText("")
            .build()
        // The positive button hands the listener, the request code and the picker itself to
        // ActionClickListener, together with the constant 3. Cancelling adds no callback, so the
        // listener hears nothing.
        timePickerDialogFragment.addOnPositiveButtonClickListener(
            ActionClickListener(
                dateListener,
                requestCode,
                timePickerDialogFragment,
                3
            )
        )

        // The tag is the class's toString, "class jl.GuideUtils". A second call while a picker is
        // open shows a second dialog under the same tag.
        timePickerDialogFragment.show(
            fm,
            GuideUtils::class.java.toString()
        )
    }

    @JvmStatic
    fun setUserLanguage(
        language: String,
        db: TripDatabase
    ): Boolean {
        // One ContentValues is reused for both updates. The second put overwrites the key set by
        // the first.
        val updValues = ContentValues()

        updValues.clear()
        // Clears the flag on every row that has it first, so after the second update only rows
        // with the requested code carry ZUSERLANGUAGE=1.
        updValues.put("ZUSERLANGUAGE", 0)
        db.updateRows(
            "ZLANGUAGE",
            "ZUSERLANGUAGE=1",
            updValues,
            null
        )

        // Returns true only if some row has ZCODE equal to language. If none matches, the first
        // update has already cleared every flag, and queryLanguage then falls through to its
        // device-locale branch.
        updValues.put("ZUSERLANGUAGE", 1)
        return db.updateRows(
            "ZLANGUAGE",
            "ZCODE='$language'",
            updValues, null
        ) > 0
    }

    /**
     * No argument gives a new CitySubcity, one gives that same instance back unwrapped, and two or
     * more are wrapped in a single TripStatus over the list.
     */
    fun combine(vararg vals: AirportInfoParser): AirportInfoParser {
        val values = vals.asList()
        return when {
            values.isEmpty() -> CitySubcity()
            values.size == 1 -> values[0]
            else -> TripStatus(values)
        }
    }

    fun startsWith(
        target: ByteArray,
        prefix: ByteArray?
    ): Boolean {
        // A null prefix or one longer than the target fails. An empty prefix skips the loop and
        // succeeds. For example, target [1,2,3] with prefix [1,2] gives true, and prefix [1,3]
        // gives false at index 1.
        if (prefix == null || target.size < prefix.size) return false
        for (i in prefix.indices) if (target[i] != prefix[i]) return false
        return true
    }

    @JvmStatic
    fun showError(
        msgError: String,
        owner: LifecycleOwner
    ) {
        // Without a context for the owner, the call does nothing, so no error text is built.
        val ctx = TripHelper.getContextOf(owner) ?: return
        // The body puts the generic error string, then msgError, then a trailing newline, each on
        // its own line.
        d_2.Z(
            ctx.getString(R.string.Missing_informations),
            "${ctx.getString(R.string.An_error_has_occured__please_try_later)}\n$msgError\n",
            owner
        )
    }

    fun isLargeFontScale(context: Context): Boolean {
        // The limit is inclusive: a scale of 1.3 counts as large and 1.15 does not.
        return context.resources.configuration.fontScale >= 1.3f
    }

    fun View.clearPoolingContainers() {
        // Every view of the tree, this one included, tells its pooling-container listeners
        // that it is released, the last registered first.
        callPoolingContainerOnRelease()
    }

    /**
     * Returns a PackageManager or PermissionChecker result code rather than a boolean. A granted
     * runtime permission can still yield PERMISSION_DENIED_APP_OP when its app op is not allowed.
     */
    fun checkPermissionOp(
        pid: Int,
        uid: Int,
        context: Context,
        permission: String,
        pkgName: String?
    ): Int {
        var pkgName2 = pkgName
        val permissionResult = context.checkPermission(permission, pid, uid)
        // A denied base permission is returned as is; app ops are consulted only for granted
        // permissions.
        if (permissionResult != PackageManager.PERMISSION_DENIED) {
            val fromModeToPermissionResult: Int
            // Permissions with no app op keep the plain result from checkPermission.
            val op = AppOpsManager.permissionToOp(permission)
            if (op != null) {
                // With no package given, the first package that shares the uid is used. A uid that
                // owns no package is denied outright.
                if (pkgName2 == null) {
                    val packagesForUid =
                        context.packageManager.getPackagesForUid(uid)
                    if (packagesForUid != null && packagesForUid.size > 0) {
                        pkgName2 = packagesForUid[0]
                    } else {
                        return PackageManager.PERMISSION_DENIED
                    }
                }
                val myUid =
                    Process.myUid()
                val ourPkgName = context.packageName
                // A check on this app's own uid and package takes the self-check path. Any other
                // uid goes through noteProxyOpNoThrow below.
                if (myUid == uid && ourPkgName == pkgName2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val appOpsManager =
                            context.getSystemService(
                                AppOpsManager::class.java
                            )
                        // Outside an IPC call, Binder.getCallingUid returns this process's uid.
                        // Inside one it is the caller's, so the first check then judges the
                        // caller.
                        val callingUid = Binder.getCallingUid()

                        // Check self permission first
                        var mode =
                            appOpsManager?.checkOpNoThrow(
                                op,
                                callingUid,
                                pkgName2
                            )
                                ?: AppOpsManager.MODE_IGNORED
                        // Only when the first check allows the op is it checked again for the
                        // given uid. Any other mode is kept as the final result.
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            val opPackageName = if (Build.VERSION.SDK_INT >= 29) context.opPackageName else context.packageName
                            mode = appOpsManager?.checkOpNoThrow(op, uid, opPackageName)
                                ?: AppOpsManager.MODE_IGNORED
                        }
                        fromModeToPermissionResult = mode
                    } else {
                        // Before Q the op is noted, not merely checked, so the call is recorded
                        // against the package in app-op history.
                        val appOpsManager =
                            context.getSystemService(
                                AppOpsManager::class.java
                            )
                        fromModeToPermissionResult =
                            appOpsManager!!.noteProxyOpNoThrow(op, pkgName2)
                    }
                } else {
                    val appOpsManager =
                        context.getSystemService(AppOpsManager::class.java)
                    fromModeToPermissionResult = appOpsManager!!.noteProxyOpNoThrow(
                        op,
                        pkgName2
                    )
                }
                // Every mode other than MODE_ALLOWED, including MODE_DEFAULT, MODE_IGNORED and the
                // MODE_IGNORED fallback for a null manager, becomes PERMISSION_DENIED_APP_OP.
                if (fromModeToPermissionResult
                    != AppOpsManager.MODE_ALLOWED
                ) {
                    return PermissionChecker.PERMISSION_DENIED_APP_OP
                }
            }
        }
        // Reached when the base check failed, when the permission has no app op, or when the op
        // was allowed. In each case the original checkPermission code is returned.
        return permissionResult
    }

    fun checkPermission(
        context: Context,
        permission: String
    ): Int {
        // Checks this process's pid and uid against its own package, so the self-check branch of
        // checkPermissionOp is taken.
        return checkPermissionOp(
            Process.myPid(),
            Process.myUid(),
            context,
            permission,
            context.packageName
        )
    }

    /**
     * An IntArray is widened into a new LongArray, so [1, 2] becomes [1L, 2L]. A LongArray is
     * returned as the same instance. Anything else, null included, yields null.
     */
    fun toLongArray(obj: Serializable?): LongArray? {
        return if (obj is IntArray) {
            obj.map { it.toLong() }.toLongArray()
        } else if (obj is LongArray) {
            obj
        } else {
            null
        }
    }

    suspend fun awaitTask(task: Task<*>, cts: CancellationTokenSource?): Any? {
        // A finished task is answered without suspending. A stored exception is rethrown first, a
        // cancelled task raises CancellationException, and otherwise the result is returned.
        if (task.isComplete) {
            val e = task.exception
            return if (e == null) {
                if (task.isCanceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                } else {
                    task.result
                }
            } else {
                throw e
            }
        }
        // Otherwise suspends until the task completes. DirectExecutor runs the completion listener
        // on whatever thread finishes the task, and the continuation is handed to
        // MultiDispatchCallback with the constant 11.
        return suspendCancellableCoroutine { cont ->
            @Suppress("UNCHECKED_CAST")
            (task as Task<Any?>).addOnCompleteListener(
                DirectExecutor.INSTANCE,
                MultiDispatchCallback(cont, 11) as OnCompleteListener<Any?>
            )
            // Cancelling the coroutine cancels the token source too, so work tied to that token
            // can stop. With a null cts, cancellation only stops the wait, and the task runs on.
            cts?.let { cts ->
                cont.invokeOnCancellation { cts.cancel() }
            }
        }
    }

    @JvmStatic
    fun saveNotification(
        recNotif: NotificationRecord,
        context: Context
    ) {
        // Builds one message document and adds it under a Firestore-generated id. The call returns
        // before the write finishes, and its outcome goes only to CompletionTask(4).
        val settings = FirebaseFirestore.getInstance()
        val db = settings.collection("apps/avalon_guides/messages")
        val docData: MutableMap<String, Any?> = HashMap()
        // The resolved message is reused twice, as top-level Body and as Data.alert, so both
        // always match.
        val body = UserPrefs.getInstance(context).resolveValue(recNotif.zMessage)
        docData["Body"] = body
        // "data" and "Data" are distinct keys because Firestore field names are case-sensitive.
        // One holds the resolved zData, the other a nested map.
        docData["data"] = UserPrefs.getInstance(context).resolveValue(recNotif.zData)
        docData["Data"] = HashMap<String, Any?>().also {
            it["alert"] = body
            it["nid"] = recNotif.zSku
            it["voyage_id"] = recNotif.voyageId
        }
        // createdAt comes from the device clock, not a server timestamp, so it follows the phone's
        // time setting.
        docData["createdAt"] = Date()
        docData["deleted"] = java.lang.Boolean.FALSE
        docData["nid"] = recNotif.zSku
        // read starts false. fetchUnreadMessages filters on this field and markMessageRead sets it
        // to true.
        docData["read"] = java.lang.Boolean.FALSE
        docData["type"] = "contextual_notification"
        docData["userId"] = recNotif.zUserId
        docData["device"] = "android"


        db.add(docData).addOnCompleteListener(
            CompletionTask(4)
        )
    }

    /**
     * Returns a one-row, one-column cursor whose value is the first non-null of these, in order:
     * the code flagged ZUSERLANGUAGE=1; the device language if the 'app' guide's language config
     * lists it; the config's default language; 'es' when the device country is ES and the 'app'
     * config lists it; and finally 'en'. For example, with fr_FR, no flagged row and fr
     * configured, it yields 'fr'. The 'es' branch matters only when every earlier branch is null.
     */
    fun queryLanguage(accessor: DatabaseAccessor): Cursor? {
        return accessor.rawQuery2(
            " SELECT coalesce ( " +
                    "  (select zcode FROM ZLANGUAGE WHERE ZLANGUAGE.ZUSERLANGUAGE=1 LIMIT 1)" +
                    "  , (  select zlanguage.zcode  from zguide " +
                    " left join ZLANGUAGECONFITEM on" +
                    " ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF " +
                    " left join ZLANGUAGE  " +
                    " on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                    " where  zguide.zguidetype='app' " +
                    " and zlanguage.zcode='${Locale.getDefault().language}' " +
                    " limit 1 )," +
                    "(select LANGUAGEDEFAULT.zcode" +
                    " from zguide " +
                    " left join ZLANGUAGECONFITEM on" +
                    " ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF" +
                    " AND" +
                    " ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1 " +
                    " left join ZLANGUAGE LANGUAGEDEFAULT on" +
                    " LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                    " limit 1 )" +
                    (if ("es".equals(Locale.getDefault().country, ignoreCase = true))
                        (" , ( select zlanguage.zcode " +
                                " from zguide " +
                                " left join ZLANGUAGECONFITEM on" +
                                " ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF " +
                                " left join ZLANGUAGE  " +
                                " on ZLANGUAGE.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                                " where  zguide.zguidetype='app' " +
                                " and zlanguage.zcode='es' " +
                                " limit 1 )")
                    else "") +
                    " , 'en' ) ",
                null
            )
    }

    @JvmStatic
    fun queryPoisNear(
        currTag: Int,
        loc: Location?,
        searchFilter: String,
        nameFilter: String?,
        db: TripDatabase,
        geofenceOnly: Boolean
    ): Cursor? {
        // The location, if present, decides both the selected columns and the sort. Without it
        // there is no distance column and the sort is the user-defined order.
        var location = loc
        var selFields: Array<String>
        var orderBy: String

        if (location == null) {
            selFields = PoiSqlQueries.poiMinPriceColumns

            //sort by user defined
            orderBy = PoiSqlQueries.orderByForSortNoLocation(
                searchFilter,
                db.context.getString(R.string.Others),
                false
            )
        } else {
            val latitude = location.latitude
            val longitude = location.longitude
            // Adds a distance column computed from this latitude and longitude. buildOrderBy uses
            // the same point, so the sort runs nearest first.
            selFields = PoiSqlQueries.appendDistanceColumn(
                latitude,
                longitude, PoiSqlQueries.poiMinPriceColumns)

            //sort by distance
            orderBy = PoiSqlQueries.buildOrderBy(
                searchFilter,
                latitude,
                longitude,
                true,
                db.context.getString(R.string.Others),
                false
            )
        }

        // The joins to travel tags and price categories can repeat a POI. GROUP BY _id folds those
        // back to one row per _id unless the order clause already has its own lowercase "group
        // by".
        if (!orderBy.contains("group by"))
            orderBy = " GROUP BY _id $orderBy"

        // The current language code selects which translation rows the category, city-area and POI
        // joins pick up.
        val currLang = UserPrefs.getLanguageCode(db.context)

        // Starts from zsubject, the table handed to queryTable, and walks through subject config,
        // guide and city to the POIs. It then attaches their tags, the main trip, category,
        // translations, area, prices and picture.
        val fromTables =
                    " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                    " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                    DatabaseAccessor.joinGuideCity() +
                    " left join zpoi on zpoi.zcity=city.zidmtrip " +
                    " left join ZMODELTRAVELTAG " +
                    " ON ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare AND ZMODELTRAVELTAG.zmodeltype='poi' " +
                    " LEFT JOIN ztrip ON ztrip.zismain=1 " +
                    " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                    DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", currLang) +
                    DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", currLang) +
                    DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", currLang) +
                    " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip " +
                    " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "

        // Keeps active, non-hidden POIs of active subjects in a selected guide. The tag must equal
        // currTag when that is positive. Otherwise the tag comes from a subquery over two fixed
        // zancillary rows. If neither row is active, the subquery is NULL, the comparison fails
        // and no rows match.
        var whereClause = StringBuilder(" zguide.zisselected=1 " +
                "AND ZPOI.zsubject=zsubject.zidmtrip " +
                " AND ZPOI.ZISACTIVE=1 " +
                "AND zpoi.ZHIDDEN  = 0 " +
                " AND zsubject.zisactive=1 " +
                " AND ( ZMODELTRAVELTAG.ztag=" +
                (if (currTag > 0)
                    currTag
                else
                    " ( SELECT CASE WHEN zancillary.zidmtrip=4 " +
                            "THEN '69'" +
                            " WHEN zancillary.zidmtrip=55 " +
                            "THEN 352 ELSE -1 END FROM " +
                            "zancillary WHERE  " +
                            "(zancillary.zidmtrip=4 OR " +
                            "zancillary.zidmtrip=55 )" +
                            " AND zancillary.zisactive=1 LIMIT 1 ) ") + " )")

            // Further limits results to POIs that have a geofence position and belong to subjects
            // the user selected.
            if (geofenceOnly) {
                whereClause.append(
                    " AND (ZPOI.ZGEOFENCE_POSITION>0 AND" +
                            " zsubject.ZISSELECTEDBYUSER=1) "
                )
            }
            // Pads with a space so the name filter or order clause appended next does not run into
            // the last condition.
            whereClause.append(" ")

        // The name condition must come before orderBy, because orderBy may start with GROUP BY,
        // which has to follow the whole WHERE clause.
        return db.queryTable(
            "zsubject",
            fromTables,
            selFields,
            whereClause.append(
                if (!StringUtils.isBlank(nameFilter)) {
                    " AND ${DatabaseAccessor.buildPoiNameFilter(
                        nameFilter
                    )}"
                } else { "" }
            ).append(orderBy).toString(),
            emptyArray(),
            null
        )
    }

    @JvmStatic
    fun queryExpenseCategories(
        currentVoyageId: Int,
        db: TripDatabase
    ): Cursor? {
        val queryString = StringBuilder("select  ")

        // The text passed in ends at the opening quote of the language comparison. The statement
        // stays open until the language code is appended below.
        SqlFormatter.appendLocalizedColumn(
            "ztranslation.zname",
            "ZEXPENSECATEGORIES.ZNAME",
            " as ZEXPENSECATEGORIES_ZNAME " +
                    " ," + "ZEXPENSECATEGORIES.ZIDMTRIP as ZEXPENSECATEGORIES_ZIDMTRIP,  " +
                    "ZEXPENSECATEGORIES.ZSYMBOL as ZEXPENSECATEGORIES_ZSYMBOL " +
                    " from ZPMCRELATION " +
                    " left join zguide ON zguide.zisselected=1 " +
                    " left join ZEXPENSECATEGORIES on ZEXPENSECATEGORIES.zidmtrip=ZPMCRELATION.ZEXPENSECATEGORY" +
                    " left join ZTRANSLATION on" +
                    " ZTRANSLATION.ZMODELID=ZEXPENSECATEGORIES.zidmtrip" +
                    " and" +
                    " ztranslation.zmodeltype='expense_categories' " +
                    " and" +
                    " ztranslation.zlanguage = '",
            queryString
        )

        // The language code closes the quoted comparison. Rows are limited to positive categories
        // of the given voyage and sorted by the localized name alias.
        queryString.append(UserPrefs.getLanguageCode(db.context))
            .append(
                "'" +
                        " where  ZPMCRELATION.ZEXPENSECATEGORY>0" +
                        " and ZPMCRELATION.ZVOYAGEID=")
            .append(currentVoyageId)
            .append(
                " order by  " +
                        "ZEXPENSECATEGORIES_ZNAME " + "asc ")

        return db.rawQuery2(queryString.toString(), null)
    }

    @JvmStatic
    fun getTransportDurationText(
        transport: JSONObject,
        context: Context
    ): String {
        // A missing or non-numeric key reads as 0 from optLong.
        var iTransportDuration = transport.optLong("transport_duration")
        // The estimate replaces the scheduled duration only when both are positive. For example,
        // 3600 and 4200 give 4200, while 0 and 4200 stay 0.
        if (iTransportDuration > 0 && transport.has("estimated_transport_duration")) {
            iTransportDuration = transport.optLong(
                "estimated_transport_duration"
            ).takeIf { it > 0 } ?: iTransportDuration
        }
        return StringUtils.formatDurationSeconds(iTransportDuration, context)
    }

    @JvmStatic
    fun getPreCheckInTime(trip: JSONObject): Int {
        // Defaults to 24 when transport_airline is missing. A present object without the field
        // reads 0, which the next line also turns into 24.
        var iTime = trip.
            optJSONObject("transport_airline")?.
            optInt("pre_check_in_time") ?: 24
        // Any value below 1 falls back to 24. A value such as 48 is returned unchanged.
        if (iTime < 1) iTime = 24
        return iTime
    }

    @JvmStatic
    fun getCheckInLink(
        trip: JSONObject?,
        context: Context
    ): String? {
        // Picks the link for the user's locale language, falls back to "en", and returns null when
        // neither key exists or the map is empty. For example, user fr with keys de and en yields
        // the en link.
        if (trip != null && trip.has("transport_airline_check_in_links")) {
            val objLinks: JSONObject? =
                trip.optJSONObject("transport_airline_check_in_links")
            if (objLinks != null && objLinks.length() > 0) {
                var language: String? = UserPrefs.getInstance(context)
                    .locale?.language
                if (!objLinks.has(language!!)) {
                    language = if (objLinks.has("en")) {
                        "en"
                    } else {
                        return null
                    }
                }
                return objLinks.optString(language)
            }
        }
        return null
    }

    fun resolvePickImagesActivity(context: Context): ResolveInfo? {
        // Matches only system activities that are defaults for the picker action, and returns null
        // when the device has none.
        return context.packageManager.resolveActivity(
            Intent(
                "androidx.activity.result.contract.action.PICK_IMAGES"
            ),
            PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
        )
    }

    /**
     * An image-and-video request maps to null, meaning no single MIME filter. A single-type
     * request passes its own type through.
     */
    fun getMimeType(input: VisualMediaKind) = when (input) {
        is ImageKind -> "image/*"
        is VideoKind -> "video/*"
        is AnyMediaKind -> null
        is SingleMimeType -> input.mimeType
    }

    @JvmStatic
    fun getFlightStatus(
        dateTime: OffsetDateTime?,
        estimateDateTime: OffsetDateTime?,
        currTrip: Boolean,
        isCancel: Boolean
    ): FlightStatusMode {
        // Checks run in order: no times at all, then not the current trip, then cancelled. Only
        // then are the two instants compared.
        return if (dateTime == null && estimateDateTime == null) {
            FlightStatusMode.MODE_NONE
        } else if (!currTrip) {
            FlightStatusMode.MODE_NONE
        } else if (isCancel) {
            FlightStatusMode.MODE_CANCELED
        } else if (StringUtils.isNullOrBlankObject(estimateDateTime) ||
                (dateTime != null && estimateDateTime!!.isEqual(dateTime))) {
            FlightStatusMode.MODE_ON_TIME
        } else if (!StringUtils.isNullOrBlankObject(estimateDateTime) &&
                !StringUtils.isNullOrBlankObject(dateTime) &&
                !estimateDateTime!!.isEqual(dateTime)) {
            // A schedule later than the estimate means early. For example, scheduled 10:00 with
            // estimate 10:20 gives DELAY. A null dateTime with an estimate skips every branch and
            // ends in MODE_NONE.
            if (dateTime!!.isAfter(estimateDateTime)
            ) FlightStatusMode.MODE_EARLY
            else FlightStatusMode.MODE_DELAY
        } else FlightStatusMode.MODE_NONE
    }

    @JvmStatic
    fun getStatusColor(mode: FlightStatusMode, currTrip: Boolean, context: Context): Int {
        return when (mode) {
            FlightStatusMode.MODE_CANCELED -> ContextColors.getColor(context, R.color.closedTodayColor)
            FlightStatusMode.MODE_ON_TIME -> ContextColors.getColor(context, R.color.green)
            // Delays and early arrivals share one warning color. The final branch, which includes
            // MODE_NONE, picks a grey by whether this is the current trip.
            FlightStatusMode.MODE_DELAY,
            FlightStatusMode.MODE_EARLY -> ContextColors.getColor(context, R.color.closedTomorrowColor)
            else -> ContextColors.getColor(context,
                if (currTrip) R.color.lightGreyColor else R.color.darkGreyColor)
        }
    }

    @JvmStatic
    fun getLanguageCode(db: TripDatabase): String {
        // Any exception, null cursor, empty result or blank value yields "en". The cursor is
        // closed by use on every path.
        return try {
            queryLanguage(db).use { cursor ->
                var language: String? = null
                if (cursor != null && cursor.moveToFirst()) {
                    language = cursor.getString(0)
                }
                if (StringUtils.isBlank(language)) {
                    language = "en"
                }
                language!!
            }
        } catch (t: Exception) {
            "en"
        }
    }

    fun toRgbaString(color: Int): String {
        // Locale.US keeps a dot as the decimal mark. For example, 0x80FF0000 gives alpha 128/255
        // and "rgba(255,0,0,0.502)".
        return String.format(
            Locale.US, "rgba(%d,%d,%d,%.3f)",
            Color.red(color), Color.green(color),
            Color.blue(color), Color.alpha(color) / 255.0
        )
    }

    @JvmStatic
    fun fetchUnreadMessages(context: Context?, nid: String?) {
        // A blank nid or a null context sends no query.
        if (StringUtils.isBlank(nid) || context == null) return
        val settings = FirebaseFirestore.getInstance()
        val db = settings.collection("apps/avalon_guides/messages")
        // Looks for this user's unread documents with this nid. The result goes only to
        // CompletionTask(5), and nothing is returned to the caller.
        db.whereEqualTo("userId", UserSessionManager.getShareId(context))
            .whereEqualTo("nid", nid)
            .whereEqualTo("read", false)
            .get().addOnCompleteListener(CompletionTask(5))
    }

    @JvmStatic
    fun markMessageRead(nid: String?) {
        if (StringUtils.isBlank(nid)) return
        val settings = FirebaseFirestore.getInstance()
        val docData: MutableMap<String, Any> = HashMap()
        docData["readAt"] = Date()
        docData["read"] = java.lang.Boolean.TRUE
        // Treats nid as the document id and sets read and readAt. Firestore's update fails on a
        // missing document, and no listener observes that failure.
        settings.document("apps/avalon_guides/messages/$nid")
            .update(docData)
    }

    fun resolveDimensionPixelSize(
        context: Context,
        ta: TypedArray,
        index: Int,
        defaultValue: Int
    ): Int {
        val tv = TypedValue()
        // A value that is a theme-attribute reference is resolved through the current theme. Any
        // other value is read directly from ta.
        if (ta.getValue(index, tv) &&
            tv.type == TypedValue.TYPE_ATTRIBUTE) {
            val theme = context.theme
            val obtained = theme.obtainStyledAttributes(
                intArrayOf(tv.data)
            )
            val size = obtained.getDimensionPixelSize(
                0,
                defaultValue
            )
            // The temporary TypedArray from obtainStyledAttributes must be recycled before
            // returning.
            obtained.recycle()
            return size
        }
        return ta.getDimensionPixelSize(index, defaultValue)
    }

    fun resolveDrawable(
        context: Context,
        ta: TypedArray,
        index: Int
    ): Drawable? {
        // Loading by resource id through getDrawableCompat comes first. Inline values, a zero id
        // or a null result fall back to ta.getDrawable.
        if (ta.hasValue(index)) {
            val id = ta.getResourceId(index, 0)
            if (id != 0) {
                val icon =
                    DrawableResources.getDrawableCompat(
                        context,
                        id
                    )
                if (icon != null) {
                    return icon
                }
            }
        }
        return ta.getDrawable(index)
    }

    fun resolveColorStateList(
        context: Context,
        ta: TypedArray,
        index: Int
    ): ColorStateList? {
        if (ta.hasValue(index)) {
            // An inline color literal has resource id 0, so it skips to ta.getColorStateList.
            val resourceId = ta.getResourceId(index, 0)
            if (resourceId != 0) {
                val value = ContextColors.getColorStateList(
                    context,
                    resourceId
                )
                if (value != null) {
                    return value
                }
            }
        }
        return ta.getColorStateList(index)
    }

    fun resolveColorStateListFromWrapper(
        context: Context,
        ta: androidx.appcompat.widget.TintTypedArray,
        index: Int
    ): ColorStateList? {
        // Checks for a resource id in the wrapped TypedArray. The fallback goes through the
        // TintTypedArray wrapper itself.
        val obtained = ta.wrappedTypeArray
        if (obtained.hasValue(index)) {
            val resourceId = obtained.getResourceId(
                index,
                0
            )
            if (resourceId != 0) {
                val value = ContextColors.getColorStateList(
                    context,
                    resourceId
                )
                if (value != null) {
                    return value
                }
            }
        }
        return ta.getColorStateList(index)
    }

    fun resolveAttrDimension(
        resId: Int,
        context: Context
    ): Int {
        // A zero style id, or a style that sets neither index 4 nor index 2 of attrsCapN, yields
        // 0. Index 4 wins when both are set.
        if (resId != 0) {
            val ta = context.obtainStyledAttributes(
                resId,
                StyleableIds.attrsCapN
            )
            val value = TypedValue()
            var didSet = ta.getValue(4, value)
            if (!didSet) didSet = ta.getValue(2, value)
            ta.recycle()
            if (didSet) {
                // sp values are scaled by display density alone, not by the font-scaled density.
                // For example, 16sp at density 2 gives 32. Other units use the standard pixel
                // conversion.
                return if (value.complexUnit
                    == TypedValue.COMPLEX_UNIT_SP
                ) {
                    Math.round(
                        TypedValue.complexToFloat(
                            value.data
                        ) *
                                context.resources.displayMetrics.density)
                } else {
                    TypedValue.complexToDimensionPixelSize(
                        value.data,
                        context.resources.displayMetrics)
                }
            }
        }
        return 0
    }

    fun createQuad(x1: Float,
                   y1: Float,
                   x2: Float,
                   y2: Float,
                   x3: Float,
                   y3: Float,
                   x4: Float,
                   y4: Float): Quad {

        // The four corners are packed into one array of eight floats, ordered x1, y1 through x4,
        // y4.
        return Quad(
            floatArrayOf(
                x1, y1,
                x2, y2,
                x3, y3,
                x4, y4
            )
        )
    }

    /**
     * Each yield in the block supplies the next element, and the iterator ends when the block
     * returns.
     */
    fun createIterator(
        function: suspend SequenceScope<Any?>.() -> Unit
    ): Iterator<Any?> {
        // The block is not started here. It runs lazily as the iterator is pulled.
        return iterator(function)
    }


}
