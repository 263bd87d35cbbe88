/*
 * Models one trip schedule row: an item id, a numeric type code, ordering values, and detail
 * fields of which the type code selects the one to read. resolveType maps a cursor row to a code,
 * readService and bindCruise fill details, and other fields are assigned by callers. Getters such
 * as getStart, getEnd, getCategory and getSortKey dispatch on the code and dereference that
 * detail, so it must be set before they run. Display getters add default hours to unconfirmed
 * times. equals uses only itemId, type and sequence, while areContentsTheSame compares every
 * field.
 */
package app.trip;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import app.dispatch3.AppUtils;
import app.guide.TransportSegment;
import app.guide.trip.AccommodationItem;
import app.guide.trip.ActivityItem;
import app.guide.trip.BaseTripItem;
import app.guide.trip.CruiseItem;
import app.guide.trip.DayItem;
import app.guide.trip.DayItem2;
import app.guide.trip.ExcursionItem;
import app.guide.trip.TimeSlot;
import app.guide.trip.TrainItem;
import app.guide.trip.TransportItem;
import app.guide.trip.TransportLeg;
import app.guide.trip.TripDay;
import app.guide.trip.VisitItem;
import format.DateRangeFormatter;
import app.model2.Place2;
import app.poi2.GuideQueries;
import v3.TripUtils;
import com.bumptech.glide.g_2;
import com.velbevik.dao.model.container.travel.ItemType;
import journal.holder.InputDataBuilder;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A single schedule entry together with the optional detail object that matches its type.
 */
public final class TripItem implements DiffItem {

    public final int itemId;
    public final int type;
    /**
     * Holds the constructor's categoryId; compared in areContentsTheSame but not in equals or
     * hashCode.
     */
    public final int index;
    public final int sequence;

    /**
     * Filled by readService and read for type 14165.
     */
    public TimeSlot service;
    public ActivityItem activity;
    public AccommodationItem accommodation;
    public VisitItem mainScreenVisit;
    /**
     * Main item of a grouped destination row, type 14223231; its members go in destinationItems.
     */
    public DayItem2 destination;
    /**
     * Leg read for the eight flight codes; also backs the minute and relation getters.
     */
    public TransportLeg transport;

    /**
     * Detail fields by code: transportItem for 41414, transferItem for 14155, cruiseItem for 14154
     * (set by bindCruise), destinationCruiseItem for 1415423, genericItem for 148148 and
     * tripDayItem for the multi-day codes.
     */
    public TransportItem transportItem;
    public TrainItem transferItem;
    public CruiseItem cruiseItem;
    public DayItem destinationCruiseItem;
    public TripDay genericItem;
    public ExcursionItem tripDayItem;

    public String note;

    /** The user's language code of a status or rating row (TripDataTask). */
    public String languageCode;

    /** Rows built by TripDataTask: the activities day of an activities row, the tours row and the
     * safety row. */
    public DayItem dayItem;
    public Object toursItem; // an app.guide.trip.ToursActivitiesItem
    public Object safetyInfoItem; // an app.guide.trip.SafetyInfoItem

    public InputDataBuilder attachments;
    /**
     * Final and never null, so the member loops need no null check; destinationItems holds
     * DayItem2 and dayItems holds ExcursionItem, and each cast below assumes so.
     */
    public final ArrayList destinationItems = new ArrayList();
    public final ArrayList dayItems = new ArrayList();

    public String label;

    /**
     * categoryId becomes index and ordinalInDay becomes sequence; every detail field starts null.
     */
    public TripItem(int itemId, int type, int categoryId, int ordinalInDay) {
        this.itemId = itemId;
        this.type = type;
        index = categoryId;
        sequence = ordinalInDay;
    }

