package app.helpers;

import android.database.Cursor;

import java.util.HashMap;

import app.database.DatabaseAccessor;
import app.trip.model2.UserTipFilter;

/** The user's tip filters as stored in ZUSERTIPFILTER. */
public final class TipFilters {
    private TipFilters() {
    }

    /**
     * The favourites (201) and distance (200) filters, keyed by their section id, read as the tip
     * filter dialog stores them: a non-header row whose tag is its section (favourites) or -1 (the
     * distance seek bar's row; a distance id of 151 means no limit).
     */
    public static HashMap<Integer, UserTipFilter> loadTipFilterMap(DatabaseAccessor accessor) {
        HashMap<Integer, UserTipFilter> filters = new HashMap<>();
        try (Cursor cursor = accessor.rawQuery2(" SELECT ZSECTIONID, ZISSELECTED, ZISCOLLAPSED, ZDISTANCEID, ZTAG FROM ZUSERTIPFILTER WHERE ZISHEADER = ? AND ZTAG IN (ZSECTIONID, ?) ",
                new String[]{"0", "-1"})) {
            while (cursor != null && cursor.moveToNext()) {
                UserTipFilter filter = UserTipFilter.create(cursor.getInt(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1,
                        cursor.getInt(3), false, cursor.getInt(4));
                filters.put(filter.sectionId, filter);
            }
        }
        return filters;
    }
}
