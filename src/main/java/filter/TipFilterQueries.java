package filter;

import android.database.Cursor;

import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.trip.model2.UserTipFilter;

/**
 * Reads the user's tip filters (table ZUSERTIPFILTER). Section 200 holds the chosen tip distance.
 */
public final class TipFilterQueries {

    public static final int DISTANCE_SECTION = 200;

    private TipFilterQueries() {
    }

    /** Every stored filter row, in section order; empty when none or the query fails. */
    public static ArrayList loadTipFilterList(DatabaseAccessor database) {
        ArrayList filters = new ArrayList();
        try (Cursor cursor = database.rawQuery2(
                "select ZSECTIONID, ZISSELECTED, ZISCOLLAPSED, ZDISTANCEID, ZISHEADER, ZTAG from ZUSERTIPFILTER order by ZSECTIONID, ZISHEADER desc, ZTAG",
                null)) {
            while (cursor != null && cursor.moveToNext()) {
                filters.add(UserTipFilter.create(cursor.getInt(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1,
                        cursor.getInt(3), cursor.getInt(4) == 1, cursor.getInt(5)));
            }
        }
        return filters;
    }

    /** The chosen tip distance id, or -1 when no distance is stored. */
    public static int queryTipDistance(DatabaseAccessor database) {
        try (Cursor cursor = database.rawQuery2("select ZDISTANCEID from ZUSERTIPFILTER where ZSECTIONID = ?",
                new String[]{String.valueOf(DISTANCE_SECTION)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return -1;
    }
}
