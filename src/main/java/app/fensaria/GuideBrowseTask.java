/*
 * Selects a guide, finds the subject to browse and builds the guide's trip state in the
 * background, then opens the subject list and starts a download as that state allows.
 * doInBackground returns either null, which ends the task, or a two-element array holding the
 * subject id and the state, and onPostExecute reads those two slots by position. Opening the list
 * and starting the download are checked separately, so one run can do both.
 */
package app.fensaria;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import offline.OfflineRegion;

import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;

import app.sync.db.PoiStatus;

import app.support.TripHelper;

import app.util3.AppSettings;
import app.util3.AppUtils;

import app.trip.util.TripUtils;

import app.travel.model.PlanItemType;

public final class GuideBrowseTask extends BackgroundTask {

    public final FragmentActivity activity;
    public final String itemId;
    public final int baseId;
    public final int subjectId;
    public final boolean showTours;

    public GuideBrowseTask(FragmentActivity activity, String itemId, int baseId, int subjectId, boolean showTours) {
        this.activity = activity;
        this.itemId = itemId;
        this.baseId = baseId;
        this.subjectId = subjectId;
        this.showTours = showTours;
    }

    @Override
    public final Object doInBackground() {
        FragmentActivity fragmentActivity = activity;
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
            return null;
        }
        Context activityContext = fragmentActivity.getApplicationContext();
        String uid = itemId;
        OfflineRegion.prepare(activityContext, uid);
        TripDatabase tripDatabase = TripDatabase.getInstance(activityContext);
        GuideQueries.updateTripSelection(itemId, baseId, -1, -1, false, tripDatabase);
        final AppSettings settings = AppSettings.getInstance(activityContext);
        settings.reload(activityContext);
        com.bumptech.glide.f_2.L(itemId, tripDatabase);

        // Without a subject, fall back to the tour subject when tours are requested
        int id = subjectId;
        // Example: subjectId 0 with showTours true looks up the tour subject's id. With showTours
        // false the id stays 0 and is still checked below.
        if (id < 1 && showTours) {
            id = GuideSubjectItem.getSubjectIdByType("tour", tripDatabase);
        }
        // When the subject has no active point, nothing is built and the follow-up step does
        // nothing.
        if (!GuideSubjectItem.hasActivePoi(id, tripDatabase)) {
            return null;
        }
        return new Object[]{id, TripHelper.buildTripState(itemId, false, -1, baseId, false, TripUtils.isNetworkAvailable(activityContext), true, false, false, false, new RegistrationTaskListener(1, fragmentActivity), activityContext)};
    }

    @Override
    public final void onPostExecute(Object obj) {
        Object[] result = (Object[]) obj;
        FragmentActivity fragmentActivity = activity;
        if (TripHelper.isFragmentActivityUnavailable(fragmentActivity) || result == null) {
            return;
        }
        Object state = result[1];
        if (state != null) {
            PoiStatus poiStatus = (PoiStatus) state;
            if (poiStatus.isDetailed) {
                // The id is boxed into the array, so it is read back through its text form.
                GuideBrowserListActivity.startWithSubject(AppUtils.toIntOrMinusOne(result[0].toString()), PlanItemType.GUIDE, fragmentActivity);
            }
            if (PoiStatus.isUsable(poiStatus)) {
                String label = poiStatus.guideName;
                // The download is checked independently of the list above and uses the guide name
                // from the state.
                TripHelper.startDownload(-1, fragmentActivity, label, TripUtils.isNetworkAvailable(fragmentActivity.getApplicationContext()));
            }
        }
    }
}
