/*
 * Checks whether a tapped map position lies in a named region whose map package is installed, then
 * either shows a position dialog or refreshes that region. The background step fills the urgent
 * flag of the SyncRequest found at the coordinates. The follow-up step reads only that flag, the
 * label and the priority.
 */
package app.fensaria;

import android.content.Context;

import com.velbevik.view.BaseActivity;
import com.zentatec.ngx.SKFileManager;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import app.map.util.CameraHelper;

import app.util3.AppUtils;
import app.util3.GeoUtils;

import app.journal.sync.SyncRequest;

import app.support.TripHelper;

import app.task.TaskExecutor;

import map.LocatePositionDialog;

public final class MapPackageCheckTask extends BackgroundTask {

    public final BaseActivity activity;
    public final double latitude;
    public final double longitude;

    public MapPackageCheckTask(BaseActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Object doInBackground() {
        Context applicationContext = activity.getApplicationContext();
        final TripDatabase tripDatabase = TripDatabase.getInstance(applicationContext);
        SyncRequest syncRequest = CameraHelper.findVoyageTypeAt(latitude, longitude, tripDatabase);
        String label = syncRequest.label;
        boolean isUrgent = AppUtils.isBlank(label);
        // A blank label means no region was found, so the request is urgent and the package lookup
        // is skipped.
        syncRequest.urgent = isUrgent;
        if (isUrgent) {
            return syncRequest;
        }
        // A named region is still urgent while its map package is not installed
        syncRequest.urgent = !SKFileManager.hasPackage(CameraHelper.queryMapPackage(label, tripDatabase), GeoUtils.getMapPackagePath(applicationContext));
        return syncRequest;
    }

    @Override
    public final void onPostExecute(Object obj) {
        SyncRequest syncRequest = (SyncRequest) obj;
        BaseActivity baseActivity = activity;
        if (TripHelper.isFragmentActivityUnavailable(baseActivity) || syncRequest == null) {
            return;
        }
        // Urgent covers both the no-region case and a missing package. Either way, the dialog
        // shows the raw coordinates with an empty title.
        if (syncRequest.urgent) {
            double longitudeValue = longitude;
            double latitudeValue = latitude;
            LocatePositionDialog.showLocation(latitudeValue, longitudeValue, "", false, false, null, baseActivity.getSupportFragmentManager());
        } else {
            int priority = syncRequest.priority;
            String label3 = syncRequest.label;
            // Rechecks the activity before queuing the refresh with the region label and priority.
            if (!TripHelper.isFragmentActivityUnavailable(baseActivity)) {
                TaskExecutor.runOnIoThread(new RefreshTask(baseActivity, label3, priority));
            }
        }
    }
}
