/*
 * Runs one of several small jobs chosen by the integer taskType, each split between a background
 * step and a main-thread step. The private constructor stores up to four objects in generic slots,
 * and each job gives those slots its own meaning. onPreExecute prepares a view for types 0, 1 and
 * 3, doInBackground reads or writes the database, preferences, clipboard or a file, and
 * onPostExecute casts that result under the same type to update views, save records, complete a
 * worker future or schedule downloads. Both steps read the same slots, so every caller must fill
 * them with exactly the classes its type casts to, or a ClassCastException is thrown.
 */
package app.tasks2

import androidx.concurrent.futures.CallbackToFutureAdapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.globus.avalon.guides.R
import com.velbevik.dao.model.container.travel.TripRole
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.DownloadWorker
import com.zentatec.ngx.SKCoordinate
import app.parcel.BackgroundTask
import app.chat.data.CallbackAdapter
import androidx.core.content.ContextCompat as ColorUtils
import app.database.TripDatabase
import app.dispatch3.AppUtils as DispatchUtils
import app.geofence.GeofenceManager
import app.geofence.GeofenceRegisterTask
import viewmodel.PlainViewModel
import app.navigation2.Refreshable
import app.notification2.NotificationRecord
import app.poi2.GuideQueries
import app.poi2.GuideUtils
import app.poi2.JournalQueries
import app.model4.GuideEntry

import app.prefs.UserPrefs
import app.support.TripHelper
import androidx.work.WorkManager
import androidx.work.OneTimeWorkRequest
import androidx.work.NetworkType
import androidx.work.Data
import androidx.work.Constraints
import app.util3.DateFormats
import app.trip.util.DeviceState
import app.util3.StringUtils
import app.trip2.BaseTransportFragment
import app.trip2.FlightDetailsFragment2
import app.trip2.FlightDialogFragment
import app.trip2.TransportInfoFragment
import app.trip2.FensaRiaObserver
import app.ui.action2.ItemActionListener
import app.util.AppUtils
import app.web.BaseWebDialog
import script.ScriptBuilder
import app.viewmodel2.RequestViewModelFactory
import app.voyage.VoyageDao
import geo.GeoCoordinate
import geo.GeoPointZoom
import org.apache.commons.io.input.OwnerCallback
import org.json.JSONObject
import trip.visit.VisitItem
import app.task.TaskExecutor
import androidx.work.ExistingWorkPolicy
import app.trip.util.TripUtils
import androidx.work.ListenableWorker
import java.io.File
import java.io.Serializable
import java.time.OffsetDateTime
import java.util.Objects

/**
 * The slot called context is not always a Context: type 3 stores the ClipboardManager there, type
 * 6 a Location, type 8 a String tag, type 10 a JSONObject and type 11 the note text. The last
 * public constructor takes target first and context fourth, so its argument order differs from the
 * primary constructor.
 */
