package app.logging;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener for background writes and sync steps whose result nobody waits for: a
 * failure is logged, success is silent.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ResultLogger implements OnCompleteListener {
    private static final String TAG = "ResultLogger";

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            Log.w(TAG, "task failed", task.getException());
        }
    }
}
