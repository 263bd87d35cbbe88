/*
 * Gathers static helpers around an abstract MetadataDecoder base: java.time conversion, comparison
 * and day indexing, date-range text, a multi-pass day planner, Media3 subtitle segmentation, HTML
 * and reservation text assembly, view binding for traveler lists and tag chips, color math, and
 * SQL lookups on period types. The planner fills RoutePlanner slots with PointOfInterest2 stops
 * and writes them back as visits. The date helpers funnel through durationOf, truncateToDay and
 * toOffsetDateTime2, so their null handling and UTC default carry over to every caller.
 * regeneratePlan calls buildPlanSlots and periodTypeIds and polls task.isRunning between its
 * passes. decode checks its buffer before handing it to the subclass, and mainHandler is shared
 * state created lazily on first use.
 */
package app.dispatch3

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity

import androidx.core.content.ContextCompat
import app.database.DatabaseAccessor
import app.database.TripDatabase
import androidx.media3.extractor.metadata.MetadataDecoder
import app.dialog.PhotoSourceDialog
import app.dialog.UserMessageDialog
import app.document.model.ReservationInfo
import app.feedback.ItemEventTask
import app.feedback.ShareOrCalendarTask
import v1.ColorUtils
import app.guide.accommodation.AccommodationAdapter
import app.guide.poi.PoiDetailBaseFragment
import app.list2.DiffListAdapter
import app.map.util.CameraHelper
import androidx.media3.common.Metadata
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Consumer
import androidx.media3.extractor.metadata.MetadataInputBuffer
import app.metro.MultiKeyComparator
import app.metro.PageOrderComparator
import app.poi2.CategoryQuery
import app.poi2.GuideQueries
import app.poi2.PointOfInterest2
import app.poi2.RoutePlanner
import app.poi2.TravelGroup
import app.poi2.SelectablePoint
import app.poi2.Trip
import app.poi2.VisitEntry
import app.prefs.UserPrefs
import result.ActivityResultLauncherHolder
import app.schedule2.DateRangeFilter
import app.schedule2.WebUtils
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser.OutputOptions
import androidx.media3.extractor.text.Subtitle
import app.support.GuidePaths
import app.support.TripHelper
import app.sync.db.PeriodType
import app.task.TaskExecutor
import app.text.Strings
import com.google.android.material.resources.MaterialAttributes
import app.proto.TripUtils
import app.travel.model.DayPeriod
import app.travel.model.InfoSection
import app.trip2.FlightActionClickListener
import app.fensaria.ActivityTask
import app.fensaria.ContentTask
import app.fensaria.RegistrationTaskListener
import app.util3.CommonUtils
import app.util3.UserSessionManager

import com.globus.avalon.guides.R
import com.google.android.flexbox.FlexboxLayout
import com.velbevik.view.component.items.BorderItemCardView
import com.velbevik.view.component.list.LinearLayoutListView
import com.velbevik.view.component.waiting.StaticDotProgressView
import com.velbevik.view.poi.items.pager.PoiPagerFragment

import java.nio.ByteBuffer
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.Temporal
import java.time.temporal.TemporalAccessor
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.stream.IntStream

import org.apache.commons.io.input.OwnerCallback
import org.maplibre.android.style.sources.NumberMap

/**
 * Subclasses supply the drag and scroll callbacks declared abstract here and the buffer-level
 * decode; each open member either does nothing or reports a size of 0.
 */
abstract class AppUtils : MetadataDecoder {

    open fun onScrollPositionChanged(i: Int, i2: Int) {}
    open fun getHeaderSize(view: View): Int = 0
    open fun onViewCaptured(view: View, i: Int) {}
    abstract fun onViewFlung(view: View, f: Float, f2: Float)
    abstract fun onDragStateChanged(i: Int)
    open fun onDragIdle() = Unit
    abstract fun onViewMoved(
        view: View,
        i: Int,
        i2: Int
    )

    abstract fun tryCaptureView(view: View, i: Int): Boolean
    abstract fun clampViewPositionHorizontal(view: View, i: Int): Int
    abstract fun clampViewPositionVertical(view: View, i: Int): Int
    open fun getFooterSize(): Int = 0

    /**
     * Accepts only a buffer read from its start, with position 0, a backing array and an array
     * offset of 0, so indexes into buffer.array() line up with buffer positions. Any other buffer
     * fails checkArgument with IllegalArgumentException before decode(inputBuffer, buffer) runs,
     * and a null data field throws at the !! operator.
     */
    override fun decode(inputBuffer: MetadataInputBuffer): Metadata? {
        val buffer = inputBuffer.data!!
        Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return decode(inputBuffer, buffer)
    }

    /**
     * Called from decode(inputBuffer) with a buffer already known to start at position 0 and to
     * expose its whole backing array.
     */
    abstract fun decode(inputBuffer: MetadataInputBuffer, buffer: ByteBuffer): Metadata?

