package app.playback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.tasks.OnSuccessListener;

import app.guide.task.BackgroundTask2;
import app.task.TaskExecutor;
import geofence.GeofenceManager;

/**
 * Once the voyage's old geofences are removed, registers again the geofences of its scheduled
 * notifications that are valid today (BackgroundTask2 kind 9); the completer gets the work result.
 */
public final class RemoveGeofencesSuccessListener implements OnSuccessListener {
    public final GeofenceManager manager;
    public final int voyageId;
    public final CallbackToFutureAdapter.Completer completer;

    public RemoveGeofencesSuccessListener(GeofenceManager manager, int voyageId, CallbackToFutureAdapter.Completer completer) {
        this.manager = manager;
        this.voyageId = voyageId;
        this.completer = completer;
    }

    @Override
    public void onSuccess(Object ignored) {
        TaskExecutor.runOnDiskThread(new BackgroundTask2(manager, completer, voyageId, 9));
    }
}
