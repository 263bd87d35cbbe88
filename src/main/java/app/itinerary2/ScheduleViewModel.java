/*
 * Builds schedule TripItems from trip data in a background load and publishes the result as
 * ScheduleRow values. addCursorItems turns one cursor row into per-day items keyed by day index,
 * and merges into the existing item when that index is already taken. addReservationPlaceholders
 * then fills visit days that nothing covered, and sortAndLink orders the list with
 * ScheduleItemComparator. createItem and the placeholders share the nextId counter. Placeholders
 * read the coveredDays that addItem fills, so they must follow the cursor items.
 */
package app.itinerary2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import app.dispatch3.AppUtils;
import app.dispatch6.TaskHolder;
import app.guide.TripOptions;
import app.guide.trip.DayItem2;
import app.guide.trip.ExcursionItem;
import app.guide.trip.TripDay;
import app.guide.trip.VisitRecord;
import app.sync.db.Ancillary;
import app.task.TaskExecutor;
import app.trip.TripItem;
import app.ui.action.SortComparator;
import data.live.GatedLiveData;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;

/**
 * Builds schedule items from trip data. nextId hands out item ids; categories and coveredDays
 * record what addItem placed. A TripDataTask (type 0) load starts on construction.
 */
public final class ScheduleViewModel extends GatedLiveData {

    public final Context context;
    /**
     * Set true by the first addItem call.
     */
    public boolean hasGroups;
    public Ancillary baseTrip;
    /**
     * Trip data handed to each TripDay and ExcursionItem built in addCursorItems.
     */
    public Ancillary trip;
    public Ancillary tripCache;
    public Ancillary cachedTrip;
    public final ArrayList categories;
    /**
     * Day indexes that received an item through addItem with trackDay set;
     * addReservationPlaceholders skips these days.
     */
    public final ArrayList coveredDays;
    /**
     * Next item id. createItem and addReservationPlaceholders both take it and increment it, so
     * ids run 0, 1, 2 across both.
     */
    public int nextId;
    /**
     * Set only when addCursorItems registers a new item in the index map, not when it merges into
     * an existing one.
     */
    public boolean hasPlacedItems;

    public ScheduleViewModel(Application application) {
        this.nextId = 0;
        this.categories = new ArrayList();
        this.coveredDays = new ArrayList();
        this.hasGroups = false;
        this.context = application;
        // Starts the first load at once on the fetch thread, so observers get data without a
        // further call.
        TaskExecutor.runOnFetchThread(new TripDataTask(22, 0, this));
    }

    /**
     * Fills primary with each day from from to to, and secondary with the truncated days where
     * that range overlaps start..end. tertiary and quaternary keep start and end.
     */
    public static TaskHolder buildDateRange(OffsetDateTime from, OffsetDateTime to, OffsetDateTime start, OffsetDateTime end) {
        TaskHolder range = new TaskHolder(2);
        range.primary = null;
        range.secondary = null;
        range.tertiary = start;
        range.quaternary = end;
        Math.round(AppUtils.daysBetweenOffset(start, end) + 1L);
        int startOffset = Math.round(AppUtils.daysBetweenOffset(from, (OffsetDateTime) range.tertiary));
        Math.round(AppUtils.daysBetweenOffset(to, (OffsetDateTime) range.quaternary));
        if (startOffset < 0) {
            Math.abs(startOffset);
        }

        ArrayList days = new ArrayList();
        // A zero span yields just from, and a negative span yields no days. A span of 2.0 adds
        // from plus 0, 1 and 2 days; a span of 2.5 adds four days, since day 3 is still below 3.5.
        double daySpan = AppUtils.daysBetween(from, to);
        if (daySpan == 0.0) {
            days.add(from);
        } else {
            for (int day = 0; daySpan > 0.0 && day < daySpan + 1.0; ++day) {
                days.add(from.plusDays(day));
            }
        }

        range.primary = (OffsetDateTime[]) days.toArray(new OffsetDateTime[0]);
        // The overlap runs from the later start to the earlier end. secondary always holds the
        // truncated first day plus one day per whole unit: a span of 2 gives three days, while 0.5
        // or a negative span gives one.
        double overlapSpan = AppUtils.daysBetween(AppUtils.maxOffset(from, (OffsetDateTime) range.tertiary), AppUtils.minOffset(to, (OffsetDateTime) range.quaternary));
        days.clear();
        OffsetDateTime firstDay = AppUtils.truncateToDay(AppUtils.maxOffset(from, (OffsetDateTime) range.tertiary));
        days.add(firstDay);

        for (int day = 0; overlapSpan >= 1.0 && day < overlapSpan; ++day) {
            days.add(firstDay.plusDays(day + 1L));
        }

        range.secondary = (OffsetDateTime[]) days.toArray(new OffsetDateTime[0]);
        return range;
    }

