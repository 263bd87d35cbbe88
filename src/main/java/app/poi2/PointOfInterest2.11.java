package app.poi2;

import android.os.Parcelable;
import android.text.Spanned;

import app.database.TripDatabase;
import app.sync.db.Picture;
import app.travel.model.ComparisonResult;
import app.travel.model.DateRangeType;
import app.travel.model.DayPeriod;
import app.util3.AppUtils;
import geo.GeoCoordinate;
import ui.listadapter.DiffItem;

import java.time.DayOfWeek;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    public int slotIndex;
    public OffsetDateTime lastModified;
    /**
     * Memo of isAvailableAt results keyed by epoch second and period id. A hit is returned without
     * reading openingHours again, so after the rules change these entries must be cleared or old
     * answers come back.
     */
    public final HashMap dateCache = new HashMap<String, Boolean>();
    public float scale = 1.0F;
    public boolean enabled;
    public int ratingCount;
    public int priceRange;
    public int colorIndex;
    public int iconIndex;
    public boolean flagB;
    public boolean active;
    public boolean marked;
    public int poiId;
    public int remoteId;
    public boolean flagged;
    /**
     * Holds OperationHours: isAvailableAt casts each element, so any other type throws
     * ClassCastException.
     */
    public ArrayList openingHours;
    public int localPoiId;
    public String name;
    public String subjectType;
    public String picture;
    public String category;
    public String symbol;
    public int subjectId;
    public int mainColor;
    public int position;
    public int distance;
    public String subtitle;
    public boolean active2;
    public boolean expanded;
    public double endLatitude;
    public double endLongitude;
    public String iconUrl;
    public ArrayList children;
    public String shortName;
    public String email;
    public String houseNumber;
    public String localId;
    public int userId;
    public String label;
    public String street;
    public boolean connected;
    public String info;
    public boolean alreadySuggested;
    public Double utcOffset;
    public Picture[] items;
    public int flagA;
    public String chainCode;
    public String prefix;
    public String pattern;
    public String extraText;
    public String extraInfo;
    public String accessHint;
    public String remarks;
    public String comments;
    public String alias;
    public String note;
    public boolean favorite;
    public String municipality;
    public double amount;
    public String distanceText;
    public boolean usedInTrip;
    public String descriptionHtml;
    public Spanned formattedDescription;
    public String address;
    public double duration;
    public int categoryId;
    public long createdAt;
    public int displayOrder;
    public boolean dirty;
    public boolean restricted;
    public String category2;
    public boolean isCreated;
    public boolean hidden;
    public boolean manuallyDeleted;
    public String columns;
    public int cityId;
    public boolean hasInternetAccess;
    public boolean allDay;
    public int numberOfVotes;
    public String title;
    public boolean isPrivate;
    public String cityAreaLabel;
    public boolean hasValidPeriod;
    public String bookingUrl;
    public int usedInCurrentPeriod;
    public String cityName;
    public String analyticsCategory;
    public int cityAreaId;
    public String statusText;
    public String sortKey;
    public boolean isObjectCheckboxShown;
    public int count;
    public String shareId;

    /**
     * Needs the same class and GeoCoordinate's equals, then compares every field except dateCache,
     * openingHours and expanded; changes to those alone are no content change. o must not be null,
     * since getClass is called on it.
     */
    @Override
    public boolean areContentsTheSame(Object o) {
        if (this.getClass() != o.getClass() || !super.equals(o)) return false;
        PointOfInterest2 that = (PointOfInterest2) o;
        // Float.compare and Double.compare treat NaN as equal to NaN and 0.0 as different from
        // -0.0; items is compared element by element.
        return localPoiId == that.localPoiId && poiId == that.poiId && Float.compare(that.scale, scale) == 0 && numberOfVotes == that.numberOfVotes && favorite == that.favorite && isPrivate == that.isPrivate && cityId == that.cityId && cityAreaId == that.cityAreaId && categoryId == that.categoryId && subjectId == that.subjectId && mainColor == that.mainColor && enabled == that.enabled && ratingCount == that.ratingCount && Double.compare(that.amount, amount) == 0 && priceRange == that.priceRange && usedInTrip == that.usedInTrip && colorIndex == that.colorIndex && iconIndex == that.iconIndex && flagA == that.flagA && flagB == that.flagB && active == that.active && marked == that.marked && slotIndex == that.slotIndex && Double.compare(that.duration, duration) == 0 && createdAt == that.createdAt && displayOrder == that.displayOrder && dirty == that.dirty && restricted == that.restricted && remoteId == that.remoteId && isCreated == that.isCreated && alreadySuggested == that.alreadySuggested && manuallyDeleted == that.manuallyDeleted && position == that.position && hidden == that.hidden && userId == that.userId && hasInternetAccess == that.hasInternetAccess && allDay == that.allDay && isObjectCheckboxShown == that.isObjectCheckboxShown && hasValidPeriod == that.hasValidPeriod && usedInCurrentPeriod == that.usedInCurrentPeriod && connected == that.connected && count == that.count && distance == that.distance && active2 == that.active2 && flagged == that.flagged && Double.compare(that.endLatitude, endLatitude) == 0 && Double.compare(that.endLongitude, endLongitude) == 0 && Objects.equals(name, that.name) && Objects.equals(subtitle, that.subtitle) && Objects.equals(title, that.title) && Objects.equals(label, that.label) && Objects.equals(note, that.note) && Objects.equals(shortName, that.shortName) && Objects.equals(picture, that.picture) && Objects.equals(category, that.category) && Objects.equals(info, that.info) && Objects.equals(municipality, that.municipality) && Objects.equals(email, that.email) && Objects.equals(distanceText, that.distanceText) && Objects.equals(chainCode, that.chainCode) && Objects.equals(descriptionHtml, that.descriptionHtml) && Objects.equals(formattedDescription, that.formattedDescription) && Objects.equals(address, that.address) && Objects.equals(street, that.street) && Objects.equals(houseNumber, that.houseNumber) && Objects.equals(columns, that.columns) && Objects.equals(category2, that.category2) && Objects.equals(localId, that.localId) && Objects.equals(lastModified, that.lastModified) && Objects.equals(symbol, that.symbol) && Objects.equals(subjectType, that.subjectType) && Objects.equals(prefix, that.prefix) && Objects.equals(pattern, that.pattern) && Objects.equals(extraText, that.extraText) && Objects.equals(extraInfo, that.extraInfo) && Objects.equals(accessHint, that.accessHint) && Objects.equals(comments, that.comments) && Objects.equals(alias, that.alias) && Objects.equals(remarks, that.remarks) && Objects.equals(children, that.children) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(bookingUrl, that.bookingUrl) && Objects.equals(sortKey, that.sortKey) && Objects.equals(cityAreaLabel, that.cityAreaLabel) && Objects.equals(cityName, that.cityName) && Objects.equals(analyticsCategory, that.analyticsCategory) && Objects.equals(statusText, that.statusText) && Arrays.equals(items, that.items) && Objects.equals(shareId, that.shareId) && Objects.equals(utcOffset, that.utcOffset);
    }

    /**
     * 0 is the Parcelable value for contents without file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Whether the poi is open during windowPeriod on the day of currentDateTime. startPeriod and
     * endPeriod are whole hours, rule times are hour and minute, and both are compared as minutes
     * since midnight. Each decided answer is cached in dateCache.
     */
    public final boolean isAvailableAt(OffsetDateTime currentDateTime, DayPeriod windowPeriod, TripDatabase tripDatabase) {
        if (windowPeriod == null) return true;// treated as available without a period to check
        // Null date also counts as available; neither null case is cached.
        if (currentDateTime == null) return true;

        // The date part has second precision, so two calls a second apart on the same day are
        // cached separately.
        String key = currentDateTime.toEpochSecond() + "_" + windowPeriod.id;
        boolean isAvailable = false;

        if (dateCache.containsKey(key))
            return (boolean) dateCache.get(key);

        // Only whether this result is empty is used here; the rule walk below reads
        // this.openingHours.
        ArrayList poiHours = rulesBetween(currentDateTime, currentDateTime, tripDatabase);
        if (poiHours.isEmpty()) {
            // With no rule for this date, the poi is available only if the database holds no open
            // hours for poiId at all.
            isAvailable = !OperationHours.hasOpenHours(poiId, tripDatabase);
            dateCache.put(currentDateTime.toEpochSecond() + "_" + windowPeriod.id, isAvailable);
            return isAvailable;
        }

        boolean hasPoiHours = false;// set once any rule marks the poi as open
        int currentDay = currentDateTime.getDayOfMonth();
        int currentMonth = currentDateTime.getMonthValue();
        DayOfWeek dayOfWeek = currentDateTime.getDayOfWeek();

        // Order of openingHours matters: the first rule that matches the day and settles the
        // answer returns at once, so an earlier closed rule wins over a later open one.
        for (Object item : this.openingHours) {
            OperationHours hour = (OperationHours) item;

            // Only day and month of onDate are compared, so the rule repeats every year.
            if (hour.rangeType == DateRangeType.ON_DATE) {

                int onDate = hour.onDate.getDayOfMonth();
                int onDateMonth = hour.onDate.getMonthValue();

                // An open ON_DATE rule counts toward hasPoiHours even when its date is not today.
                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                if (currentDay == onDate && currentMonth == onDateMonth && currentDay == onDate && currentMonth == onDateMonth) {
                    // Both hours at -1, or 00:00 to 00:00, mean the whole day.
                    if ((hour.endTimeHour <= -1 && hour.startTimeHour <= -1) || ((hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0))) {
                        switch (hour.stateValue) {
                            case 0://closed at onDate

                                dateCache.put(key, false);
                                return false;
                            case 1://opened at onDate
                                dateCache.put(key, true);
                                return true;
                        }

                    } else if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        // Minutes since midnight: 9:30 gives 570, and a window starting at hour 10
                        // starts at 600.
                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                // A closing that starts at or before the window start closes the
                                // window.
                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                // An opening that starts before the window ends opens it.
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {
                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0://closed at period

                                // The closing must cover the whole window; it is then clamped to
                                // the window widened by an hour on each side and its length
                                // compared. Window 10 to 14, closed 09:00 to 15:00: clamped to
                                // 540..900, 360 minutes, at least (14 - 10 - 1) * 60 = 180, so
                                // closed.
                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {
                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;
                                    if ((endHour - startHour) >= (windowPeriod.endPeriod - windowPeriod.startPeriod - 1) * 60) {
                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }
                                break;
                            case 1:

                                // The opening must overlap the window and, clamped to the window
                                // widened by an hour each side, span at least 60 minutes. Window
                                // 10 to 14, open 13:30 to 18:00: clamped to 810..900, 90 minutes,
                                // so open.
                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.startPeriod * 60) {
                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour > (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;
                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                }
                                break;
                        }
                    }
                }

            } else if (hour.rangeType == DateRangeType.FOR_PERIOD) {

                // Open FOR_PERIOD rules count toward hasPoiHours before weekday and dates are
                // checked.
                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                boolean dayMatches = false;
                // A weekday flag of 1 means the rule applies on that day; any other value leaves
                // it out.
                switch (dayOfWeek) {

                    case SUNDAY:
                        dayMatches = hour.sunday == 1;
                        break;
                    case MONDAY:
                        dayMatches = hour.monday == 1;
                        break;
                    case TUESDAY:
                        dayMatches = hour.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayMatches = hour.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayMatches = hour.thursday == 1;
                        break;
                    case FRIDAY:
                        dayMatches = hour.friday == 1;
                        break;

                    case SATURDAY:
                        dayMatches = hour.saturday == 1;
                        break;
                }

                // day and month of the current date against the rule's start and end dates, ignoring the year
                boolean inDateRange;
                if (hour.startDate != null && hour.endDate != null) {
                    int startDay = hour.startDate.getDayOfMonth();
                    int startMonth = hour.startDate.getMonthValue();
                    int endDay = hour.endDate.getDayOfMonth();
                    int endMonth = hour.endDate.getMonthValue();
                    if (hour.endDate.compareTo(hour.startDate) != ComparisonResult.LESS.id) {
                        // Both ends are inclusive. Start 15 Mar, end 10 Jun: 15 Mar and 10 Jun are
                        // in range, 11 Jun is not.
                        boolean beforeStart = currentMonth <= startMonth && (currentMonth != startMonth || currentDay < startDay);
                        boolean afterEnd = currentMonth >= endMonth && (currentMonth != endMonth || currentDay > endDay);
                        inDateRange = !beforeStart && !afterEnd;
                        if (!inDateRange) {
                            // Fallback compares the full dates, year included, with both ends
                            // exclusive.
                            inDateRange = currentDateTime.isAfter(hour.startDate) && currentDateTime.isBefore(hour.endDate);
                        }
                    } else {
                        // range running over the turn of the year
                        inDateRange = currentMonth < startMonth || currentMonth == startMonth && currentDay <= startDay
                                || currentMonth > endMonth || currentMonth == endMonth && currentDay >= endDay;
                    }
                } else if (hour.startDate != null) {
                    int startDay = hour.startDate.getDayOfMonth();
                    int startMonth = hour.startDate.getMonthValue();
                    // Only a start date: from that day to the end of every year.
                    inDateRange = currentMonth > startMonth || currentMonth == startMonth && currentDay >= startDay;
                } else if (hour.endDate == null) {
                    // No dates at all: the rule applies all year.
                    inDateRange = true;
                } else {
                    int endDay = hour.endDate.getDayOfMonth();
                    int endMonth = hour.endDate.getMonthValue();
                    // Only an end date: from the start of every year through that day.
                    inDateRange = currentMonth < endMonth || currentMonth == endMonth && currentDay <= endDay;
                }

                if (dayMatches && inDateRange) {

                    if ((hour.endTimeHour <= -1 && hour.startTimeHour <= -1) || (hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0)) {
                        switch (hour.stateValue) {
                            case 0:
                                dateCache.put(key, false);
                                return false;
                            case 1:
                                dateCache.put(key, true);
                                return true;
                        }
                        // A whole-day rule with a state other than 0 or 1 settles nothing, and the
                        // next rule is tried.
                        continue;
                    }

                    if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0:
                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {

                            case 0://closed

                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= 720) {

                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;

                                    // Here the closing must span (end - start + 1) hours of the
                                    // widened window: for window 10 to 14, that is 300 minutes.
                                    if ((endHour - startHour) >= ((windowPeriod.endPeriod - windowPeriod.startPeriod + 1) * 60)) {

                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }

                                break;
                            case 1://open

                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.startPeriod * 60) {
                                    startHour = startHour <= ((windowPeriod.startPeriod - 1) * 60) ? ((windowPeriod.startPeriod - 1) * 60) : startHour;
                                    endHour = endHour >= ((windowPeriod.endPeriod + 1) * 60) ? ((windowPeriod.endPeriod + 1) * 60) : endHour;

                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                }

                                break;
                        }
                    }
                }

            } else if (hour.rangeType == DateRangeType.ALL_YEAR) {

                boolean dayMatches = false;
                switch (dayOfWeek) {

                    case SUNDAY:
                        dayMatches = hour.sunday == 1;
                        break;
                    case MONDAY:
                        dayMatches = hour.monday == 1;
                        break;
                    case TUESDAY:
                        dayMatches = hour.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayMatches = hour.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayMatches = hour.thursday == 1;
                        break;
                    case FRIDAY:
                        dayMatches = hour.friday == 1;
                        break;

                    case SATURDAY:
                        dayMatches = hour.saturday == 1;
                        break;
                }

                // Open ALL_YEAR rules count toward hasPoiHours even on weekdays they do not cover.
                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                if (!dayMatches) {
                    continue;
                }

                // Entered only when some time is set and it is not 00:00 to 00:00; otherwise the
                // rule is a whole-day rule.
                if ((hour.endTimeHour > -1 || hour.startTimeHour > -1) && !(hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0)) {

                    if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:

                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;

                                }
                                break;
                            case 1:
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;

                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0:

                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {

                            case 0://closed

                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {

                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;

                                    if ((endHour - startHour) >= ((windowPeriod.endPeriod - windowPeriod.startPeriod + 1) * 60)) {

                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }

                                break;
                            case 1://open
                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {

                                    startHour = startHour <= ((windowPeriod.startPeriod - 1) * 60) ? ((windowPeriod.startPeriod - 1) * 60) : startHour;
                                    endHour = endHour >= ((windowPeriod.endPeriod + 1) * 60) ? ((windowPeriod.endPeriod + 1) * 60) : endHour;

                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                    break;
                                }

                                // opening hours that run past midnight
                                if (startHour > endHour && startHour <= (windowPeriod.startPeriod - 1) * 60) {
                                    // Opening that runs past midnight and starts at least an hour
                                    // before the window. Window 23 to 24, open 22:00 to 02:00:
                                    // 1320 > 120 and 1320 <= 1320, so open.
                                    dateCache.put(key, true);
                                    return true;
                                }

                                break;
                        }
                    }
                } else {
                    // Whole-day rule on a matching weekday: closed or open settles the answer at
                    // once.
                    switch (hour.stateValue) {
                        case 0:
                            return false;
                        case 1:
                            dateCache.put(key, true);
                            return true;
                    }
                    continue;
                }
            }
        }

        // No rule settled the answer. The poi is available only when no rule marks it open, so a
        // poi whose rules are all closing rules that did not apply counts as available.
        boolean result = !hasPoiHours;
        dateCache.put(key, result);
        return result;
    }

    /**
     * Identity by the first id set on this object, tried in order localPoiId, poiId, remoteId,
     * then localId ignoring case; ids of 0 or less and a blank localId are skipped. A set id that
     * differs does not stop the next one from being tried. A match also needs equal isCreated and
     * position.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof PointOfInterest2) {
            PointOfInterest2 that = (PointOfInterest2) obj;

            if (this.localPoiId > 0 && this.localPoiId == that.localPoiId) {
                isEqual = true;
            } else if (this.poiId > 0 && this.poiId == that.poiId) {
                isEqual = true;
            } else if (this.remoteId > 0 && this.remoteId == that.remoteId) {
                isEqual = true;
            } else if (!AppUtils.isBlank(this.localId) && this.localId.equalsIgnoreCase(that.localId)) {
                isEqual = true;
            }

            return isEqual && this.isCreated == that.isCreated && this.position == that.position;
        }

        // Anything that is not a PointOfInterest2, null included, is unequal.
        return isEqual;
    }
}
