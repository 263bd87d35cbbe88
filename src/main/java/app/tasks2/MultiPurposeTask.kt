/*
 * Runs many unrelated background jobs through one task class, choosing the job by the integer
 * taskKind and reading its inputs from three untyped argument slots. The jobs include rendering
 * trip notes and policies as styled text, building web pages from HTML, reading date ranges and
 * search sessions from the trip database, deleting journals, handling geofence events, uploading a
 * location and sizing PDF pages. For each kind, onPreExecute may hide views or show progress, and
 * doInBackground reads the database, the network or a parser and returns a value. onPostExecute
 * casts that value back to the type its kind produced and applies it to the owner object, usually
 * held in thirdArg. The secondary constructors only reorder their parameters into the primary
 * constructor's slots, so which slot a value lands in depends on the overload a caller uses.
 */
package app.tasks2

import app.guide.accommodation.AccommodationViewHolder
import androidx.concurrent.futures.CallbackToFutureAdapter
import android.content.Context
import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.PdfRendererPreV
import android.location.Location
import android.os.Build
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import imaging.BitmapSpec
import tasks.SyncTask as SyncCallback
import app.tasks.DateRange
import app.viewmodel3.ContextViewModel as DateRangeDialog
import com.globus.avalon.guides.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.location.GeofencingEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker
import com.velbevik.receiver.GeofenceBroadcastReceiver
import com.velbevik.view.component.ImageViewWithCallBack
import com.velbevik.view.container.GuidesActivity
import com.velbevik.view.settings.app.GeneralSettingsFragment
import com.velbevik.view.splashscreen.SplashScreenFragment
import com.velbevik.view.travel.destination.GuideAboutYourTripActivity
import com.velbevik.view.travel.destination.FensaRiaActivity
import com.velbevik.view.travel.trip.activity.TripActivity
import com.velbevik.view.web.BaseWebViewActivity
import com.velbevik.workers.BaseWorker
import app.ar.ArOverlayViews as PoiViewHolder
import androidx.core.content.ContextCompat as ColorUtils
import app.document.model.DocumentItem
import app.document.model.ReservationInfo
import app.util3.AnalyticsLogger
import app.util3.AppSettings
import app.util3.AppUtils
import app.storage.PreferenceStore
import app.util3.DeviceDisplayInfo
import app.util3.UserSessionManager
import app.voyage.VoyageDao
import app.diff2.KeyedItem as DayRow
import app.share.context.ContextViewModel as DayListModel
import app.database.DatabaseAccessor
import app.database.TripDatabase
import webdialog.WebViewDialog
import app.trip.model2.ScoreFilter
import format.DateFormatter
import gallery.MediaViewHolder
import app.guide.zds.GuideItem as GuideRef
import app.schedule2.WebUtils
import java.io.Serializable
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.Objects
import app.journal.listeners.JournalDataListener as JournalListModel
import app.util3.UrlClickListener as LinkHandler
import app.ui.action2.ItemActionListener as FilterClickListener
import app.ui.action2.MapFragment
import app.ui.action2.MapFragmentBase as MapHostFragment
import map.listener.MapControl as MapData
import app.map.poi.PoiMapFragment as MenuFragment
import accessibility.AccessibilityActionArgs
import app.support.GuidePaths
import app.widget.ImageLoader
import model.ContentQueries
import app.poi2.GuideQueries
import app.poi2.TripJournal
import app.poi2.PointOfInterest2
import sync.SyncState
import app.poi2.Trip
import app.network.ApiResponse
import org.json.JSONObject
import pdf.LegacyPdfRendererImpl
import pdf.PageRenderResult
import pdf.PdfRenderBase
import pdf.PdfRendererImpl
import app.dialog.BaseAlertDialogFragment
import sync.SyncStateFactory as SessionListModel
import settings.AppPreferences
import app.parcel.BackgroundTask
import app.remote.TravelApi
import app.util3.GeoUtils
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.database.MultiHandler
import app.prefs.UserPrefs
import app.support.TripHelper
import app.trip.util.TripUtils
import app.util.AppHelpers
import app.web.BaseWebDialog
import app.trip2.BaseTransportFragment
import app.trip2.FlightDetailsFragment
import app.trip2.FlightDialogFragment as TransportOptionsFragment
import app.guide.SearchCriteria
import trip2.TripInfo
import app.viewmodel10.ContextViewModel as TripListModel
import app.util3.CommonUtils
import trip.visit.VisitItem
import androidx.work.ListenableWorker

/**
 * The three argument slots are typed Any? and cast separately in each kind, so a caller must pass
 * exactly the types that kind's branches cast to, or a ClassCastException follows. In many kinds
 * firstArg is a Context and thirdArg is the view holder, fragment, activity or model that receives
 * the result. Several kinds instead put a View, a String, a date or a Trip in firstArg.
 */