    /**
     * Derives the item type code from the cursor row.
     */
    public static int resolveType(boolean hasCruiseData, Cursor cursor) {
        // The checks below run in order and the first matching ItemType id decides the local code
        // that the rest of this class dispatches on.
        int rawType = g_2.H("ZTI_R_ZTRIPTYPEID", cursor);

        if (rawType == ItemType.ACCOMMODATION.getId()) return 144;
        if (rawType == ItemType.MAIN_SCREEN_VISIT.getId()) return 14146;
        if (rawType == ItemType.SERVICE.getId()) return 14165;
        if (rawType == ItemType.ACTIVITY.getId()) return 14145;
        if (rawType == ItemType.CRUISE.getId()) return 14154;
        // Transport rows split by the ZTITRA_ZTRANSPORT_TYPE string, compared ignoring case; a
        // null or unknown string matches none and yields 41414.
        if (rawType == ItemType.TRANSPORT.getId()) {
            String transportType = g_2.L("ZTITRA_ZTRANSPORT_TYPE", cursor);
            if ("Plane".equalsIgnoreCase(transportType)) {
                boolean hasOriginLayover = g_2.H("ZTITRA_ZTO_LAYOVER", cursor) == 1;
                boolean hasDestinationLayover = g_2.H("ZTITRA_ZFROM_LAYOVER", cursor) == 1;
                // A layover flag counts only when its column is exactly 1, and both set is tested
                // first so it wins. Example: only ZTITRA_ZFROM_LAYOVER = 1 gives 441451, only
                // ZTITRA_ZTO_LAYOVER = 1 gives 441453.
                if (hasOriginLayover && hasDestinationLayover) return 441452;
                if (hasDestinationLayover) return 441451;
                if (hasOriginLayover) return 441453;
                return 44145;
            } else if ("Private Flight".equalsIgnoreCase(transportType)) {
                boolean hasOriginLayover = g_2.H("ZTITRA_ZTO_LAYOVER", cursor) == 1;
                boolean hasDestinationLayover = g_2.H("ZTITRA_ZFROM_LAYOVER", cursor) == 1;
                // Private flights use the same layover scheme as planes, with a 4415 prefix
                // instead of 4414.
                if (hasOriginLayover && hasDestinationLayover) return 441552;
                if (hasDestinationLayover) return 441551;
                if (hasOriginLayover) return 441553;
                return 44155;
            } else if ("Transfer".equalsIgnoreCase(transportType)) {
                return 14155;
            } else {
                return 41414;
            }
        }
        if (rawType == ItemType.DESTINATION.getId()) {
            // The cruise column is read only when the caller reports cruise data; any positive
            // cruise id turns the destination into a cruise destination, 1415423.
            if (hasCruiseData && g_2.H("ZTIDES_ZCRUISEID", cursor) > 0) {
                return 1415423;
            }
            int travelType = g_2.H("ZVOYAGE_ZTRAVELTYPE", cursor);
            // A missing travel type (-1) is treated as 1, which is neither 5 nor 4, so it falls
            // through to the generic code 148148.
            if (travelType == -1) travelType = 1;
            if (5 == travelType) {
                return 14223231;
            } else if (4 == travelType) {
                return 142232;
            }
        }
        // Fallback for unmatched raw types and for destinations whose travel type is neither 4 nor
        // 5.
        return 148148;
    }

    /**
     * Exactly the four Plane and four Private Flight codes that resolveType produces.
     */
    public static boolean isFlightType(int type) {
        return type == 44145
                || type == 441451
                || type == 441452
                || type == 441453
                || type == 44155
                || type == 441551
                || type == 441552
                || type == 441553;
    }