    /**
     * Unlike buildDateRange, a zero or negative span returns an empty array. Otherwise each day
     * from start is truncated; for example, a span of 1.0 gives two days.
     */
    public static OffsetDateTime[] daysBetween(OffsetDateTime start, OffsetDateTime end) {
        double daySpan = AppUtils.daysBetween(start, end);
        ArrayList days = new ArrayList();

        for (int day = 0; daySpan > 0.0 && day < 1.0 + daySpan; ++day) {
            days.add(AppUtils.truncateToDay(start.plusDays(day)));
        }

        return (OffsetDateTime[]) days.toArray(new OffsetDateTime[0]);
    }

    /**
     * Builds the comparator inputs and then sorts items in place; itemsByIndex resolves end and
     * start minutes to the items they link to.
     */
    public static void sortAndLink(ArrayList items, SparseArray itemsByIndex, TripOptions options, ArrayList categoryIds) {
        categoryIds.sort(new SortComparator(3));
        int startIndex = 0;
        boolean locked;
        if (options != null && options.isLockedStatus()) {
            locked = true;
        } else {
            locked = false;
        }
        // Both values stay 0 unless the status is locked.
        int firstCategory = locked ? Math.min(0, categoryIds.isEmpty() ? 0 : ((Integer) categoryIds.get(0)).intValue()) : 0;
        int lastCategory = locked && !categoryIds.isEmpty() ? ((Integer) com.google.android.gms.maps.model.a_2.h(1, categoryIds)).intValue() : 0;

        SparseArray endParents = new SparseArray();
        int size = items.size();
        int endIndex = 0;
        while (endIndex < size) {
            Object entry = items.get(endIndex);
            endIndex++;
            TripItem parent;
            TripItem item = parent = (TripItem) entry;
            // Walks the end-minute chain and overwrites the starting item's key at each step, so
            // the key ends up holding the furthest ancestor. For example, minute 5 leads to item
            // 5, whose minute 9 leads to item 9 with minute 0, so key 5 maps to item 9.
            while (parent.getEndMinute() > 0) {
                parent = (TripItem) itemsByIndex.get(parent.getEndMinute());
                if (parent == null) {
                    break;
                }
                endParents.put(item.getEndMinute(), parent);
            }
        }

        SparseArray startParents = new SparseArray();
        int startSize = items.size();
        while (startIndex < startSize) {
            Object entry = items.get(startIndex);
            startIndex++;
            TripItem parent;
            TripItem item = parent = (TripItem) entry;
            // The same walk over start minutes fills the map used for start-day comparison.
            while (parent.getStartMinute() > 0) {
                parent = (TripItem) itemsByIndex.get(parent.getStartMinute());
                if (parent == null) {
                    break;
                }
                startParents.put(item.getStartMinute(), parent);
            }
        }

        items.sort(new ScheduleItemComparator(endParents, locked, firstCategory, lastCategory, startParents));
    }

    @Override
    public final void onInactive() {
        // Clearing active stops addCursorItems from placing further days, since its day loop
        // checks this flag.
        this.active = false;
    }

    /**
     * Appends the item and records its category. The day index is recorded only when trackDay is
     * set, which both callers here do.
     */
    public final void addItem(boolean trackDay, ArrayList items, TripItem item, int dayIndex) {
        items.add(item);
        Integer category = item.getCategory();
        this.categories.add(category);
        if (trackDay) {
            this.coveredDays.add(Integer.valueOf(dayIndex));
        }

        if (!this.hasGroups) {
            this.hasGroups = true;
        }

    }

