/*
 * Reacts to live data changes for a POI browsing activity, and the constructor's kind chooses the
 * reaction. Kind 0 ignores the value and queues a DispatchTask. Any other kind reads the value as
 * an EventMessage and may open FensaRiaActivity. Neither path does anything once the activity is
 * finishing.
 */
package app.feedback;

import android.os.Handler;

import androidx.lifecycle.Observer;

import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.concurrent.ExecutorService;

import app.event.EventMessage;

import app.guide.view.DispatchTask;

import app.task.TaskExecutor;

public final class BrowsePoiObserver implements Observer {
    public final int kind;
    public final BaseBrowsePoiActivity activity;

    public BrowsePoiObserver(BaseBrowsePoiActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object paramObject) {
        BaseBrowsePoiActivity activity = this.activity;


        switch (this.kind) {
            case 0:
                if (!activity.isFinishing()) {
                    DispatchTask task = new DispatchTask(activity, 15);
                    TaskExecutor executor = TaskExecutor.getInstance();
                    // Hands DispatchTask, built with code 15, to the shared TaskExecutor's
                    // executor and handler; the two false flags are passed through as they stand.
                    TaskExecutor.dispatch(false, false, (ExecutorService) executor.executor,
                            (Handler) executor.handler, task);
                }
                return;
            default:
                EventMessage event = (EventMessage) paramObject;
                if (activity.isFinishing()) {
                    return;
                }
                // Events that EventMessage.matchesCodes rejects for 83 and 84 are dropped; the
                // rest launch FensaRiaActivity with both flags false.
                if (!EventMessage.matchesCodes(event, 83, 84)) {
                    return;
                } else {
                    FensaRiaActivity.launch(activity, false, false);
                }
                return;

        }
    }
}