    public void readService(Cursor cursor, Context context) {
        // The cursor date columns are converted with epochSecondsToOffsetUtc into UTC-offset
        // date-times for the slot's constructor.
        TimeSlot slot = new TimeSlot(
                g_2.H("_id", cursor),
                g_2.H("ZTISER_ZID", cursor),
                g_2.H("ZTISER_ZDAYDESTINATION", cursor),
                g_2.H("ZTISER_ZDAYNUMBER", cursor),
                TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTISER_ZSTARTDATE", cursor)),
                TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTISER_ZENDDATE", cursor))
        );

        // getCategory and getSortKey read these two fields for service rows, so they are set
        // explicitly from the same columns given to the constructor.
        slot.category = g_2.H("ZTISER_ZDAYDESTINATION", cursor);
        slot.sortKey = g_2.H("ZTISER_ZDAYNUMBER", cursor);

        String json = g_2.F("ZTISER_ZDATA", cursor, context);
        JSONObject data = app.util3.AppUtils.parseJsonObject(json);
        // Only the nested services object is used; when it is absent the slot keeps just its
        // cursor values, with no label or JSON times.
        data = data.optJSONObject("services");
        if (data != null) {
            // category, title, notes and city become empty strings rather than null when their
            // keys are missing.
            String category = app.util3.AppUtils.nonNullOr(data.optString("service_type"), "");
            String title = app.util3.AppUtils.nonNullOr(data.optString("title"), "");
            String notes = app.util3.AppUtils.nonNullOr(data.optString("comments"), "");

            JSONObject airport = data.optJSONObject("airport");
            // City is empty when there is no airport object.
            String city = airport != null ? app.util3.AppUtils.nonNullOr(airport.optString("name"), "") : "";

            // optString returns "" for a missing key, and LocalDate.parse throws
            // DateTimeParseException on that, so a missing date is read as null.
            LocalDate startDate = data.optString("start_date").isEmpty() ? null : LocalDate.parse(data.optString("start_date"));
            LocalDate endDate = data.optString("end_date").isEmpty() ? null : LocalDate.parse(data.optString("end_date"));
            LocalTime startTime = AppUtils.parseTime(data.optString("start_time"));
            LocalTime endTime = AppUtils.parseTime(data.optString("end_time"));

            slot.title = app.util.AppUtils.getCategoryIcon(category);
            slot.subtitle = "" + app.util3.AppUtils.nonNullOr(title, "");
            slot.note = notes;
            slot.city = app.util3.AppUtils.nonNullOr(city, "");

            // A label needs both dates; if either time is missing, both ends drop their times.
            // Example: both dates plus only start_time give a date-only range.
            slot.label = startDate == null || endDate == null
                    ? null
                    : (startTime == null || endTime == null
                    ? DateRangeFormatter.buildSpannedDateRange(
                    AppUtils.combineDateTime(startDate, null),
                    AppUtils.combineDateTime(endDate, null),
                    context
            )
                    : DateRangeFormatter.buildSpannedDateRange(
                    AppUtils.combineDateTime(startDate, startTime),
                    AppUtils.combineDateTime(endDate, endTime),
                    context
            ));
            // The combined start and end feed getStart and getEnd for service rows; date and time
            // may each be null here.
            slot.startDateTime = TimeSlot.toOffsetDateTime(startDate, startTime);
            slot.endDateTime = TimeSlot.toOffsetDateTime(endDate, endTime);
            // A non-null start or end time here makes isStartConfirmed or isEndConfirmed true for
            // this row.
            slot.startTimeOfDay = startTime;
            slot.endTimeOfDay = endTime;
        }

        // Assigned even when services is absent, so the type 14165 getters still find a slot.
        service = slot;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        // Requires a non-null argument, since getClass is called on it; only exact TripItem
        // instances can match. Unlike equals, index and every detail field take part.
        if (TripItem.class == o.getClass()) {
            TripItem that = (TripItem) o;
            return type == that.type &&
                    itemId == that.itemId &&
                    index == that.index &&
                    sequence == that.sequence &&
                    Objects.equals(accommodation, that.accommodation) &&
                    Objects.equals(activity, that.activity) &&
                    Objects.equals(mainScreenVisit, that.mainScreenVisit) &&
                    Objects.equals(service, that.service) &&
                    Objects.equals(destination, that.destination) &&
                    Objects.equals(transport, that.transport) &&
                    Objects.equals(transportItem, that.transportItem) &&
                    Objects.equals(transferItem, that.transferItem) &&
                    Objects.equals(cruiseItem, that.cruiseItem) &&
                    Objects.equals(destinationCruiseItem, that.destinationCruiseItem) &&
                    Objects.equals(genericItem, that.genericItem) &&
                    Objects.equals(tripDayItem, that.tripDayItem) &&
                    Objects.equals(note, that.note) &&
                    Objects.equals(languageCode, that.languageCode) &&
                    Objects.equals(dayItem, that.dayItem) &&
                    Objects.equals(toursItem, that.toursItem) &&
                    Objects.equals(safetyInfoItem, that.safetyInfoItem) &&
                    Objects.equals(attachments, that.attachments) &&
                    Objects.equals(label, that.label) &&
                    Objects.equals(destinationItems, that.destinationItems) &&
                    Objects.equals(dayItems, that.dayItems);
        }
        return false;
    }

