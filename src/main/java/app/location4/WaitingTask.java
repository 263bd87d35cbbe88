package app.location4;

import app.common.source.ItemSource;

/**
 * Base of the row actions a WaitingButton runs (ActionHandler): canStart decides whether the action
 * starts at once, doInBackground does the work off the main thread and onTaskResult gets its value
 * on the main thread. The ItemSource methods are the names WaitingButton and its runner call.
 */
public abstract class WaitingTask implements ItemSource {

    public boolean canStart() {
        return true;
    }

    public abstract Object doInBackground();

    public abstract boolean onTaskResult(Object result);

    @Override
    public final boolean isEmpty2() {
        return canStart();
    }

    @Override
    public final Object getSelection() {
        return doInBackground();
    }

    @Override
    public final boolean contains(Object result) {
        return onTaskResult(result);
    }

    @Override
    public void clear2() {
    }
}
