package app.location4;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;

/**
 * Finishes a trip sync worker once its last-location request is done. Kind 0 is the periodic
 * sync, which also cancels its periodic work when no trip qualified; other kinds only complete.
 */
public final class LocationCompleteListener implements OnCompleteListener {
    public final BaseWorker worker;
    public final CallbackToFutureAdapter.Completer completer;
    public final LocationCheckSet checks;
    public final int kind;

    public LocationCompleteListener(BaseWorker worker, CallbackToFutureAdapter.Completer completer, LocationCheckSet checks, int kind) {
        this.worker = worker;
        this.completer = completer;
        this.checks = checks;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        if (kind == 0 && !checks.shouldSync) {
            BaseWorker.cancelWorkByTag(1268940, PeriodicTripSyncWorker.class, worker.context);
        }
        completer.set(checks.getFallbackResult());
    }
}
