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
     * The header row of each filter section, keyed by section id (for example 201 = favourites
     * only, 200 = the distance filter, whose distance id 151 means no limit).
     */
    public static HashMap<Integer, UserTipFilter> loadTipFilterMap(DatabaseAccessor accessor) {
        HashMap<Integer, UserTipFilter> filters = new HashMap<>();
        try (Cursor cursor = accessor.rawQuery2(" SELECT ZSECTIONID, ZISSELECTED, ZISCOLLAPSED, ZDISTANCEID, ZTAG FROM ZUSERTIPFILTER WHERE ZISHEADER = ? ",
                new String[]{"1"})) {
            while (cursor != null && cursor.moveToNext()) {
                UserTipFilter filter = UserTipFilter.create(cursor.getInt(0), cursor.getInt(1) == 1, cursor.getInt(2) == 1,
                        cursor.getInt(3), true, cursor.getInt(4));
                filters.put(filter.sectionId, filter);
            }
        }
        return filters;
    }
}