    /**
     * End date/time of the item, combined with its separate end time of day where it has one.
     */
    public OffsetDateTime getEnd() {
        // Each branch dereferences the detail field that matches type, so that field must be set
        // first or a NullPointerException follows; 14223231 is tested before isMultiDay and
        // flights before 41414.
        if (type == 14165) {
            // service
            return service.endDateTime;
        } else if (type == 14145) {
            // activity
            return activity.endTime;
        } else if (type == 14146) {
            // main screen
            VisitItem child = mainScreenVisit;
            OffsetDateTime endTime = child.endTime;
            if (endTime != null && child.endTimeOfDay != null) {
                // Keeps the date and offset but replaces the whole time, seconds included.
                // Example: an end at 00:00 with endTimeOfDay 18:30 becomes 18:30 that day.
                endTime = OffsetDateTime.of(endTime.toLocalDate(), child.endTimeOfDay, endTime.getOffset());
            }
            return endTime;
        } else if (type == 144) {
            // accommodation
            AccommodationItem child = accommodation;
            OffsetDateTime endTime = child.endTime;
            if (endTime != null && child.checkOutTime != null) {
                endTime = OffsetDateTime.of(endTime.toLocalDate(), child.checkOutTime, endTime.getOffset());
            }
            return endTime;
        } else if (type == 14223231) {
            return destination.endTime;
        } else if (isMultiDay()) {
            return tripDayItem.endTime;
        } else if (isFlightType(type)) {
            return transport.arrivalTime;
        } else if (type == 41414) {
            // transport
            return transportItem.endTime;
        } else if (type == 14155) {
            // transfer
            return transferItem.endTime;
        } else if (type == 14154) {
            // cruise
            return cruiseItem.endTime;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.endTime;
        } else if (type == 148148) {
            // generic
            TripDay item = genericItem;
            OffsetDateTime endTime = item.endTime;
            if (endTime != null && item.endTimeOfDay != null) {
                endTime = AppUtils.withTimeOfDay(endTime, item.endTimeOfDay);
            }
            return endTime;
        } else {
            // Unrecognised codes have no detail field and report no end.
            return null;
        }
    }

    /**
     * Start date/time of the item, combined with its separate start time of day where it has one.
     */
    public OffsetDateTime getStart() {
        if (type == 14165) {
            // service
            return service.startDateTime;
        } else if (type == 14145) {
            // activity
            return activity.startTime;
        } else if (type == 14146) {
            // main screen
            VisitItem child = mainScreenVisit;
            OffsetDateTime start1 = child.startTime;
            if (start1 != null && child.startTimeOfDay != null) {
                start1 = OffsetDateTime.of(start1.toLocalDate(), child.startTimeOfDay, start1.getOffset());
            }
            return start1;
        } else if (type == 144) {
            // accommodation
            AccommodationItem child = accommodation;
            LocalTime checkInTime = child.checkInTime;
            OffsetDateTime startTime = child.startTime;
            if (startTime != null && checkInTime != null) {
                // Unlike the main-screen branch, only hour and minute change, so the seconds and
                // nanos of startTime survive.
                startTime = startTime.withHour(checkInTime.getHour()).withMinute(checkInTime.getMinute());
            }
            return startTime;
        } else if (type == 14223231) {
            return destination.startTime;
        } else if (isMultiDay()) {
            return tripDayItem.startTime;
        } else if (isFlightType(type)) {
            return transport.departureTime;
        } else if (type == 41414) {
            // transport
            return transportItem.startTime;
        } else if (type == 14155) {
            // transfer
            return transferItem.startTime;
        } else if (type == 14154) {
            // cruise
            return cruiseItem.startTime;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.startTime;
        } else if (type == 148148) {
            // generic
            TripDay item = genericItem;
            OffsetDateTime startTime = item.startTime;
            if (startTime != null && item.startTimeOfDay != null) {
                startTime = AppUtils.withTimeOfDay(startTime, item.startTimeOfDay);
            }
            return startTime;
        } else {
            return null;
        }
    }

    /**
     * End used for display; an accommodation without a known end time ends in the last hour of the
     * previous day, generic and multi-day items in the last hour of their start day.
     */
    public OffsetDateTime getDisplayEnd() {
        if (!isGeneric() && !isMultiDay()) {
            OffsetDateTime end = getEnd();
            // Only an accommodation whose checkout time is unknown is adjusted; all other
            // single-day rows return getEnd unchanged.
            if (end == null || isEndConfirmed() || !isAccommodation()) {
                return end;
            }
            // Sets hour 23 (the hour of LocalTime.MAX), keeping minutes, then steps back a day.
            // Example: an end at 10:15 with no checkout time becomes 23:15 on the previous day.
            return end.withHour(LocalTime.MAX.getHour()).minusDays(1);
        }
        // Generic and multi-day rows ignore getEnd entirely and end at hour 23 of their start day,
        // confirmed or not.
        OffsetDateTime start = getStart();
        if (start == null) {
            return null;
        }
        return start.withHour(LocalTime.MAX.getHour());
    }

