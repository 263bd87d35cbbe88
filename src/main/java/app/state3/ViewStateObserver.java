/*
 * Abstract BackgroundTask whose deliver casts its result to ListState and sets it on the model;
 * any other type throws ClassCastException.
 */
package app.state3;

import app.parcel.BackgroundTask;

public abstract class ViewStateObserver extends BackgroundTask {
    public final BaseViewModel model;

    public ViewStateObserver(final BaseViewModel model) {
        this.model = model;
    }

    @Override
    public final void deliver(final Object data) {
        final ListState ViewState = ((ListState) data);
        this.model.setValue(ViewState);
    }
}