    companion object {
        // Written by getMainHandler under the class lock and read there without the lock;
        // @Volatile makes a handler created on one thread visible to readers on other threads.
        @JvmField
        @Volatile
        var mainHandler: Handler? = null

        @JvmField
        var cachedFlag: Boolean? = null

        /** [overlay] laid over the opaque [background] at [alpha] (0..1), as the elevation overlay draws it. */
        @JvmStatic
        fun blendColorAlpha(alpha: Float, background: Int, overlay: Int): Int =
            com.google.android.material.color.MaterialColors.layer(background, overlay, alpha)

        /**
         * Records that the coupon POI poiId was viewed (PoiCouponPagerFragment once its view is
         * up): a "view_item" analytics event with the POI id and the "coupon" category, as the
         * POI pages log their views. Nothing for a missing context or an id below 1.
         */
        @JvmStatic
        fun postTask(poiId: Int, context: Context?) {
            if (context == null || poiId < 1) return
            app.util3.AnalyticsLogger.logViewItemDetails(poiId.toString(), null, "coupon", context)
        }

        // Treats date plus time as wall-clock time in the system default zone, with a null time
        // meaning midnight. The offset is whatever the zone rules give for that local date-time,
        // so a summer date and a winter date in the same zone can carry different offsets, such as
        // +02:00 and +01:00.
        @JvmStatic
        fun combineDateTime(
            date: LocalDate,
            time: LocalTime?
        ): OffsetDateTime {
            val timezone = ZoneId.systemDefault()

            // Offset of the system zone at that local date-time
            val offset = timezone.rules.getOffset(
                time?.let { date.atTime(it) } ?: date.atTime(0, 0)
            )
            return OffsetDateTime.of(
                time?.let { date.atTime(it) } ?: date.atTime(0, 0),
                offset
            )
        }

        // Two null ends give an empty string. With one end null, only that end is printed: its
        // time, followed by a comma and its date when its show flag is set. Times are always
        // formatted with fromLabel as the highlight text and dates with toLabel. Either label
        // matters only when isInvalidField makes formatDateTime and formatOptionalDate color their
        // output.
        @JvmStatic
        fun formatDateRange(
            start: OffsetDateTime?,
            end: OffsetDateTime?,
            showFromDate: Boolean,
            showToDate: Boolean,
            fromLabel: String?,
            toLabel: String?,
            timeFormat: DateTimeFormatter,
            dateFormat: DateTimeFormatter,
            isInvalidField: Boolean,
            isMultiLine: Boolean
        ): String {
            if (start == null && end == null) return ""

            if (start != null && end != null) {
                val formattedStart = formatDateTime(start, fromLabel, timeFormat, isInvalidField)
                val formattedEnd = formatDateTime(end, fromLabel, timeFormat, isInvalidField)

                val formattedStartDate =
                    formatOptionalDate(start, showFromDate, toLabel, dateFormat, isInvalidField)
                val formattedEndDate =
                    formatOptionalDate(end, showToDate, toLabel, dateFormat, isInvalidField)

                // The label follows the start part in each two-ended branch, except the same-day
                // branch that shows no dates.
                val label = if (isMultiLine) "\u2022" else "-"
                // The same-day test compares each value's local date in its own offset. On a
                // match, the start prefix is passed on with only formattedEndDate, and
                // formattedEnd is not used. Otherwise both times and both dates go into the
                // result.
                if (showFromDate && showToDate) {
                    if (start.toLocalDate().isEqual(end.toLocalDate())) {
                        return android.support.v4.media.a_2.s(
                            " ", formattedEndDate,
                            StringBuilder().append(formattedStart).append(", ").append(formattedStartDate)
                                .append(" ").append(label)
                        )
                    }
                    return com.google.android.gms.maps.model.a_2.r(
                        StringBuilder().append(formattedStart).append(", ").append(formattedStartDate)
                            .append(" ").append(label), " ", formattedEnd, ", ", formattedEndDate
                    )
                }
                // Only the start date is shown here. The prefix holds the start time, the start
                // date and the label, and formattedEnd follows after a space.
                if (showFromDate) {
                    return android.support.v4.media.a_2.s(
                        " ", formattedEnd,
                        StringBuilder().append(formattedStart).append(", ").append(formattedStartDate)
                            .append(" ").append(label)
                    )
                } else if (showToDate) {
                    // Only the end date is shown here. Start time, label and end time are joined
                    // with spaces, and formattedEndDate is passed along with a comma separator.
                    return android.support.v4.media.a_2.s(
                        ", ", formattedEndDate,
                        StringBuilder().append(formattedStart).append(" ").append(label).append(" ")
                            .append(formattedEnd)
                    )
                } else {
                    // No dates are shown here. A same-day range collapses to the start time alone;
                    // otherwise the result reads like 09:00 - 17:00, using the hyphen label.
                    if (start.toLocalDate().isEqual(end.toLocalDate())) return formattedStart
                    return "$formattedStart $label $formattedEnd"
                }
            } else if (start != null) {
                return if (showFromDate) {
                    com.google.android.gms.maps.model.a_2.j(
                        formatDateTime(start, fromLabel, timeFormat, isInvalidField), ", ",
                        formatOptionalDate(start, true, toLabel, dateFormat, isInvalidField)
                    )
                } else {
                    formatDateTime(start, fromLabel, timeFormat, isInvalidField)
                }
            } else {
                // only the end is set
                return if (showToDate) {
                    com.google.android.gms.maps.model.a_2.j(
                        formatDateTime(end!!, fromLabel, timeFormat, isInvalidField), ", ",
                        formatOptionalDate(end, true, toLabel, dateFormat, isInvalidField)
                    )
                } else {
                    formatDateTime(end!!, fromLabel, timeFormat, isInvalidField)
                }
            }
        }

        // With isInvalidField, the formatted text and highlightText go to WebUtils.colorText;
        // otherwise the plain formatted value is returned. The formatter decides which fields
        // appear, so a date pattern passed here prints a date.
        @JvmStatic
        fun formatDateTime(
            dateTime: OffsetDateTime,
            highlightText: String?,
            timeFormat: DateTimeFormatter,
            isInvalidField: Boolean
        ): String {
            if (isInvalidField) {
                return WebUtils.colorText(dateTime.format(timeFormat), highlightText)
            }
            return dateTime.format(timeFormat)
        }

        // Returns an empty string when showDate is false, so callers can always concatenate the
        // result. Otherwise it formats like formatDateTime, using the date formatter.
        @JvmStatic
        fun formatOptionalDate(
            date: OffsetDateTime, showDate: Boolean,
            highlightText: String?, dateFormat: DateTimeFormatter, isInvalidField: Boolean
        ): String {
            if (showDate) {
                if (isInvalidField) {
                    return WebUtils.colorText(date.format(dateFormat), highlightText)
                }
                return date.format(dateFormat)
            }
            return ""
        }

        // Goes from epoch seconds to a UTC OffsetDateTime, then to a LocalDateTime, then back to
        // offset Z, so the result is the same instant expressed at UTC.
        @JvmStatic
        fun epochToDateTime(epochSeconds: Long): OffsetDateTime? {
            val localDateTime = epochToLocalDateTime(epochSeconds)
            return localDateTime?.atOffset(ZoneOffset.UTC)
        }

        // Epoch seconds are read as UTC, so the local fields show the UTC wall clock, not the
        // device's.
        @JvmStatic
        fun epochToLocalDateTime(epochSeconds: Long): LocalDateTime? {
            val time = toOffsetDateTime2(epochSeconds, null)
            return time?.toLocalDateTime()
        }

        // Builds a day plan for the trip days from startDate to endDate and writes it as visits.
        // It sizes a duration budget per day from the intensity preference and splits that budget
        // over categories by weight. It then seeds the day slots with existing visits and places
        // candidate POIs in passes whose distance limits range from 500 to 100000. After that it
        // moves and trims stops and adds visits from each day's categorized points. An index of 0
        // leaves the loaded candidate collection empty. An index of 2 plans only from it and skips
        // every pass guarded by index < 2. Each failed task.isRunning check returns or breaks.
        @JvmStatic
        fun regeneratePlan(
            startDate: OffsetDateTime,
            endDate: OffsetDateTime,
            index: Int,
            i_: TripDatabase,
            task: OwnerCallback
        ) {
            // Refreshes the cached current trip first. Its start date anchors tripStartDay, and
            // its primary key is used for every visit removal and addition below.
            val trip = Trip.refreshCurrent(i_)
            val context = i_.context
            val shareId = UserSessionManager.getShareId(context)
            // This is an inclusive day count: a start and end on consecutive days give 1 + 1 = 2.
            // Unlike localDaysCount it is not capped at 15, and buildPlanSlots creates exactly
            // this many slots when not cancelled.
            val days = (daysBetweenOffset(startDate, endDate) + 1L).toInt()
            // A value of 1 for U_DO_REGENERATE selects regenerate mode. Restricted existing visits
            // are then removed up front and groupId becomes -1. categoriesIds and
            // candidateCollection come from each category's weight and PointOfInterest2.loadAll,
            // instead of its distance and loadAll2.
            val isRegenerateDay = UserPrefs.getInstance(context).getInt(1, "U_DO_REGENERATE") == 1
            val selectedSku = GuideQueries.getSelectedGuideSku(i_)
            // intensity drives most of the sizes below. defaultDayDistance is 1000 × intensity −
            // 700, and the vote-based day estimate divides by 10 × intensity. Values of 0.95 or
            // more enable the extra same-day pass, and values under 0.25 lower each category limit
            // by one.
            val intensity = UserPrefs.getInstance(context).getFloat("U_DO_INTENSITY", 1.0f)
            val isArrivalInMorning = UserPrefs.getInstance(context)
                .getBoolean("is_arrival_in_morning_$selectedSku", true)
            val isDepartureInMorning = UserPrefs.getInstance(context)
                .getBoolean("is_departure_in_morning_$selectedSku", false)
            // isFirstHalfDay is the opposite of a morning departure. It is used only as the second
            // argument to periodTypeIds.
            val isFirstHalfDay = !isDepartureInMorning
            // The trip's current day number, passed to buildPlanSlots as the fallback group key
            // for a day that has no group of its own.
            val i_range = trip.currentDayNumber
            // The zero-based position of startDate within the trip, counted in whole days after
            // truncating both values to midnight. tripEndDay adds the requested span, so a
            // three-day request starting on trip day 2 gives 2 and 4.
            val tripStartDay = daysBetweenOffset(trip.startDate, startDate).toInt()
            var tripEndDay = daysBetweenOffset(startDate, endDate).toInt() + tripStartDay
            // The fractional day count used for budgets. It starts as the number of requested
            // days, and the vote estimate and half-day arrivals and departures can lower it
            // afterwards.
            var localDaysCount = (tripEndDay - tripStartDay + 1).toDouble()
            // at most 15 days are planned
            if (localDaysCount > 15.0) {
                tripEndDay = tripStartDay + 14
                localDaysCount = 15.0
            }
            // This is the first of many cancellation checks, and each one returns directly.
            // Whatever was written to the database before the check stays written.
            if (!task.isRunning) return

            val voteStats = PointOfInterest2.loadVoteStats(i_)
            // voteStats[1] / (10 × intensity) is treated as a day count. When it is positive and
            // below localDaysCount, it replaces localDaysCount rounded up. For example,
            // voteStats[1] = 25 at intensity 1.0 gives 2.5, so a 5-day request is planned as 3
            // days.
            val minimum_stops = (voteStats[1] / (10.0f * intensity)).toDouble()
            if (minimum_stops > 0.0 && minimum_stops < localDaysCount) {
                localDaysCount = Math.ceil(minimum_stops).toInt().toDouble()
            }
            var votesTotal = voteStats[0].toDouble()
            var poiCount = voteStats[2].toDouble()
            // With no POIs counted, both numbers become 1 and maxVotePois is 1, rather than
            // dividing by zero. Otherwise maxVotePois is the truncated average, so 450 votes over
            // 100 POIs gives 4.
            if (poiCount == 0.0) {
                votesTotal = 1.0
                poiCount = 1.0
            }
            val maxVotePois = (votesTotal / poiCount).toInt()
            val startsFullDay: Boolean
            // A non-morning arrival and a morning departure each remove half a day from
            // localDaysCount. startsFullDay and endsFullDay tell buildPlanSlots which end slots
            // get only half a budget.
            if (!isArrivalInMorning) {
                localDaysCount -= 0.5
                startsFullDay = false
            } else {
                startsFullDay = true
            }
            val endsFullDay: Boolean
            if (isDepartureInMorning) {
                localDaysCount -= 0.5
                endsFullDay = false
            } else {
                endsFullDay = true
            }
            // The per-day budget that each placed stop's duration is subtracted from: intensity
            // 1.0 gives 300 and 1.2 gives 500. remaining_distance spreads it over the fractional
            // days, for example 2.5 days × 300 = 750.
            val defaultDayDistance = (intensity * 1000.0f - 700.0f).toDouble()
            val remaining_distance = localDaysCount * defaultDayDistance
            val categoriesIds = NumberMap<Int, Double>(3)
            var candidateCollection = ArrayList<PointOfInterest2>()
            val categoryStats: SparseArray<CategoryQuery> = PointOfInterest2.loadCategoryStats(i_)
            // Without category statistics nothing can be weighted, so planning stops before any
            // visit is read or changed.
            if (CommonUtils.isNullOrBlankObject(categoryStats)) return

            // Runs only when index > 0. categoriesIds maps each category code to its weight in
            // regenerate mode, or to its distance otherwise. That figure is later treated as
            // budget the category has already used.
            if (task.isRunning && index > 0) {
                val cSize = categoryStats.size()
                for (i in 0 until cSize) {
                    val stat = categoryStats.get(categoryStats.keyAt(i))
                    if (isRegenerateDay) {
                        categoriesIds.put(stat.code, stat.weight)
                    } else {
                        categoriesIds.put(stat.code, stat.distance)
                    }
                }
                candidateCollection = if (isRegenerateDay) PointOfInterest2.loadAll(i_) else PointOfInterest2.loadAll2(i_)
            }

            // Each category's weight is scaled by its latitude field when that field is positive:
            // weight 3 with latitude 2 gives 6, and weight 2 with latitude 0 stays 2. totalSum
            // collects the scaled weights for normalizing.
            val categoryWeights = SparseArray<Double>()
            val totalWeights = categoryStats.size()
            var totalSum = 0.0
            for (i in 0 until totalWeights) {
                val stat = categoryStats.get(categoryStats.keyAt(i))
                val multiplier = stat.latitude.toDouble()
                val adjustedWeight = (if (multiplier > 0.0) multiplier else 1.0) * stat.weight
                categoryWeights.put(stat.code, adjustedWeight)
                totalSum += adjustedWeight
            }

            // The shares sum to 1. Scaled weights of 2 and 6 become 0.25 and 0.75, which with a
            // budget of 750 give totalDistancePerCategory entries of 187.5 and 562.5.
            val normalizedWeights = NumberMap<Int, Double>(3)
            for (i in 0 until categoryWeights.size()) {
                normalizedWeights.put(categoryWeights.keyAt(i), categoryWeights.valueAt(i) / totalSum)
            }

            val totalDistancePerCategory = NumberMap<Int, Double>(3)
            for ((key, value) in normalizedWeights.entries) {
                totalDistancePerCategory.put(key, value * remaining_distance)
            }

            // A category whose categoriesIds figure g is at least its .a share is taken out: its
            // weight becomes 0 and g leaves the pool gg.
            if (task.isRunning && index > 0) {
                var gg = remaining_distance
                for ((categoryIdtemp, g) in categoriesIds.entries) {
                    if (g - totalDistancePerCategory.a(categoryIdtemp) >= 0.0) {
                        categoryWeights.put(categoryIdtemp, 0.0)
                        gg -= g
                    }
                }
                // gg differs from the full budget only when some category was taken out, and only
                // then are the shares recomputed. Taken-out categories keep weight 0, so they get
                // no part of gg.
                if (remaining_distance != gg) {
                    var tempCategoryWeight = 0.0
                    for (i in 0 until categoryWeights.size()) {
                        tempCategoryWeight = categoryWeights.valueAt(i) + tempCategoryWeight
                    }
                    for (i in 0 until categoryWeights.size()) {
                        normalizedWeights.put(categoryWeights.keyAt(i), categoryWeights.valueAt(i) / tempCategoryWeight)
                    }
                    for ((key, value) in normalizedWeights.entries) {
                        totalDistancePerCategory.put(key, value * gg)
                    }
                }
                // Each category's final budget is its share minus its categoriesIds.a value. A
                // taken-out category therefore ends at or below zero, and the passes that require
                // a positive budget skip it.
                for (entry in totalDistancePerCategory.entries) {
                    val key = entry.key
                    totalDistancePerCategory.put(key, entry.value - categoriesIds.a(key))
                }
            }

            // Slots are built before visits are read because existing visits are placed into them
            // by position. A slot's index equals its position in planRouters, and the later
            // lookups by day.index rely on that.
            val planRouters = buildPlanSlots(
                startDate, tripStartDay, tripEndDay,
                startsFullDay, endsFullDay, i_range,
                days, defaultDayDistance, Trip.loadDayLocations(trip.primaryKey, i_), task
            )
            if (!task.isRunning) return

            // With a morning arrival and no morning departure both flags are true, so
            // periodTypeIds returns an empty list. That empty list is still joined and passed to
            // VisitEntry.getVisitEntries.
            val periodIds = periodTypeIds(isArrivalInMorning, isFirstHalfDay)
            // -1 in regenerate mode. The same groupId is later passed to maxDistanceToGroup for
            // every candidate.
            val groupId = if (isRegenerateDay) -1 else GuideQueries.getDefaultGroupId(i_)
            // visit.dayNumber is one-based while tripStartDay and tripEndDay are zero-based, so the
            // query covers days tripStartDay + 1 through the incremented tripEndDay.
            tripEndDay++
            val visits = VisitEntry.getVisitEntries(
                tripStartDay + 1, tripEndDay, groupId, CommonUtils.joinQuoted(periodIds), i_
            )
            // Visits go into slot dayIndex − tripStartDay, so every returned visit must fall
            // within the planned slots; otherwise the list access throws
            // IndexOutOfBoundsException.
            for (visit in visits) {
                val dayIndex = visit.dayNumber - 1
                // Outside regeneration, existing visits stay in their days and consume budget.
                // When regenerating, restricted ones are removed instead of being added to the
                // days.
                if (!isRegenerateDay) {
                    val day = planRouters[dayIndex - tripStartDay]
                    day.addPoint(visit.visit)
                    // The visit's duration is subtracted from both the slot budget and the
                    // category's entry in totalDistancePerCategory.
                    day.addDistance(-visit.visit.duration.toDouble())
                    totalDistancePerCategory.put(
                        visit.visit.categoryId,
                        totalDistancePerCategory.a(visit.visit.categoryId) - visit.visit.duration
                    )
                } else {
                    val poi = visit.visit
                    if (poi != null && poi.isRestricted(shareId)) {
                        // These removals happen before the later cancellation checks, so they
                        // persist even if the plan is abandoned.
                        VisitEntry.removeVisit(
                            visit.visit.localPoiId, visit.dayNumber, visit.periodType,
                            false, false, trip.primaryKey, false, false, i_
                        )
                    }
                }
            }
            // In regenerate mode, Trip.touch runs whenever any visit was read, even if none of
            // them was restricted.
            if (isRegenerateDay && !visits.isEmpty()) {
                Trip.touch(trip.primaryKey, i_)
            }

            // c0 scales category budgets by trip length. It is 2.5 for more than 2 and up to 4
            // days, and 2.0 from 5 days. It is 3.0 for everything else, including 2 days or fewer
            // and values such as 4.5.
            var c0 = 2.0
            if (2.0 < localDaysCount && localDaysCount <= 4.0) {
                c0 = 2.5
            } else if (!(5.0 <= localDaysCount)) {
                c0 = 3.0
            }

            // Each category's value becomes budget × c0 / target, where target is the category's
            // altitude field, or 30 when no stat exists; for example 562.5 × 2.5 / 30 = 46.875.
            // These values only decide which categories are fetched below, and they are
            // overwritten before placement starts.
            val totalCategoryVisitByStay = NumberMap<Int, Double>(3)
            for ((key, value) in totalDistancePerCategory.entries) {
                val categoryStat = categoryStats.get(key)
                val _target_count = if (categoryStat == null) 30.0 else categoryStat.altitude.toDouble()
                totalCategoryVisitByStay.put(key, value * c0 / _target_count)
            }
            if (!task.isRunning) return

            val categoryFillers = ArrayList<PointOfInterest2>()
            var tempPoiList: ArrayList<PointOfInterest2>
            // With index 2, planning uses a copy of candidateCollection and empties the original,
            // so the candidates taken from it later start out empty. Otherwise POIs are fetched
            // for the category codes whose value is positive.
            if (index == 2) {
                @Suppress("UNCHECKED_CAST")
                tempPoiList = candidateCollection.clone() as ArrayList<PointOfInterest2>
                candidateCollection.clear()
            } else {
                val selectedTempPoiIds = ArrayList<Int>()
                for ((key, value) in totalCategoryVisitByStay.entries) {
                    if (task.isRunning && value > 0.0) {
                        selectedTempPoiIds.add(categoryStats.get(key).code)
                    }
                }
                tempPoiList = PointOfInterest2.fetchPoisByIds(selectedTempPoiIds, i_)
            }

            // A per-category limit derived from rank. It is rank + 1 for a category holding more
            // than 80% of the weight, rank − 1 when intensity is below 0.25, and rank otherwise.
            // It is the right-hand side of every a_2.d comparison against a day's counts.
            val normalizedCategoryVisit = NumberMap<Int, Int>(4)
            for ((key, value) in normalizedWeights.entries) {
                val stat = categoryStats.get(key) ?: continue
                if (value > 0.8) {
                    normalizedCategoryVisit.put(key, stat.rank + 1)
                } else if (intensity < 0.25) {
                    normalizedCategoryVisit.put(key, stat.rank - 1)
                } else {
                    normalizedCategoryVisit.put(key, stat.rank)
                }
            }
            if (!task.isRunning) return

            // From here on, totalCategoryVisitByStay holds each category's unscaled budget again,
            // copied from totalDistancePerCategory. Every placement subtracts a duration from it.
            for (entry in totalCategoryVisitByStay.entries) {
                entry.setValue(totalDistancePerCategory.a(entry.key))
            }

            // assign every candidate to an empty day or to the day holding the nearest stop
            val tempPoisUsed = ArrayList<PointOfInterest2>()
            // Starts at 12 stops per day. When index > 0, the distance pass recomputes it, and the
            // later passes use it as the per-day target.
            var targetStopsAt15km = 12.0
            for (tempPoi in tempPoiList) {
                if (tempPoisUsed.contains(tempPoi)) continue
                var dayEpsilonMinProximity = 1.0E7
                var userDefinedPoi = false
                var position = 0
                var nearestIndex = -1
                var emptyIndex = -1
                // A day qualifies when it has fewer than 12 stops, its budget exceeds 70% of the
                // POI's duration, and the POI is available at the day's time. The first qualifying
                // empty day is kept in emptyIndex. Among non-empty days, the one with the smallest
                // minDistanceToPoints wins, and 1.0E7 means no such day has been found yet.
                for (day in planRouters) {
                    if (!(day.points.size >= 12.0) && day.totalDistance > tempPoi.duration * 0.7
                        && tempPoi.isAvailableAt(day.time, i_)
                    ) {
                        if (!userDefinedPoi && day.points.isEmpty()) {
                            emptyIndex = position
                            userDefinedPoi = true
                        } else if (!day.points.isEmpty()) {
                            val e = day.minDistanceToPoints(tempPoi)
                            if (e < dayEpsilonMinProximity) {
                                dayEpsilonMinProximity = e
                                nearestIndex = position
                            }
                        }
                    }
                    position++
                }
                // No day qualified, so the POI stays in tempPoiList for the later passes.
                if (!userDefinedPoi && nearestIndex == -1) continue

                // An empty day is used only when no non-empty day lies within 500. For example, an
                // empty day plus a non-empty day at distance 300 sends the POI to the non-empty
                // day and clears userDefinedPoi.
                var day = if (userDefinedPoi) planRouters[emptyIndex] else planRouters[nearestIndex]
                if (!userDefinedPoi || dayEpsilonMinProximity < 500) {
                    day = planRouters[nearestIndex]
                    userDefinedPoi = false
                }
                val categoryDayProximityFurthest = day.maxDistanceToGroup(groupId, tempPoi)
                val pdDayCategoryCounts = day.counts
                // The POI is skipped when the chosen day's maxDistanceToGroup result for groupId
                // exceeds 100000.
                if (categoryDayProximityFurthest > 100000.0) continue
                val rating = tempPoi.rating
                // In plain terms, a POI going to an empty day always passes. A POI rated 4.0 or
                // more needs a group distance of at most 3500. A POI rated below 4.0 needs its
                // nearest stop within 1000 and a group distance of at most 3000. So rating 4.5 at
                // group distance 3200 passes, while rating 3.8 at the same distance is skipped.
                if (!((!(rating >= 4.0f) || userDefinedPoi || !(categoryDayProximityFurthest > 3500.0))
                            && (!(rating < 4.0f) || userDefinedPoi
                            || !(dayEpsilonMinProximity > 1000.0) && !(categoryDayProximityFurthest > 3000.0)))
                ) continue

                val categoryId = tempPoi.categoryId
                val _cv = totalCategoryVisitByStay.a(categoryId)
                // The category must still have budget left, and the a_2.d result for the day's
                // counts must be below the one for normalizedCategoryVisit.
                if (!(_cv > 0.0 && com.google.android.gms.maps.model.a_2.d(categoryId, pdDayCategoryCounts)
                            < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit))
                ) continue

                totalCategoryVisitByStay.put(categoryId, _cv - tempPoi.duration)
                day.addPoint(tempPoi)
                day.addDistance(-tempPoi.duration.toDouble())
                tempPoisUsed.add(tempPoi)
                // comparison is the sign of localDaysCount − 3. From 3 days up, at intensity 0.95
                // or more, the loop below pulls more POIs into the same day. It takes POIs rated
                // above 3.5, with more than maxVotePois votes, lying within 500 of the day's
                // stops.
                val comparison = if (localDaysCount > 3.0) 1 else if (localDaysCount == 3.0) 0 else -1
                if (comparison >= 0 && intensity >= 0.95) {
                    val size = tempPoiList.size
                    var checked = 0
                    var candidatePosition = 0
                    // The do-while stops at the end of the list or when the day reaches 12 stops.
                    // With exactly 3 days it also stops after the first size / 2 + 1 entries, for
                    // example 6 of 10.
                    do {
                        if (candidatePosition >= size) break
                        val poi = tempPoiList[candidatePosition]
                        candidatePosition++
                        if (!tempPoisUsed.contains(poi) && (day.totalDistance > poi.duration * 0.7
                                    && poi.isAvailableAt(day.time, i_) && poi.rating > 3.5)
                            && (poi.numberOfVotes > maxVotePois && day.minDistanceToPoints(poi) < 500)
                        ) {
                            val poiCategoryId = poi.categoryId
                            val poiVisits = totalCategoryVisitByStay.a(poiCategoryId)
                            if (poiVisits > 0.0
                                && com.google.android.gms.maps.model.a_2.d(poiCategoryId, pdDayCategoryCounts)
                                < com.google.android.gms.maps.model.a_2.d(poiCategoryId, normalizedCategoryVisit)
                            ) {
                                totalCategoryVisitByStay.put(poiCategoryId, poiVisits - poi.duration)
                                day.addPoint(poi)
                                day.addDistance(-poi.duration.toDouble())
                                tempPoisUsed.add(poi)
                            }
                        }
                        checked++
                    } while ((comparison != 0 || checked <= tempPoiList.size / 2) && !(day.points.size >= 12.0))
                }
            }

            // tempPoiList is passed together with tempPoisUsed to CommonUtils.removeAll. The
            // record is then emptied so the following passes can reuse it.
            CommonUtils.removeAll(tempPoiList, tempPoisUsed)
            tempPoisUsed.clear()
            if (!task.isRunning) return

            // Each day first gets at most one POI within 3000 of its stops whose category has
            // budget, a positive weight and room under its limit. If a day finds none,
            // break@fillLoop ends this pass for all remaining days, not only the current one.
            fillLoop@ for (day in planRouters) {
                if (task.isRunning && (day.totalDistance > 0.0 && day.points.size < 12.0)) {
                    var position = 0
                    var stats: PointOfInterest2? = null
                    for (pActual in tempPoiList) {
                        if (day.totalDistance > pActual.duration * 0.7
                            && day.minDistanceToPoints(pActual) <= 3000.0
                            && pActual.isAvailableAt(day.time, i_)
                        ) {
                            val categoryId = pActual.categoryId
                            val _cv = totalCategoryVisitByStay.a(categoryId)
                            if (_cv > 0.0) {
                                val stat = categoryStats.get(pActual.categoryId)
                                if (stat != null && stat.weight > 0.0
                                    && com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(categoryId, _cv - pActual.duration)
                                    stats = pActual
                                    break
                                }
                            }
                        }
                        position++
                    }
                    if (stats == null) break@fillLoop
                    day.addPoint(stats)
                    day.addDistance(-stats.duration.toDouble())
                    // position counts the entries skipped before the match, so removeAt drops
                    // exactly the chosen POI. The removal happens after the for loop because
                    // removing from the ArrayList while iterating would throw
                    // ConcurrentModificationException.
                    tempPoiList.removeAt(position)
                }
                // The same day then keeps taking POIs within 1000 until its budget is spent, it
                // holds 12 stops, or nothing else fits.
                while (task.isRunning && day.totalDistance > 0.0 && day.points.size < 12.0) {
                    var position = 0
                    var stats: PointOfInterest2? = null
                    for (pActual in tempPoiList) {
                        if (day.totalDistance > pActual.duration * 0.7
                            && day.minDistanceToPoints(pActual) <= 1000.0
                            && pActual.isAvailableAt(day.time, i_)
                        ) {
                            val categoryId = pActual.categoryId
                            val _cv = totalCategoryVisitByStay.a(categoryId)
                            if (_cv > 0.0
                                && com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                            ) {
                                totalCategoryVisitByStay.put(categoryId, _cv - pActual.duration)
                                stats = pActual
                                break
                            }
                        }
                        position++
                    }
                    if (stats == null) break
                    day.addPoint(stats)
                    day.addDistance(-stats.duration.toDouble())
                    tempPoiList.removeAt(position)
                }
            }

            // Outside index 2, the leftovers of tempPoiList become candidates for the later
            // passes. tempPoiList is re-pointed at candidateCollection, which is empty when index
            // is 0.
            val candidates: ArrayList<PointOfInterest2>
            if (task.isRunning && index == 2) {
                candidates = candidateCollection
            } else {
                candidates = tempPoiList
                tempPoiList = candidateCollection
            }

            // distribute the remaining stops over the days by distance
            if (task.isRunning && index > 0) {
                var stopsPlanned = 0
                for (day in planRouters) stopsPlanned += day.points.size
                // The target stops per day after spreading everything: 12 − (unplaced + planned) /
                // days. For example, 12 unplaced plus 6 planned over 3 days gives 6. Unlike the
                // first loop, this pass checks neither the budget nor a 12-stop limit.
                targetStopsAt15km = 12.0 - (tempPoiList.size + stopsPlanned) / localDaysCount
                for (poiEntry in tempPoiList) {
                    // openDays and overfullDays each keep at most one [dayIndex, distance] pair,
                    // the best seen so far, because the previous entry is removed before a better
                    // one is added.
                    val overfullDays = LinkedList<Array<Number>>()
                    val openDays = LinkedList<Array<Number>>()
                    for (day in planRouters) {
                        val time = day.time
                        val dayIndex = day.index
                        if (poiEntry.isAvailableAt(time, i_)) {
                            val e = day.minDistanceToPoints(poiEntry)
                            if (day.points.size > targetStopsAt15km) {
                                // Days over the target get their distance inflated by a quarter
                                // for each extra stop. With 8 stops against a target of 6 at
                                // distance 400, this gives 2 × 400 / 4 + 400 = 600.
                                val penalized = (day.points.size - targetStopsAt15km) * e / 4.0 + e
                                if (overfullDays.size == 0
                                    || penalized < overfullDays.getLast()[1].toDouble()
                                ) {
                                    if (overfullDays.size != 0) {
                                        overfullDays.removeLast()
                                    }
                                    overfullDays.add(arrayOf<Number>(dayIndex, penalized))
                                }
                            } else if (openDays.size == 0 || openDays.getLast()[1].toDouble() > e) {
                                if (openDays.size != 0) {
                                    openDays.removeLast()
                                }
                                openDays.add(arrayOf<Number>(dayIndex, e))
                            }
                        }
                    }
                    // A day at or under the target always wins over an overfull one, whatever the
                    // distances. A POI that is available on no day is left out.
                    if (!openDays.isEmpty()) {
                        val day = planRouters[openDays.getLast()[0].toInt()]
                        day.addPoint(poiEntry)
                        day.addDistance(-poiEntry.duration.toDouble())
                    } else if (!overfullDays.isEmpty()) {
                        val day = planRouters[overfullDays.getLast()[0].toInt()]
                        day.addPoint(poiEntry)
                        day.addDistance(-poiEntry.duration.toDouble())
                    }
                    overfullDays.clear()
                    openDays.clear()
                }
            }

            tempPoisUsed.clear()
            // Each day below the target with budget left takes every candidate within 1000 that
            // fits 70% of its remaining budget, so a day can pass the target inside this loop. The
            // category budget shrinks only when the a_2.d check, evaluated after the point was
            // added, still holds. Used candidates are removed only after the loop.
            if (task.isRunning && index < 2) {
                for (day in planRouters) {
                    if (day.points.size >= targetStopsAt15km) continue
                    if (day.totalDistance > 0.0) {
                        for (pActual in candidates) {
                            if (pActual.isAvailableAt(day.time, i_) && (day.totalDistance > pActual.duration * 0.7
                                        && day.minDistanceToPoints(pActual) < 1000.0)
                            ) {
                                day.addPoint(pActual)
                                day.addDistance(-pActual.duration.toDouble())
                                tempPoisUsed.add(pActual)
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                }
                            }
                        }
                        CommonUtils.removeAllItems(candidates, tempPoisUsed)
                        tempPoisUsed.clear()
                    }
                }
            }