    /**
     * Returns transport.previousFlightId, or -1 for a row with no transport leg; getEndMinute does
     * the same with nextFlightId.
     */
    public int getStartMinute() {
        TransportLeg item = transport;
        return item != null ? item.previousFlightId : -1;
    }

    public int getEndMinute() {
        TransportLeg item = transport;
        return item != null ? item.nextFlightId : -1;
    }

    /**
     * Returns the location of this item; for grouped types, the one with the lowest order.
     */
    @Nullable
    public Place2 getLocation() {
        if (type == 14223231) {
            Place2 target = null;
            // MAX_VALUE lets any member with a place win when the main destination has none.
            int targetIndex = Integer.MAX_VALUE;
            DayItem2 main = destination;
            if (main != null && main.place != null) {
                targetIndex = main.index;
                target = main.place;
            }

            for (Object element1 : destinationItems) {
                DayItem2 item = (DayItem2) element1;
                // Strict comparison keeps the earlier candidate on ties, the main destination
                // before members. Example: main index 3 and members at index 1 and 1 give the
                // first member's place.
                if (item.place != null && targetIndex > item.index) {
                    target = item.place;
                    targetIndex = item.index;
                }
            }
            return target;
        } else if (type == 142232) {
            // Same lowest-index search over tripDayItem and the ExcursionItem members in dayItems.
            Place2 target = null;
            int targetIndex = Integer.MAX_VALUE;
            ExcursionItem main = tripDayItem;
            if (main != null && main.picture != null) {
                targetIndex = main.index;
                target = main.picture;
            }

            for (Object element2 : dayItems) {
                ExcursionItem item = (ExcursionItem) element2;
                if (item.picture != null && targetIndex > item.index) {
                    target = item.picture;
                    targetIndex = item.index;
                }
            }
            return target;
        } else if (isMultiDay()) {
            // The other multi-day codes consult only tripDayItem, never dayItems.
            if (tripDayItem != null && tripDayItem.picture != null) {
                return tripDayItem.picture;
            }
        } else if (genericItem != null && genericItem.picture != null) {
            // Every remaining type falls back to genericItem's place when one is set.
            return genericItem.picture;
        }
        return null;
    }

    public int getCategory() {
        // Same type dispatch as getEnd; the matching detail field must be set, and unrecognised
        // codes give 0.
        if (type == 14165) {
            // service
            return service.category;
        } else if (type == 14145) {
            // activity
            return activity.category;
        } else if (type == 14146) {
            // main screen
            return mainScreenVisit.category;
        } else if (type == 144) {
            // accommodation
            return accommodation.category;
        } else if (type == 14223231) {
            return destination.category;
        } else if (isMultiDay()) {
            return tripDayItem.category;
        } else if (isFlightType(type)) {
            return transport.category;
        } else if (type == 41414) {
            // transport
            return transportItem.category;
        } else if (type == 14155) {
            // transfer
            return transferItem.category;
        } else if (type == 14154) {
            // cruise
            return cruiseItem.category;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.category;
        } else if (type == 148148) {
            // generic
            return genericItem.category;
        } else {
            return 0;
        }
    }

    /** A cruise row (type 14165): its cruise is read from the current row of the trip-items cursor
     * (no ancillary link: CruiseItem then carries none). */
    public void bindCruise(Cursor cursor, Context context) {
        // getStart, getEnd, getCategory, getSortKey and the confirmed checks read cruiseItem for
        // type 14154.
        this.cruiseItem = new CruiseItem(cursor, null, context);
    }

