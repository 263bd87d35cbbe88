package model;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;

/** Queries of the coupon screen (dialog mode 151000 of the POI list). */
public final class CouponQueries {
    private CouponQueries() {
    }

    /**
     * The coupon POIs offered for the given POI, named in the user's language (see
     * PointOfInterest2.queryCouponPoiCursor).
     */
    public static Cursor queryCoupons(int relatedPoiId, DatabaseAccessor db) {
        return PointOfInterest2.queryCouponPoiCursor(relatedPoiId, UserPrefs.getLanguageCode(db.context), db);
    }
}
