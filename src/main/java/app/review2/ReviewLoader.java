/*
 * Builds a UserReview for a POI id given as an Integer. The POI id and the main voyage id are
 * always set. Name, text, shared POI id, rating and reviewer id come from the first row of the POI
 * review query. A missing row or a failed read leaves those fields at their defaults.
 */
package app.review2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.TripDatabase;
import app.sync.db.UserReview;
import app.util.AppHelpers;
import app.viewmodel15.BaseLoadViewModel;

import com.bumptech.glide.g_2;

public final class ReviewLoader extends BaseLoadViewModel {

    public ReviewLoader(Application application) {
        super(application);
    }

    @Override
    public final Object load(Context context, Object requestId) {
        Integer numId = (Integer) requestId;
        // A null request becomes -1, and the review query still runs with that value.
        int poiId = numId != null ? numId.intValue() : -1;
        TripDatabase db = TripDatabase.getInstance(context);
        UserReview result = new UserReview();
        // The review is the user's for this POI row (sql() fills ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL from it) on the main trip.
        result.localId = poiId;
        // This lookup is outside the try, so a failure here reaches the caller instead of
        // returning a partial review.
        result.travelId = app.voyage.VoyageDao.loadFirstMainVoyageId(db);
        try {
            Cursor cursor = AppHelpers.queryPoiReviews(poiId, db);
            if (cursor != null) {
                try {
                    // Only the first row is used. Extra rows are ignored, and no rows leaves the
                    // review unfilled.
                    if (cursor.moveToFirst()) {
                        result.name = g_2.L("ZA_ZNAME_TRADUCTION", cursor);
                        result.text = g_2.L("ZA_USER_REVIEW", cursor);
                        result.poiIdShare = g_2.H("ZA_ZIDSHARE", cursor);
                        result.rating = g_2.G("ZA_ZRATING", cursor);
                        result.user_id = g_2.H("ZR_ZIDSHARE", cursor);
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // an unreadable review yields an empty one
        }
        return result;
    }

}