class MultiPurposeTask private constructor(
    @JvmField val taskKind: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?
) : BackgroundTask() {

    /**
     * Maps context, first and second to firstArg, secondArg and thirdArg in that order. The kind
     * comes last here but first in the primary constructor.
     */
    constructor(context: Context?, first: Any?, second: Any?, kind: Int) :
            this(kind, context, first, second)

    /**
     * Puts the Serializable value in secondArg and the owner in thirdArg. The Context and
     * Serializable parameter types keep this overload apart from the one above it.
     */
    constructor(owner: Any?, context: Context?, value: Serializable?, kind: Int) :
            this(kind, context, value, owner)

    /**
     * The parameters are named after their slots but arrive in the order owner, second, first. A
     * call with (a, b, c, k) therefore gives firstArg = c, secondArg = b and thirdArg = a.
     */
    constructor(owner: Any?, second: Any?, first: Any?, kind: Int) :
            this(kind, first, second, owner)

    /**
     * The Boolean flag is not stored and only tells this overload apart from the others. As in the
     * overload above, the owner ends up in thirdArg.
     */
    constructor(second: Any?, first: Any?, owner: Any?, flag: Boolean, kind: Int) :
            this(kind, first, second, owner)

    /**
     * Used by PDF kinds 25 and 26, which cast the context, document and renderer back from
     * firstArg, secondArg and thirdArg. The Int argument is not stored.
     */
    constructor(
        renderer: PdfRenderBase?,
        document: DocumentItem?,
        context: Context?,
        unusedArg: Int,
        kind: Int
    ) : this(kind, context, document, renderer)

    /**
     * Fixes kind 0 and takes the Context from the holder's comment view. The notes are then
     * rendered with that view's resources and the holder's colour.
     */
    constructor(holder: VisitViewHolder, item: VisitItem) :
            this(0, holder.commentView.context, item, holder)

    /**
     * Fixes kind 5 and takes the Context from the holder's policy text view. The holder goes to
     * thirdArg, where onPostExecute checks that it is still bound to the same reservation.
     */
    constructor(holder: AccommodationViewHolder, info: ReservationInfo) :
            this(5, holder.policyText.context, info, holder)

    /**
     * Fixes kind 17. The completer goes to thirdArg and is completed inside doInBackground itself,
     * and the reporter argument is not stored.
     */
    constructor(
        reporter: Any?,
        context: Context?,
        location: Location?,
        completer: CallbackToFutureAdapter.Completer<Any?>?
    ) : this(taskKind = 17, firstArg = context, secondArg = location, thirdArg = completer)

    /**
     * Each branch returns its own result type, and kinds 12 and 17 return null after their side
     * effects. Every kind from 0 to 26 returns inside the when block, so only other kinds reach
     * the code after it.
     */
    override fun doInBackground(): Any? {
        when (taskKind) {

            // Builds an HTML string from up to three parts and converts it to styled text with
            // links. Example: extraInfo "A1", a blank extraText and notes "n" give the
            // Reservation___tow_points_ label coloured with vh.colorHex, then " A1", "<br>" and
            // "n". With both extra fields blank, only the notes remain, with no leading break.
            0 -> {
                val context = firstArg as Context
                val vh = thirdArg as VisitViewHolder
                val visitItem = secondArg as VisitItem
                val notes: CharSequence
                var nonusualNotes = ""
                val isPersonal = visitItem.extraInfo
                if (!AppUtils.isBlank(isPersonal)) {
                    nonusualNotes += WebUtils.colorText(
                        vh.itemView.context.getString(R.string.Reservation___tow_points_),
                        vh.colorHex
                    ) + " $isPersonal"
                }
                val roomType = visitItem.extraText
                if (!AppUtils.isBlank(roomType)) {
                    // A break separates the room-type line from the reservation line only when the
                    // reservation line was added.
                    if (!AppUtils.isBlank(nonusualNotes)) {
                        nonusualNotes += "<br>"
                    }
                    nonusualNotes += WebUtils.colorText(
                        vh.itemView.context.getString(R.string.Room_type_tow_points_),
                        vh.colorHex
                    ) + " $roomType"
                }
                // The break before the notes is added only when at least one labelled line comes
                // before them.
                if (!AppUtils.isBlank(nonusualNotes)) {
                    nonusualNotes += "<br>"
                }
                nonusualNotes += visitItem.notes

                // Links in the result take the url_html_color colour and are routed to the
                // holder's callbacks.
                notes = AppUtils.htmlToSpannedStyled(nonusualNotes, true,
                    vh.callbacks, ColorUtils.getColor(context, R.color.url_html_color),
                    context.resources)

                return notes
            }

            // Returns two lines for a point of interest. The first is Open or Close, depending on
            // isOpenAt for the current time. The second is the STRING_away text, added only when a
            // distance label exists; without a distance the result ends in a newline.
            1 -> {
                val sb = StringBuilder()
                val curRow = secondArg as PointOfInterest2
                val date = OffsetDateTime.now()
                if (curRow.isOpenAt(
                        date,
                        TripDatabase.getInstance(firstArg as Context)
                    )
                ) {
                    sb.append((firstArg as Context).getString(R.string.Open))
                    sb.append("\n")
                } else {
                    sb.append((firstArg as Context).getString(R.string.Close))
                    sb.append("\n")
                }

                val distanceLabel = curRow.distanceText
                if (distanceLabel != null) {
                    sb.append(
                        (firstArg as Context).getString(
                            R.string.STRING_away,
                            distanceLabel
                        )
                    )
                }

                return sb.toString()
            }

            // Returns null when the value is blank, or when it becomes blank after converting line
            // breaks, normalizing and trimming. In that case onPostExecute leaves the description
            // hidden. The trim removes every leading and trailing character at or below a space.
            2 -> {
                val activity = thirdArg as GuideAboutYourTripActivity
                val value = secondArg as String?
                var notesSpanned: Spanned? = null
                if (!AppUtils.isBlank(value)) {
                    val notes = AppUtils.normalizeHtml(WebUtils.htmlLineBreaks(value)).trim { it <= ' ' }
                    if (!AppUtils.isBlank(notes)) {
                        notesSpanned = AppUtils.htmlToSpannedStyled(
                            notes, true, firstArg as LinkHandler?, ColorUtils.getColor(activity.applicationContext,
                                R.color.url_html_color),
                            activity.resources
                        )
                    }
                }
                return notesSpanned
            }

            // Builds the DateRange for the date dialog. With a JSON string in secondArg, start and
            // end come from its departure and arrival fields and only the limits are derived. With
            // no string, a one-hour default from 12:00 to 13:00 is created. The limits are set
            // only when VoyageDao returns travel boundaries, of which index 0 serves as the start
            // and index 1 as the end.
            3 -> {
                val travelCurrentBoundariesArray =
                    VoyageDao.getTravelBoundaries(TripDatabase.getInstance(firstArg as Context))
                val arg2 = secondArg as String?
                val dateRange: DateRange
                if (!AppUtils.isBlank(arg2)) {
                    val jsonObj = AppUtils.parseJson(arg2)
                    dateRange = DateRange()
                    dateRange.start = jsonObj.optString("departure")
                    dateRange.end = jsonObj.optString("arrival")

                    // When now lies between the boundaries, the minimum is now passed through
                    // alignDate with the start boundary. Otherwise the minimum is the start
                    // boundary itself. Both values, like the maximum, are converted to UTC before
                    // formatting.
                    if (travelCurrentBoundariesArray != null) {
                        if (CommonUtils.isBetween(
                                CommonUtils.nowLocal(),
                                travelCurrentBoundariesArray[0],
                                travelCurrentBoundariesArray[1])
                        ) {
                            dateRange.minDate = CommonUtils.format(
                                CommonUtils.toUtc(
                                    CommonUtils.alignDate(
                                        CommonUtils.nowLocal(),
                                        travelCurrentBoundariesArray[0])),
                                    null)
                        } else {
                            dateRange.minDate = CommonUtils.format(
                                CommonUtils.toUtc(travelCurrentBoundariesArray[0]),
                                null)
                        }
                        dateRange.maxDate = CommonUtils.format(
                            CommonUtils.toUtc(travelCurrentBoundariesArray[1]),
                            null)
                    }
                } else {
                    // utcStart stays null when there are no boundaries, which is why the base date
                    // below uses it only when boundaries exist.
                    val utcNow = CommonUtils.nowLocal()
                    var utcStart: LocalDateTime? = null
                    if (travelCurrentBoundariesArray != null) {
                        utcStart =
                            if (CommonUtils.isBetween(
                                    CommonUtils.nowLocal(),
                                    travelCurrentBoundariesArray[0],
                                    travelCurrentBoundariesArray[1])
                            ) {
                                CommonUtils.alignDate(CommonUtils.nowLocal(), travelCurrentBoundariesArray[0])
                            } else {
                                travelCurrentBoundariesArray[0]
                            }
                    }
                    dateRange = DateRange()

                    // Example: with boundaries present and now before them, the base is the start
                    // boundary, so start becomes that day at 12:00 and end the same day at 13:00.
                    // Without boundaries, both use the current day. Start and end are formatted
                    // without the UTC conversion that the limits get.
                    var baseReservedDate = if (travelCurrentBoundariesArray != null) utcStart!! else utcNow
                    baseReservedDate = baseReservedDate.withHour(12).withMinute(0)
                        .withSecond(0).withSecond(0).withNano(0)
                    dateRange.start = CommonUtils.format(baseReservedDate, null)

                    baseReservedDate =
                        baseReservedDate.withHour(13).withMinute(0).withSecond(0)
                            .withSecond(0).withNano(0)
                    dateRange.end = CommonUtils.format(baseReservedDate, null)

                    if (travelCurrentBoundariesArray != null) {
                        // At this point baseReservedDate has already been moved to 13:00, so
                        // rangeStart is taken back to the 12:00 departure time converted to UTC.
                        dateRange.minDate = CommonUtils.format(CommonUtils.toUtc(baseReservedDate.withHour(12)), null)
                        // The maximum is the end boundary in UTC, as in the JSON case.
                        dateRange.maxDate = CommonUtils.format(
                            CommonUtils.toUtc(travelCurrentBoundariesArray[1]),
                            null)
                    }
                }
                return dateRange
            }

            // Builds the full page from the HTML in secondArg. The show_best_app_new extra
            // defaults to true when the launching intent lacks it. The application context is used
            // for building, while onPostExecute checks the activity itself before loading.
            4 -> {
                val activity = thirdArg as BaseWebViewActivity
                val appContext = activity.applicationContext
                return app.dispatch3.AppUtils.buildHtmlPage(
                    appContext,
                    secondArg as String?,
                    activity.intent.getBooleanExtra("show_best_app_new", true),
                    true
                )
            }

            // Renders the reservation's cancellation conditions, with links routed to the holder's
            // linkHandler. onPostExecute hides the whole policy container when this result is null
            // or the holder has been rebound.
            5 -> {
                return AppUtils.htmlToSpannedStyled(
                    (secondArg as ReservationInfo).cancellationConditions, true, (thirdArg as AccommodationViewHolder).linkHandler,
                    ColorUtils.getColor(firstArg as Context, R.color.url_html_color),
                    (firstArg as Context).resources
                )
            }

            // Builds the page the same way as kind 4, but for a dialog. The flag comes from the
            // fragment arguments and is true when there are no arguments or no such key.
            6 -> {
                val dialog: Fragment = thirdArg as WebViewDialog
                val dialogContext = dialog.context
                val arguments = dialog.arguments

                return app.dispatch3.AppUtils.buildHtmlPage(
                    dialogContext,
                    secondArg as String?,
                    arguments?.getBoolean("show_best_app_new", true) ?: true,
                    true
                )
            }

            // Builds a SyncState around SearchCriteria for the trip's current day. The query date
            // is startDate plus currentDayNumber - 1 days, in epoch seconds, so day 1 is the start
            // date and day 3 is two days after it. Any exception in the query leaves the criteria
            // at its defaults, with isFlexible and isRefundable false.
            7 -> {
                val existingVoyage = secondArg as Trip
                val date = CommonUtils.toEpochSeconds(existingVoyage.startDate
                    .plusDays((existingVoyage.currentDayNumber - 1).toLong()))
                val context = firstArg as Context
                val database = TripDatabase.getInstance(context)
                val criteria = SearchCriteria()
                criteria.isFlexible = false
                criteria.isRefundable = false

                try {
                    val cursor = trip.TripUtils.getVoyageDetailCursor(date, database)
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                val start = com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZSTARTDATE", cursor)
                                val end = com.bumptech.glide.g_2.I("ZTI_T_ROLE_ZENDDATE", cursor)

                                // The earliest start and latest end are set only when both values
                                // from g_2.I exceed 1, so 0 or 1 leaves the criteria dates unset.
                                if (start > 1L && end > 1L) {
                                    criteria.earliestStart = app.dispatch3.AppUtils.epochToDateTime(start)
                                    criteria.latestEnd = app.dispatch3.AppUtils.epochToDateTime(end)
                                }
                                // A stored travel type of -1 falls back to one stop; any other
                                // value is used as maxStops directly.
                                val travelType = com.bumptech.glide.g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor)
                                criteria.maxStops = if (travelType != -1) travelType else 1

                                // isFlexible becomes true only when two or more guide items are
                                // parsed.
                                val guides = trip.TripUtils.parseGuideItems(
                                    AppUtils.orDefault(com.bumptech.glide.g_2.X("GUIDE_LIST", cursor), ""))
                                criteria.airlines = guides
                                criteria.isFlexible = guides.size > 1

                                val voyageJsonStr =
                                    com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor,
                                        database.context)
                                // isRefundable needs both the user_can_edit_destination_itinerary
                                // flag in the voyage JSON and a trip role that TripRole.isLocked
                                // does not report as locked. A blank JSON string leaves it false.
                                if (!AppUtils.isBlank(voyageJsonStr)) {
                                    criteria.isRefundable =
                                        JSONObject(voyageJsonStr).optBoolean(
                                            "user_can_edit_destination_itinerary"
                                        ) &&
                                                !TripRole.isLocked(TripRole.getRoleById(
                                                    com.bumptech.glide.g_2.H("ZTI_T_ROLE_ZTRIPROLEID", cursor)).getName())
                                }
                            }
                        } finally {
                            cursor.close()
                        }
                    }
                } catch (ignored: Exception) {
                }

                // The session's enabled flag mirrors the trip's isActive, and retryCount receives
                // the trip's shareId.
                val session = SyncState(criteria)
                session.enabled = existingVoyage.isActive

                session.retryCount = existingVoyage.shareId

                // The extra lookups run only when guide items were found. Each guide's sku is
                // collected and spliced into the IN clause of the query below.
                if (!AppUtils.isEmptyList(criteria.airlines)) {
                    val guideSkuList = ArrayList<Any?>()
                    for (guide in criteria.airlines) {
                        guideSkuList.add((guide as GuideRef).sku)
                    }

                    val guideSkuStr = AppUtils.toQuotedList(guideSkuList)
                    val baseDatabase = TripDatabase.getInstance(context)

                    // isDirect becomes true when the first matching screen item of an active
                    // subject, for one of the listed guides, has a positive id. No row, a null
                    // cursor or any Throwable yields false.
                    val requireBackup: Boolean = try {
                        val cursor = baseDatabase.query(
                            " SELECT ZGUIDESCREENITEM.zidmtrip FROM ZGUIDESCREENITEM " +
                                    " LEFT JOIN zsubject ON zsubject.zidmtrip=ZGUIDESCREENITEM.zsubject " +
                                    " left join zguide ON  zguide.zsku  in (" + guideSkuStr + ") " +
                                    " WHERE  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF " +
                                    " AND zsubject.zisactive=1 " +
                                    " LIMIT 1 ", null
                        )
                        var value = false
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    value = cursor.getInt(0) > 0
                                }
                            } finally {
                                cursor.close()
                            }
                        }
                        value
                    } catch (e: Throwable) {
                        false
                    }

                    criteria.isDirect = requireBackup

                    var hasCopyright = false
                    // The protected-guide query runs only when isDirect is true. isRoundTrip takes
                    // its result and is false otherwise, and also false on failure or an empty
                    // cursor.
                    if (requireBackup) {

                        val guideWithCopyrightCriteria =
                            AppUtils.toQuotedList(guideSkuList)

                        try {
                            val cursor = GuideQueries.queryProtected(
                                guideWithCopyrightCriteria,
                                TripDatabase.getInstance(context)
                            )
                            var value = false
                            if (cursor != null) {
                                try {
                                    value = cursor.moveToFirst() && cursor.getInt(0) > 0
                                } finally {
                                    cursor.close()
                                }
                            }
                            hasCopyright = value
                        } catch (ignored: Throwable) {
                            hasCopyright = false
                        }
                    }

                    criteria.isRoundTrip = hasCopyright
                }

                return session
            }

            // firstArg holds a file name here, not a Context. It is joined to the journal picture
            // directory to build the share intent, and thirdArg is passed through to
            // createFileShareIntent.
            8 -> {
                val applicationContext = (secondArg as FragmentActivity).applicationContext
                return AccessibilityActionArgs.createFileShareIntent(
                    applicationContext,
                    java.io.File(GuidePaths.getInstance(applicationContext).journalPicDir as String, firstArg as String).path,
                    thirdArg as String?
                )
            }

            // Deletes a journal by its local id. The share id is looked up only after
            // deleteJournalByLocalId has run, and a missing row or failed query leaves it at -1.
            // The branch returns true whenever it finishes.
            9 -> {
                val database = TripDatabase.getInstance(firstArg as Context)

                val nonusualJournalIdLocal = secondArg as String?
                var shareId = -1
                TripJournal.deleteJournalByLocalId(nonusualJournalIdLocal, database)

                try {
                    val cursor = database.query(
                        "select  ZIDSHARE  from ZJOURNAL " +
                                " where  zjournal.zidlocal = ?  limit 1 ",
                        arrayOf(nonusualJournalIdLocal)
                    )
                    if (cursor != null) {
                        var value = -1
                        try {
                            if (cursor.moveToFirst()) {
                                value = cursor.getInt(0)
                            }
                        } finally {
                            cursor.close()
                        }
                        shareId = value
                    }
                } catch (e: Throwable) {
                }

                // With a positive share id, the journal is deleted through TravelApi first and
                // locally with its entries only on success or a 404. If that happens offline,
                // nothing more is deleted. Without a positive share id, the ZJOURNAL row is
                // removed locally.
                if (shareId > 0) {
                    if (TripUtils.isNetworkAvailable(database.context)) {
                        val response = TravelApi.deleteJournal(shareId, database.context)
                        if (response.isSuccessCode() || response.hasCode(404)) {
                            TripJournal.deleteJournalWithEntries(shareId, database)
                        }
                    }
                } else {
                    database.deleteRows("ZJOURNAL", " ZIDLOCAL=?", arrayOf(nonusualJournalIdLocal))
                }

                return true
            }

            // Creates the map view from the fragment in secondArg, passing the View in firstArg.
            // The result is attached in onPostExecute only while the fragment in thirdArg is
            // available.
            10 -> {
                return (secondArg as MapFragment<*, *>).createMapView(firstArg as View) as MapData?
            }

            // Returns true when SyncState is not ready, which hides the view in firstArg just as
            // an up-to-date result does. Otherwise the result follows ContentQueries.isUpToDate,
            // and false shows the view with the click listener from thirdArg.
            11 -> {
                val mapHost: Fragment = secondArg as MapHostFragment
                val database = TripDatabase.getInstance(mapHost.context)
                val upToDate: Boolean?
                if (!SyncState.isReady(database)) {
                    mapHost.context
                    upToDate = true
                } else {
                    upToDate = ContentQueries.isUpToDate(database)
                }
                return upToDate
            }

            // Clears the language-confirmed flag, then stores the locale's language code. A host
            // that is a GuidesActivity or FensaRiaActivity uses setLanguage and reloads
            // AppSettings; any other host uses setLanguageLocale. onPostExecute then applies the
            // locale and recreates the activity.
            12 -> {
                val column = secondArg as Locale
                val context = firstArg as Context
                AppPreferences.setLanguageConfirmed(context, false)

                val baseGenSettingsFragment = thirdArg as GeneralSettingsFragment

                if ((baseGenSettingsFragment.activity is GuidesActivity)
                    || (baseGenSettingsFragment.activity is FensaRiaActivity)
                ) {

                    UserPrefs.getInstance(context).setLanguage(context, column.language)
                    AppSettings.getInstance(context).reload(context)
                } else {
                    UserPrefs.getInstance(context).setLanguageLocale(context, column.language)
                }


                return null
            }

            // Returns the triggered geofence ids, or null when the event is missing, has an error
            // or has a transition this mode does not accept.
            13 -> {
                val receiver = thirdArg as GeofenceBroadcastReceiver
                val intent = secondArg as Intent
                val event = GeofencingEvent.fromIntent(intent)
                var requestIds: Any? = null
                if (event != null && !event.hasError()) {
                    val geofenceTransition = event.geofenceTransition
                    val mode = intent.getIntExtra("MODE", -1)

                    // MODE 1 accepts both enter (1) and exit (2) transitions. Any other mode,
                    // including the -1 default, accepts only enter.
                    if (mode == 1) {
                        if (geofenceTransition == 1 || geofenceTransition == 2) {
                            requestIds = GeofenceBroadcastReceiver.getTriggeredGeofenceIds(receiver, event)
                        }
                    } else if (geofenceTransition == 1) {
                        requestIds = GeofenceBroadcastReceiver.getTriggeredGeofenceIds(receiver, event)
                    }
                }
                return requestIds
            }

            // Builds the flat list for the trip tab. It starts with an itinerary header (id and
            // viewType 0), then either a placeholder (id and viewType -1001) carrying the given
            // dates or the running trip's row (viewType -442). A suggested-itineraries header and
            // its rows follow. In this kind, firstArg is the end date and secondArg the start
            // date.
            14 -> {
                val context = thirdArg as TripListModel
                val startDate = secondArg as OffsetDateTime?
                val endDate = firstArg as OffsetDateTime?

                val tripContext: Context = context.context
                val voyagerTabItems = ArrayList<Any?>()
                val database = TripDatabase.getInstance(tripContext)

                try {
                    // The single row, if any, has _id at column 0, ZNAME at 1, DEFAULTPICTURE at 3
                    // and DEFAULTIDMTRIP at 5. The running-trip item below reads these by index,
                    // so changing the select list shifts them. An exception in this block is
                    // swallowed, and the list built so far is kept.
                    database.query("SELECT ZTRIP.z_pk AS _id, ZTRIP.ZNAME, ztrip.z_pk,(SELECT " + DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE FROM zvisit LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype " +
                            "LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI " +
                            " AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                            " WHERE  ZVISIT.ztrip=ztrip.z_pk AND zperiodtype.ZISACCOMMODATION = 0 AND ifnull( ZA_ZPICTURE ,'')!='' order by zvisit.ZDAYNUMBER,zvisit.ZORDERINPERIOD LIMIT 1 ) " +
                            "AS DEFAULTPICTURE, (select zvisit.z_pk FROM zvisit WHERE  zvisit.ztrip=ztrip.z_pk LIMIT 1) AS has_visit ,(SELECT zpicture.zidmtrip FROM zvisit LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
                            " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  " +
                            "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN zperiodtype ON zvisit.zperiodtype=zperiodtype.zidmtrip LEFT JOIN " +
                            "ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip WHERE  ZVISIT.ztrip=ztrip.z_pk AND zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF " +
                            "AND zperiodtype.ZISACCOMMODATION = 0 AND ifnull( " + DatabaseAccessor.selectPictureFilename() + " ,'')!='' order by zvisit.ZDAYNUMBER asc,zvisit.ZORDERINPERIOD asc ,ZPERIODTYPECONFITEM.zposition " +
                            "asc LIMIT 1) AS DEFAULTIDMTRIP FROM ZTRIP left join zguide ON zguide.zisselected=1  WHERE  ztrip.zguide=zguide.zidmtrip  AND ZTRIP.ZENDDATE>0 AND " +
                            "ztrip.ZSTARTDATE>0 AND ZTRIP.ZISTEMPLATE = 0  AND has_visit>0 order by ztrip.ZCREATEDAT asc LIMIT 1",
                        null).use { cursor ->

                        val tripInfo = TripInfo()
                        tripInfo.title = tripContext.getString(R.string.Your_Itinerary)
                        // moveToNext on a fresh cursor moves to its first row, so this is true
                        // when the query found a trip.
                        var hasRunningVoyage = cursor != null && cursor.moveToNext()
                        var runningTrip: Trip? = null

                        if (hasRunningVoyage) {
                            runningTrip = Trip.load(
                                false,
                                TripDatabase.getInstance(tripContext)
                            )
                            // The trip counts as running only when it has dates and now is on or
                            // between its start and end, inclusive at both ends.
                            hasRunningVoyage = runningTrip!!.hasDates() && !OffsetDateTime.now().isBefore(runningTrip.startDate) && !OffsetDateTime.now().isAfter(runningTrip.endDate)
                        }

                        tripInfo.viewType = 0
                        tripInfo.id = tripInfo.viewType

                        voyagerTabItems.add(tripInfo)

                        // The placeholder replaces the trip row whenever there is no running trip,
                        // whether or not the model is still running.
                        if (!hasRunningVoyage) {
                            val emptyTrip = TripInfo()
                            emptyTrip.id = -1001
                            emptyTrip.viewType = emptyTrip.id
                            emptyTrip.startDate = startDate
                            emptyTrip.endDate = endDate

                            voyagerTabItems.add(emptyTrip)
                        }

                        // Needs both a running trip and a model that is still running. If the
                        // model has stopped, neither the placeholder nor the trip row is added.
                        if (hasRunningVoyage && context.isRunning) {
                            val migrationTrip = TripInfo()
                            migrationTrip.viewType = -442
                            migrationTrip.title =
                                AppUtils.orDefault(cursor.getString(1), "")
                            migrationTrip.id = cursor.getInt(0)
                            migrationTrip.picture = cursor.getString(3)
                            migrationTrip.pictureId = cursor.getInt(5)
                            val tripStart = runningTrip!!.startDate
                            val tripEnd = runningTrip.endDate
                            if (tripStart != null && tripEnd != null) {
                                migrationTrip.dateLabel = DateFormatter.formatRange(
                                    tripStart,
                                    tripEnd,
                                    false,
                                    tripContext
                                )
                            }

                            voyagerTabItems.add(migrationTrip)
                        }
                    }

                } catch (exception: Exception) {
                }

                // Suggested itineraries
                if (context.isRunning) {
                    // isRunning is checked before the query, before adding the header and on every
                    // row, so the list stops growing as soon as the model stops. A cursor with no
                    // rows adds no header, and exceptions leave the list as built so far.
                    try {
                        val cursor = com.bumptech.glide.e_2.s(database)
                        if (cursor != null) {
                            try {
                                if (cursor.count > 0 && context.isRunning) {
                                    val suggestedTrips = TripInfo()
                                    suggestedTrips.title =
                                        tripContext.getString(R.string.Suggested_Itineraries)
                                    suggestedTrips.id = 0
                                    suggestedTrips.viewType = suggestedTrips.id
                                    voyagerTabItems.add(suggestedTrips)
                                    while (cursor.moveToNext() && context.isRunning) {
                                        val existingTrip = TripInfo(cursor)
                                        voyagerTabItems.add(existingTrip)
                                    }
                                }
                            } finally {
                                cursor.close()
                            }
                        }
                    } catch (exception: Exception) {
                    }
                }

                voyagerTabItems.size
                return voyagerTabItems
            }

            // Loads the menu string for the map fragment in thirdArg. onPostExecute stores it as
            // locationCode before attachToMap.
            15 -> {
                return ContentQueries.loadMenu((thirdArg as MenuFragment<*>).requireContext())
            }

            // Passes the string in secondArg to findSortKeyName, then through orDefault with an
            // empty string. The text is applied only while the activity in firstArg is available.
            16 -> {
                val database = TripDatabase.getInstance(
                    (firstArg as FragmentActivity).applicationContext
                )

                var xml = utils.AppUtils.findSortKeyName(secondArg as String, database)

                xml = AppUtils.orDefault(xml, "")

                return xml
            }

            // Uploads the location only when the network is available and GeoUtils.isValidLocation
            // accepts it. The time is sent in seconds, since Location.time is in milliseconds. The
            // completer in thirdArg is set to success whether or not an upload was attempted, and
            // the branch returns null.
            17 -> {
                if (TripUtils.isNetworkAvailable(firstArg as Context)) {
                    val loc = secondArg as Location
                    val context = firstArg as Context

                    if (!GeoUtils.isValidLocation(loc)) {
                        Objects.toString(loc)
                    } else {
                        try {
                            val rspn =
                                TravelApi.postLocation(loc.latitude,
                                    loc.longitude,
                                    loc.accuracy,
                                    loc.time / 1000L,
                                    context
                                )
                            // Success logs lw_o. A failed response logs lw_e_ followed by its data
                            // when it has data, and otherwise by its response code. A null
                            // response logs nothing.
                            if (ApiResponse.isNonNullSuccess(rspn)) {
                                AnalyticsLogger.logEvent2(context, "lw_o", null)
                            } else if (ApiResponse.hasNonEmptyData(rspn)) {
                                AnalyticsLogger.logEvent2(context,
                                    "lw_e_" + rspn.data as String?, null)
                            } else if (rspn != null) {
                                AnalyticsLogger.logEvent2(context,
                                    "lw_e_" + rspn.responseCode, null)
                            }
                        } catch (ignored: Exception) {
                        } finally {
                            // The current time is stored after every upload attempt, whether it
                            // succeeded, failed or threw. Nothing is stored when the location is
                            // invalid or the network is down.
                            PreferenceStore.getInstance(context).putValue(CommonUtils.now(), "tehthrw131ert1")
                        }
                    }
                }
                (thirdArg as CallbackToFutureAdapter.Completer<Any?>).set(ListenableWorker.Result.success())
                return null
            }

            // Builds one DayRow per entry in the day-number list, keyed by its index. Without trip
            // dates, a row shows the Day label and the number itself. With dates, it shows the day
            // of month and the weekday of startDate plus the number minus 1. Example: day value 3
            // with a start on a Monday gives the Wednesday two days later.
            18 -> {
                val dayNumbers = secondArg as ArrayList<*>
                val appContext: Context = (thirdArg as DayListModel).appContext
                val tripItems = ArrayList<Any?>()
                for (i in 0 until dayNumbers.size) {
                    // New Row

                    val row = DayRow(i)
                    val dayValue = dayNumbers[i] as Int
                    val dayNumber = dayValue - 1
                    val trip = firstArg as Trip

                    if (!trip.hasDates()) { // Order based
                        row.subtitle = "$dayValue"
                        row.title = appContext.getString(R.string.Day)
                    } else {
                        var curDate = trip.startDate
                        // A trip with dates but a null startDate falls back to one month from now.
                        if (curDate == null) {
                            curDate = CommonUtils.nowOffset().plusMonths(1L)
                        }

                        val dayDate = curDate.plusDays(dayNumber.toLong())
                        // The title is the day of the month and the subtitle the weekday formatted
                        // with the pattern stored in resources.
                        row.title = AppUtils.formatLocalized(appContext, "%d", dayDate.dayOfMonth)
                        row.subtitle =
                            dayDate.format(
                                DateTimeFormatter.ofPattern(
                                    appContext.getString(R.string.EEEE)
                                )
                            )
                    }
                    tripItems.add(row)
                }

                return tripItems
            }

            // Requests a segment URL for the holder's media id and type, scoped to the first main
            // voyage id. onPostExecute compares secondArg with the image view tag, so a recycled
            // holder ignores a stale result.
            19 -> {
                val mediaInfo = (thirdArg as MediaViewHolder).mediaId
                val mediaType = (thirdArg as MediaViewHolder).mediaType
                val tripContext = firstArg as Context

                return TravelApi.getSegmentVcc(tripContext, VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(tripContext)), mediaInfo, mediaType)
            }

            // Reads every ZSCOREFILTER row in position order into ScoreFilter items, and a
            // selected value of 1 marks a filter selected. A Throwable stops reading, and the rows
            // collected so far are returned.
            20 -> {
                val concreteDB = (secondArg as ViewGroup).context

                val db = TripDatabase.getInstance(concreteDB)

                val tableData = ArrayList<Any?>()

                try {
                    db.query(
                        " SELECT ZSCOREFILTER.ZIDMTRIP as ZSCOREFILTER_ZIDMTRIP , ZSCOREFILTER.ZISSELECTED  " +
                                "as ZSCOREFILTER_ZISSELECTED , ZSCOREFILTER.ZNAME  as ZSCOREFILTER_ZNAME , " +
                                "ZSCOREFILTER.ZPOSITION  as ZSCOREFILTER_ZPOSITION  FROM ZSCOREFILTER  " +
                                "order by ZSCOREFILTER.ZPOSITION asc ", null).use { cursor ->
                        while (cursor != null && cursor.moveToNext()) {
                            val idmtrip = com.bumptech.glide.g_2.H("ZSCOREFILTER_ZIDMTRIP", cursor)
                            tableData.add(
                                ScoreFilter.create(
                                    com.bumptech.glide.g_2.L("ZSCOREFILTER_ZNAME", cursor),
                                    idmtrip,
                                    com.bumptech.glide.g_2.H("ZSCOREFILTER_ZPOSITION", cursor),
                                    com.bumptech.glide.g_2.H("ZSCOREFILTER_ZISSELECTED", cursor) == 1
                                )
                            )
                        }
                    }
                } catch (ignored: Throwable) {
                }
                return tableData
            }

            // Handles notes the same way as kind 2, using the fragment's context and resources. A
            // value that is blank, or becomes blank after trimming, returns null.
            21 -> {
                val commentsFragment: Fragment = thirdArg as BaseTransportFragment
                val value = secondArg as String?
                var notesSpanned: Spanned? = null
                if (!AppUtils.isBlank(value)) {
                    val notes = AppUtils.normalizeHtml(WebUtils.htmlLineBreaks(value)).trim { it <= ' ' }
                    if (!AppUtils.isBlank(notes)) {
                        notesSpanned = AppUtils.htmlToSpannedStyled(
                            notes, true, firstArg as LinkHandler?,
                            ColorUtils.getColor(commentsFragment.requireContext(),
                                R.color.url_html_color),
                            commentsFragment.resources
                        )
                    }
                }
                return notesSpanned
            }

            // Returns two flags: index 0 for the code in secondArg and index 1 for the code in
            // firstArg. onPostExecute maps these to the departure and arrival layouts. A blank
            // code gives false without a query; otherwise the flag is the result of hasAllFlagsSet
            // with false, true, false.
            22 -> {
                val first = firstArg as String?
                val db = TripDatabase.getInstance((thirdArg as TransportOptionsFragment).requireContext())
                val second = secondArg as String?

                val result = arrayOf(
                    !AppUtils.isBlank(second) && GuideQueries.hasAllFlagsSet(
                        second,
                        false,
                        true,
                        false,
                        db
                    ),
                    !AppUtils.isBlank(first) && GuideQueries.hasAllFlagsSet(
                        first,
                        false,
                        true,
                        false,
                        db
                    )
                )

                return result
            }

            // Passes the tags array of the JSON object in secondArg to g_2.M, together with a new
            // OwnerCallback for this task and the number 24. optJSONArray yields null when there
            // is no tags array.
            23 -> {
                return com.bumptech.glide.g_2.M(
                    ((secondArg as JSONObject).optJSONArray("tags")),
                    org.apache.commons.io.input.OwnerCallback(this, 24),
                    TripDatabase.getInstance((thirdArg as FlightDetailsFragment).requireContext())
                )
            }

            // Decides where the splash flow goes. A signed-out user gets response code 250. A
            // signed-in user first gets a custom Firebase token when there is no current user, the
            // user is anonymous or the uid is blank. An Intent is then chosen and returned with
            // code 200.
            24 -> {
                val activity = secondArg as FragmentActivity

                val ret = ApiResponse()
                val appContext = firstArg as Context

                if (UserSessionManager.isLoggedIn(appContext)) {
                    val firebaseUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                    // Retrieve Firebase authentication token if required

                    if (firebaseUser == null
                        || firebaseUser.isAnonymous
                        || AppUtils.isBlank(firebaseUser.uid)) {

                        val response = org.slf4j.helpers.k_2.h(
                            "GET", "https://api.travelapp.example/v1/travelers/firebase_auth_token",
                            AppHelpers.buildJsonHeaders(appContext), "",
                            true, appContext)

                        if (ApiResponse.isNonNullSuccess(response)) {
                            val token = response.data as String?
                            if (!AppUtils.isBlank(token)) {
                                FirebaseAuth.getInstance().signInWithCustomToken(token!!)
                            }
                        }
                    }

                    val db = TripDatabase.getInstance(appContext)
                    val intent: Intent
                    // With stored trips, or without network, the recent-trip flag decides. A value
                    // of 1 resets the saved tab selection to -1 and opens TripActivity; any other
                    // value, a null cursor or an exception opens FensaRiaActivity. With no trips
                    // and network, TripActivity opens directly. Both TripActivity cases pass
                    // FORCE_DL false.
                    if (VoyageDao.countTrips(db) > 0
                        || !TripUtils.isNetworkAvailable(appContext)) {

                        var running15DaysTrip = false

                        try {
                            val cursor = VoyageDao.queryRecentTrip(db)

                            if (cursor != null) {
                                var value = false
                                try {
                                    if (cursor.moveToFirst()) {
                                        value =
                                            com.bumptech.glide.g_2.H("ZIS_PAST_15DAYS_TRIP", cursor) == 1
                                    }
                                } finally {
                                    cursor.close()
                                }
                                running15DaysTrip = value
                            }
                        } catch (exception: Exception) {
                            running15DaysTrip = false
                        }

                        if (running15DaysTrip) {
                            UserPrefs.getInstance(appContext)
                                .putInt(-1, "LAST_TRAVEL_TAB_SELECTION")
                            intent = Intent(activity, TripActivity::class.java)
                            intent.putExtra("FORCE_DL", false)
                        } else {
                            intent = Intent(activity, FensaRiaActivity::class.java)
                        }
                    } else {
                        intent = Intent(activity, TripActivity::class.java)
                        intent.putExtra("FORCE_DL", false)
                    }

                    ret.data = intent
                    ret.responseCode = 200
                } else {
                    ret.responseCode = 250
                }

                return ret
            }

            // Measures the document's page and returns its bitmap size together with the page
            // count. If the file cannot be downloaded or its cached copy cannot be opened, the
            // result has no size and a count of 0.
            25 -> {
                val pdfContext = firstArg as Context
                val docModel = secondArg as DocumentItem
                val pdfRendererObj = thirdArg as PdfRendererImpl
                val pageNumber = docModel.id

                if (!PdfRenderBase.ensureDownloaded(
                        docModel,
                        pdfContext
                    )
                ) return PageRenderResult(pageNumber, null, 0)

                // Open the document file

                if (!pdfRendererObj.open(
                        PdfRenderBase.getCachePath(docModel)
                    )
                ) return PageRenderResult(pageNumber, null, 0)

                val screenProps = DeviceDisplayInfo.getInstance(pdfContext)
                val screenWidth = screenProps.widthPixels
                val screenHeight = screenProps.heightPixels

                var page: PdfRenderer.Page? = null

                // A page is opened only when the renderer's current source has the same id as the
                // document. If the renderer is closed, it is first reopened from that source's
                // cache path.
                if (pdfRendererObj.currentSource!!.id == pageNumber) {
                    if (pdfRendererObj.renderer != null
                        || pdfRendererObj.open(
                            PdfRenderBase.getCachePath(pdfRendererObj.currentSource)
                        )) {

                        page = pdfRendererObj.renderer!!.openPage(0)
                    }
                }

                val densityDpi = pdfRendererObj.context!!.resources.displayMetrics.densityDpi
                // The page size is built once the scale is known.

                // Fit the page into twice the screen size

                val pageWidth = Math.min(screenWidth * 2, page!!.width * densityDpi / 72)
                val pageHeight = Math.min(screenHeight * 2, page.height * densityDpi / 72)

                // Example: a 1080 x 1920 screen, a 612 x 792 point page and 420 dpi give 3570 x
                // 4620 pixels at full density, capped to 2160 x 3840. The scale is min(3.53, 4.85)
                // = 3.53, so the bitmap is 2160 x 2795 after truncation. The division by 72 turns
                // PDF points into pixels and uses integer arithmetic.
                val scale = Math.min(
                    pageWidth / page.width.toDouble(),
                    pageHeight / page.height.toDouble()
                )

                // PdfRenderer renders into ARGB_8888 bitmaps only.
                val pageSize = BitmapSpec((scale * page.width * 1.0f).toInt(), (scale * page.height * 1.0f).toInt(), android.graphics.Bitmap.Config.ARGB_8888)
                // The page is closed as soon as its size is read, since a PdfRenderer allows only
                // one open page at a time.
                page.close()

                val result = PageRenderResult(pageNumber,
                    pageSize, pdfRendererObj.renderer!!.pageCount)

                return result
            }

            // Repeats the sizing of kind 25 with PdfRendererPreV and the legacy renderer, so a
            // change to one branch needs the same change in the other.
            26 -> {
                val pdfContext = firstArg as Context
                val docModel = secondArg as DocumentItem
                val pdfRendererObj = thirdArg as LegacyPdfRendererImpl
                val pageNumber = docModel.id

                if (!PdfRenderBase.ensureDownloaded(
                        docModel,
                        pdfContext
                    )
                ) return PageRenderResult(pageNumber, null, 0)

                // Open the document file

                if (!pdfRendererObj.open(
                        PdfRenderBase.getCachePath(docModel)
                    )
                ) return PageRenderResult(pageNumber, null, 0)

                val screenProps = DeviceDisplayInfo.getInstance(pdfContext)
                val screenWidth = screenProps.widthPixels
                val screenHeight = screenProps.heightPixels

                var page: PdfRendererPreV.Page? = null

                if (pdfRendererObj.currentSource!!.id == pageNumber
                ) {
                    if (pdfRendererObj.renderer != null
                        || pdfRendererObj.open(
                            PdfRenderBase.getCachePath(pdfRendererObj.currentSource)
                        )) {

                        page = pdfRendererObj.renderer!!.openPage(0)
                    }
                }

                val densityDpi = pdfRendererObj.context!!.resources.displayMetrics.densityDpi
                // The page size is built once the scale is known.

                // Fit the page into twice the screen size

                val pageWidth = Math.min(screenWidth * 2, page!!.width * densityDpi / 72)
                val pageHeight = Math.min(screenHeight * 2, page.height * densityDpi / 72)

                val scale = Math.min(
                    pageWidth / page.width.toDouble(),
                    pageHeight / page.height.toDouble()
                )

                // PdfRenderer renders into ARGB_8888 bitmaps only.
                val pageSize = BitmapSpec((scale * page.width * 1.0f).toInt(), (scale * page.height * 1.0f).toInt(), android.graphics.Bitmap.Config.ARGB_8888)
                page.close()

                val result = PageRenderResult(pageNumber,
                    pageSize, pdfRendererObj.renderer!!.pageCount)

                return result
            }


        }

        // Reached by kind 27 and any other kind without a branch above, and firstArg must be a
        // Context here. When online, it sends a DELETE request with a JSON body holding the
        // address from secondArg. It ignores the response and any Throwable, then returns null.
        if (TripUtils.isNetworkAvailable(firstArg as Context)) {
            val address = secondArg as String?
            val context = firstArg as Context
            try {
                val apiLocale = UserPrefs.getLocale(context)
                org.slf4j.helpers.k_2.i("DELETE",
                    "https://api.travelapp.example/v1/bindings/",
                    AppHelpers.buildJsonHeaders(context),
                    JSONObject()
                        .put("address", address),
                    false, context)
            } catch (ignored: Throwable) {
            }
        }

        return null
    }

    /**
     * Hides the target views for kinds 0, 2, 5 and 21, so old text is not visible while the new
     * text is built, and shows a progress dialog for kind 8. Other kinds do nothing here.
     */
    override fun onPreExecute() {
        when (taskKind) {
            0 -> {
                val vh = thirdArg as VisitViewHolder
                vh.commentView.visibility = View.GONE
            }

            2 -> {
                val activity = thirdArg as GuideAboutYourTripActivity
                activity.findViewById<View>(R.id.descriptionTV)!!.visibility =
                    View.GONE
            }

            5-> {
                val vh = thirdArg as AccommodationViewHolder
                vh.policyText.visibility = View.GONE
            }

            8 -> {
                com.bumptech.glide.d_2.showProgressDialog(56300, null, null, secondArg as FragmentActivity)
            }

            21 -> {
                val view = (thirdArg as BaseTransportFragment).view
                if (view != null) {
                    // The fragment's view is null before it is created or after it is destroyed,
                    // so the lookup is skipped then.
                    view.findViewById<View>(R.id.commentsTV)!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Casts result to the type doInBackground returned for the same kind; kind 17 has no branch
     * here. Many branches first check that the owner activity, fragment or bound item is still
     * current before touching views.
     */
    override fun onPostExecute(result: Any?) {
        when (taskKind) {
            0 -> {
                val notes = result as Spanned?
                val vh = thirdArg as VisitViewHolder
                if (notes != null) {
                    // View holders are reused, so the notes are shown only if the holder still
                    // shows the same visit. Otherwise the comment view stays hidden from
                    // onPreExecute.
                    val isSame = (secondArg as VisitItem).itemId == vh.id
                    if (isSame) {
                        vh.commentView.visibility = View.VISIBLE
                        vh.commentView.text = notes
                        vh.commentView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
                    }
                }
            }

            1 -> {
                val timeZoneAbbreviation = result as String?
                val vh = thirdArg as PoiViewHolder
                // Compares the holder's title with the point's name, so a recycled holder does not
                // get another point's status.
                if (vh.title == (secondArg as PointOfInterest2).name) {
                    vh.durationView.text = timeZoneAbbreviation
                }
            }

            2 -> {
                val notesSpanned = result as Spanned?
                val activity: AppCompatActivity = thirdArg as GuideAboutYourTripActivity

                // Skipped when the activity is unavailable or the text is null or empty, which
                // leaves the description hidden.
                if (!TripHelper.isActivityUnavailable(activity) && !android.text.TextUtils.isEmpty(notesSpanned)) {
                    val descriptionTV = activity.findViewById<TextView>(R.id.descriptionTV)!!
                    descriptionTV.visibility = View.VISIBLE
                    descriptionTV.text = notesSpanned
                    descriptionTV.movementMethod =
                        android.text.method.LinkMovementMethod.getInstance()
                }
            }

            3 -> {
                val resDateRng = result as DateRange?
                val dlg = thirdArg as DateRangeDialog
                dlg.post(resDateRng)
            }

            4 -> {
                val html = result as String?
                val activity = thirdArg as BaseWebViewActivity
                // firstArg serves as the base URL, and a null page loads as an empty string.
                if (!activity.isFinishing) {
                    // Display Html contents
                    val webView = activity.webView
                    webView?.loadDataWithBaseURL(firstArg as String?, html ?: "",
                        "text/html", "utf-8", null)
                }
            }

            5 -> {
                val spnPolicyMsg = result as Spanned?
                val vh = thirdArg as AccommodationViewHolder
                // Shows the policy only when the text exists and the holder is still bound to the
                // same reservation id. Otherwise the whole policy container is hidden, including
                // for a rebound holder.
                if (spnPolicyMsg != null && (secondArg as ReservationInfo).id == vh.boundId) {

                    vh.policyContainer.visibility = View.VISIBLE
                    vh.policyText.visibility = View.VISIBLE
                    vh.policyText.text = spnPolicyMsg
                    vh.policyText.movementMethod = android.text.method.LinkMovementMethod.getInstance()
                } else {
                   vh.policyContainer.visibility = View.GONE
                }
            }

            6 -> {
                val html = result as String?
                val dialog = thirdArg as WebViewDialog
                if (!TripHelper.isFragmentUnavailable(dialog)) {
                    val webView2 = dialog.webView
                    if (webView2 != null) {
                        // Display Html contents
                        webView2.loadDataWithBaseURL(firstArg as String?, html ?: "", "text/html",

                            "utf-8", null)
                    }
                }
            }

            7 -> {
                val voyageInfo = result as SyncState?
                val voyageResult = thirdArg as SessionListModel
                voyageResult.update(voyageInfo)
            }

            8 -> {
                val bitmap = result as Intent?
                val activity = secondArg as FragmentActivity

                // Logs the share as a picture, calls showFragmentSafely with the loading tag and
                // starts the share with the intent built in the background.
                if (!TripHelper.isActivityUnavailable(activity)) {
                    AnalyticsLogger.logShare(activity.applicationContext,
                        -1, "picture")
                    BaseAlertDialogFragment.showFragmentSafely(activity.supportFragmentManager, "loading")
                    AccessibilityActionArgs.share(bitmap, activity)
                }
            }

            9 -> {
                val deleted = result as Boolean?
                val journalDeletionCallback = thirdArg as JournalListModel
                // The deletion result is not inspected; the listener is notified whatever the
                // result value.
                journalDeletionCallback.onDataChanged()
            }

            10 -> {
                val member = result as MapData?
                val vh = thirdArg as MapFragment<*, *>
                if (!TripHelper.isFragmentUnavailable(vh)) {
                    // attachMapView gets the map built in the background and the fragment from
                    // secondArg. The fragment in thirdArg is the one checked for availability.
                    vh.attachMapView(member, secondArg as MapFragment<*, *>)
                }
            }

            11 -> {
                val isLastItem = result as Boolean?
                val view = firstArg as View
                // A null result leaves the view's visibility unchanged.
                if (!TripHelper.isFragmentUnavailable(secondArg as MapHostFragment?) && isLastItem != null) {
                    if (isLastItem) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                        view.setOnClickListener(thirdArg as View.OnClickListener?)
                    }
                }
            }

            12 -> {
                val unused = result as Void?
                val fragment: Fragment = thirdArg as GeneralSettingsFragment
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    val activity = fragment.activity

                    // The locale is applied only while the fragment is available. recreate then
                    // rebuilds the activity, so its views are created again under that locale.
                    TripHelper.applyLocale(secondArg as Locale, firstArg as Context)
                    activity?.recreate()
                }
            }

            13 -> {
                // A null or empty id array enqueues nothing. Otherwise the ids and the original
                // MODE extra are handed to GeofenceNotificationWorker as input data.
                val geofenceIds = result as Array<String?>?
                if (!AppUtils.isEmptyArray(geofenceIds)) {
                    val mode = (secondArg as Intent).getIntExtra("MODE", -1)
                    val context = firstArg as Context

                    // No constraint: the notification is built even offline.
                    val input = Data.Builder()
                        .putStringArray("geofenceRequestIdList", geofenceIds!!)
                        .putInt("MODE", mode)
                        .build()
                    val request = OneTimeWorkRequest.Builder(GeofenceNotificationWorker::class.java)
                        .addTag(BaseWorker.getWorkTag(5712215, GeofenceNotificationWorker::class.java))
                        .setInputData(input)
                        .build()

                    // REPLACE cancels pending work under the same unique name, so a newer geofence
                    // batch supersedes one that has not finished.
                    WorkManager.getInstance(context).enqueueUniqueWork(BaseWorker.getUniqueWorkName(context,
                        GeofenceNotificationWorker::class.java, " "), ExistingWorkPolicy.REPLACE,
                        request)
                }
            }

            14 -> {
                val tripInfos = result as ArrayList<*>?
                (thirdArg as TripListModel).post(tripInfos)
            }

            15 -> {
                val newMenu = result as String?
                val handler = thirdArg as MenuFragment<*>
                if (!TripHelper.isFragmentUnavailable(handler)) {
                    // locationCode is set before attachToMap, which gets the map fragment from
                    // secondArg and the View from firstArg.
                    handler.locationCode = newMenu
                    handler.attachToMap(
                        (secondArg as MapFragment<*, *>),
                        firstArg as View
                    )
                }
            }

            16 -> {
                val subscriptionStatus = result as String?
                val button = thirdArg as TextView

                // The text changes only while the activity in firstArg is available. requestLayout
                // and invalidate follow, so the new text is measured and drawn.
                if (!TripHelper.isActivityUnavailable(firstArg as FragmentActivity?)) {
                    button.setText(subscriptionStatus)
                    button.requestLayout()
                    button.invalidate()
                }
            }

            18 -> {
                val tripItems = result as ArrayList<*>?
                (thirdArg as DayListModel).update(tripItems)
            }

            19 -> {
                val res = result as ApiResponse?
                val holder = thirdArg as MediaViewHolder
                val source = holder.photo
                val sourceCoordinator = holder.loader

                // The tag check drops results that arrive after the holder was rebound to other
                // media. On success, the URL in data is loaded through the cache under the
                // holder's cacheKey into the image directory at NORMAL priority. Any other
                // response shows the default image.
                if (source.imageView.tag == secondArg as String?) {
                    if (ApiResponse.isNonNullSuccess(res)) {
                        source.setImageCallBack(sourceCoordinator)
                        val cacheKey = holder.cacheKey
                        val photobaseUrl = res!!.data as String?
                        val image: ImageViewWithCallBack? = source.imageView
                        if (image != null) {
                            ImageLoader.loadFromCacheOrNetwork(
                                cacheKey,
                                photobaseUrl,
                                GuidePaths.getInstance(image.context).getImageDir(),
                                com.bumptech.glide.Priority.NORMAL, image
                            )
                        }
                    } else source.showDefaultImage()
                }
            }

            20 -> {
                val categories = result as ArrayList<*>?
                if (!TripHelper.isFragmentUnavailable(firstArg as MapFragment<*, *>?) && !AppUtils.isEmptyList(categories)) {
                    val container = secondArg as ViewGroup
                    val listener = thirdArg as org.apache.commons.io.input.OwnerCallback?
                    val context = container.context

                    for (item in categories!!) {
                        val category = item as ScoreFilter
                        val row =
                            LayoutInflater.from(context).inflate(R.layout.map_view_google_travel_safety_filter_row,
                                null)
                        val card = row.findViewById<View>(R.id.parentCardView) as CardView
                        // The card's tag holds its ScoreFilter, so click handling can read the
                        // category back from the view.
                        card.tag = category

                        TripUtils.styleTripCell(
                            category,
                            category.selected,
                            AppUtils.orDefault(
                                org.slf4j.helpers.k_2.o(
                                    category.id,

                                    context
                                ),
                                ""
                            ),
                            row.findViewById<View>(R.id.contentTV) as TextView,
                            card, context
                        )

                        // Each card's listener gets the container, its category and the callback
                        // from thirdArg.
                        card.setOnClickListener(FilterClickListener(container, category, listener, 0))
                        container.addView(row)

                    }
                }
            }

            21 -> {
                val commentDesc = result as Spanned?
                val commentsFragment: Fragment = thirdArg as BaseTransportFragment
                // The hidden state from onPreExecute remains when the fragment is gone or the text
                // is empty. The comments_ll layout is shown only if present.
                if (!TripHelper.isFragmentUnavailable(commentsFragment)
                    && !android.text.TextUtils.isEmpty(commentDesc)
                ) {
                    val rootView = commentsFragment.view
                    if (rootView != null) {
                        val commentsLayout = rootView.findViewById<View>(R.id.comments_ll)
                        if (commentsLayout != null) {
                            commentsLayout.visibility = View.VISIBLE
                        }
                        val commentsTV = rootView.findViewById<TextView>(R.id.commentsTV)!!
                        commentsTV.visibility = View.VISIBLE
                        commentsTV.text = commentDesc
                        commentsTV.movementMethod =
                            android.text.method.LinkMovementMethod.getInstance()
                    }
                }
            }

            22 -> {
                val hasBtnObj = result as Array<Boolean>?
                val dialog = thirdArg as TransportOptionsFragment
                if (!TripHelper.isFragmentUnavailable(dialog)
                    && hasBtnObj != null
                ) {
                    // Index 0 comes from secondArg's code and index 1 from firstArg's, as built in
                    // doInBackground.
                    dialog.departureGuideLayout.visibility = if (hasBtnObj[0]) View.VISIBLE else View.GONE
                    dialog.arrivalGuideLayout.visibility = if (hasBtnObj[1]) View.VISIBLE else View.GONE
                }
            }

            23 -> {
                val tagsStr = result as String?
                if (!TripHelper.isFragmentUnavailable(thirdArg as FlightDetailsFragment?)) {
                    // The tag layout is looked up in the View from firstArg, and only while the
                    // fragment in thirdArg is available.
                    val tagFlow = (firstArg as View).findViewById<View>(R.id.tagFL) as FlexboxLayout?
                    app.dispatch3.AppUtils.bindTransportTags(tagFlow!!, tagsStr, false)
                }
            }

            24 -> {
                val response = result as ApiResponse?
                val callback = thirdArg as MultiHandler?

                if (response != null) {
                    // 250 means signed out (the landing page or the login follows), 251 carries an
                    // error text shown in a dialog, and anything else may carry a navigation Intent.
                    if (callback != null
                        && ApiResponse.hasCodeOf(250, response)
                    ) {
                        callback.proceed()
                    } else if (callback != null
                        && ApiResponse.hasCodeOf(251, response)
                    ) {
                        val error_code = response.data.toString()
                        // A 251 response needs the callback's target to be a SplashScreenFragment.
                        // The dialog goes into its child fragment manager only while that fragment
                        // is available.
                        val splashFragment = callback.target as SplashScreenFragment

                        val errorDialog = BaseWebDialog()
                        errorDialog.arguments = BaseWebDialog.buildArguments(
                            -1, error_code,
                            true, null, null, false,
                            -18, null, false, -1, false, false,
                            null, true
                        )

                        if (!TripHelper.isFragmentUnavailable(splashFragment)) {
                            errorDialog.show(splashFragment.childFragmentManager, BaseWebDialog::class.java.toString())
                        }
                    } else {
                        val body = response.data
                        // Any other code starts the Intent in data and finishes the activity, but
                        // only when data is an Intent and the activity is available. With a null
                        // callback, codes 250 and 251 also end here and do nothing unless data is
                        // an Intent.
                        if (body is Intent) {
                            val activity = secondArg as FragmentActivity?
                            if (!TripHelper.isActivityUnavailable(activity)) {
                                activity!!.startActivity(body)
                                activity.finish()
                            }
                        }
                    }
                }
            }

            25 -> {
                val bpSpec = result as PageRenderResult?
                val renderer = thirdArg as PdfRendererImpl

                // The result is posted even when it is null or has no size, so the renderer learns
                // of failures too. pdfSource is updated only from a non-null result.
                renderer.post(bpSpec)

                if (bpSpec != null) {
                    renderer.pdfSource = bpSpec.source
                }
            }

            26 -> {
                val bpSpec = result as PageRenderResult?
                val renderer = thirdArg as LegacyPdfRendererImpl

                renderer.post(bpSpec)

                if (bpSpec != null) {
                    renderer.pdfSource = bpSpec.source
                }
            }

            27 -> {
                // Kind 27 has no branch in doInBackground, so its background work is the request
                // after the when block. Here it only calls runInBackground on the SyncCallback in
                // thirdArg.
                val unused = result as Void?
                (thirdArg as SyncCallback).runInBackground()

            }
        }
    }
}
