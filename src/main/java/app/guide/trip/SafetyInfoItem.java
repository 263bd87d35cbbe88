package app.guide.trip;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.bumptech.glide.g_2;

import app.guide.TripOptions;

/**
 * The safety-info row of a destination day in the schedule: the day itself and whether its
 * destination has safety scores (the caller fills safetyName and safetySymbol from the
 * "safety_scores" ancillary).
 */
public final class SafetyInfoItem {

    public final DayItem day;
    public final boolean showSafetyScore;
    public String safetyName;
    public String safetySymbol;

    public SafetyInfoItem(Cursor cursor, SparseArray visitsByDay, TripOptions options, Context context) {
        this.day = new DayItem(cursor, visitsByDay, options, context);
        this.showSafetyScore = g_2.H("ZTIDES_ZHASSAFETYSCORES", cursor) == 1;
    }
}
