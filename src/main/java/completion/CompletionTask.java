package completion;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Completion listener of the Firestore and location tasks, by kind:
 * 3 marks every fetched message as deleted (expired messages), 5 marks every fetched message as
 * read (a notification that was opened); the other kinds (2 chat thread update, 4 write or
 * location-update removal) only log a failure.
 */
public final class CompletionTask<T> implements OnCompleteListener<T> {
    private static final String TAG = "CompletionTask";
    public final int kind;

    public CompletionTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task<T> task) {
        if (!task.isSuccessful()) {
            Log.w(TAG, "task of kind " + kind + " failed", task.getException());
            return;
        }
        switch (kind) {
            case 3:
                updateAll(task.getResult(), "deleted");
                break;
            case 5:
                updateAll(task.getResult(), "read");
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag to true on every document of a query result, with the time it was set for a
     * read flag.
     */
    private static void updateAll(Object result, String flag) {
        if (!(result instanceof QuerySnapshot)) {
            return;
        }
        for (DocumentSnapshot document : ((QuerySnapshot) result).getDocuments()) {
            Map<String, Object> update = new HashMap<>();
            update.put(flag, Boolean.TRUE);
            if ("read".equals(flag)) {
                update.put("readAt", new Date());
            }
            document.getReference().update(update);
        }
    }
}