            tempPoisUsed.clear()
            if (task.isRunning && index < 2) {
                for (day in planRouters) {
                    if (day.points.size >= targetStopsAt15km) continue
                    // Works like the previous pass with a limit of 2000, but only for days whose
                    // budget is at least a third of the default, for example 100 when the default
                    // is 300.
                    if (day.totalDistance >= defaultDayDistance / 3.0) {
                        for (pActual in candidates) {
                            if (day.totalDistance > pActual.duration * 0.7 && pActual.isAvailableAt(day.time, i_)
                                && day.minDistanceToPoints(pActual) < 2000.0
                            ) {
                                day.addPoint(pActual)
                                day.addDistance(-pActual.duration.toDouble())
                                tempPoisUsed.add(pActual)
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                }
                            }
                        }
                        CommonUtils.removeAllItems(candidates, tempPoisUsed)
                        tempPoisUsed.clear()
                    }
                }
            }

            // move stops from overloaded days to days where they lie closer
            for (day in planRouters) {
                // For a day under the target, every other day whose budget has dropped below 15%
                // of the default (45 for a default of 300) gives up stops that lie clearly closer
                // to this day.
                if (day.points.size >= targetStopsAt15km) continue
                for (day_Y in planRouters) {
                    val threshold = defaultDayDistance * 0.15
                    if (day_Y.totalDistance < threshold && day_Y !== day) {
                        // A point moves when its distance to this day beats its distance to day_Y
                        // by more than 500, or when it lies within 500 of this day and is more
                        // than 250 nearer; for example 200 versus 480 moves. After a move the scan
                        // restarts because day_Y.points changed. It ends when day_Y's budget
                        // recovers or no point moves, and this pass has no cancellation check.
                        moving@ while (day_Y.totalDistance < threshold) {
                            for (point in day_Y.points) {
                                val pDay = day.minDistanceToPoints(point)
                                val pDayY = day_Y.minDistanceToPoints(point)
                                if (day.totalDistance >= point.duration * 0.7 && point.isAvailableAt(day.time, i_)) {
                                    val limit = 500.0
                                    if ((pDayY > pDay + limit || pDay < limit && pDayY - pDay > 250)
                                        && day.totalDistance >= 0.0
                                    ) {
                                        day_Y.removePoint(point)
                                        day_Y.addDistance(point.duration.toDouble())
                                        day.addPoint(point)
                                        day.addDistance(-point.duration.toDouble())
                                        continue@moving
                                    }
                                }
                            }
                            break
                        }
                    }
                }
            }

            // A day with more than 20% of the default budget first takes the first candidate
            // within 100000 that fits and has room under its category limit. If none is found, the
            // rest of that day is skipped, including its 1000 loop, and the next day is tried.
            // Unlike the earlier passes, the category budget does not have to be positive here.
            if (task.isRunning && index < 2) {
                dayLoop@ for (day in planRouters) {
                    if (task.isRunning && day.totalDistance > defaultDayDistance * 0.2) {
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (pActual in candidates) {
                            if (day.totalDistance >= pActual.duration * 0.7
                                && day.minDistanceToPoints(pActual) <= 100000.0
                                && pActual.isAvailableAt(day.time, i_)
                            ) {
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                    stats = pActual
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) continue@dayLoop
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        candidates.removeAt(position)
                    }
                    // A budget-limited fill within 1000, up to targetStopsAt15km. Days at or below
                    // 20% of the default budget start here directly.
                    while (task.isRunning && day.totalDistance > 0.0 && day.points.size < targetStopsAt15km) {
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (pActual in candidates) {
                            if (day.totalDistance >= pActual.duration * 0.7
                                && day.minDistanceToPoints(pActual) <= 1000.0
                                && pActual.isAvailableAt(day.time, i_)
                            ) {
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                    stats = pActual
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) break
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        candidates.removeAt(position)
                    }
                }
            }

            // drop far away stops that are neither favorites nor used in the trip
            if (task.isRunning && index < 2) {
                for (day in planRouters) {
                    // Days with fewer than two stops keep all of them.
                    if (day.points.size < 2) continue
                    removal@ while (true) {
                        for (point in day.points) {
                            val distanceValue = day.minDistanceToPoints(point)
                            // A stop is considered only while the day's budget is under 15% of the
                            // default, and only if it is neither used in the trip nor a favorite
                            // and its minDistanceToPoints exceeds 2000. It is still kept if within
                            // 4000, rated at least 3.6, and holding at least maxVotePois votes. So
                            // a stop 2500 away, rated 4.0 with enough votes, stays, while one 4500
                            // away goes.
                            if (!point.usedInTrip && (day.totalDistance < defaultDayDistance * 0.15
                                        && !point.favorite && distanceValue > 2000.0)
                            ) {
                                if (!(distanceValue > 4000.0) && !(point.rating < 3.6) && point.numberOfVotes >= maxVotePois) {
                                    continue
                                }
                                // A removal refunds the stop's duration to both the day and its
                                // category. The scan then restarts because day.points changed.
                                day.addDistance(point.duration.toDouble())
                                day.removePoint(point)
                                val categoryId = point.categoryId
                                totalCategoryVisitByStay.put(
                                    categoryId,
                                    totalCategoryVisitByStay.a(categoryId) + point.duration
                                )
                                continue@removal
                            }
                        }
                        break
                    }
                }
            }

            tempPoisUsed.clear()
            // The same add-every-match pass as before, with a tighter limit of 500. The next block
            // repeats it at 1000 on the candidates that remain.
            if (task.isRunning && index < 2) {
                for (day in planRouters) {
                    if (day.points.size >= targetStopsAt15km) continue
                    if (day.totalDistance > 0.0) {
                        for (pActual in candidates) {
                            if (pActual.isAvailableAt(day.time, i_) && day.totalDistance > pActual.duration * 0.7
                                && day.minDistanceToPoints(pActual) < 500
                            ) {
                                day.addPoint(pActual)
                                day.addDistance(-pActual.duration.toDouble())
                                tempPoisUsed.add(pActual)
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                }
                            }
                        }
                        CommonUtils.removeAllItems(candidates, tempPoisUsed)
                        tempPoisUsed.clear()
                    }
                }
            }

            tempPoisUsed.clear()
            if (task.isRunning && index < 2) {
                for (day in planRouters) {
                    if (day.points.size >= targetStopsAt15km) continue
                    if (day.totalDistance > 0.0) {
                        for (pActual in candidates) {
                            if (pActual.isAvailableAt(day.time, i_) && (day.totalDistance > pActual.duration * 0.7
                                        && day.minDistanceToPoints(pActual) < 1000.0)
                            ) {
                                day.addPoint(pActual)
                                day.addDistance(-pActual.duration.toDouble())
                                tempPoisUsed.add(pActual)
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                }
                            }
                        }
                        CommonUtils.removeAllItems(candidates, tempPoisUsed)
                        tempPoisUsed.clear()
                    }
                }
            }

            // Each category that still has budget gets POIs fetched by its stat.code into
            // categoryFillers.
            if (task.isRunning && index < 2) {
                for ((key, value) in totalCategoryVisitByStay.entries) {
                    if (value > 0.0) {
                        val stat = categoryStats.get(key)
                        if (stat != null) {
                            categoryFillers.addAll(PointOfInterest2.fetchPoisByIds(arrayListOf(stat.code), i_))
                        }
                    }
                }
            }

            if (task.isRunning && index < 2) {
                // In the filler pass, an empty day with more than 15% of the default budget takes
                // the first filler whose full duration fits, after sorting with MultiKeyComparator
                // over its points. If none is found, break@fillerLoop ends the pass for all later
                // days. Each day then takes fillers within 1000 while its budget stays above that
                // 15% and it is under the target, re-sorting before each pick.
                fillerLoop@ for (day in planRouters) {
                    val currentDistance = day.totalDistance
                    val counts = day.counts
                    val time = day.time
                    val threshold = defaultDayDistance * 0.15
                    if (currentDistance > threshold && day.points.size < targetStopsAt15km && day.points.isEmpty()) {
                        categoryFillers.sortWith(MultiKeyComparator(day.points, 0))
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (filler in categoryFillers) {
                            if (day.totalDistance >= filler.duration && filler.isAvailableAt(time, i_)) {
                                val categoryId = filler.categoryId
                                if (totalCategoryVisitByStay.a(categoryId) > 0.0
                                    && com.google.android.gms.maps.model.a_2.d(categoryId, counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - filler.duration
                                    )
                                    stats = filler
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) break@fillerLoop
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        categoryFillers.removeAt(position)
                    }
                    while (day.totalDistance > threshold && day.points.size < targetStopsAt15km) {
                        categoryFillers.sortWith(MultiKeyComparator(day.points, 0))
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (filler in categoryFillers) {
                            if (day.minDistanceToPoints(filler) <= 1000.0 && day.totalDistance >= filler.duration * 0.7
                                && filler.isAvailableAt(time, i_)
                            ) {
                                val categoryId = filler.categoryId
                                if (totalCategoryVisitByStay.a(categoryId) > 0.0
                                    && com.google.android.gms.maps.model.a_2.d(categoryId, counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - filler.duration
                                    )
                                    stats = filler
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) break
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        categoryFillers.removeAt(position)
                    }
                }
            }

            if (task.isRunning && index < 2) {
                // The final candidate pass, shaped like the earlier 100000 pass, except that the
                // first pick happens only on days with fewer than 4 stops.
                dayLoop@ for (day in planRouters) {
                    if (task.isRunning && day.totalDistance > defaultDayDistance * 0.2 && day.points.size < 4) {
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (pActual in candidates) {
                            if (day.totalDistance >= pActual.duration * 0.7
                                && day.minDistanceToPoints(pActual) <= 100000.0
                                && pActual.isAvailableAt(day.time, i_)
                            ) {
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                    stats = pActual
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) continue@dayLoop
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        candidates.removeAt(position)
                    }
                    while (task.isRunning && day.totalDistance > 0.0 && day.points.size < targetStopsAt15km) {
                        var position = 0
                        var stats: PointOfInterest2? = null
                        for (pActual in candidates) {
                            if (day.totalDistance >= pActual.duration * 0.7
                                && day.minDistanceToPoints(pActual) <= 1000.0
                                && pActual.isAvailableAt(day.time, i_)
                            ) {
                                val categoryId = pActual.categoryId
                                if (com.google.android.gms.maps.model.a_2.d(categoryId, day.counts)
                                    < com.google.android.gms.maps.model.a_2.d(categoryId, normalizedCategoryVisit)
                                ) {
                                    totalCategoryVisitByStay.put(
                                        categoryId,
                                        totalCategoryVisitByStay.a(categoryId) - pActual.duration
                                    )
                                    stats = pActual
                                    break
                                }
                            }
                            position++
                        }
                        if (stats == null) break
                        day.addPoint(stats)
                        day.addDistance(-stats.duration.toDouble())
                        candidates.removeAt(position)
                    }
                }
            }

            if (!task.isRunning) return

            // trim overloaded days, keeping favorites and stops used in the trip
            if (index < 2) {
                // A day counts as overloaded when its budget is more than 15% of the default below
                // zero, for example under −45 for a default of 300. Its removable stops are sorted
                // with PageOrderComparator(maxVotePois) and dropped from the end while the day
                // stays overloaded and more than two remain. The list is then rebuilt as the kept
                // removable stops followed by the favorite or trip-used ones.
                for (day in planRouters) {
                    if (!task.isRunning) break
                    val threshold = -defaultDayDistance * 0.15
                    if (day.totalDistance < threshold) {
                        val flightBusFillers = ArrayList<PointOfInterest2>()
                        for (point in day.points) {
                            if (!point.favorite && !point.usedInTrip) flightBusFillers.add(point)
                        }
                        flightBusFillers.sortWith(PageOrderComparator(maxVotePois))
                        while (day.totalDistance < threshold && flightBusFillers.size > 2) {
                            day.addDistance(
                                (com.google.android.gms.maps.model.a_2.h(1, flightBusFillers) as PointOfInterest2)
                                    .duration.toDouble()
                            )
                            flightBusFillers.removeAt(flightBusFillers.size - 1)
                        }
                        for (point in day.points) {
                            if (!point.favorite && !point.usedInTrip) continue
                            flightBusFillers.add(point)
                        }
                        // Assigning day.points replaces the whole list, so removePoint is not
                        // called for the stops dropped here.
                        day.points = flightBusFillers
                    }
                }
            }

            if (!task.isRunning) return

            // Restricted existing visits are removed here only when not regenerating; the
            // regenerate case handled them at the start.
            if (!isRegenerateDay) {
                // visit.visit is dereferenced here for each visit read earlier, and the removal
                // passes true where the regenerate-mode removal passes false.
                for (visit in visits) {
                    if (visit.visit.isRestricted(shareId)) {
                        VisitEntry.removeVisit(
                            visit.visit.localPoiId, visit.dayNumber, visit.periodType,
                            true, false, trip.primaryKey, false, false, i_
                        )
                    }
                }
                if (!visits.isEmpty()) {
                    Trip.touch(trip.primaryKey, i_)
                }
            }

            // Visits are added only in this loop. For each day and each DayPeriod key of
            // categoryPoints, the points whose isRestricted(shareId) is true are appended with the
            // one-based trip day day.index + 1 + tripStartDay; slot 0 with tripStartDay 2 becomes
            // day 3. buildRoute and fillCategories run before categoryPoints is read, and
            // Trip.clearCurrent runs after each processed day.
            for (day in planRouters) {
                if (!task.isRunning) break
                day.buildRoute()
                day.buildRoute()
                day.fillCategories()
                for ((key, value) in day.categoryPoints) {
                    if (!task.isRunning) break
                    for (item in value as ArrayList<*>) {
                        val pointOfInterest2 = item as PointOfInterest2
                        if (!task.isRunning) break
                        if (!pointOfInterest2.isRestricted(shareId)) continue
                        VisitEntry.addVisitAtEnd(
                            pointOfInterest2.localPoiId,
                            day.index + 1 + tripStartDay,
                            (key as DayPeriod).id,
                            trip.primaryKey, false, i_
                        )
                    }
                }
                Trip.clearCurrent()
            }

            // Clears the working lists. candidateCollection is cleared as well, through
            // tempPoiList or candidates, depending on which one points at it for the given index.
            planRouters.clear()
            candidates.clear()
            categoryFillers.clear()
            tempPoiList.clear()
        }

        // Creates one RoutePlanner per day from startDay through startDay + days − 1, each one day
        // after the previous, with index day − startDay counting from 0. A cancelled task yields
        // an empty or shorter list.
        @JvmStatic
        fun buildPlanSlots(
            time: OffsetDateTime,
            startDay: Int,
            endDay: Int,
            startsFullDay: Boolean,
            endsFullDay: Boolean,
            defaultGroupKey: Int,
            days: Int,
            dayDistance: Double,
            groups: SparseArray<SelectablePoint>?,
            task: OwnerCallback
        ): ArrayList<RoutePlanner> {
            val list = ArrayList<RoutePlanner>()
            if (task.isRunning) {
                var slotTime = time
                var day = startDay
                while (day <= startDay + days - 1 && task.isRunning) {
                    var period = DayPeriod.ALL
                    val distance: Double
                    // Half budget goes to two days. The first day gets AFTERNOON when
                    // startsFullDay is false. The day equal to endDay gets MORNING when
                    // endsFullDay is false, but only if endDay also equals days, for example
                    // startDay 1, endDay 3, days 3. If both rules hit the same day, AFTERNOON
                    // wins; every other day gets the full budget and DayPeriod.ALL.
                    if (day == startDay && !startsFullDay || day == endDay && endDay == days && !endsFullDay) {
                        distance = dayDistance / 2.0
                        period = if (day == startDay && !startsFullDay) DayPeriod.AFTERNOON else DayPeriod.MORNING
                    } else {
                        distance = dayDistance
                    }
                    var group: SelectablePoint? = null
                    // groups is keyed by one-based day number, so day 0 looks up key 1. A missing
                    // day falls back to defaultGroupKey, and an unselected group leaves the slot
                    // without a group.
                    if (groups != null) {
                        group = groups.get(day + 1)
                        if (group == null) {
                            group = groups.get(defaultGroupKey)
                        }
                    }
                    list.add(
                        RoutePlanner(
                            if (group != null && group.selected) group else null,
                            day - startDay, distance, slotTime, period
                        )
                    )
                    slotTime = slotTime.plusDays(1L)
                    day++
                }
            }
            return list
        }

        // Both flags true, or both false, give an empty list. With only the first flag, it returns
        // the ids of periods ending no later than the end of MORNING. With only the second, it
        // returns the ids of periods ending at or after the start of AFTERNOON. Periods with an id
        // below 1 are never included.
        @JvmStatic
        fun periodTypeIds(
            isFirstHalfDay: Boolean, isSecondHalfDay: Boolean
        ): ArrayList<Int> {
            val result: ArrayList<Int> = ArrayList()
            if (!(isFirstHalfDay && isSecondHalfDay)) for (pt in DayPeriod.values()) {
                if (pt.id < 1) continue

                if (isFirstHalfDay) {
                    if (pt.endPeriod <= DayPeriod.MORNING.endPeriod) result.add(pt.id)
                } else if (isSecondHalfDay && pt.endPeriod >= DayPeriod.AFTERNOON.startPeriod) result.add(
                    pt.id
                )
            }
            return result
        }

        // The duration from now until time: positive when time is in the future, and zero when
        // time is null.
        @JvmStatic
        fun durationUntilNow(time: OffsetDateTime?): Duration =
            durationOf(Instant.now().atOffset(ZoneOffset.UTC), time)

        // Nulls sort last. When exactly one value has offset zero, its local fields are re-read in
        // the other value's offset before comparing. So 10:00+02:00 against 09:00Z compares as if
        // against 09:00+02:00 and comes out later, although on the timeline it is earlier
        // (08:00Z). In every other case the instants are compared.
        @JvmStatic
        fun compareOffsetDateTimes(
            a: OffsetDateTime?,
            b: OffsetDateTime?
        ): Int {
            if (a == null && b == null) return 0
            if (a == null) return 1 // nulls last
            if (b == null) return -1

            // 1. both offsets are zero
            val aIsUTC = a.offset?.totalSeconds ?: 0 == 0
            val bIsUTC = b.offset?.totalSeconds ?: 0 == 0
            if (aIsUTC && bIsUTC) {
                return a.toInstant().compareTo(b.toInstant())
            }

            // 2. A has non-zero offset, B has zero offset
            if (!aIsUTC && bIsUTC) {
                // Interpret B's fields using A's offset
                val bAdjusted = b.withOffsetSameLocal(a.offset)
                return OffsetDateTime
                    .timeLineOrder()
                    .compare(a, bAdjusted)
            }

            // 3. A has zero offset, B has non-zero offset
            if (aIsUTC && !bIsUTC) {
                // Interpret A's fields using B's offset
                val aAdjusted = a.withOffsetSameLocal(b.offset)
                return OffsetDateTime
                    .timeLineOrder()
                    .compare(aAdjusted, b)
            }

            // 4. both offsets are non-zero
            return a.toInstant().compareTo(b.toInstant())
        }

        @JvmStatic
        fun truncateLocalToDay(time: LocalDateTime?): LocalDateTime? =
            time?.truncatedTo(ChronoUnit.DAYS)

        @JvmStatic
        fun nowLocalUtc(): LocalDateTime =
            Instant.now().atOffset(ZoneOffset.UTC).toLocalDateTime()

        // Midnight of ts's date. The round trip through the UTC offset leaves the local fields
        // unchanged.
        @JvmStatic
        fun startOfDayUtc(ts: LocalDateTime): LocalDateTime =
            LocalDateTime.of(ts.toLocalDate(), LocalTime.MIN).atOffset(ZoneOffset.UTC)
                .toLocalDateTime()

        // The last nanosecond of ts's date, 23:59:59.999999999, with the same unchanged round
        // trip.
        @JvmStatic
        fun endOfDayUtc(ts: LocalDateTime): LocalDateTime =
            LocalDateTime.of(ts.toLocalDate(), LocalTime.MAX).atOffset(ZoneOffset.UTC)
                .toLocalDateTime()

        // Inclusive at both ends, and false when any argument is null. With start after end, only
        // the two endpoints themselves match.
        @JvmStatic
        fun isWithinInclusive(
            time: LocalDateTime?,
            start: LocalDateTime?,
            end: LocalDateTime?
        ): Boolean {
            if (start == null || end == null || time == null) return false
            return time.isEqual(start) || time.isEqual(end) || (time.isAfter(start) && time.isBefore(
                end
            ))
        }

        // isEqual compares instants, so 10:00+02:00 matches a start or end of 08:00Z here.
        @JvmStatic
        fun isWithinInclusiveOffset(
            time: OffsetDateTime?,
            start: OffsetDateTime?,
            end: OffsetDateTime?
        ): Boolean {
            if (start == null || end == null || time == null) return false
            return time.isEqual(start) || time.isEqual(end) || (time.isAfter(start) && time.isBefore(end))
        }

        // Two nulls count as the same. Otherwise the instants are compared and the offsets are
        // ignored.
        @JvmStatic
        fun isSameInstant(time: OffsetDateTime?, time1: OffsetDateTime?): Boolean {
            if (time == null) return time1 == null
            if (time1 == null) return false
            return time.isEqual(time1)
        }

        // Null time gives 0. Otherwise this is the one-based day number: the first index accepted
        // by DateRangeFilter plus one, or findIndexLocal plus one when none is.
        @JvmStatic
        fun findDayIndex(
            time: LocalDateTime?,
            itineraryLocalEpoch: Array<LocalDateTime>
        ): Int {
            if (time == null) return 0
            return IntStream.range(
                0, itineraryLocalEpoch.size
            ).filter(
                DateRangeFilter(
                    time, itineraryLocalEpoch
                )
            ).mapToObj(
                org.apache.commons.io.g_2(4)
            ).findFirst().orElseGet {
                findIndexLocal(time, itineraryLocalEpoch) + 1
            } as Int
        }

        // Returns the index of the first day whose span, from dayEpoch to the end of that date,
        // contains time. After the last day it keeps counting: 1 day and 5 hours after the last
        // day's midnight with 3 days gives 2 + 1 = 3. Before the first day the result is negative,
        // for example −1 for the previous date. Null or empty days, and times falling between day
        // spans, give 0.
        @JvmStatic
        fun findIndexLocal(
            time: LocalDateTime,
            dayEpochs: Array<LocalDateTime>?
        ): Int {
            var i = 0
            while (dayEpochs != null && i < dayEpochs.size) {
                val dayEpoch = dayEpochs[i]
                if (isWithinInclusive(time, dayEpoch, endOfDayUtc(dayEpoch))) return i
                i++
            }
            if (dayEpochs != null && dayEpochs.size > 0) {
                if (time.isAfter(endOfDayUtc(dayEpochs[dayEpochs.size - 1]))) {
                    // whole days from last day's start to time
                    return dayEpochs.size - 1 + ChronoUnit.DAYS.between(
                        startOfDayUtc(dayEpochs[dayEpochs.size - 1]), time
                    ).toInt()
                }
                val firstDay = startOfDayUtc(dayEpochs[0])
                if (time.isBefore(firstDay)) {
                    // negative number of days before the first day
                    return ChronoUnit.DAYS.between(
                        firstDay,
                        startOfDayUtc(time)
                    ).toInt()
                }
            }
            return 0
        }

        // Follows the same rules as findIndexLocal, but for offset date-times. The count after the
        // last day takes the absolute value of a backward DAYS.between. DAYS.between converts its
        // second value to the first value's offset before counting.
        @JvmStatic
        fun findIndexOffset(
            time: OffsetDateTime,
            dayEpochs: Array<OffsetDateTime>?
        ): Int {
            var i = 0
            while (dayEpochs != null && i < dayEpochs.size) {
                val dayEpoch = dayEpochs[i]
                if (isWithinInclusiveOffset(time, dayEpoch, dayEpoch.with(LocalTime.MAX))) return i
                i++
            }
            if (dayEpochs != null && dayEpochs.size > 0) {
                if (time.isAfter(dayEpochs[dayEpochs.size - 1].with(LocalTime.MAX))) {
                    val lastIndex = dayEpochs.size - 1
                    val lastDayStart = dayEpochs[dayEpochs.size - 1].with(LocalTime.MIN)
                    return lastIndex + Math.abs(ChronoUnit.DAYS.between(time, lastDayStart)).toInt()
                }
                val firstDay = dayEpochs[0]
                val dayStart = LocalTime.MIN
                if (time.isBefore(firstDay.with(dayStart))) {
                    // negative number of days before the first day
                    return ChronoUnit.DAYS.between(
                        dayEpochs[0].with(dayStart),
                        time.with(dayStart)
                    ).toInt()
                }
            }
            return 0
        }

        // Null if either argument is null; when neither is after the other, b is returned.
        @JvmStatic
        fun maxLocal(a: LocalDateTime?, b: LocalDateTime?): LocalDateTime? {
            if (a == null || b == null) return null
            return if (a.isAfter(b)) a else b
        }

        @JvmStatic
        fun maxOffset(a: OffsetDateTime?, b: OffsetDateTime?): OffsetDateTime? {
            if (a == null || b == null) return null
            return if (a.isAfter(b)) a else b
        }

        // Null if either argument is null; when neither is after the other, a is returned.
        // minOffset and maxOffset compare instants, so equal instants with different offsets also
        // count as a tie.
        @JvmStatic
        fun minLocal(a: LocalDateTime?, b: LocalDateTime?): LocalDateTime? {
            if (a == null || b == null) return null
            return if (a.isAfter(b)) b else a
        }

        @JvmStatic
        fun minOffset(a: OffsetDateTime?, b: OffsetDateTime?): OffsetDateTime? {
            if (a == null || b == null) return null
            return if (a.isAfter(b)) b else a
        }

        // Turns a Subtitle into CuesWithTiming, one segment per event-time group, starting from
        // options.startTimeUs. With outputAllCues, the groups before the start are emitted
        // afterwards, in that rotated order. A start inside a group splits it: the part from the
        // start comes first and the part before it comes last. With events at 0, 1000 and 2000, no
        // cues on the last event and a start of 1500, the output is [1500,+500], then [0,+1000]
        // and [1000,+500].
        @JvmStatic
        fun emitSegments(
            subtitle: Subtitle, options: OutputOptions, consumer: Consumer<CuesWithTiming>
        ) {
            val startTimeUs = options.startTimeUs
            var i = 0
            var startIndex: Int
            // This sentinel start time means no start was given, so every group is emitted from
            // index 0 and nothing is split.
            if (startTimeUs == -9223372036854775807L) {
                startIndex = 0
            } else {
                // getNextEventTimeIndex gives the first event after the start, or −1 when there is
                // none. −1 becomes the event count, so the group loop emits nothing. An event
                // exactly at the start steps the index back so that its group is emitted whole.
                startIndex = subtitle.getNextEventTimeIndex(startTimeUs)
                if (startIndex == -1) {
                    startIndex = subtitle.getEventTimeCount()
                }
                if (startIndex > 0 && subtitle.getEventTime(startIndex - 1) == startTimeUs) {
                    startIndex--
                }
            }
            // whether the group containing the start time was split in two
            var splitStartGroup = false
            // When cues are active at the start and the start lies strictly before the next event
            // time, the span up to that event is emitted immediately. After the step back above,
            // the start equals that event time, so no split occurs.
            if (startTimeUs != -9223372036854775807L && startIndex < subtitle.getEventTimeCount()) {
                val cues = subtitle.getCues(startTimeUs)
                val nextEventTime = subtitle.getEventTime(startIndex)
                if (!cues.isEmpty()) {
                    val segmentStart = options.startTimeUs
                    if (segmentStart < nextEventTime) {
                        consumer.accept(CuesWithTiming(cues, segmentStart, nextEventTime - segmentStart))
                        splitStartGroup = true
                    }
                }
            }
            var groupIndex = startIndex
            while (groupIndex < subtitle.getEventTimeCount()) {
                emitSegment(subtitle, groupIndex, consumer)
                groupIndex++
            }
            // Stepping startIndex back makes it the group that contains the start. The earlier
            // part of that group is then emitted from its own event time up to startTimeUs.
            if (options.outputAllCues) {
                if (splitStartGroup) {
                    startIndex--
                }
                while (i < startIndex) {
                    emitSegment(subtitle, i, consumer)
                    i++
                }
                if (splitStartGroup) {
                    consumer.accept(
                        CuesWithTiming(
                            subtitle.getCues(startTimeUs),
                            subtitle.getEventTime(startIndex),
                            startTimeUs - subtitle.getEventTime(startIndex)
                        )
                    )
                }
            }
        }

        // Emits one group from its event time to the next event time, skipping groups without cues
        // and spans of zero length. A last group with cues has no end time, so it throws
        // IllegalStateException.
        @JvmStatic
        fun emitSegment(
            subtitle: Subtitle,
            groupIndex: Int,
            consumer: Consumer<CuesWithTiming>
        ) {
            val groupStartTimeUs = subtitle.getEventTime(groupIndex)
            val samples = subtitle.getCues(groupStartTimeUs)
            if (!samples.isEmpty()) {
                if (groupIndex == subtitle.getEventTimeCount() - 1) {
                    throw IllegalStateException()
                }
                val groupDurationUs = subtitle.getEventTime(groupIndex + 1) - subtitle.getEventTime(groupIndex)
                if (groupDurationUs > 0L) {
                    consumer.accept(CuesWithTiming(samples, groupStartTimeUs, groupDurationUs))
                }
            }
        }

        @JvmStatic
        fun getColorOrDefault(@AttrRes attr: Int, context: Context, default: Int): Int {
            return resolveColor(attr, context) ?: default
        }

        // A resolved theme attribute that references a resource is read through
        // ContextCompat.getColor; a literal color comes from the raw data field. The result is
        // null when resolveThemeAttribute returns null, and getColorOrDefault turns that into
        // default.
        @JvmStatic
        fun resolveColor(@AttrRes attr: Int, context: Context): Int? {
            val resolved = app.util.AppUtils.resolveThemeAttribute(attr, context)
            return resolved?.let {
                if (it.resourceId != 0) ContextCompat.getColor(context, it.resourceId)
                else it.data
            }
        }

        // A null accessor gives −1. LocalDateTime and LocalDate are read as UTC, a LocalDate at
        // its midnight. Other types go through Instant.from, which throws DateTimeException for
        // values without an instant, such as a LocalTime, and the division drops the sub-second
        // part.
        @JvmStatic
        fun toEpochSeconds(accessor: TemporalAccessor?): Long {
            if (accessor == null) return -1L
            return when (accessor) {
                is LocalDateTime -> accessor.toEpochSecond(ZoneOffset.UTC)
                is OffsetDateTime -> accessor.toEpochSecond()
                is ZonedDateTime -> accessor.toEpochSecond()
                is LocalDate -> accessor.atStartOfDay().toEpochSecond(ZoneOffset.UTC)
                else -> Instant.from(accessor).toEpochMilli() / 1000L
            }
        }

        // Only second precision is kept: 1.5 s after the epoch gives 1000. A null accessor gives
        // −1000 because the −1 marker is multiplied too.
        @JvmStatic
        fun toEpochMillis(accessor: TemporalAccessor?): Long {
            return toEpochSeconds(accessor) * 1000L
        }

        // A blank zone means UTC; any other zone id goes through ZoneId.of, which throws for
        // unknown ids. Only LocalDateTime, LocalDate (taken at midnight) and Long epoch seconds
        // are accepted, so an Int or a String value throws IllegalArgumentException.
        @JvmStatic
        fun toOffsetDateTime2(value: Any?, zone: String?): OffsetDateTime? {
            if (value == null) return null
            val id: ZoneId = if (CommonUtils.isBlank(zone)) ZoneOffset.UTC else ZoneId.of(zone)
            if (value is LocalDateTime) return value.atZone(id).toOffsetDateTime()
            if (value is LocalDate) return value.atStartOfDay().atZone(id).toOffsetDateTime()
            if (value !is Long) {
                throw IllegalArgumentException("Unsupported type for conversion to OffsetDateTime")
            }
            return Instant.ofEpochSecond(value).atZone(id).toOffsetDateTime()
        }

        // Counts whole 24-hour periods, truncated toward zero and negative when b is earlier, so
        // 47 hours gives 1. Either value null gives 0. Duration.between needs temporals that carry
        // seconds, so LocalDate values throw.
        @JvmStatic
        fun daysBetween(
            a: Temporal?,
            b: Temporal?
        ): Long = durationOf(a, b).toDays()

        // Both epoch-second values are read as UTC, so 0 and 90000 give 25 hours.
        @JvmStatic
        fun durationBetweenEpochs(a: Long, b: Long): Duration =
            durationOf(toOffsetDateTime2(a, null), toOffsetDateTime2(b, null))

        @JvmStatic
        fun toUtcOffsetArray(localEpoch: Array<LocalDateTime>): Array<OffsetDateTime> {
            return Array(localEpoch.size) { index ->
                localEpoch[index].atOffset(ZoneOffset.UTC)
            }
        }

        // Built from whole seconds, so the result is always a multiple of 1000.
        @JvmStatic
        fun currentEpochMillis(): Long = OffsetDateTime.now().toEpochSecond() * 1000L

        @JvmStatic
        fun currentEpochSeconds(): Long = currentEpochMillis() / 1000L

        // Ids of 0 or below are dropped. Any other id queues ItemEventTask(actionId, context, 0)
        // through TaskExecutor.runOnFetchThread.
        @JvmStatic
        fun queueTask(actionId: Int, context: Context?) {
            if (actionId <= 0) {
                return
            }
            TaskExecutor.runOnFetchThread(ItemEventTask(actionId, context, 0))
        }

        // Truncates both values to midnight in their own offsets before counting, so 23:00 to
        // 01:00 the next day counts as 1, not 0.
        @JvmStatic
        fun daysBetweenOffset(
            a: OffsetDateTime?,
            b: OffsetDateTime?
        ): Long = daysBetween(truncateToDay(a), truncateToDay(b))

        // Null on either side gives a zero duration. daysBetween and durationUntilNow pass that on
        // as 0 days and zero.
        @JvmStatic
        fun durationOf(start: Temporal?, end: Temporal?): Duration {
            return if (start == null || end == null) Duration.ofNanos(0L) else Duration.between(
                start, end
            )
        }

        // Removes every Z, reads the rest as a local date-time, and places it in the hotel zone.
        // It prints that with seconds precision, followed by the zone's offset. A UTC hotel zone
        // prints its offset as Z, which becomes +00:00, while other offsets keep forms such as
        // +02:00. Input carrying a numeric offset fails LocalDateTime.parse.
        @JvmStatic
        fun formatIsoDateTime(neoTime: String, hotelTimeZoneZoneId: ZoneId): String {
            val offsetDateTime: OffsetDateTime =
                LocalDateTime.parse(neoTime.replace("Z", "")).atZone(hotelTimeZoneZoneId).toOffsetDateTime()
            val timezone: String = offsetDateTime.offset.toString()
            return com.google.android.gms.maps.model.a_2.i(
                offsetDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                if ("Z".equals(timezone, ignoreCase = true)) "+00:00" else timezone
            )
        }

        // HH:mm needs two-digit hours and minutes, so 09:30 parses while 9:30 throws
        // DateTimeParseException. Blank input gives null.
        @JvmStatic
        fun parseTime(str: String?): LocalTime? {
            if (CommonUtils.isBlank(str)) return null
            return LocalTime.parse(str, DateTimeFormatter.ofPattern("HH:mm"))
        }

        // Keeps date's local date and offset and swaps in time, without converting the instant.
        @JvmStatic
        fun withTimeOfDay(
            date: OffsetDateTime,
            time: LocalTime
        ): OffsetDateTime {
            return OffsetDateTime.of(
                date.toLocalDate(), time, date.offset
            )
        }

        // An inclusive range check that is false when any argument is null; a time equal to start
        // or end counts as inside.
        @JvmStatic
        fun isBetweenLocal(
            time: LocalDateTime?,
            start: LocalDateTime?, end: LocalDateTime?
        ): Boolean {
            return time != null && start != null && end != null && (!time.isBefore(start) && !time.isAfter(
                end
            ))
        }

        // Same inclusive rule as isBetweenLocal, but isBefore and isAfter compare instants, so the
        // offsets do not matter.
        @JvmStatic
        fun isBetweenOffset(
            time: OffsetDateTime?,
            start: OffsetDateTime?, end: OffsetDateTime?
        ): Boolean {
            return time != null && start != null && end != null && (!time.isBefore(start) && !time.isAfter(
                end
            ))
        }

        // Today's midnight in the offset that OffsetDateTime.now() reports for the system default
        // zone.
        @JvmStatic
        fun todayUtc(): OffsetDateTime? = truncateToDay(OffsetDateTime.now())

        // The epoch seconds of that midnight.
        @JvmStatic
        fun todayEpochSeconds(): Long = todayUtc()!!.toEpochSecond()

        @JvmStatic
        fun truncateToDay(time: OffsetDateTime?): OffsetDateTime? {
            if (time == null) return null
            return time.truncatedTo(ChronoUnit.DAYS)
        }

        // Returns the one-based position of time's day within the days from start's date through
        // end's date. It returns −1 when any argument is null, when time's day lies outside the
        // range, or when the range spans fewer than two whole days. trips is DAYS.between start's
        // midnight and end's last nanosecond: start on day 0 and end on day 3 gives 3, and a time
        // on day 2 then returns 3. A range from day 0 to day 1 gives trips 1, and so −1.
        @JvmStatic
        fun countDaysInRange(
            time: OffsetDateTime?,
            start: OffsetDateTime?,
            end: OffsetDateTime?
        ): Int {
            if (time != null && start != null && end != null) {
                // --- truncate to day ---//
                val checkInDay = truncateToDay(time)!!
                var currentDay = truncateToDay(start)!!
                // --- the range ends at the end of the last day ---//
                val rangeEnd = end.with(LocalTime.MAX)
                if (!isWithinInclusiveOffset(checkInDay, currentDay, rangeEnd)) {
                    return -1
                }
                var trips = ChronoUnit.DAYS.between(currentDay, rangeEnd).toDouble()
                if (trips <= 1.0) {
                    return -1
                }
                if (trips.toInt() < trips) {
                    trips += 1.0
                }
                var i = 0
                while (i <= trips) {
                    if (isWithinInclusiveOffset(checkInDay, currentDay, currentDay.with(LocalTime.MAX))) {
                        return i + 1
                    }
                    currentDay = currentDay.plusDays(1L)
                    i++
                }
                val endOfDay = LocalTime.MAX
                if (!checkInDay.with(endOfDay).equals(currentDay.with(endOfDay))
                    && !checkInDay.isAfter(currentDay.with(endOfDay))
                ) {
                    return 1
                }
                return (trips - 1.0).toInt()
            }
            return -1
        }

        // Combines the POI's translated name and newLine through a_2.s. It then hands that text,
        // the POI's reservations from VisitEntry.getAccommodations and newLine to
        // buildReservationText.
        @JvmStatic
        fun buildPoiHtml(
            poi: PointOfInterest2,
            newLine: String,
            context: Context
        ): String {
            val htmlBuilder = StringBuilder("")
            val poiDesc = android.support.v4.media.a_2.s(poi.translatedName, newLine, htmlBuilder)
            return buildReservationText(
                poi,
                VisitEntry.getAccommodations(poi, false, false, TripDatabase.getInstance(context)),
                poiDesc, newLine, context
            )
        }

        @JvmStatic
        fun configureWebView(webView: WebView) {
            val settings = webView.settings
            settings.loadWithOverviewMode = true // Sets the WebView to fit the content appropriately when the WebView page loads.
            settings.useWideViewPort = true      // Enables wide viewport support, allowing HTML pages to occupy the full width provided by the WebView.
            settings.setSupportZoom(true)        // Enables the user to zoom in and out on the page.
            settings.builtInZoomControls = true  // Enables the built-in zoom controls.
            settings.displayZoomControls = false // Disables the on-screen zoom controls.
            settings.javaScriptEnabled = true    // Enables JavaScript execution in the WebView.
            settings.domStorageEnabled = true    // Enables the use of DOM storage in the WebView.
            settings.databaseEnabled = true      // Enables the use of the database in the WebView.
            settings.allowFileAccess = true      // Enables access to files in the WebView.
            CookieManager.getInstance().setAcceptCookie(true) // Enables cookies in the WebView.
        }

        // Wraps guide HTML into a full page; blank html or a null context gives an empty string.
        // The body gets host substitution, the support e-mail address, local graphics paths and
        // the app version. The head links the bundled CSS and fonts and adds a style block that
        // hides .iphone, .pay and .online and shows .android.
        @JvmStatic
        fun buildHtmlPage(context: Context?, html: String?, checkGenius: Boolean, useGroupEmail: Boolean): String {
            if (!CommonUtils.isBlank(html) && context != null) {
                val content = CommonUtils.nonNullOr(html, "").replace("www.guide-source.example", "app.cruise-guide.example")
                var supportEmail = "support@mail.example"
                // The default address is kept unless all of these hold: a group address is wanted,
                // the user has a share id above 0, a current group exists, and its address passes
                // CommonUtils.isValidEmail.
                if (useGroupEmail) {
                    val accessor: DatabaseAccessor = TripDatabase.getInstance(context)
                    if (UserSessionManager.getShareId(accessor.context) > 0) {
                        val group = TravelGroup.loadCurrentGroup(accessor)
                        if (group != null) {
                            val groupEmail = group.email
                            if (CommonUtils.isValidEmail(groupEmail)) {
                                supportEmail = groupEmail
                            }
                        }
                    }
                }
                // The second replace also removes an empty alt attribute that sits directly before
                // src.
                val withEmail = content.replace("[SUPPORT_EMAIL]", supportEmail).replace("img alt=\"\" src=", "img src=")
                val graphicsDir = GuidePaths.getInstance(context).getGraphicsDir()
                // point graphics references to the local copies
                val localized = withEmail.replace(
                    Regex("url\\('graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)'"),
                    "url(file://" + graphicsDir + "/\$1.\$2"
                ).replace(
                    Regex("url\\(/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)"),
                    "url(file://" + graphicsDir + "/\$1.\$2"
                ).replace(
                    Regex("\"/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)\""),
                    "\"file://" + graphicsDir + "/\$1.\$2\""
                ).replace(
                    Regex("'/graphics/(.+?)\\.(png|jpg|gif|jpeg|PNG|JPG|GIF|JPEG)'"),
                    "\"file://" + graphicsDir + "/\$1.\$2\""
                )
                val versionName = CommonUtils.getVersionName(context)
                val body = if (CommonUtils.isBlank("")) localized.replace("#VERSION#", "v$versionName")
                else localized.replace(
                    "#VERSION#",
                    "v$versionName <br/> <span style='font-size:8px'> Guide picture: Creative commons -  </span>"
                )
                var style = " .iphone { display:none;} .android {display:block;}"
                // With checkGenius, settings that report no genius access add a rule hiding
                // .genius. An exception while reading the settings keeps the plain style.
                if (checkGenius) {
                    try {
                        if (!app.util3.AppSettings.getInstance(context).hasGenius) {
                            style = " .iphone { display:none;} .android {display:block;} .genius {display:none;} "
                        }
                    } catch (e: Exception) {
                    }
                }
                // Comment markers are stripped last, so any text that was inside HTML comments
                // becomes visible content.
                return com.google.android.gms.maps.model.a_2.C(
                    android.support.v4.media.a_2.r(
                        "<head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"/> <link href=\"file:///android_asset/css/new_global.css\" rel=\"stylesheet\" type=\"text/css\" /> <link href=\"file:///android_asset/css/custom.css\" rel=\"stylesheet\" type=\"text/css\" /> <style > .android {} .full { width:100%;}   @font-face { font-family: 'mtrip'; src: url('file:///android_asset/fonts/mtrip.ttf'); }   @font-face { font-family: 'Muli-Bold'; src: url('file:///android_asset/fonts/Muli-Bold.ttf'); }  @font-face { font-family: 'Muli'; src: url('file:///android_asset/fonts/Muli-Regular.ttf'); } ",
                        com.google.android.gms.maps.model.a_2.i(
                            style + " .pay {display:none;} ",
                            " .online {display:none;} "
                        ), "  </style> </head>"
                    ),
                    if (trip.TripUtils.isRtl(context)) "<body dir=\"rtl\"   >  " else "<body >  ",
                    body, "</body>  "
                ).replace("-->", "").replace("<!--", "")
            }
            return ""
        }

        // Dispatches on feedbackType. 0 runs ContentTask with mode 2, 1 and 2 run
        // ShareOrCalendarTask through two constructors taking the same values in different orders,
        // and any other value does nothing. Nothing runs at all when the activity is unavailable.
        @JvmStatic
        fun handlePoiSuggestAction(
            itemId: Int,
            subjectId: Int,
            feedbackType: Int,
            tripTheme: PoiPagerFragment?,
            theme: FragmentActivity
        ) {
            if (TripHelper.isActivityUnavailable(theme)) {
                return
            }

            if (feedbackType == 0) {
                TaskExecutor.runOnIoThread(
                    ContentTask(theme, itemId, subjectId, 2)
                )
                return
            }

            if (feedbackType == 1) {
                TaskExecutor.runOnIoThread(
                    ShareOrCalendarTask(itemId, theme, tripTheme)
                )
                return
            }

            if (feedbackType == 2) {
                TaskExecutor.runOnIoThread(
                    ShareOrCalendarTask(theme, itemId, tripTheme)
                )
            }
        }

        // Acts only for requestCode 84, a non-null POI and a usable fragment. It then maps the
        // chosen menu string id to an action: a picture suggestion, a free-text dialog, a
        // problem-report task, or a message dialog. The message dialog shows the POI's address,
        // opening hours, prices or transport text. Unknown ids do nothing.
        @JvmStatic
        fun handlePoiMenuAction(
            reportActionId: Int,
            requestCode: Int,
            subjectPoi: PointOfInterest2?,
            resultLauncher: ActivityResultLauncherHolder<*>?,
            mPhotoActivity: PoiDetailBaseFragment?
        ) {
            if (TripHelper.isFragmentUnavailable(mPhotoActivity) || subjectPoi == null || requestCode != 84) {
                return
            }
            val fragment = mPhotoActivity!!
            if (reportActionId == R.string.Suggest_a_picture) {
                // A picture suggestion needs free space. With a camera, PhotoSourceDialog lets the
                // user pick the source; without one, the picker launches directly through
                // resultLauncher.
                if (CommonUtils.checkFreeSpace(fragment)) {
                    if (app.trip.util.TripUtils.hasCamera(fragment.context)) {
                        PhotoSourceDialog.show5(false, fragment.childFragmentManager)
                        return
                    }
                    CameraHelper.launchPhotoPicker(resultLauncher)
                    return
                }
                return
            }

            if (reportActionId == R.string.Description) {
                UserMessageDialog.show3(
                    R.string.Description,
                    fragment.getString(R.string.Description), "", subjectPoi.tripId,
                    fragment.childFragmentManager
                )
                return
            }

            if (reportActionId == R.string.Location_on_Map) {
                // showPoiDialog receives the POI's tripId as its cityId argument.
                showPoiDialog(
                    R.string.Location_on_Map, subjectPoi.tripId, fragment,
                    "location problem"
                )
                return
            }

            if (reportActionId == R.string.Address___Contact) {
                app.navigation2.AppUtils.showMessageDialog(
                    fragment.getString(R.string.Address___Contact),
                    subjectPoi.getAddress(), InfoSection.CONTACT_INFOS,
                    subjectPoi.tripId, fragment.childFragmentManager
                )
                return
            }

            if (reportActionId == R.string.Opening_Hours) {
                val title = fragment.getString(R.string.Opening_Hours)
                val helper = fragment.getAppHelper()
                app.navigation2.AppUtils.showMessageDialog(
                    title,
                    subjectPoi.describeValidity(fragment.context, helper),
                    InfoSection.OPENING_HOURS, subjectPoi.tripId, fragment.childFragmentManager
                )
                return
            }

            if (reportActionId == R.string.Prices) {
                val title = fragment.getString(R.string.Prices)
                val helper = fragment.getAppHelper()
                app.navigation2.AppUtils.showMessageDialog(
                    title,
                    subjectPoi.buildPricesText(fragment.context, helper),
                    InfoSection.PRICING_INFOS, subjectPoi.tripId, fragment.childFragmentManager
                )
                return
            }

            if (reportActionId == R.string.Transport) {
                app.navigation2.AppUtils.showMessageDialog(
                    fragment.getString(R.string.Transport), subjectPoi.sortKey,
                    InfoSection.TRANSPORT_INFOS, subjectPoi.tripId, fragment.childFragmentManager
                )
                return
            }

            if (reportActionId == R.string.Closed) {
                showPoiDialog(R.string.Closed, subjectPoi.tripId, fragment, "poi closed")
                return
            }

            if (reportActionId == R.string.Others) {
                UserMessageDialog.show3(
                    R.string.Others,
                    fragment.getString(R.string.Others), "", subjectPoi.tripId,
                    fragment.childFragmentManager
                )
            }
        }

        // Queues ActivityTask on the I/O thread only when the host is not finished, a context is
        // available and feedbackSection is not blank. Otherwise the call is dropped silently.
        @JvmStatic
        fun showPoiDialog(
            reportActionId: Int,
            cityId: Int,
            mFragment: androidx.fragment.app.Fragment?,
            feedbackSection: String?
        ) {
            if (TripHelper.isHostFinished(mFragment)) return
            val context = TripHelper.contextOf(mFragment)
            if (context != null && !CommonUtils.isBlank(feedbackSection)) {
                TaskExecutor.runOnIoThread(
                    ActivityTask(
                        context, reportActionId, cityId, feedbackSection, mFragment
                    )
                )
            }
        }

        // Resolves colorAttr from the view's theme and throws when the attribute is missing,
        // naming the view's class in the error. A referenced color resource is read through
        // ContextCompat, and a literal theme color is returned from the raw data.
        @ColorInt
        @JvmStatic
        fun getThemeColor(
            view: View,
            @AttrRes colorAttr: Int
        ): Int {
            val context = view.context
            val value = MaterialAttributes.resolveTypedValueOrThrow(
                view.context,
                colorAttr,
                view.javaClass.canonicalName
            )
            val resourceId = value.resourceId
            return if (resourceId != 0) {
                ContextCompat.getColor(context, resourceId)
            } else {
                value.data
            }
        }

        // For an accommodation period type, it deletes all accommodation visits of that day for
        // the trip and ignores poiId. For any other type, it removes only this POI's visit for the
        // given day and period.
        @JvmStatic
        fun updateVisitForPeriodType(
            poiId: Int,
            tripId: Int,
            periodTypeId: Int,
            day: Int,
            i_: TripDatabase
        ): Boolean {
            if (isAccommodationType(periodTypeId, i_)) {
                return VisitEntry.deleteAccommodationVisits(day, tripId, i_)
            }
            return VisitEntry.removeVisit(poiId, day, periodTypeId, true, true, tripId, true, true, i_)
        }

        // For each reservation, an entry is built from text and roomType through a_2.i. The e-mail
        // address is added after a comma when present, followed by the localized word for "to" and
        // the reservation code. Then each non-blank field is appended in a fixed order: address,
        // check-in under the reservation heading, room name under the room-type heading,
        // check-out, phone, benefits and cancellation conditions. text is replaced by each
        // finished entry and finally combined with point.address3.
        @JvmStatic
        fun buildReservationText(
            point: PointOfInterest2,
            reservations: ArrayList<ReservationInfo>,
            html: String?,
            newLine: String, context: Context
        ): String {
            var text = html
            for (r in reservations) {
                val roomType = r.roomType
                val reservationCode = r.reservationCode
                val checkIn = r.checkIn
                val roomName = r.roomName
                val checkOut = r.checkOut
                val phone = r.phone
                val email = r.email
                val address = r.address
                val description = r.benefits
                val condition = r.cancellationConditions

                val withRoomType = com.google.android.gms.maps.model.a_2.i(text, roomType)
                var entry = com.google.android.gms.maps.model.a_2.j(
                    if (CommonUtils.isBlank(email))
                        Strings.builderOf(withRoomType, " ").append(context.getString(R.string.to)).toString()
                    else
                        withRoomType + ", " + email + " " + context.getString(R.string.to),
                    " ", reservationCode
                )
                if (!CommonUtils.isBlank(address)) {
                    entry = com.google.android.gms.maps.model.a_2.j(entry, ", ", address)
                }
                if (!CommonUtils.isBlank(checkIn)) {
                    entry = Strings.builderOf(entry, newLine)
                        .append(context.getString(R.string.Reservation___tow_points_)).append(newLine)
                        .append(checkIn).append(newLine).toString()
                }
                if (!CommonUtils.isBlank(roomName)) {
                    entry = Strings.builderOf(entry, newLine)
                        .append(context.getString(R.string.Room_type_tow_points_)).append(newLine)
                        .append(roomName).append(newLine).toString()
                }
                if (!CommonUtils.isBlank(checkOut)) {
                    entry = entry + newLine + newLine + checkOut + newLine
                }
                if (!CommonUtils.isBlank(phone)) {
                    entry = com.google.android.gms.maps.model.a_2.C(entry, newLine, phone, newLine)
                }
                if (!CommonUtils.isBlank(description)) {
                    entry = entry + newLine + newLine + description + newLine
                }
                if (!CommonUtils.isBlank(condition)) {
                    entry = entry + newLine + newLine + condition + newLine
                }
                text = com.google.android.gms.maps.model.a_2.i(entry, newLine)
            }
            val strB = com.google.android.gms.maps.model.a_2.t(text)
            return android.support.v4.media.a_2.s(point.address3, newLine, strB)
        }

        @JvmStatic
        fun openUrlOrPdf(activity: FragmentActivity, contentUrl: String?) {
            // a PDF that the custom tab could open needs nothing more
            if (CommonUtils.nonNullOr(contentUrl, "").endsWith(".pdf") && app.navigation2.AppUtils.openCustomTabUrl(activity, contentUrl)) {
                return
            }
            // The .pdf test is case-sensitive. A .PDF link, a non-PDF link, or a custom tab that
            // reports failure all go through handleUrlClick.
            CommonUtils.handleUrlClick(contentUrl, -1, true, false, false, false, activity)
        }

        // An empty list leaves the container and the title with whatever visibility they had;
        // otherwise both are shown, with a singular or plural title. The adapter starts with at
        // most the first 10 entries. bindViewMoreButton gets the full list, so its click handler
        // receives every entry.
        @JvmStatic
        fun bindTravelers(
            rootView: View, _dataList: List<*>,
            dis: RegistrationTaskListener?
        ) {
            val containerTableLayout =
                rootView.findViewById<ViewGroup>(R.id.travelerContainerTableLayout)!!
            val title =
                containerTableLayout.findViewById<TextView>(R.id.travellerTitleTV)!!

            if (!_dataList.isEmpty()) {
                containerTableLayout.visibility = View.VISIBLE
                title.visibility = View.VISIBLE
                title.text =
                    if (_dataList.size > 1) rootView.context.getString(R.string.button_text_travelers) else rootView.context.getString(
                        R.string.button_text_traveler
                    )
            }

            val listView =
                containerTableLayout.findViewById<LinearLayoutListView<*, *>>(R.id.checkInOutTravellersRV)!!
            val listAdapter = AccommodationAdapter(
                _dataList.subList(0, Math.min(10, _dataList.size)), dis, 1
            )
            listView.adapter = listAdapter
            bindViewMoreButton(_dataList, containerTableLayout, listAdapter, listView)
        }

        // With more than 10 entries, it shows the lowercased, underlined View more button, whose
        // FlightActionClickListener holds the full list, the adapter and the progress view. With
        // 10 or fewer, it hides the button and calls deactivate on the progress view; the
        // threshold matches the 10 used by bindTravelers.
        @JvmStatic
        fun bindViewMoreButton(
            _data: List<*>, itemView: View,
            listAdapter: DiffListAdapter, listView: LinearLayoutListView<*, *>
        ) {
            val moreItemBtn = itemView.findViewById<TextView>(R.id.moreItemBtn)!!
            val staticDotProgressView =
                itemView.findViewById<StaticDotProgressView>(R.id.moreLoadingViewProgress)!!

            if (_data.size > 10) {
                moreItemBtn.text = CommonUtils.htmlToSpanned(
                    WebUtils.underline(
                        itemView.context.getString(R.string.View_more).lowercase(Locale.getDefault())
                    )
                )
                moreItemBtn.visibility = View.VISIBLE
                moreItemBtn.setOnClickListener(
                    FlightActionClickListener(
                        staticDotProgressView,
                        moreItemBtn, listAdapter, _data,
                        listView, 1
                    )
                )
                return
            }
            staticDotProgressView.deactivate()
            moreItemBtn.visibility = View.GONE
        }

        // Rebuilds the chips from scratch on each call, and hide or blank JSON hides the layout.
        // If the JSON marks the visit active for every traveler and other_user_infos is not empty,
        // a single dark grey All chip is shown. Otherwise there is one chip per user with a
        // non-blank first_name, colored from label_color, with the light grey passed to
        // CommonUtils.parseColor. The layout is shown even when no chip was added, and a parsing
        // exception keeps the chips added so far.
        @JvmStatic
        fun bindOtherUsers(layout: FlexboxLayout, json: String?, hide: Boolean) {
            if (layout.childCount > 0) {
                layout.removeAllViews()
            }
            if (hide) {
                layout.visibility = View.GONE
                return
            }
            if (CommonUtils.isBlank(json)) {
                layout.visibility = View.GONE
                return
            }
            try {
                val context = layout.context
                val color = ContextCompat.getColor(context, R.color.lightGreyColor)
                val allColor = ContextCompat.getColor(context, R.color.darkGreyColor)
                val userInfos = org.json.JSONObject(json)
                val otherUsers = userInfos.optJSONArray("other_user_infos")
                if (userInfos.optBoolean("active_for_every_traveler") && !CommonUtils.isJsonArrayEmpty(otherUsers)) {
                    val spanned = CommonUtils.htmlToSpanned(WebUtils.bold(context.getString(R.string.All_tag)))
                    val view = TripHelper.inflate(layout, R.layout.visit_other_user_row_items) as BorderItemCardView
                    view.findViewById<TextView>(R.id.contentTV)!!.text = spanned
                    view.setCardBackgroundColor(allColor)
                    layout.addView(view)
                    layout.visibility = View.VISIBLE
                    return
                }
                var i = 0
                while (otherUsers != null && i < otherUsers.length()) {
                    val user = otherUsers.optJSONObject(i)
                    val firstName = user.optString("first_name")
                    if (!CommonUtils.isBlank(firstName)) {
                        val spanned = CommonUtils.htmlToSpanned(WebUtils.bold(firstName))
                        val labelColor = CommonUtils.parseColor(color, user.optString("label_color"))
                        val view = TripHelper.inflate(layout, R.layout.visit_other_user_row_items) as BorderItemCardView
                        view.findViewById<TextView>(R.id.contentTV)!!.text = spanned
                        view.setCardBackgroundColor(labelColor)
                        layout.addView(view)
                    }
                    i++
                }
                layout.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        }

        // Tags arrive as one string joined by ---###---. They are sorted in natural String order,
        // which puts uppercase before lowercase, and each non-blank tag becomes one chip. The
        // layout is shown only if a chip was added, so a string holding only blank tags leaves its
        // visibility unchanged.
        @JvmStatic
        fun bindTransportTags(layout: FlexboxLayout, tags: String?, hide: Boolean) {
            if (layout.childCount > 0) {
                layout.removeAllViews()
            }
            if (hide) {
                layout.visibility = View.GONE
                return
            }
            if (CommonUtils.isBlank(tags)) {
                layout.visibility = View.GONE
                return
            }
            val list = tags!!.split("---###---").toMutableList()
            Collections.sort(list)
            for (tag in list) {
                if (CommonUtils.isBlank(tag)) continue
                val view = TripHelper.inflate(layout, R.layout.trip_transport_tag_child_row) as TextView
                view.text = tag
                layout.addView(view)
            }
            if (layout.childCount > 0) {
                layout.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun joinUseCaseNames(flags: Int) {
            val list = ArrayList<String>()
            if ((flags and 4) != 0) {
                list.add("IMAGE_CAPTURE")
            }
            if ((flags and 1) != 0) {
                list.add("PREVIEW")
            }
            if ((flags and 2) != 0) {
                list.add("VIDEO_CAPTURE")
            }
            java.lang.String.join("|", list)
        }

        // 0, fully transparent black, counts as dark. Any other color counts as light when its
        // relative luminance is above 0.5, and its alpha is not considered.
        @JvmStatic
        fun isLightColor(color: Int): Boolean =
            color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5

        // color's own alpha is multiplied by alphaFactor and rounded before compositing over
        // background; alpha 200 with factor 0.5 gives 100.
        @JvmStatic
        fun blendColors(alphaFactor: Float, background: Int, color: Int): Int {
            return androidx.core.graphics.ColorUtils.compositeColors(
                androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaFactor)),
                background
            )
        }

        // factor works on a 0..255 scale: alpha 200 with factor 128 gives 200 × 128 / 255 = 100
        // after integer division.
        @JvmStatic
        fun scaleAlpha(color: Int, factor: Int): Int {
            return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) * factor / 255)
        }

        /**
         * Applies background color to a view based on edit mode.
         * @param view The view to apply background color to
         * @param isEditModeActive Whether edit mode is enabled
         */
        @JvmStatic
        fun setEditModeBackground(view: View?, isEditModeActive: Boolean) {
            if (view == null) return

            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    if (isEditModeActive) R.color.view_edit_disable_mode else R.color.card_view_background_color
                )
            )
        }

        // Returns the id of the first accommodation period type in the selected guide's
        // period-type configuration. It returns −1 when there is none or the query fails, and use
        // closes the cursor in every case.
        @JvmStatic
        fun queryAccommodationPeriodType(a_: DatabaseAccessor): Int {
            try {
                a_.rawQuery2(
                    "SELECT zperiodtype.zidmtrip FROM zperiodtype LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.zperiodtype=zperiodtype.zidmtrip LEFT JOIN zguide ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF WHERE  zguide.zisselected=1 AND zperiodtype.ZISACCOMMODATION=1 ",
                    null
                ).use { cursor ->
                    if (cursor != null) {
                        if (cursor.moveToFirst()) return cursor.getInt(0)
                    }
                }
            } catch (ignored: Throwable) {
            }
            return -1
        }

        // Ids below 1 return false without running a query. Otherwise it reads ZISACCOMMODATION
        // for that period type and treats only the value 1 as true; missing rows and errors give
        // false.
        @JvmStatic
        fun isAccommodationType(periodTypeId: Int, a_: DatabaseAccessor): Boolean {
            if (periodTypeId < 1) {
                return false
            }
            try {
                a_.rawQuery2(
                    "SELECT ZISACCOMMODATION  " + "FROM ZPERIODTYPE  " + "WHERE  ZPERIODTYPE.zidmtrip=" + periodTypeId,
                    null
                ).use { cursor ->
                    if (cursor != null) {
                        if (cursor.moveToFirst()) return cursor.getInt(0) == 1
                    }
                }
            } catch (ignored: Throwable) {
            }
            return false
        }

        // Returns an open cursor that the caller must close. It holds the id, accommodation flag,
        // position and name, with the name column built by Strings.appendCoalesce from the
        // translated and base names. Rows are ordered by configured position, and the guide is
        // matched by zguidetype 'app' rather than by selection.
        @JvmStatic
        fun queryPeriodTypes(i_: TripDatabase): Cursor? {
            val sb =
                StringBuilder(" SELECT zperiodtype.zidmtrip AS ZPERIODTYPE_ZIDMTRIP,zperiodtype.ZISACCOMMODATION AS ZPERIODTYPE_ZISACCOMMODATION,ZPERIODTYPECONFITEM.zposition AS ZPERIODTYPE_ZPOSITION ,")
            Strings.appendCoalesce(
                "PERIODTYPETRANSLATION.zname", "zperiodtype.zname",
                " AS ZPERIODTYPE_ZNAME FROM zperiodtype  left join zguide on zguide.zguidetype='app' ", sb
            )
            return i_.rawQuery2(
                sb.append(DatabaseAccessor.joinPeriodTypeTranslation(UserPrefs.getLanguageCode(i_.context)))
                    .append(" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.zidmtrip  order by ZPERIODTYPECONFITEM.zposition asc ")
                    .toString(), null
            )
        }

        // Works like queryPeriodTypes but aliases the id as _id, the column name Android cursor
        // adapters require. It keeps only non-accommodation types that are linked to a subject,
        // and groups by id so each type appears once.
        @JvmStatic
        fun queryPeriodTypesForSubjects(i_: TripDatabase): Cursor? {
            val sb = StringBuilder(" SELECT zperiodtype.zidmtrip AS _id,")
            Strings.appendCoalesce(
                "PERIODTYPETRANSLATION.zname", "zperiodtype.zname",
                " FROM zperiodtype  left join zguide ON zguide.zisselected=1 ", sb
            )
            return i_.rawQuery2(
                sb.append(DatabaseAccessor.joinPeriodTypeTranslation(UserPrefs.getLanguageCode(i_.context)))
                    .append(" LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE=ZPERIODTYPE.ZIDMTRIP  LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZPERIODTYPE=zperiodtype.zidmtrip  WHERE  zguide.ZPERIODTYPECONF=ZPERIODTYPECONFITEM.ZPERIODTYPECONF  AND zperiodtype.ZISACCOMMODATION = 0  AND ZPERIODTYPESUBJECT.zperiodtype>0  GROUP BY zperiodtype.zidmtrip  order by ZPERIODTYPECONFITEM.zposition asc ")
                    .toString(), null
            )
        }

        // Lists the selected guide's period types that are linked to the subject of the POI with
        // primary key subjectId, with names uppercased and rows ordered by position. A subjectId
        // below 1 returns an empty list, because use also accepts the null cursor. An exception
        // returns whatever was read before it.
        @JvmStatic
        fun queryPeriodTypeNames(
            subjectId: Int,
            i_: TripDatabase
        ): ArrayList<PeriodType> {
            val periodTypes: ArrayList<PeriodType> = ArrayList()
            try {
                var periodTypeCursor: Cursor? = null
                if (subjectId >= 1) {
                    periodTypeCursor = i_.rawQuery2(
                        " SELECT zperiodtype.zidmtrip AS _id , UPPER(coalesce( PERIODTYPETRANSLATION.zname ,zperiodtype.zname)) AS ZPERIODTYPE_ZNAME FROM ZGUIDE  LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPECONF=zguide.ZPERIODTYPECONF LEFT JOIN zperiodtype ON zperiodtype.zidmtrip= ZPERIODTYPECONFITEM.zperiodtype  LEFT JOIN ZPERIODTYPESUBJECT ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype "
                                + DatabaseAccessor.joinPeriodTypeTranslation(UserPrefs.getLanguageCode(i_.context))
                                + " WHERE  zguide.zisselected=1  AND ZPERIODTYPESUBJECT.zsubject IN (select zpoi.zsubject FROM ZPOI WHERE ZPOI.Z_PK="
                                + subjectId + ")  order by ZPERIODTYPECONFITEM.zposition asc ", null
                    )
                }
                periodTypeCursor.use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        val periodType = PeriodType()
                        periodType.id = com.bumptech.glide.g_2.H("_id", cursor)
                        periodType.name = com.bumptech.glide.g_2.L("ZPERIODTYPE_ZNAME", cursor)
                        periodTypes.add(periodType)
                    }
                }
            } catch (f: Exception) {
            }
            return periodTypes
        }

        // Reads the ZCLOSEADDAFTERSELECTION flag from the selected guide's configuration for this
        // period type. Ids below 1, missing rows and failures all give false.
        @JvmStatic
        fun isCloseAddAfterSelection(periodTypeId: Int, i_: TripDatabase): Boolean {
            if (periodTypeId < 1) {
                return false
            }
            try {
                i_.rawQuery2(
                    "SELECT " + "ZPERIODTYPECONFITEM.ZCLOSEADDAFTERSELECTION " + "FROM zperiodtype  " + "LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.zperiodtype=zperiodtype.zidmtrip  " + "LEFT JOIN zguide ON zguide.ZPERIODTYPECONF= ZPERIODTYPECONFITEM.ZPERIODTYPECONF  " + "WHERE  zguide.zisselected=1  AND zperiodtype.zidmtrip=" + periodTypeId,
                    null
                ).use { cursor ->
                    if (cursor != null) {
                        if (cursor.moveToFirst()) return cursor.getInt(0) == 1
                    }
                }
            } catch (ignored: Throwable) {
            }
            return false
        }

        /**
         * Returns a string array from a given Bundle or an empty one if not found.
         *
         * @param context  Context to use for getting String arrays
         * @param key      which is used to identify the bundle attribute
         * @param metadata bundle holding the resource id of the array
         * @return a string array with content or an empty array
         */
        @JvmStatic
        fun getStringArrayFromBundle(
            context: Context,
            key: String,
            metadata: Bundle
        ): Array<String> {
            // -1 doubles as the marker for no usable id, so a stored -1 and a key holding a
            // non-int value both give an empty array.
            if (!metadata.containsKey(key)) {
                return emptyArray()
            }
            val id = metadata.getInt(key, -1)
            if (id == -1) {
                return emptyArray()
            }
            try {
                return context.resources.getStringArray(id)
            } catch (exception: Resources.NotFoundException) {
                return emptyArray()
            }
        }

        // Uses double-checked lazy creation. The unlocked read handles the common case, and the
        // second check under the class lock keeps two threads from both creating a Handler for the
        // main looper.
        @JvmStatic
        fun getMainHandler(): Handler {
            val handler = mainHandler
            if (handler != null) return handler
            synchronized(AppUtils::class.java) {
                if (mainHandler == null) mainHandler = TripUtils.createHandler(Looper.getMainLooper())
            }
            return mainHandler!!
        }

        // Returns null unless the device runs API 31 or later, fontWeightAdjustment is set and
        // non-zero, and a typeface is given; Int.MAX_VALUE is the platform's marker for an
        // undefined adjustment. The adjusted weight is clamped, so 400 + 300 gives 700 and 900 +
        // 300 gives 1000. The italic style is kept.
        @JvmStatic
        fun adjustTypefaceWeight(config: Configuration, typeface: Typeface?): Typeface? {
            var adjustedTypeface: Typeface? = null
            if (Build.VERSION.SDK_INT >= 31 && config.fontWeightAdjustment != Int.MAX_VALUE
                && config.fontWeightAdjustment != 0 && typeface != null
            ) {
                val weight = typeface.weight
                // Make sure the weight is within 1~1000.
                val weightWithAdjustment: Int = androidx.core.math.MathUtils.clamp(
                    config.fontWeightAdjustment + weight, 1, 1000
                )
                adjustedTypeface = Typeface.create(
                    typeface,
                    weightWithAdjustment,
                    typeface.isItalic
                )
            }
            return adjustedTypeface
        }
    }
}