    public int getSortKey() {
        if (type == 14165) {
            // service
            return service.sortKey;
        } else if (type == 14145) {
            // activity
            return activity.sortKey;
        } else if (type == 14146) {
            // main screen
            return mainScreenVisit.sortKey;
        } else if (type == 144) {
            // accommodation
            return accommodation.sortKey;
        } else if (type == 14223231) {
            return destination.sortKey;
        } else if (isMultiDay()) {
            return tripDayItem.sortKey;
        } else if (isFlightType(type)) {
            return transport.sortKey;
        } else if (type == 41414) {
            // transport
            return transportItem.sortKey;
        } else if (type == 14155) {
            // transfer
            return transferItem.sortKey;
        } else if (type == 14154) {
            // cruise
            return cruiseItem.sortKey;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.sortKey;
        } else if (type == 148148) {
            // generic
            return genericItem.sortKey;
        } else {
            // Sentinel sort key for codes with no detail field.
            return -10000;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity is itemId, type and sequence only, so a row with changed details still counts
        // as the same row; areContentsTheSame decides whether its content differs.
        if (obj != null && TripItem.class == obj.getClass()) {
            TripItem that = (TripItem) obj;
            return itemId == that.itemId &&
                    type == that.type &&
                    sequence == that.sequence;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping equal rows on equal hashes.
        return Objects.hash(
                type,
                itemId,
                sequence
        );
    }

    @Override
    public int id() {
        // Rows sharing an itemId but differing in type or sequence report the same id.
        return itemId;
    }

    /**
     * Start used for display; without a known start time an accommodation starts at 15:00 and
     * generic and multi-day items at 09:00.
     */
    public OffsetDateTime getDisplayStart() {
        OffsetDateTime start = getStart();
        // A confirmed start is never adjusted; only unconfirmed ones get default hours, with
        // minutes left as they were.
        if (start == null || isStartConfirmed()) {
            return start;
        } else if (isAccommodation()) {
            // Example: an accommodation starting at 00:30 with no check-in time displays from
            // 15:30.
            return start.withHour(15);
        } else if (!isGeneric() && !isMultiDay()) {
            // Other single-day rows keep their unconfirmed start as is.
            return start;
        } else {
            // Generic and multi-day rows without a confirmed start display from hour 9, minutes
            // kept.
            return start.withHour(9);
        }
    }

    public boolean isEndConfirmed() {
        if (type == 14165) {
            // service
            return service.endTimeOfDay != null;
        } else if (type == 14145) {
            // activity
            Objects.requireNonNull(activity);
            // Activities always count as confirmed, but the row still needs its activity set,
            // otherwise requireNonNull throws.
            return true;
        } else if (type == 14146) {
            // main screen
            VisitItem child = mainScreenVisit;
            // The main-screen end counts only when both the date-time and its separate time of day
            // exist.
            return child.endTime != null && child.endTimeOfDay != null;
        } else if (type == 144) {
            // accommodation
            return accommodation.checkOutTime != null;
        } else if (isMultiDay()) {
            // Multi-day and grouped destination rows never have a confirmed end.
            return false;
        } else if (type == 14223231) {
            return false;
        } else if (isFlightType(type)) {
            // Flights read arrivalHasTime from transport.segment, while isStartConfirmed reads
            // transport.hasDepartureTime directly.
            TransportSegment transport6 = transport.segment;
            return transport6 != null && transport6.arrivalHasTime;
        } else if (type == 41414) {
            // transport
            TransportSegment child = transportItem.details;
            return child != null && child.arrivalHasTime;
        } else if (type == 14155) {
            // transfer
            TransportSegment child = transferItem.details;
            return child != null && child.arrivalHasTime;
        } else if (type == 14154) {
            // cruise
            TransportSegment child = cruiseItem.cruiseDetails;
            return child != null && child.arrivalHasTime;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.endTimeOfDay != null;
        } else if (type == 148148) {
            // generic
            return genericItem.endTimeOfDay != null;
        } else {
            // Unrecognised codes count as confirmed, so isAllDay is false for them.
            return true;
        }
    }

    public boolean hasLocation() {
        // Unlike getLocation, a place counts here only when Place2.isComplete accepts it, and the
        // first accepted one returns true regardless of index.
        if (type == 14223231) {
            if (destination != null && Place2.isComplete(destination.place)) {
                return true;
            }

            for (Object element : destinationItems) {
                DayItem2 item = (DayItem2) element;
                if (Place2.isComplete(item.place)) {
                    return true;
                }
            }

            return false;
        } else if (isMultiDay()) {
            // Covers all multi-day codes, including 142232, and checks dayItems for each of them.
            if (tripDayItem != null && Place2.isComplete(tripDayItem.picture)) {
                return true;
            }

            for (Object element : dayItems) {
                ExcursionItem item = (ExcursionItem) element;
                if (Place2.isComplete(item.picture)) {
                    return true;
                }
            }

            return false;
        } else if (genericItem != null) {
            // All other types depend solely on genericItem.
            return Place2.isComplete(genericItem.picture);
        } else {
            return false;
        }
    }

    public boolean isStartConfirmed() {
        if (type == 14165) {
            // service
            return service.startTimeOfDay != null;
        } else if (type == 14145) {
            // activity
            Objects.requireNonNull(activity);
            return true;
        } else if (type == 14146) {
            // main screen
            VisitItem child = mainScreenVisit;
            return child.startTime != null && child.startTimeOfDay != null;
        } else if (type == 144) {
            // accommodation
            return accommodation.checkInTime != null;
        } else if (isMultiDay()) {
            return false;
        } else if (type == 14223231) {
            return false;
        } else if (isFlightType(type)) {
            // Plain transport rows, next, also read their departure flag directly on
            // transportItem, whereas their end check goes through transportItem.details.
            return transport.hasDepartureTime;
        } else if (type == 41414) {
            // transport
            return transportItem.departureHasTime;
        } else if (type == 14155) {
            // transfer
            TransportSegment child = transferItem.details;
            return child != null && child.departureHasTime;
        } else if (type == 14154) {
            // cruise
            TransportSegment child = cruiseItem.cruiseDetails;
            return child != null && child.departureHasTime;
        } else if (type == 1415423) {
            // cruise destination
            return destinationCruiseItem.startTimeOfDay != null;
        } else if (type == 148148) {
            // generic
            return genericItem.startTimeOfDay != null;
        } else {
            return true;
        }
    }

    public boolean isAccommodation() {
        return type == 144;
    }

    public boolean isMultiDay() {
        // Includes the multi-day excursion 142232 and both target placeholder codes.
        return type == 142232 || type == 1481492 || type == 1481493;
    }

    public boolean isBlank() {
        // A grouped row is blank only when every member source is rejected by isNoGuideSku and its
        // main item exists with a rejected source too. Example: no members and a null destination
        // give false.
        if (type == 14223231) {
            for (Object element : destinationItems) {
                DayItem2 item = (DayItem2) element;
                if (!GuideQueries.isNoGuideSku(item.source)) {
                    return false;
                }
            }
            BaseTripItem item = destination;
            return item != null && GuideQueries.isNoGuideSku(item.source);
        } else if (type == 142232) {
            for (Object element : dayItems) {
                ExcursionItem item = (ExcursionItem) element;
                if (!GuideQueries.isNoGuideSku(item.source)) {
                    return false;
                }
            }
            ExcursionItem item = tripDayItem;
            return item != null && GuideQueries.isNoGuideSku(item.source);
        } else if (isMultiDay()) {
            // Other multi-day codes ignore dayItems and judge tripDayItem alone.
            ExcursionItem item = tripDayItem;
            return item != null && GuideQueries.isNoGuideSku(item.source);
        } else {
            // All remaining types judge genericItem and are never blank while it is unset.
            BaseTripItem item = genericItem;
            return item != null && GuideQueries.isNoGuideSku(item.source);
        }
    }

    public boolean isSelfContained() {
        // True for service rows, all multi-day codes, grouped destinations and the codes 141654
        // and 141652; flights, accommodations and generic rows are excluded.
        return type == 14165 ||
                type == 141654 ||
                type == 141652 ||
                type == 1481492 ||
                type == 1481493 ||
                type == 142232 ||
                type == 14223231;
    }

    public boolean isGeneric() {
        return type == 148148;
    }

    /** The two placeholder codes that stand for the target of a multi-day span. */
    public boolean isTargetMultiday() {
        return type == 1481492 || type == 1481493;
    }

    /** A multi-day excursion whose end is not confirmed, so its span is unknown. */
    public boolean isAmbiguousMultiday() {
        // isEndConfirmed returns false for every multi-day code, so this is true for every 142232
        // row.
        return type == 142232 && !isEndConfirmed();
    }

    /** Neither its start nor its end has a confirmed time of day. */
    public boolean isAllDay() {
        // Rows with unrecognised codes are never all-day, since both checks return true for them.
        return !isStartConfirmed() && !isEndConfirmed();
    }

    /** A flight row's transport id, which connected legs link by. */
    public int getRelationId() {
        // Throws NullPointerException on rows whose transport is unset; the same holds for
        // getLinkedRelationId.
        return transport.tripItemId;
    }

    /** The transport id of the flight this flight row connects with (0 when none). */
    public int getLinkedRelationId() {
        return transport.linkedId;
    }
}
