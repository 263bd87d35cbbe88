package viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

/**
 * Adds nothing to BaseAndroidViewModel, so getLiveData ignores its refresh flag.
 */
public abstract class PlainViewModel extends BaseAndroidViewModel {

    public PlainViewModel(@NonNull Application application) {
        super(application);
    }

    /** The location work this model last scheduled (replaced on each run). */
    public Future pendingTask;

    /** Whether the scheduled work has finished: nothing is pending or the last task is done. */
    public Boolean isUpToDate(Context context) {
        return pendingTask == null || pendingTask.isDone();
    }
}
