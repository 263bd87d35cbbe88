package app.location4;

import app.common.source.ItemSource;

/**
 * Base of the tasks a WaitingButton runs. onRequest decides whether the task starts at once (true)
 * or waits, for example for a confirmation dialog, until WaitingButton.startWaitingTask(true);
 * execute runs in the background and onResult gets its value on the main thread. The ItemSource
 * methods are the names WaitingButton and its runner call.
 */
public abstract class AppUtils implements ItemSource {

    public boolean onRequest() {
        return true;
    }

    public Object execute() {
        return null;
    }

    public boolean onResult(Object value) {
        return false;
    }

    @Override
    public final boolean isEmpty2() {
        return onRequest();
    }

    @Override
    public final Object getSelection() {
        return execute();
    }

    @Override
    public final boolean contains(Object value) {
        return onResult(value);
    }

    /** Runs on the main thread just before execute, e.g. to read from the views what execute needs. */
    public void prepare() {
    }

    @Override
    public void clear2() {
        prepare();
    }
}
