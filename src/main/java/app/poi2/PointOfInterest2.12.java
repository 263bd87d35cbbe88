package app.poi2;

import android.os.Parcelable;
import android.text.Spanned;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.dispatch3.AppUtils;
import app.util3.GeoUtils;
import app.sync.db.Picture;
import app.time.TimeUtils;
import app.travel.model.ComparisonResult;
import app.travel.model.DateRangeType;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import geo.GeoCoordinate;
import org.json.JSONException;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

import java.time.DayOfWeek;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

    /**
     * Holds isAvailableAt answers as Boolean per OffsetDateTime. Key equality includes the offset,
     * so the same instant in another offset is computed again. reset does not clear this map, so
     * cached answers outlive a rule reload.
     */
    public final HashMap attributesByKey = new HashMap<>();
    public float rating = 1f;
    public ArrayList rules;
    public ArrayList extraRules;
    public int count;
    public String category;
    public Picture[] items;
    public String category2;
    public String homepage;
    public String categoryName;
    public String cityName;
    public String photoUrl;
    public String email;
    public String description;
    public String descriptionHtml;
    public Spanned formattedDescription;
    public String municipality;
    public String extraText;
    public boolean usedInTrip;
    public boolean isCreated;
    public String address2;
    public long createdAt;
    public int displayOrder;
    public boolean dirty;
    public String columns;
    public double endLatitude;
    public double endLongitude;
    public String analyticsCategory;
    public int localPoiId;
    public String address3;
    public String name;
    public String address;
    public String zip;
    public String distanceText;
    public String picture;
    public String street;
    public String phone;
    public boolean hasReview;
    public int shareId;
    public boolean active;
    public String houseNumber;
    public int sortOrder;
    public String comments;
    public double duration;
    public Double utcOffset;
    public String sortKey;
    public boolean hasValidPeriod;
    public int numberOfVotes;
    public int pictureId;
    public boolean alreadySuggested;
    public boolean isPrivate;
    public String extraInfo;
    public String localId;
    public boolean favorite;
    public boolean hidden;
    public int priceRange;
    public String statusText;
    public int secondaryId;
    public String secondaryName;
    public int version;
    public OffsetDateTime lastModified;
    public boolean enabled;
    public int colorIndex;
    public int iconIndex;
    public boolean flagA;
    public boolean flagB;
    public int tripId;
    public String subjectType;
    public String symbol;
    public int subjectId;
    public int mainColor;
    public int position;
    public int creatorId;
    public String creatorType;
    public boolean active2;
    public int userId;
    public boolean reviewable;
    public int chainId;
    public String chainCode;
    public String prefix;
    public String pattern;
    public String format;
    public String accessHint;
    public String alias;
    public double amount;
    public int categoryId;
    public int cityId;
    public boolean manuallyDeleted;
    public boolean active3;
    public boolean hidden2;
    public boolean marked;
    public String translatedName;
    public String cityAreaLabel;
    public int usedInCurrentPeriod;
    public int cityAreaId;
    public String bookingUrl;
    public boolean allDay;
    public String cityKey;

    /**
     * Check if the POI is available at the specific date time
     *
     * @param time  the date time to check
     * @param databaseAccessor the database accessor
     * @return the POI is available or not
     */
    public final boolean isAvailableAt(OffsetDateTime time, DatabaseAccessor databaseAccessor) {
        if (attributesByKey.containsKey(time)){
            return (boolean) attributesByKey.get(time);
        }
        if (rulesBetween(time, time, databaseAccessor).isEmpty()) {
            // With no rules for this POI, it counts as available only when
            // OperationHours.hasOpenHours is false for tripId.
            boolean result = !OperationHours.hasOpenHours(tripId, databaseAccessor);
            attributesByKey.put(time, result);
            return result;
        }
        int currentDay = time.getDayOfMonth();
        DayOfWeek dow = time.getDayOfWeek();
        int currentMonth = time.getMonthValue();
        boolean returnValue = false;
        boolean hasRule = false;

        // Rule order matters. An ON_DATE opening rule returns true at once, and any matching
        // closing rule with all-zero times returns false at once, so whichever of these comes
        // first in the list decides. ALL_YEAR and FOR_PERIOD openings only set returnValue, so a
        // later rule can still close the day.
        for (Object rule : rules) {
            OperationHours item = (OperationHours) rule;
            // Only day and month are compared, so an ON_DATE rule repeats every year.
            if (item.rangeType == DateRangeType.ON_DATE) {
                if (item.onDate == null) {
                    continue;
                }
                int onDay = item.onDate.getDayOfMonth();
                int onMonth = item.onDate.getMonthValue();
                if (currentDay == onDay && currentMonth == onMonth) {
                    if (item.stateValue == 0) {
                        // A closing rule counts only when start and end are both 00:00, meaning
                        // the whole day. A closing rule with times set has no effect here.
                        if (item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                            attributesByKey.put(time, false);
                            return false;
                        }
                    }else if (item.stateValue == 1) {
                        attributesByKey.put(time, true);
                        return true;
                    }
                }
                // Any opening rule sets hasRule even if it does not match this date, so once one
                // exists the POI is closed on every day that no rule opens.
                if (item.stateValue == 1) {
                    hasRule = true;
                }

            } else if (item.rangeType == DateRangeType.ALL_YEAR) {
                boolean result = false;
                switch (dow) {
                    case SUNDAY:
                        result = item.sunday == 1;
                        break;
                    case MONDAY:
                        result = item.monday == 1;
                        break;
                    case TUESDAY:
                        result = item.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        result = item.wednesday == 1;
                        break;
                    case THURSDAY:
                        result = item.thursday == 1;
                        break;
                    case FRIDAY:
                        result = item.friday == 1;
                        break;
                    case SATURDAY:
                        result = item.saturday == 1;
                        break;
                }
                if (result) {
                    if (item.stateValue == 1) {
                        returnValue = true;
                    } else if (item.stateValue == 0 && item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                        attributesByKey.put(time, false);
                        return false;
                    }
                }
                if (item.stateValue == 1) {
                    hasRule = true;
                }
            } else if (item.rangeType == DateRangeType.FOR_PERIOD) {
                boolean result = false;
                boolean result2;
                switch (dow) {
                    case SUNDAY:
                        result = item.sunday == 1;
                        break;
                    case MONDAY:
                        result = item.monday == 1;
                        break;
                    case TUESDAY:
                        result = item.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        result = item.wednesday == 1;
                        break;
                    case THURSDAY:
                        result = item.thursday == 1;
                        break;
                    case FRIDAY:
                        result = item.friday == 1;
                        break;
                    case SATURDAY:
                        result = item.saturday == 1;
                        break;
                }
                if (item.startDate != null && item.endDate != null) {
                    int start = item.startDate.getDayOfMonth();
                    int startMonth = item.startDate.getMonthValue();
                    int end = item.endDate.getDayOfMonth();
                    int endMonth = item.endDate.getMonthValue();
                    // end date lies before the start date
                    if (item.endDate.compareTo(item.startDate) == ComparisonResult.LESS.id) {
                        result2 = currentMonth < startMonth || currentMonth == startMonth && currentDay <= start
                                || currentMonth > endMonth
                                || currentMonth == endMonth && currentDay >= end;
                    } else {
                        // This is an inclusive month/day range that ignores the year. For (month
                        // 3, day 10) to (month 4, day 20), day 15 of month 4 is inside and day 21
                        // of month 4 is not.
                        result2 = !(currentMonth <= startMonth && (currentMonth != startMonth || currentDay < start)
                                || currentMonth >= endMonth
                                && (currentMonth != endMonth || currentDay > end));
                        // In a span longer than a year, the month/day test misses days outside
                        // that window, so the full timestamps are compared as well, with both ends
                        // exclusive.
                        if (!result2) {
                            result2 = time.isAfter(item.startDate) && time.isBefore(item.endDate);
                        }
                    }
                } else if (item.startDate != null) {
                    int start = item.startDate.getDayOfMonth();
                    int startMonth = item.startDate.getMonthValue();
                    result2 = currentMonth > startMonth || currentMonth == startMonth && currentDay >= start;
                } else if (item.endDate == null) {
                    result2 = true;
                } else {
                    int end = item.endDate.getDayOfMonth();
                    int endMonth = item.endDate.getMonthValue();
                    result2 = currentMonth < endMonth || currentMonth == endMonth && currentDay <= end;
                }

                // Both the weekday flag and the period must match before the rule opens or closes
                // the day.
                if (result && result2) {
                    if (item.stateValue == 1) {
                        returnValue = true;
                    } else if (item.stateValue == 0 && item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                        attributesByKey.put(time, false);
                        return false;
                    }
                }

                if (item.stateValue == 1) {
                    hasRule = true;
                }
            }
        }
        // With no opening rule at all, only all-day closures make the POI unavailable, and every
        // other time counts as open.
        if (hasRule == false) {
            attributesByKey.put(time, true);
            return true;
        }
        attributesByKey.put(time, returnValue);
        return returnValue;
    }

    /**
     * Drops both rule lists and several text fields, but keeps attributesByKey.
     */
    public final void reset() {
        if (this.rules != null) {
            this.rules.clear();
            this.rules = null;
        }

        if (this.extraRules != null) {
            this.extraRules.clear();
            this.extraRules = null;
        }
        this.descriptionHtml = null;
        this.address2 = null;
        this.sortKey = null;
        this.photoUrl = null;
        this.description = null;
    }

    /**
     * Rules load only while the list is empty, so start and end count on the first load only;
     * later calls return the stored list whatever range they pass. An empty load result is fetched
     * again on every call. rules must be non-null here, and reset leaves it null until it is
     * assigned again.
     */
    public final ArrayList rulesBetween(OffsetDateTime start, OffsetDateTime end, DatabaseAccessor databaseAccessor) {
        if (this.rules.isEmpty()) {
            this.rules = OperationHours.loadOperationHours(tripId, start, end, databaseAccessor);
        }
        return this.rules;
    }


    /**
     * Combines GeoCoordinate's hash, the listed fields and the contents of items, where a null
     * items adds 0. rules, extraRules and attributesByKey are left out, so loading rules or
     * caching availability does not change the hash.
     */
    @Override
    public int hashCode() {
        Object[] data =
                {super.hashCode(), localPoiId, name, translatedName, phone, address3, rating, homepage, picture, pictureId, favorite, hasReview, cityId, cityAreaId, categoryId, categoryName, subjectId, mainColor, enabled, zip, municipality, 0, numberOfVotes, email, amount, distanceText, priceRange, null, usedInTrip, colorIndex, iconIndex, chainId, chainCode, false, flagA, flagB, active, tripId, descriptionHtml, formattedDescription, address, street, houseNumber, sortOrder, duration, columns, createdAt, displayOrder, dirty, isPrivate, shareId, category2, isCreated, localId, alreadySuggested, manuallyDeleted, lastModified, position, hidden, userId, active3, symbol, subjectType, hidden2, prefix, pattern, format, accessHint, comments, extraInfo, extraText, alias, cityAreaLabel, bookingUrl, allDay, hasValidPeriod, statusText, 0, usedInCurrentPeriod, cityName, category, sortKey, reviewable, count, creatorId, creatorType, active2, analyticsCategory, utcOffset, endLatitude, endLongitude};
        return Objects.hash(data) * 31 + Arrays.hashCode(items);
    }


    @Override
    public int id() {
        return localPoiId;
    }

    /**
     * Returns null when describeValidity gives null or empty text, or when anything throws. Text
     * that is only whitespace yields "", and surrounding whitespace is trimmed.
     */
    public final String formatText(TripDatabase tripDatabase) {
        try {
            StringBuilder builder = new StringBuilder();
            String slotInfo = describeValidity(tripDatabase.context, tripDatabase);
            if (slotInfo == null || slotInfo.isEmpty()) {
                return null;
            }
            builder.append(slotInfo.trim());
            String result = AppUtils.isBlank(builder.toString()) ? "" : builder.toString();
            if (builder.toString().endsWith("\n")) {
                try {
                    return result.substring(0, result.lastIndexOf("\n"));
                } catch (Exception e) {
                }
            }
            return result;
        } catch (Exception e2) {
            return null;
        }
    }
    

    /**
     * Restricted when there is no creator (creatorId below 1), no current user (currentUserId
     * below 1), or active2 is set.
     */
    public final boolean isRestricted(int currentUserId) {
        return this.creatorId < 1 || currentUserId < 1 || active2;
    }


    /**
     * The 30 values are positional, and booleans become 1 or 0. Moving or inserting one entry
     * shifts every later position.
     */
    public final Object[] toRowValues() {
        return new Object[]{Integer.valueOf(this.localPoiId), this.name, Float.valueOf(this.rating), this.picture, Integer.valueOf(this.priceRange), this.categoryName, this.distanceText, Integer.valueOf(this.usedInTrip ? 1 : 0), Integer.valueOf(this.subjectId), Integer.valueOf(this.tripId), Integer.valueOf(this.favorite ? 1 : 0), this.category2, this.municipality, Integer.valueOf(this.active3 ? 1 : 0), this.symbol, Integer.valueOf(this.hidden2 ? 1 : 0), this.subjectType, Integer.valueOf(this.pictureId), Integer.valueOf(this.usedInCurrentPeriod), Integer.valueOf(this.mainColor), this.cityKey, Integer.valueOf(this.isCreated ? 1 : 0), Integer.valueOf(this.secondaryId), this.secondaryName, Integer.valueOf(this.version), Double.valueOf(this.latitude), Double.valueOf(this.longitude), Integer.valueOf(this.enabled ? 1 : 0), Integer.valueOf(this.colorIndex), Integer.valueOf(this.position)};
    }

    /**
     * Returns null if building fails, since org.json rejects NaN or infinite coordinates. A put
     * with a null value leaves that key out.
     */
    public final String toJsonForm() {
        JSONObject json = new JSONObject();

        try {
            json.put("iphone_poi_id", columns);
            json.put("subject_id", subjectId);
            json.put("category_id", categoryId);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("name", name);
            json.put("description", descriptionHtml);
            json.put("phone", phone);
            json.put("zip", zip);
            json.put("street", street);
            json.put("email", email);
            json.put("house_no", houseNumber);
            return json.toString();
        } catch (Exception e) {
            return null;
        }

    }

    public final double distanceTo(GeoCoordinate coordinates) {
        // A null target gives 0, the same result as a point at this exact spot.
        if(coordinates == null) {
            return 0;
        }
        return GeoUtils.distanceMeters(latitude, longitude, coordinates.latitude, coordinates.longitude);
    }


    public final JSONObject toJsonObject(int authorId) {
        JSONObject json = new JSONObject();
        try {
            json.put("id_local", columns);

            // id is sent only once shareId is positive.
            if (shareId > 0) {
                json.put("id", shareId);
            }

            json.put("subject_id", subjectId);
            json.put("category_id", categoryId);

            // createdAt is in epoch seconds. A zero or negative value falls back to the current
            // time, so each call made before it is set sends a new timestamp.
            long timestamp = createdAt > 0 ? createdAt : TimeUtils.currentEpochSeconds();
            json.put("created_at", timestamp);

            json.put("city_id", cityId);
            json.put("name", name);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("house_number", houseNumber);
            json.put("street", street);
            json.put("zip", zip);
            json.put("phone", phone);
            json.put("email", email);
            json.put("isPrivate", isPrivate);
            json.put("usedInTrip", usedInTrip);
            json.put("alreadySuggested", alreadySuggested);
            json.put("manuallyDeletedFromTrip", manuallyDeleted);
            json.put("description", descriptionHtml);
            // user_id comes from the argument, not from the userId field.
            json.put("user_id", authorId);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Returns meters. Unlike distanceTo, a null poiPoint throws NullPointerException.
     */
    public final double distanceFrom(PointOfInterest2 poiPoint) {
        return GeoUtils.distanceMeters(latitude, longitude, poiPoint.latitude, poiPoint.longitude);
    }

    /**
     * The snippet is eight comma-joined fields in fixed order: localPoiId, rating, subjectId,
     * mainColor, symbol, -1, picture or name (picture when distanceText is true), and tripId.
     * Commas inside the text fields are not escaped.
     */
    public final MarkerOptions buildMarker(BitmapDescriptor icon, boolean distanceText) {
        return markerOptionsAt(icon)
                .snippet(localPoiId + "," + rating + "," + subjectId + "," + mainColor + "," + symbol + "," + -1 + "," + (distanceText ? picture : name) + "," + tripId)
                .title(name);
    }

    public final MarkerOptions markerOptionsAt(
            BitmapDescriptor icon
    ) {
        // Anchor (0.5, 0.5) centers the icon on the coordinate instead of the Maps default of
        // bottom-center.
        return new MarkerOptions().position(new LatLng(latitude, longitude)).icon(icon).anchor(0.5F, 0.5F);
    }

}