class UiTask private constructor(
    @JvmField val taskType: Int,
    @JvmField val context: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val target: Any?
) : BackgroundTask() {

    // Type 5: constructor(String path, Context, Bitmap, String target) → type=5
    constructor(path: String?, context: Context?, bitmap: Bitmap?, target: String?)
            : this(5, context, path, bitmap, target)

    // Type 0: constructor(ClickableViewHolder, VisitItem, CallbackAdapter) → type=0
    constructor(holder: ClickableViewHolder, item: VisitItem?, callback: CallbackAdapter?)
            : this(0, holder.itemView.context, item, callback, holder)

    // Type 1: constructor(TagsViewHolder, VisitItem, CallbackAdapter) → type=1
    constructor(holder: TagsViewHolder, item: VisitItem?, callback: CallbackAdapter?)
            : this(1, holder.itemView.context, item, callback, holder)

    // constructor(Context, Serializable first, second, Serializable target, type)
    constructor(context: Context?, firstArg: Serializable?, secondArg: Any?, target: Serializable?, taskType: Int)
            : this(taskType, context, firstArg, secondArg, target)

    // Type 3: constructor(View, String text, ClipboardManager, Refreshable) → type=3
    constructor(view: View?, text: String?, clipboard: ClipboardManager?, refreshable: Refreshable?)
            : this(3, clipboard, view, text, refreshable)

    // constructor(target, first, second, context, type)
    constructor(target: Any?, firstArg: Any?, secondArg: Any?, context: Any?, taskType: Int)
            : this(taskType, context, firstArg, secondArg, target)

    /**
     * Each branch returns the value that the same branch of onPostExecute casts, for example
     * Spanned for 0 and 1, NotificationRecord for 2, and Int for 9.
     */
    override fun doInBackground(): Any? {
        // Types 5 and 6 to 10 read the database or preferences and return results for
        // onPostExecute; type 4 saves to preferences and type 5 also writes a file, and both
        // return null.
        when (taskType) {

            // ── Type 0: build linked text for the ClickableViewHolder ────────
            0 -> {
                // The visit's comments are HTML-like text that becomes clickable spans; the view
                // itself is not changed here.
                val visit = firstArg as VisitItem
                val raw = visit.comments
                // Empty text returns null, so onPostExecute returns early and the view stays GONE
                // from onPreExecute.
                if (StringUtils.isEmpty(raw)) return null
                // The adapter may be null and is passed through unchanged to the span builder.
                val adapter = secondArg as CallbackAdapter?
                val holder = target as ClickableViewHolder
                // The TextView is read only for its Resources, which the span builder needs.
                val tv = holder.viewBinder.target as TextView
                // The link color comes from the color resource and is applied to every link in the
                // result.
                val color = ColorUtils.getColor(context as Context, R.color.url_html_color)
                // The Spanned built here is cast back in onPostExecute branch 0.
                return StringUtils.htmlToSpannedStyled(raw, true, adapter, color, tv.resources)
            }

            // ── Type 1: build linked text for the TagsViewHolder ─────────────
            1 -> {
                // Works the same way as type 0; the two types differ only in the holder class and
                // in the counter that onPostExecute compares.
                val visit = firstArg as VisitItem
                val raw = visit.comments
                if (StringUtils.isEmpty(raw)) return null
                val adapter = secondArg as CallbackAdapter?
                val holder = target as TagsViewHolder
                val tv = holder.viewBinder.target as TextView
                val color = ColorUtils.getColor(context as Context, R.color.url_html_color)
                return StringUtils.htmlToSpannedStyled(raw, true, adapter, color, tv.resources)
            }

            // ── Type 2: build notification record from DB and prefs ──────────
            2 -> {
                // Builds a notification record off the main thread; onPostExecute branch 2 saves
                // it.
                val c = context as Context
                val db = TripDatabase.getInstance(c)
                // The guide's rows are deleted before the new record is built, so the code's
                // earlier data is gone even if the later steps fail.
                val guideCode = firstArg as String?
                GuideQueries.deleteByCodes("'$guideCode'", db)
                val entryUuid = secondArg as String?
                val settingsJson = UserPrefs.getInstance(c).getString(target as String?, null)
                val json: JSONObject = StringUtils.toJson(settingsJson)
                val record = NotificationRecord()
                record.zSku = guideCode
                // optInt yields 0 when the JSON has no voyage_id, so a missing value gives
                // voyageId 0.
                record.voyageId = json.optInt("voyage_id")
                record.zType = DeviceState.getInfo(c)
                // Both the entry UUID and the full settings JSON are stored in encoded form, not
                // as plain text.
                record.zMessage = UserPrefs.getInstance(c).encode(entryUuid)
                record.zData = UserPrefs.getInstance(c).encode(json.toString())

                // The record is not saved here; saving happens on the main thread through
                // GuideUtils.saveNotification.
                return record
            }

            // ── Type 3: copy text to clipboard ───────────────────────────────
            3 -> {
                // The text comes from secondArg and the ClipboardManager from the context slot,
                // matching the type 3 constructor.
                val text = secondArg as String?
                val clipboard = context as ClipboardManager?
                if (clipboard != null && !StringUtils.isEmpty(text)) {
                    // The clip's label is the fixed word text; a null or empty text copies
                    // nothing.
                    val clip = ClipData.newPlainText("text", text)
                    clipboard.setPrimaryClip(clip)
                }
                // This always returns TRUE, even when nothing was copied, so onPostExecute always
                // re-enables the view.
                return java.lang.Boolean.TRUE
            }

            // ── Type 4: save map position in preferences ─────────────────────
            4 -> {
                // Saves the map's center and zoom under keys built from the screen class and the
                // current guide code.
                val geoPoint = target as GeoPointZoom
                val coord: SKCoordinate = secondArg as GeoCoordinate
                val cls = firstArg as Class<*>?
                val ctx = context as Context
                // With no current guide code, nothing is written and the method still returns
                // null.
                val guideCode = StringUtils.getCurrentGuideCode(ctx)
                if (!StringUtils.isEmpty(guideCode)) {
                    // Because each key includes the class, two map screens for the same guide keep
                    // separate positions.
                    val latKey = StringUtils.latitudeKey(cls, guideCode)
                    val lngKey = StringUtils.longitudeKey(cls, guideCode)
                    val zoomKey = StringUtils.zoomKey(cls, guideCode)
                    Objects.toString(coord)
                    val prefs = UserPrefs.getInstance(ctx)
                    // coord.b goes under the latitude key and coord.a under the longitude key,
                    // both narrowed to Float.
                    prefs.putFloat(latKey, coord.b.toFloat())
                    prefs.putFloat(lngKey, coord.a.toFloat())
                    // The zoom is truncated to an Int, so a zoom of 14.7 is stored as 14.
                    prefs.saveValue(geoPoint.zoomLevel.toInt(), zoomKey)
                }
                // onPostExecute has no work for this type, so null is enough.
                return null
            }

            // ── Type 5: mark images synced in DB and save bitmap to file ─────
            5 -> {
                // The DB update and the file save are independent; the update runs even when no
                // bitmap is given.
                val imagePath = firstArg as String
                val db = TripDatabase.getInstance(context as Context?)
                // File names starting with a_chat_ skip the sync update, so only non-chat pictures
                // are marked.
                if (!imagePath.startsWith("a_chat_")) {
                    // quotes are doubled so the file name stays one SQL literal
                    val quotedPath = imagePath.replace("'", "''")
                    // Both tables get the same update, and only rows still at ZISSYNC 0 for that
                    // exact file name change.
                    db.exec(
                        "update zpicture set ZISSYNC=1 where  ZISSYNC = 0 AND ZIMAGEFILENAME=" +
                        "'" + quotedPath + "'; update zgraphic set ZISSYNC=1 where ZISSYNC = 0 AND ZIMAGEFILENAME=" +
                        "'" + quotedPath + "' ",
                        null
                    )
                }
                // A null target path or bitmap ends the task after the DB update, with no file
                // written.
                val target2 = target as String? ?: return null
                val bitmap = secondArg as Bitmap? ?: return null
                try {
                    // A recycled bitmap has no pixel data to compress, so the task stops here.
                    if (bitmap.isRecycled) return null
                    // The parent folders are created first so createNewFile can succeed in a new
                    // directory; any exception here ends the task with null.
                    File(File(target2).parent).mkdirs()
                    File(target2).createNewFile()
                } catch (e: Exception) {
                    return null
                }
                try {
                    StringUtils.openOutputStream(target2).use { fos ->
                        val format = if (target2.lowercase().endsWith("png"))
                            Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                        // Quality 100 gives the best JPEG quality; PNG is lossless and ignores
                        // this value.
                        bitmap.compress(format, 100, fos)
                    }
                } catch (e: Exception) {
                    // A failed write removes the partly written file, and a failed delete is
                    // ignored.
                    try { File(target2).delete() } catch (_: Exception) {}
                }
                return null
            }

            // ── Type 6: ask the view model whether the work is done ──────────
            6 -> {
                // The worker's own context is passed to the view model; onPostExecute branch 6
                // reads the Boolean result as liveUpdate.
                val worker = firstArg as BaseWorker
                val vm = target as PlainViewModel
                return vm.isUpToDate(worker.context)
            }

            // ── Type 7: check whether the user's role is a traveller role ────
            7 -> {
                // Returns true only when the stored role name matches one of the five listed
                // roles, ignoring case; any other role gives false.
                val ff = target as FlightDetailsFragment2
                val userRole = VoyageDao.getUserRole(TripDatabase.getInstance(ff.context))
                val role = userRole.getName()
                return (
                    TripRole.ROLE_TRAVELER.getName().equals(role, true) ||
                    TripRole.ROLE_TOUR_LEADER.getName().equals(role, true) ||
                    TripRole.ROLE_BOH_WATERMARK.getName().equals(role, true) ||
                    TripRole.ROLE_PRINCIPAL.getName().equals(role, true) ||
                    TripRole.ROLE_LEAD_TRAVELER.getName().equals(role, true)
                )
            }

            // ── Type 8: check voyage state ───────────────────────────────────
            8 -> {
                // The voyage check needs a live fragment because requireContext throws when it is
                // detached.
                val tf = target as BaseTransportFragment
                return VoyageDao.isVoyageActive(TripDatabase.getInstance(tf.requireContext()))
            }

            // ── Type 9: check if guides are downloaded ───────────────────────
            // -1: offline or no open voyage, 1: download needed, 2: both downloaded
            9 -> {
                // firstArg is the start guide code and secondArg the end code.
                val end = secondArg as String?
                val start = firstArg as String?
                val fragment = target as FlightDialogFragment
                val db = TripDatabase.getInstance(fragment.requireContext())
                // With no network, the check skips the database and returns -1 at once.
                if (TripUtils.isNetworkAvailable(fragment.requireContext())) {
                    // A missing or closed voyage also falls through to -1.
                    val voyage = VoyageDao.findVoyage(-1, db)
                    if (voyage != null && !voyage.isClosed()) {
                        // Result 2 needs both codes to be non-empty and both guides to pass the
                        // flag check and report a complete download.
                        if (!StringUtils.isEmpty(start) &&
                            GuideQueries.hasAllFlagsSet(start, false, true, false, db) &&
                            !StringUtils.isEmpty(end) &&
                            GuideQueries.hasAllFlagsSet(end, false, true, false, db)) {
                            // One listener object is shared by both download-state queries.
                            val listener = OwnerCallback(this, 22)
                            // Example: if the start guide is complete but the end guide is not,
                            // the test fails and the result is 1.
                            if (TripHelper.getDownloadState(start, false, -1, -1, true, false, false, true, false,
                                    false, listener, context as Context?).isComplete() &&
                                TripHelper.getDownloadState(end, false, -1, -1, true, false, false, true, false,
                                    false, listener, context as Context?).isComplete()) {
                                return 2
                            }
                        }
                        // This can be reached with one code empty. onPostExecute then schedules a
                        // single download for whichever code is set.
                        return 1
                    }
                }
                return -1
            }

            // ── Type 10: check voyage state ──────────────────────────────────
            10 -> {
                // Works the same way as type 8, but uses the fragment's nullable context.
                val tif = target as TransportInfoFragment
                return VoyageDao.isVoyageActive(TripDatabase.getInstance(tif.context))
            }

            // ── Type 11 (else): update journal entry text and date ───────────
            else -> {
                // Every taskType not listed above lands here, but onPostExecute only acts on 11.
                val frag = target as JournalAlbumFragment
                // The journal entry is found by the image file name held in firstArg.
                val entry: GuideEntry? =
                    JournalQueries.getEntryByImageFileName(firstArg as String?, TripDatabase.getInstance(frag.requireContext()))
                if (entry != null) {
                    // A null timestamp keeps the entry's current time.
                    val ts = secondArg as OffsetDateTime?
                    if (ts != null) entry.time = ts
                    // The note text comes from the context slot and can set notes to null.
                    val text = context as String?
                    entry.notes = text
                    val picId = entry.idLocal
                    // When time is null, the entry's start time is used for both ZTIME and ZDATE.
                    val date = entry.time ?: entry.startTime
                    val db = TripDatabase.getInstance(frag.requireContext())
                    // An empty local id skips the update, but the entry is still returned with its
                    // changed fields.
                    if (!StringUtils.isEmpty(picId)) {
                        val cv = ContentValues()
                        // ZTIME holds epoch milliseconds of the date; ZDATE holds the formatted
                        // local date, or an empty string when there is no date.
                        cv.put("ZTIME", DispatchUtils.toEpochMillis(date))
                        val localDate = date?.toLocalDate()
                        cv.put("ZDATE", if (localDate == null) "" else localDate.format(DateFormats.dateFormatter))
                        cv.put("ztext", text)
                        // ZISSYNC goes back to 0 and ZUPDATEDAT gets the current time, marking the
                        // edited entry as not synced.
                        cv.put("ZISSYNC", 0)
                        cv.put("ZUPDATEDAT", DispatchUtils.currentEpochMillis())
                        // Only the row whose zidlocal equals the entry's local id is updated.
                        db.update("ZJOURNALENTRY", "zidlocal = ? ", cv, arrayOf(picId))
                    }
                }
                // onPostExecute branch 11 reads the entry again by idLocal instead of using this
                // object.
                return entry
            }
        }
    }

    /**
     * The text views are hidden until the result arrives, and the copy view stays disabled until
     * onPostExecute enables it.
     */
    override fun onPreExecute() {
        // Types other than 0, 1 and 3 need no preparation.
        when (taskType) {
            0 -> ((target as ClickableViewHolder).viewBinder.target as TextView).setVisibility(View.GONE)
            1 -> ((target as TagsViewHolder).viewBinder.target as TextView).setVisibility(View.GONE)
            3 -> (firstArg as View).setEnabled(false)
        }
    }

    override fun onPostExecute(result: Any?) {
        // Type 5 has no branch, so its result is ignored; types 2 to 11 check or cast their own
        // result before acting.
        when (taskType) {

            0 -> {
                // A null result means the text was empty; the view then stays GONE.
                val spanned = result as Spanned? ?: return
                val visit = firstArg as VisitItem
                val holder = target as ClickableViewHolder
                // The spans are applied only when the visit's itemId equals the holder's
                // loadCount; if they differ, the view stays GONE.
                if (visit.itemId == holder.loadCount) {
                    val tv = holder.viewBinder.target as TextView
                    tv.setVisibility(View.VISIBLE)
                    tv.setText(spanned)
                    tv.setMovementMethod(LinkMovementMethod.getInstance())
                }
            }

            1 -> {
                val spanned = result as Spanned? ?: return
                val visit = firstArg as VisitItem
                val holder = target as TagsViewHolder
                // Same rule as type 0, using the holder's loadedCount instead.
                if (visit.itemId == holder.loadedCount) {
                    val tv = holder.viewBinder.target as TextView
                    tv.setVisibility(View.VISIBLE)
                    tv.setText(spanned)
                    tv.setMovementMethod(LinkMovementMethod.getInstance())
                }
            }

            2 -> {
                // The record built in the background is saved here with the task's Context.
                val record = result as NotificationRecord? ?: return
                jl.GuideUtils.saveNotification(record, context as Context)
            }

            3 -> {
                val success = result as Boolean? ?: return
                // doInBackground always returns TRUE for this type, so this branch always runs.
                if (success) {
                    (firstArg as View).setEnabled(true)
                    (target as Refreshable).refresh()
                }
            }

            // All of the type 4 work happened in doInBackground.
            4 -> { /* nothing */ }

            6 -> {
                // liveUpdate is null, true or false; only false from a running worker goes on to
                // geofence registration.
                val liveUpdate = result as Boolean?
                @Suppress("UNCHECKED_CAST")
                val completer = secondArg as CallbackToFutureAdapter.Completer<Any?>
                val worker = firstArg as BaseWorker
                // Every early exit completes the worker's future with success, so the worker never
                // waits on a result that will not come.
                if (!worker.isRunning) {
                    completer.set(ListenableWorker.Result.success())
                    return
                }
                if (liveUpdate == null) {
                    completer.set(ListenableWorker.Result.success())
                    return
                }
                if (liveUpdate) {
                    completer.set(ListenableWorker.Result.success())
                    return
                }
                // The Location may be null and is passed unchanged to GeofenceRegisterTask.
                val vm = target as PlainViewModel
                val location = context as Location?
                val ctx = worker.context

                // When TripUtils.isAllowed is false, the worker ends with success and registers
                // nothing.
                if (!TripUtils.isAllowed(ctx)) {
                    completer.set(ListenableWorker.Result.success())
                    return
                }
                // The completer is handed to GeofenceRegisterTask, so this path does not complete it
                // here. The previous pendingTask goes to reschedule, and the returned task replaces
                // it.
                vm.pendingTask = TaskExecutor.reschedule(
                    GeofenceRegisterTask(GeofenceManager(ctx), location, completer),
                    vm.pendingTask
                )
            }

            7 -> {
                // success may be null; StringUtils.isTrue below decides how it counts.
                val success = result as Boolean?
                val json = firstArg as JSONObject
                val ff = target as FlightDetailsFragment2
                // The dialog is shown only while the fragment is still active, because the result
                // may arrive after it has gone.
                if (!TripHelper.isInactive(ff)) {
                    // optInt gives 0 when the flight JSON has no id.
                    val flight2Id = json.optInt("id")
                    val path = secondArg as String?
                    val pathId = if (StringUtils.isTrue(success))
                        ScriptBuilder.buildCheckInScript(json, context as Context?) else ""
                    BaseWebDialog.showWebDialogIfUrl(flight2Id, StringUtils.isTrue(success), path, pathId, ff.getFragmentManagerSafe())
                }
            }

            8 -> {
                // A null or false result leaves the view untouched, so it keeps whatever
                // visibility it had.
                val success = result as Boolean? ?: return
                val btf = target as BaseTransportFragment
                if (!TripHelper.isInactive(btf) && success) {
                    // The view is shown and gets a click listener built from the JSON, the tag and
                    // action code 5.
                    val view = firstArg as View
                    view.setVisibility(View.VISIBLE)
                    val json = secondArg as JSONObject?
                    val tag = context as String?
                    view.setOnClickListener(ItemActionListener(this, json, tag, 5))
                }
            }

            9 -> {
                // Result 1 schedules downloads, 2 tells the dialog the guides are ready, and -1 or
                // any other value does nothing.
                val count = result as Int?
                val fdf = target as FlightDialogFragment
                if (!TripHelper.isInactive(fdf)) {
                    if (StringUtils.unboxInt(count) == 1) {
                        // Nothing is scheduled without a context or while matching work is still
                        // pending.
                        val ctx = context as Context?
                        val startCode = firstArg as String?
                        val endCode = secondArg as String?
                        if (ctx == null || BaseWorker.hasPendingWork(ctx, true)) return
                        // Every download request here waits for a connected network.
                        val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED).build()
                        // With both codes set, the two downloads run one after the other as a
                        // single chain; otherwise one download is queued.
                        if (!StringUtils.isEmpty(startCode) && !StringUtils.isEmpty(endCode)) {
                            // The chained requests pass true as the last input flag; the single
                            // request passes false.
                            val startData = DownloadWorker.buildInputData(-1, startCode, false, false, true)
                            val endData = DownloadWorker.buildInputData(-1, endCode, false, false, true)
                            // Both requests carry the same tag built from 2020, so they can be
                            // found as one group.
                            @Suppress("UNCHECKED_CAST")
                            val startReq = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                                .addTag(BaseWorker.getWorkTag(2020, DownloadWorker::class.java))
                                .setInputData(Data.Builder().putAll(startData.values as Map<String, Any?>).build())
                                .setConstraints(constraints)
                                .build()
                            // Same as the start request except for the end code's input data.
                            @Suppress("UNCHECKED_CAST")
                            val endReq = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                                .addTag(BaseWorker.getWorkTag(2020, DownloadWorker::class.java))
                                .setInputData(Data.Builder().putAll(endData.values as Map<String, Any?>).build())
                                .setConstraints(constraints)
                                .build()
                            // The unique name joins the start and end codes; with KEEP, a chain
                            // already queued under that name is kept and this one is dropped.
                            val chain = WorkManager.getInstance(ctx)
                                .beginUniqueWork(
                                    BaseWorker.getUniqueWorkName(ctx, DownloadWorker::class.java, startCode + endCode),
                                    ExistingWorkPolicy.KEEP, startReq
                                )
                                .then(endReq)
                            // The chain's status is observed with the fragment's view lifecycle
                            // owner, so observing stops when the view is destroyed.
                            chain.enqueue()
                            chain.workInfosLiveData.observe(fdf.viewLifecycleOwner,
                                FensaRiaObserver(fdf, startCode, endCode, 0))
                        } else {
                            // Example: an empty start code and an end code of B give B; when both
                            // are empty, endCode is used.
                            val merged = if (!StringUtils.isEmpty(startCode)) startCode else endCode
                            // The single request also uses KEEP, so existing work for the same
                            // code is not replaced.
                            val req = BaseWorker.enqueueWork(
                                2020, true, merged, DownloadWorker::class.java,
                                DownloadWorker.buildInputData(-1, merged, false, false, false),
                                ExistingWorkPolicy.KEEP, ctx
                            )
                            // The observer's last argument is 1 here and 0 for the chained case.
                            WorkManager.getInstance(ctx).getWorkInfoByIdLiveData(req.id)
                                .observe(fdf.viewLifecycleOwner,
                                    FensaRiaObserver(fdf, startCode, endCode, 1))
                        }
                    } else if (StringUtils.unboxInt(count) == 2) {
                        // Result 2 means both guides are already downloaded, so no work is queued.
                        fdf.onGuidesReady(true)
                    }
                }
            }

            10 -> {
                // Works like type 8, except the listener gets the name before the JSON and uses
                // action code 6.
                val success = result as Boolean? ?: return
                val tif = target as TransportInfoFragment
                if (!TripHelper.isInactive(tif) && success) {
                    // firstArg is the view to show, secondArg a name string, and the context slot
                    // the JSON.
                    val view = firstArg as View
                    view.setVisibility(View.VISIBLE)
                    val name = secondArg as String?
                    val json = context as JSONObject?
                    view.setOnClickListener(ItemActionListener(this, name, json, 6))
                }
            }

            11 -> {
                // A null result means no journal entry matched the image, so nothing happens.
                val record = result as GuideEntry? ?: return
                val frag = target as JournalAlbumFragment
                // isRemoving is checked as well, so a fragment being removed sends no request.
                if (!TripHelper.isInactive(frag) && !frag.isRemoving) {
                    // The entry is read again from the database to get its current journal id.
                    val entry = JournalQueries.getEntryById(record.idLocal, TripDatabase.getInstance(frag.requireContext()))
                    if (entry != null) {
                        // The request is sent only when the re-read entry exists, with false as
                        // the second argument.
                        RequestViewModelFactory.sendRequest(entry.journalId, false, frag.getActivity())
                    }
                }
            }
        }
    }
}
