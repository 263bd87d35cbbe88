package app.synctasks;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.database.GuideRepository;

/**
 * Step after a guide file import: a failed download or import is logged and stays failed, so the
 * following UrlContinuation doesn't mark the file as downloaded; a success goes on.
 */
public final class ErrorContinuation implements Continuation<Object, Task<Object>> {
    public final GuideRepository repository;

    public ErrorContinuation(GuideRepository repository) {
        this.repository = repository;
    }

    @Override
    public Task<Object> then(Task<Object> task) {
        if (task.isSuccessful()) {
            return Tasks.forResult(task.getResult());
        }
        Exception error = task.getException();
        Log.w("GuideSync", "guide file import failed", error);
        return Tasks.forException(error != null ? error : new IllegalStateException("guide file import failed"));
    }
}
