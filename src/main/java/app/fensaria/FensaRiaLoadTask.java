/*
 * Loads the accommodation entry for one trip day and opens its detail dialog, then starts a guide
 * task if no background work is pending. The background step prepares the offline region for the
 * item, records the trip selection, reloads settings and queries the summary. The follow-up step
 * needs the activity alive, a non-null result and a row id of at least 1.
 */
package app.fensaria;

import android.content.Context;

import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.BaseWorker;

import app.parcel.BackgroundTask;

import app.feedback.PoiDialogFragment;

import app.visit.VisitItem;

import app.task.TaskExecutor;

import app.database.TripDatabase;

import offline.OfflineRegion;

import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;

import app.travel.model.DayPeriod;

import app.util3.AppSettings;

import app.support.TripHelper;

public final class FensaRiaLoadTask extends BackgroundTask {

    public final FensaRiaActivity activity;
    public final String itemId;
    public final int typeId;
    public final int parentId;
    public final int dayIndex;
    public final int pageCount;
    public final int sortOrder;

    public FensaRiaLoadTask(FensaRiaActivity activity, String itemId, int typeId, int parentId, int dayIndex, int pageCount, int sortOrder) {
        this.activity = activity;
        this.itemId = itemId;
        this.typeId = typeId;
        this.parentId = parentId;
        this.dayIndex = dayIndex;
        this.pageCount = pageCount;
        this.sortOrder = sortOrder;
    }

    @Override
    public final Object doInBackground() {
        Context applicationContext = activity.getApplicationContext();
        String uid = FensaRiaLoadTask.this.itemId;
        OfflineRegion.prepare(applicationContext, uid);
        final TripDatabase tripDatabase = TripDatabase.getInstance(applicationContext);
        GuideQueries.updateTripSelection(itemId, typeId, parentId, dayIndex, false, tripDatabase);
        final AppSettings settings = AppSettings.getInstance(applicationContext);
        settings.reload(applicationContext);
        // Looks up the summary for the accommodation period of dayIndex, with pageCount and
        // sortOrder passed through and -1 passed as the first filter.
        return PointOfInterest2.findPoiSummary(-1, pageCount, sortOrder, dayIndex, DayPeriod.ACCOMMODATION.id, tripDatabase);
    }

    @Override
    public final void onPostExecute(Object obj) {
        VisitItem visitItem = (VisitItem) obj;
        FensaRiaActivity fensaRiaActivity = activity;
        if (TripHelper.isFragmentActivityUnavailable(fensaRiaActivity) || visitItem == null) {
            return;
        }
        int rowId = visitItem.rowId;
        // A row id below 1 means there is no usable entry, so no dialog opens and no follow-up
        // task starts.
        if (rowId < 1) {
            return;
        }
        int tripId = visitItem.tripId;
        boolean hasPicture = visitItem.hasPicture;
        String type = visitItem.type;
        int dayNumber = visitItem.dayNumber;
        int periodType = visitItem.periodType;
        PoiDialogFragment.showPoiDialogForVisit(31000, rowId, tripId, sortOrder, hasPicture, 0, type, dayNumber, periodType, fensaRiaActivity.getSupportFragmentManager());
        // The GuideTask is queued only when hasPendingWork returns false. It takes parentId before
        // typeId, the reverse of the order in the selection update.
        boolean hasPending = BaseWorker.hasPendingWork(fensaRiaActivity.getApplicationContext(), false);
        if (!hasPending) {
            TaskExecutor.runOnIoThread(new GuideTask(itemId, parentId, typeId, fensaRiaActivity));
        }
    }
}
