package app.poi2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import app.database.DatabaseAccessor;
import app.prefs.UserPrefs;
import app.travel.model.DateRangeType;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import ui.listadapter.DiffItem;

public class PointOfInterest2 extends GeoCoordinate implements DiffItem, Parcelable {

	/**
	 * Unique ID of the entity
	 */
	public int localPoiId;

	public int subjectId;

	public String name;
	/**
	 * Type of the subject, e.g. "coupon"
	 */
	public String subjectType;

	public String picture;
	/**
	 * Category name
	 */
	public String categoryName;

	public String symbol;

	public int position;

	public int mainColor;

	public int categoryId;

	public int creatorId;
	/**
	 * Type of the creator
	 */
	public String creatorType;

	public boolean active2;
	/**
	 * Is point a favourite?
	 */
	public boolean favorite2;
	/**
	 * Cached validity text built from the operating hours
	 */
	public String description;
	/**
	 * Text comments
	 */
	public String comments;

	public double endLatitude;

	public double endLongitude;

	public String iconUrl;
	/**
	 * Operating hours
	 */
	public ArrayList<OperationHours> hours;

	public boolean hidden;

	public ArrayList<String> children;

	@Override
	public final String toString() {
		return name;
	}

	/**
	 * Fields are written in a fixed order, and any reader must read them back in exactly this
	 * order and with these types. Booleans are written as ints 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(subjectType);
		dest.writeString(picture);
		dest.writeString(categoryName);
		dest.writeString(symbol);
		dest.writeInt(localPoiId);
		dest.writeInt(subjectId);
		dest.writeInt(mainColor);
		dest.writeInt(position);
		dest.writeInt(creatorId);
		dest.writeString(creatorType);
		dest.writeInt(active2 ? 1 : 0);
		dest.writeInt(favorite2 ? 1 : 0);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(endLatitude);
		dest.writeDouble(endLongitude);
		dest.writeString(iconUrl);
		dest.writeStringList(this.children);
	}

	/**
	 * Builds and caches a text describing when this point is valid, from its operating hours.
	 * Returns "" when context or hours are missing or empty.
	 */
	public final String describeValidity(final Context context, final DatabaseAccessor db) {
		getRules(null, null, db);
		if (context == null || hours == null || hours.isEmpty()) return "";
		String desc = description;
		// Once set, the cached text is returned and hours are not read again, even if they change
		// later.
		if (desc != null) return desc;
		try {
			StringBuilder hoursDesc = new StringBuilder();
			// Sorts the shared hours list in place, so its order changes for every caller.
			Collections.sort(hours);
			final String lang = UserPrefs.getLocale(context).getLanguage();
			String temp1 = "";
			String temp2 = "";
			String temp3 = "";

			for (int i = 0; hours != null && i < hours.size(); i++) {
				final OperationHours hour = hours.get(i);
				if (hour.isOpen()) {
					// For coupons, only a FOR_PERIOD entry with both dates adds text. Other
					// entries add nothing, not even a newline.
					if ("coupon".equalsIgnoreCase(subjectType)) {
						AppUtils.languageCode = lang;
						String discount = "";
						DateRangeType rangeType = hour.rangeType;
						if (rangeType == DateRangeType.FOR_PERIOD) {
							final OffsetDateTime start = hour.startDate;
							final OffsetDateTime finish = hour.endDate;
							if (start != null && finish != null) {
								discount = context.getString(R.string.Valid_from_STRING_to_STRING,
										start.format(AppUtils.getLongDateFormatter(context)),
										finish.format(AppUtils.getLongDateFormatter(context)));
							}
						}
						hoursDesc.append(discount);
					} else {
						hoursDesc.append(AppUtils.formatOpeningHoursText(hour, lang, context) + "\n");
					}
				} else {
					if (hour.stateValue == 2) {
						if (AppUtils.isBlank(hour.freeText)) continue;
						hoursDesc.append(hour.freeText);
						hoursDesc.append("\n");
					} else {
						DateRangeType rangeType = hour.rangeType;
						if (rangeType == DateRangeType.FOR_PERIOD) {
							hoursDesc.append(AppUtils.formatOpeningHoursText(hour, lang, context));
							hoursDesc.append("\n");
						} else if (rangeType == DateRangeType.ON_DATE) {
							String weekHours = AppUtils.formatHours(db.context, hour);
							if (AppUtils.isBlank(weekHours)) {
								temp2 += hour.onDate.format(AppUtils.getMediumDateTimeFormatter(context));
								temp2 += ", ";
							} else {
								temp3 += AppUtils.formatOpeningHoursText(hour, lang, context);
								temp3 += ", ";
							}
						} else if (rangeType == DateRangeType.ALL_YEAR) {
							temp1 += AppUtils.formatOpeningHoursText(hour, lang, context);
						}
					}
				}
			}
			String text = hoursDesc.toString();
			// Removes at most one trailing newline before the all-year, closed-date and date-hour
			// groups are added.
			int del = text.lastIndexOf("\n");
			if (del != -1 && del == text.length() - 1) {
				hoursDesc = new StringBuilder(hoursDesc.substring(0, del));
			}
			if (!temp1.isEmpty()) {
				if (hoursDesc.length() > 0) {
					hoursDesc.append("\n");
				}
				hoursDesc.append(temp1);
				hoursDesc.append("\n");
			}
			// Removes the trailing ", ", so "1 Mar, 2 Mar, " becomes "1 Mar, 2 Mar".
			if (temp2.length() > 2) {
				temp2 = temp2.substring(0, temp2.length() - 2);
			}
			if (!temp2.isEmpty()) {
				hoursDesc.append("\n");
				hoursDesc.append(temp2);
				hoursDesc.append(": ");
				hoursDesc.append(db.context.getString(R.string.Closed));
			}
			if (temp3.length() > 2) {
				temp3 = temp3.substring(0, temp3.length() - 2);
			}
			if (!temp3.isEmpty()) {
				hoursDesc.append(temp3);
			}
			desc = hoursDesc.toString();
			description = desc;

		} catch (Exception e) {
			// Any failure caches "", so later calls return "" without trying again.
			description = "";
		}
		return description;
	}

}
