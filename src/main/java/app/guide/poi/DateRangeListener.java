package app.guide.poi;

import app.util.DateRangeListener2;

import java.time.OffsetDateTime;

/**
 * Implements DateRangeListener2 with an empty callback, so selecting a range through it has no
 * effect.
 */
public final class DateRangeListener implements DateRangeListener2 {

	// Ignores the selected range.
	@Override
	public final void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
	}
}
