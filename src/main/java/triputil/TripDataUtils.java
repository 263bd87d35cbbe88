package triputil;

import android.database.Cursor;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.database.DatabaseAccessor;
import app.support.TripHelper;
import app.util3.AppUtils;

/**
 * Trip date conversions and period checks used when visits are added.
 */
public final class TripDataUtils {

    private TripDataUtils() {
    }

    /** The date-time at that offset, UTC when offset is null; null stays null. */
    public static OffsetDateTime toOffsetDateTime(LocalDateTime dateTime, ZoneOffset offset) {
        return dateTime == null ? null : dateTime.atOffset(offset == null ? ZoneOffset.UTC : offset);
    }

    /** The trip's start and end as UTC date-times; null dates give null entries. */
    public static OffsetDateTime[] toOffsetDateTimes(LocalDateTime[] dates) {
        OffsetDateTime[] result = new OffsetDateTime[2];
        if (dates != null) {
            for (int i = 0; i < Math.min(2, dates.length); i++) {
                result[i] = toOffsetDateTime(dates[i], null);
            }
        }
        return result;
    }

    /** Two stored epoch-second values as UTC date-times: {start, end}. */
    public static LocalDateTime[] epochRangeToLocal(long startSeconds, long endSeconds) {
        return new LocalDateTime[]{LocalDateTime.ofEpochSecond(startSeconds, 0, ZoneOffset.UTC),
                LocalDateTime.ofEpochSecond(endSeconds, 0, ZoneOffset.UTC)};
    }

    /** Whether the period type is the accommodation (night) period. */
    public static boolean isAccommodationDay(int periodType, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery2("SELECT ZISACCOMMODATION FROM zperiodtype WHERE zidmtrip = ?",
                new String[]{String.valueOf(periodType)})) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the tag names joined by "---###---" (as VisitEntry.tagsSubquery gives them) as tag
     * views; append false replaces the tags shown before. No name hides the layout.
     */
    public static void populateTags(FlexboxLayout layout, String names, boolean append) {
        if (layout == null) {
            return;
        }
        if (!append) {
            layout.removeAllViews();
        }
        if (!AppUtils.isBlank(names)) {
            for (String name : names.split("---###---")) {
                if (!AppUtils.isBlank(name)) {
                    CircleIconTextView tagView = (CircleIconTextView) TripHelper.inflateViewInGroup(layout, R.layout.guide_browser_list_activity_tip_row_new_tag);
                    tagView.setText(name);
                    layout.addView(tagView);
                }
            }
        }
        layout.setVisibility(layout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
