package app.synctasks;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import app.database.GuideRepository;

/**
 * Step after a guide file import: a failed download or import is logged and stays failed, so the
 * following UrlContinuation doesn't mark the file as downloaded; a success goes on.
 */
public final class ErrorContinuation<T> implements Continuation<T, Task<T>> {
    public final GuideRepository repository;

    public ErrorContinuation(GuideRepository repository) {
        this.repository = repository;
    }

    @Override
    public Task<T> then(Task<T> task) {
        if (!task.isFaulted() && !task.isCancelled()) {
            return Task.forResult(task.getResult());
        }
        Exception error = task.getError();
        Log.w("GuideSync", "guide file import failed", error);
        return Task.forError(error != null ? error : new IllegalStateException("guide file import failed"));
    }
}
