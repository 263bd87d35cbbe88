package app.util3;

import app.config.ImageUrls;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {
	public static final DateTimeFormatter dateTimeFormatter = createDateTimeFormatter();
	/**
	 * US locale keeps digits and month text stable regardless of device locale.
	 */
	public static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE);

	public static DateTimeFormatter createDateTimeFormatter() {
		// 'Z' is a literal character, so no time-zone offset is parsed or applied.
		return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'", ImageUrls.US_LOCALE);
	}

	/** The form of a trip's start and end dates on the server: days, as its voyages are read (TripUtils.putRoleDates). */
	public static DateTimeFormatter apiFormatter() {
		return dateFormatter;
	}

	/** A trip item's display date (with its times when includeTime): as the other cards show theirs (MapDataUtilsKt.formatDateRange). */
	public static String formatDateTime(java.time.OffsetDateTime start, java.time.OffsetDateTime end, boolean includeTime, android.content.Context context) {
		return app.map.util2.MapDataUtilsKt.formatDateRange(start, end, includeTime, context);
	}
}