    /**
     * Places one item per day of the TripDay span that falls inside options.startDates[0..1];
     * options.startDates needs at least two entries. Days outside that range are skipped and
     * counted; the day index passed to addItem is the day's index in tripDays.
     */
    public final void addCursorItems(Cursor cursor, int type, int subtype, int sequence, TripOptions options, ArrayList items, SparseArray itemsByIndex, ArrayList visitedDays, SparseArray visitsByDay, OffsetDateTime[] tripDays) {
        TripDay tripDay = new TripDay(options, this.trip, cursor, visitedDays, this.context, this);
        OffsetDateTime start = tripDay.startTime;
        OffsetDateTime end = tripDay.endTime;
        // Whole days of the duration plus one, so a span of one day and 23 hours gives dayCount 2.
        double dayCount = (int) (double) AppUtils.durationOf(start, end).toDays() + 1;
        OffsetDateTime[] startDates = options.startDates;
        // The first and last days from options.startDates[0] to startDates[1] bound which days get
        // placed.
        OffsetDateTime[] days = (OffsetDateTime[]) buildDateRange(startDates[0], startDates[1], start, end).primary;
        if (days.length != 0) {
            OffsetDateTime firstDay = days[0];
            OffsetDateTime lastDay = days[days.length - 1];
            OffsetDateTime day = AppUtils.truncateToDay(start);
            int skippedDays = 0;

            for (int offset = 0; offset < dayCount && this.active; ++offset) {
                // A day outside the bounds still advances the cursor, so offset and day stay in
                // step.
                if (!AppUtils.isBetweenOffset(day, firstDay, lastDay)) {
                    day = day.plusDays(1L);
                    ++skippedDays;
                } else {
                    // Each day's piece ends at the end of that day or at the trip day's end,
                    // whichever is earlier.
                    OffsetDateTime dayEnd = AppUtils.minOffset(day.with(LocalTime.MAX), end);
                    // Both indexes equal the trip day's dayNumber plus the offset, so each day
                    // maps to one slot.
                    int visitIndex = tripDay.dayNumber + offset;
                    int itemIndex = tripDay.dayNumber + offset;
                    TripItem existing = (TripItem) itemsByIndex.get(itemIndex);
                    VisitRecord visit = (VisitRecord) visitsByDay.get(visitIndex);
                    boolean visited = visitedDays.contains(visitIndex);
                    // Type 142232 gets an ExcursionItem and every other type gets a DayItem2; the
                    // placement logic is the same for both.
                    if (type == 142232) {
                        TripItem item = this.createItem(type, subtype, sequence);
                        int dayIndex = AppUtils.findIndexOffset(day, tripDays);
                        Ancillary tripData = this.trip;
                        ExcursionItem excursion = new ExcursionItem(options, tripDay, visited, visit, itemIndex, visitIndex, day, dayEnd, dayIndex, tripData, this.context);
                        item.tripDayItem = excursion;
                        // An item already in the slot absorbs the day item. createItem has already
                        // run, so this path uses up an id without adding an item.
                        if (existing != null) {
                            existing.dayItems.add(excursion);
                        } else {
                            itemsByIndex.put(itemIndex, item);
                            this.hasPlacedItems = true;
                            this.addItem(true, items, item, dayIndex);
                        }
                    } else {
                        TripItem item = this.createItem(type, subtype, sequence);
                        int dayIndex = AppUtils.findIndexOffset(day, tripDays);
                        DayItem2 destination = new DayItem2(options, tripDay, visited, visit, visitIndex, itemIndex, day, dayEnd, dayIndex, this.context);
                        item.destination = destination;
                        if (existing != null) {
                            existing.destinationItems.add(destination);
                        } else {
                            itemsByIndex.put(itemIndex, item);
                            this.hasPlacedItems = true;
                            this.addItem(true, items, item, dayIndex);
                        }
                    }

                    day = day.plusDays(1L);
                }
            }
        }

    }

    public final void addReservationPlaceholders(ArrayList visits, TripOptions options, OffsetDateTime[] tripDays, OffsetDateTime[] itineraryDays, ArrayList items) {
        int status = options.status;
        // Only statuses 4 and 5 get placeholders, and only when tripDays is present.
        if ((status == 4 || status == 5) && tripDays != null) {
            int size = visits.size();
            int index = 0;
            while (index < size) {
                Object entry = visits.get(index);
                index++;
                VisitRecord visit = (VisitRecord) entry;
                // Visit day numbers start at 1, so day 1 reads tripDays[0]. An out-of-range number
                // yields null and is skipped.
                OffsetDateTime day = (OffsetDateTime) util.AppUtils.getArrayItemOrNull(visit.dayNumber - 1, tripDays);
                if (day != null) {
                    int dayIndex = AppUtils.findIndexOffset(day, tripDays);
                    // Because addItem records each placeholder's day, two visits on the same day
                    // produce one placeholder.
                    if (!this.coveredDays.contains(dayIndex)) {
                        int placeholderType;
                        if (options.status == 4) {
                            placeholderType = 1481492;
                        } else {
                            placeholderType = 1481493;
                        }

                        int id = this.nextId;
                        this.nextId = id + 1;
                        // The new id serves as both item id and sequence, and the placeholder type
                        // fills both type and subtype.
                        TripItem placeholder = new TripItem(id, placeholderType, placeholderType, id);
                        int dayNumber = visit.dayNumber;
                        OffsetDateTime dayEnd = day.with(LocalTime.MAX);
                        int itineraryIndex = AppUtils.findIndexOffset(day, itineraryDays);
                        placeholder.tripDayItem = new ExcursionItem(options, visit, dayIndex, dayNumber, day, dayEnd, itineraryIndex, this.context);
                        this.addItem(true, items, placeholder, dayIndex);
                    }
                }
            }
        }

    }

    /**
     * Post-increment makes ids start at 0 for each view model instance.
     */
    public final TripItem createItem(int type, int subtype, int sequence) {
        int id = this.nextId++;
        return new TripItem(id, type, subtype, sequence);
    }

    /** Publishes the loaded schedule (TripDataTask kind 0) to the observers. */
    public final void applyRow(ScheduleRow row) {
        post(row);
    }
}
