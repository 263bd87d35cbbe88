/*
 * Runs one of two voyage jobs, chosen by the mode passed in. Mode 0 checks whether the given trip
 * id and role already match the main voyage. If they do, it shares the trip at once; otherwise it
 * schedules background work, and WorkStateObserver shares the trip once that work succeeds. Mode 1
 * activates the voyage, reads the main relation's latest update timestamp and name into a
 * TripLoadResult, then either enqueues a sync or launches FensaRiaActivity, and logs a view-item
 * analytics event.
 */
package app.support;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.travel.destination.FensaRiaActivity;

public final class TripLoadTask extends BackgroundTask {

    public final TripRole trip;
    public final int tripId;
    public final FragmentActivity activity;
    public final int mode;

    public TripLoadTask(FragmentActivity activity, int tripId, TripRole trip, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tripId = tripId;
        this.trip = trip;
    }

    @Override
    public final Object doInBackground() {
        switch (mode) {
            case 0:
                Context cMain = activity.getApplicationContext();
                TripDatabase db = TripDatabase.getInstance(cMain);
                int tripIdMain = VoyageDao.loadFirstMainVoyageId(db);
                boolean sameTrip = tripId == tripIdMain;
                TripRole tripRole = VoyageDao.queryMainTripRole(db);
                boolean sameRole = trip == tripRole;
                // True only when both the id and the role match those stored for the main voyage.
                return sameTrip && sameRole;
            default:
                Context c = activity.getApplicationContext();
                com.bumptech.glide.f_2.J(c);
                TripDatabase db2 = TripDatabase.getInstance(c);

                final String propertyKey = "ZVOYAGE_LASTEST_UPDATE";
                // Activation runs before the query and the name lookup, because both read the row
                // marked as main.
                VoyageDao.activateVoyage(tripId, trip, db2);
                // SQLite's two-argument max returns the larger of the two columns in each row. The
                // alias must equal propertyKey, because the value is read from the cursor by that
                // name, and only the first row is read.
                final String query = " SELECT  max( ZTI_TRIPROLE_RELATION.ZTIMESTAMP , ZTI_TRIPROLE_RELATION.ZUSERUPDATE ) as ZVOYAGE_LASTEST_UPDATE  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ";

                long result = -1;
                try (Cursor cursorResult = db2.rawQuery2(query, null)) {
                    if (cursorResult != null && cursorResult.moveToFirst()) {
                        result = com.bumptech.glide.g_2.I(propertyKey, cursorResult);
                    }
                } catch (Throwable t) {
                    // A failed query counts as no update
                    result = -1;
                }

                // Zero, -1 (no row, or a failed query) or any negative timestamp all give false.
                final boolean areDiff = (result > 0);
                // Falls back to a placeholder, for example "no_name_42" for trip id 42 when no
                // main voyage name is found.
                String nonNLVoyage = AppUtils.nonNullOr(VoyageDao.loadMainVoyageName(db2), "no_name_" + tripId);
                return new TripLoadResult(areDiff, nonNLVoyage);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Boolean sameTrip = (Boolean) result;
                FragmentActivity acc = activity;
                if (TripHelper.isFragmentActivityUnavailable(acc)) {
                    return;
                }
                boolean hasSameIds = AppUtils.parseBooleanObject(sameTrip);
                TripRole trip2 = trip;
                int tripId2 = tripId;
                if (hasSameIds) {
                    TripHelper.shareTrip(tripId2, acc, trip2);
                } else {
                    // The observer gets the same id, activity and role, so it can share the trip
                    // once the scheduled work succeeds.
                    app.sync.AppUtils.scheduleBackgroundWork(false, acc, new WorkStateObserver(tripId2, acc, trip2), acc.getApplicationContext());
                }
                return;
            default:
                TripLoadResult bundle = (TripLoadResult) result;
                FragmentActivity activity1 = activity;
                if (TripHelper.isFragmentActivityUnavailable(activity1) || bundle == null) {
                    return;
                }
                // Inside FensaRiaActivity only a sync is enqueued, with every option false.
                // Elsewhere the activity is launched, with hasData and its negation as the two
                // flags.
                if (activity1 instanceof FensaRiaActivity) {
                    app.sync.AppUtils.enqueueTravelSync(false, false, false, false, false, false, false, activity1);
                } else {
                    FensaRiaActivity.launch(activity1, bundle.hasData, !bundle.hasData);
                }

                //analytics
                AnalyticsParams params = new AnalyticsParams();
                // Logged in both branches, with the trip id, the fixed category "voyage" and the
                // resolved name.
                params.putIdParam(tripId, "item_id");
                params.putParam("item_category", "voyage");
                params.putParam("item_name", bundle.name);
                Bundle bundleParams = params.bundle;
                AnalyticsLogger.logViewItemEvent(activity1.getApplicationContext(), bundleParams);
                return;
        }
    }

}
