/*
 * Holds an abstract ArListDataHolders base whose isActive is always true and whose release does
 * nothing, leaving a float getValue and setValue per target to subclasses. Its companion collects
 * independent helpers: span replacement, SQL placeholder lists, small set factories, a
 * next-run-time calculation in WorkManager's style, and cancelling a voyage's alarms, reminders
 * and notification rows. It also builds worker requests by numeric code, looks up sort key names,
 * sets Material shape elevation, flattens camera capture callbacks and strips phone formatting.
 * The helpers keep no shared state; each takes its Context, database or view as a parameter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequest
import app.camera.CaptureCallbackWrapper
import camera.CaptureWrapper
import com.velbevik.receiver.CheckInFlightBroadcastReceiver
import com.velbevik.receiver.CruiseBroadcastReceiver
import com.velbevik.receiver.EventVisitBroadcastReceiver
import com.velbevik.receiver.UserReviewBroadcastReceiver
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.location.BaseLocationWorker
import com.velbevik.workers.travel.EventVisitWorker
import com.velbevik.workers.travel.FlightAlarmWorker
import com.velbevik.workers.travel.ScheduledNotificationWorker
import com.velbevik.workers.travel.UserReviewWorker
import app.util3.CommonUtils
import app.util3.UserSessionManager as UserSession
import androidx.camera.core.impl.CameraCaptureCallbacks.ComboCameraCaptureCallback as Group
import androidx.camera.core.impl.CameraCaptureCallback as Node
import app.database.DatabaseAccessor
import app.database.PoiSqlQueries
import app.database.TripDatabase
import descriptors.Descriptor
import holders.ArListDataHolders
import java.util.Collections
import keys.NamedKey
import kotlin.reflect.KClass
import notify.VoyageIntent
import androidx.graphics.shapes.transformed
import app.prefs.UserPrefs
import v3.TripUtils as ReminderUtils
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable as ElevatedShapeDrawable
import journal.holder.InputDataBuilder as WorkInputBuilder
import wrappers.WrappedDescriptor

abstract class AppUtils : ArListDataHolders {
    override fun isActive(): Boolean = true

    override fun release(): Unit { }

    abstract fun getValue(target: Any?): Float

    abstract fun setValue(target: Any?, value: Float)

    companion object {
        // getSpans returns every span of the same class that touches the range. Only those with
        // exactly this start, end and SPAN_EXCLUSIVE_EXCLUSIVE flag are removed, so partly
        // overlapping spans remain.
        fun setSpanUnique(spannable: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (existing in spannable.getSpans(start, end, span.javaClass)) {
                if (spannable.getSpanStart(existing) == start &&
                    spannable.getSpanEnd(existing) == end &&
                    spannable.getSpanFlags(existing) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    spannable.removeSpan(existing)
                }
            }
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Appends comma-separated bind markers: a count of 3 gives "?,?,?", while 0 or a negative
        // count appends nothing.
        fun appendPlaceholders(count: Int, sql: StringBuilder) {
            for (i in 0 until count) {
                sql.append("?")
                if (i < count - 1) sql.append(",")
            }
        }

        // A non-empty set is returned as the same instance; an empty one is swapped for the shared
        // immutable empty set.
        fun nonEmptySetOrEmpty(builder: Set<Any?>): Set<Any?> {
            if (builder.isNotEmpty()) {
                return builder
            }
            return emptySet()
        }

        /**
         * Returns the time at which a work item should run next, taking the schedule override,
         * the backoff policy and the periodic interval into account.
         */
        fun calculateNextRunTime(
            isBackedOff: Boolean,
            attemptCount: Int,
            backoffPolicy: BackoffPolicy,
            backoffDelay: Long,
            enqueueTime: Long,
            periodCount: Int,
            isPeriodic: Boolean,
            initialDelay: Long,
            flexDuration: Long,
            intervalDuration: Long,
            scheduleOverride: Long
        ): Long {
            // The override wins only for periodic work and only when it is not Long.MAX_VALUE;
            // otherwise the backoff, periodic and one-time branches follow in that order.
            if (scheduleOverride != Long.MAX_VALUE && isPeriodic) {
                // After the first period the override is clamped to a floor. With enqueueTime 1000
                // and override 5000 the result is 901000; in the first period 5000 is returned as
                // is.
                if (periodCount != 0) {
                    val minNextScheduleTime: Long = enqueueTime + 900000L
                    if (scheduleOverride < minNextScheduleTime) {
                        return minNextScheduleTime
                    }
                }
                return scheduleOverride
            } else if (isBackedOff) {
                // Linear: backoffDelay 10000 with attemptCount 3 gives 30000. Exponential:
                // scalb(10000, 2) gives 40000, doubling per attempt. An attemptCount of 0 would
                // halve it.
                val t: Long = if (backoffPolicy == BackoffPolicy.LINEAR) {
                    backoffDelay * attemptCount
                } else {
                    Math.scalb(backoffDelay.toFloat(), attemptCount - 1).toLong()
                }
                // Caps the delay, so a high attemptCount never pushes the run further than
                // 18000000 past enqueueTime.
                val delay: Long = if (t > 18000000L) 18000000L else t
                return enqueueTime + delay
            } else if (isPeriodic) {
                // The first period starts after initialDelay and later ones after
                // intervalDuration.
                val scheduled: Long = if (periodCount == 0) enqueueTime + initialDelay else enqueueTime + intervalDuration
                // Only the first period is shifted by the non-flex part. With enqueueTime 0,
                // initialDelay 0, interval 3600000 and flex 900000, the result is 2700000.
                return if (flexDuration != intervalDuration && periodCount == 0) {
                    intervalDuration - flexDuration + scheduled
                } else {
                    scheduled
                }
            } else {
                // An enqueueTime of -1 yields Long.MAX_VALUE instead of a sum.
                if (enqueueTime == -1L) {
                    return Long.MAX_VALUE
                }
                return enqueueTime + initialDelay
            }
        }


        // Runs the voyage cancellation steps with voyageId -1. The whole body sits in one try, so
        // any exception skips every later step, including BaseLocationWorker.enqueueAll, without
        // being reported.
        fun cancelAllNotifications(context: Context, isCancelBackgroundUndoQuick: Boolean) {
           try {
               val voyageId = -1
               run {
                   val userReviewIntent = UserReviewBroadcastReceiver.newReviewIntent(voyageId, context)
                   CommonUtils.cancelAlarm(124, context, userReviewIntent)
               }

               run {
                   CheckInFlightBroadcastReceiver.rescheduleReminders(voyageId, context)
               }

               run {
                   EventVisitBroadcastReceiver.rescheduleVisitReminders(voyageId, context)
               }

               // false (SyncTask's cancel before its re-scheduling chain) keeps the trips' notification records
               ReminderUtils.clearAllSchedules(context, !isCancelBackgroundUndoQuick)

               CruiseBroadcastReceiver.DEFAULT_CODE
               // The same preference key pattern as in cancelVoyageNotifications, here built for
               // voyageId -1.
               val saveTime = "key.SAVE_TIME_$voyageId"
               UserPrefs.getInstance(context).clearKey(saveTime)
               CommonUtils.cancelAlarm(122, context, CruiseBroadcastReceiver.buildCruiseIntent(voyageId, context))
               CommonUtils.cancelAlarm(122, context, CruiseBroadcastReceiver.buildCruiseTimeIntent(voyageId, context))

               BaseLocationWorker.enqueueAll(context)
           }
          catch (ignored: Exception) {
            }
        }

        // Type 1 gives a cut corner; 0 and any other value give a rounded one.
        fun createTreatment(type: Int): CornerTreatment {
            return when (type) {
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }


        // The alarm and reminder calls before the try let their exceptions escape to the caller.
        // Database failures are swallowed, and the preference and cruise alarm cleanup after the
        // try still runs.
        fun cancelVoyageNotifications(voyageId: Int, context: Context) {
            val userReviewIntent = UserReviewBroadcastReceiver.newReviewIntent(voyageId, context)
            CommonUtils.cancelAlarm(124, context, userReviewIntent)

            CheckInFlightBroadcastReceiver.rescheduleReminders(voyageId, context)

            EventVisitBroadcastReceiver.rescheduleVisitReminders(voyageId, context)

            val db = TripDatabase.getInstance(context)
            try {
                val dbContext = db.context
                // The voyage id and the session's share id are placed straight into the where
                // text, so only that user's notification rows for this voyage are removed.
                db.removeRows("znotification", " zvoyageid=$voyageId and zuserid= ${UserSession.getShareId(dbContext)}", null)


                val deleteNotifRelWhere = "zvoyageid=$voyageId"
                db.deleteRows("ZSCHEDULENOTIFICATIONRELATION", deleteNotifRelWhere, null)


                ReminderUtils.unregisterVoyageSkus(voyageId, dbContext)
                ReminderUtils.clearScheduledNotifications(voyageId, dbContext)
            } catch (ignored: Exception) {
            }
            CruiseBroadcastReceiver.DEFAULT_CODE
            UserPrefs.getInstance(context).clearKey("key.SAVE_TIME_$voyageId")
            CommonUtils.cancelAlarm(122, context, CruiseBroadcastReceiver.buildCruiseIntent(voyageId, context))
            CommonUtils.cancelAlarm(122, context, CruiseBroadcastReceiver.buildCruiseTimeIntent(voyageId, context))
        }

        fun createVoyageIntent(voyageId: Int, action: String, receiverClass: Class<*>, context: Context): Intent {
            // The action is passed both to the VoyageIntent constructor and to setAction, and the
            // voyage id travels as the "VOYAGE_ID" extra.
            return VoyageIntent(context, receiverClass, action).setAction(action).putExtra("VOYAGE_ID", voyageId)
        }

        fun unwrapKClass(descriptor: Descriptor): KClass<*>? {
            val raw = if (descriptor is WrappedDescriptor) {

                unwrapKClass(descriptor.original)
            } else null
            return raw
        }


        fun querySortKeyName(sortKey: String, lang: String?, database: DatabaseAccessor): Cursor? {
            // Prefers the translated name from SORTKEYTRANSLATION and falls back to zsortkey.zname
            // when no translation row joins.
            val table = PoiSqlQueries.coalesceExpression("SORTKEYTRANSLATION.zname", "zsortkey.zname")
            val join = DatabaseAccessor.joinSortKeyTranslation(lang)
            // The sort key is bound through the ? argument, not spliced into the text. Selected
            // guides are left-joined, so a key still matches when no guide is selected.
            val sql = " SELECT ${table} FROM ZSORTKEY  left join zguide ON zguide.zisselected=1 ${join} WHERE ZSORTKEY.ZSORTKEY= ? "
            val args = arrayOf(sortKey)
            return database.rawQuery2(sql, args)
        }


        // Returns column 0 of the first row, or null when there is no row, the cursor is null or
        // anything throws. use closes the cursor on every path.
        fun findSortKeyName(sortKey: String, database: TripDatabase): String? {
            val lang = UserPrefs.getLanguageCode(database.context)
            try {
                val cursor = querySortKeyName(sortKey, lang, database)
                cursor?.use { c ->
                    val result = if (c.moveToFirst()) c.getString(0) else null
                    return result
                }
            } catch (_: Throwable) {
            }
            return null
        }


        // Maps codes 10, 11, 12 and 1212 to one request each, and any other id to null. voyageId
        // reaches the input data only for 11 and 1212; code 12 passes no input builder.
        fun buildWorkRequest(id: Int, voyageId: Int): OneTimeWorkRequest? {
            return when (id) {
                10 -> {
                    val dataBuilder = WorkInputBuilder()
                    dataBuilder.values.put("auto_verify", true)
                    BaseWorker.buildWorkRequest(
                        2006,
                        false,
                        FlightAlarmWorker::class.java,
                        dataBuilder
                    )
                }

                11 -> {
                    val dataBuilder = WorkInputBuilder()
                    dataBuilder.values.put("VOYAGE_ID", voyageId)
                    BaseWorker.buildWorkRequest(
                        2003,
                        true,
                        UserReviewWorker::class.java,
                        dataBuilder
                    )
                }

                12 -> {
                    BaseWorker.buildWorkRequest(
                        2004,
                        true,
                        EventVisitWorker::class.java,
                        null
                    )
                }

                1212 -> {
                    val dataBuilder = WorkInputBuilder()
                    dataBuilder.values.put("VOYAGE_ID", voyageId)
                    BaseWorker.buildWorkRequest(
                        2002,
                        false,
                        ScheduledNotificationWorker::class.java,
                        dataBuilder
                    )
                }

                else -> null
            }
        }


        // The comparison ignores case, so "MUNICIPALITY" matches, and a null type gives false.
        fun isCityAreaOrMunicipality(type: String?): Boolean  {
            return "cityArea.name".equals(type, ignoreCase = true) || "municipality".equals(type, ignoreCase = true)
        }



         fun setBackgroundElevation(view: ViewGroup, elevation: Float) {
            // Only a Material shape background takes the elevation.
            MaterialShapeUtils.setElevation(view, elevation)
        }

        // Returns an immutable one-element set; a null element is kept as a member.
        fun singletonSet(element: Any?): Set<Any?> {
            val element = Collections.singleton(element)
            return element
        }

        // Two or more elements go into a LinkedHashSet, which keeps first-seen order and drops
        // duplicates: (1, 2, 1) gives {1, 2}. Sets of size 0 and 1 are immutable, and larger ones
        // are mutable.
        fun setOf(vararg elements: Any?): Set<Any?> {
            return when (elements.size) {
                0 -> emptySet()
                1 -> singletonSet(elements[0])
                else -> {
                    val set = LinkedHashSet<Any?>(elements.size)
                    for (element in elements) {
                        set.add(element)
                    }
                    set
                }
            }
        }

        fun updateElevation(view: View, shapeDrawable: ElevatedShapeDrawable) {
            // The summed elevation of the view's ancestors, for the drawable's elevation overlay.
            MaterialShapeUtils.setParentAbsoluteElevation(view, shapeDrawable)
        }

            // Applies to the view's background only when that background is a
            // MaterialShapeDrawable.
            fun updateBackgroundElevation(view: ViewGroup) {
                MaterialShapeUtils.setParentAbsoluteElevation(view)
            }

        fun createNamed(name: String): NamedKey {
            return NamedKey(name)
        }

        // Walks depth-first in list order. A combo callback is expanded, a CaptureCallbackWrapper
        // contributes its inner callback, and anything else is wrapped in a CaptureWrapper. A
        // combo of [wrapper(a), combo[b]] gives [a, CaptureWrapper(b)]. A child that is not a
        // CameraCaptureCallback makes the cast throw.
        fun flattenInto(node: Node, destination: ArrayList<Any?>) {
            if (node is Group) {
                val entries = node.callbacks
                val count = entries.size
                var cursor = 0
                while (cursor < count) {
                    val child = entries[cursor]
                    flattenInto(child as Node, destination)
                    cursor++
                }
                return
            }
            if (node is CaptureCallbackWrapper) {
                val leafValue = node.captureCallback
                destination.add(leafValue)
                return
            }

            val fallback = CaptureWrapper(node)
            destination.add(fallback)
        }

        fun stripPhoneFormatting(contact: String): String {
            var cleaned = CommonUtils.substringBeforeLast(contact, "")
            // The replace chain removes spaces, plus signs, hyphens and parentheses, so "+1 (23)
            // 4-5" becomes "12345". Other characters, such as dots or letters, are kept.
            cleaned = cleaned.replace(" ", "").replace("+", "").replace("-", "").replace(")", "").replace("(", "")
            return cleaned
        }

        fun transformShape(shape: androidx.graphics.shapes.RoundedPolygon, matrix: Matrix): androidx.graphics.shapes.RoundedPolygon {
            // The centre and every cubic are mapped through the same matrix, so the whole shape
            // moves as one.
            return shape.transformed(matrix)
        }
    }
}
