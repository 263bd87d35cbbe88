package app.waiting;

import app.common.source.ItemSource;

/**
 * Base of the tasks a WaitingButton runs (it reads them as an ItemSource): isReady decides whether
 * the task starts at once, computeResult runs in the background and onResult gets the value on the
 * main thread. Subclasses override either these or the ItemSource methods themselves.
 */
public abstract class WaitingTask implements ItemSource {

    public boolean isReady() {
        return true;
    }

    public Object computeResult() {
        return null;
    }

    public boolean onResult(Object result) {
        return false;
    }

    @Override
    public boolean isEmpty2() {
        return isReady();
    }

    @Override
    public Object getSelection() {
        return computeResult();
    }

    @Override
    public boolean contains(Object result) {
        return onResult(result);
    }

    @Override
    public void clear2() {
    }
}
