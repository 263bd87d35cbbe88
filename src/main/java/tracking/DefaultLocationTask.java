package tracking;

import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;

/**
 * Shares the device's location with the agency off the main thread: MultiPurposeTask kind 17 posts it
 * (TravelApi.postLocation) and completes the worker.
 */
public final class DefaultLocationTask extends LocationTask {

    @Override
    public void onLocation(Location location, CallbackToFutureAdapter.Completer<Object> completer) {
        if (location == null) {
            completer.set(ListenableWorker.Result.success());
            return;
        }
        TaskExecutor.runOnIoThread(new MultiPurposeTask(this, context, location, completer));
    }
}
