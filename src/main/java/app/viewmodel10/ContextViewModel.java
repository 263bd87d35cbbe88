/*
 * Gated live data whose only addition is a reference to the application, kept as a Context.
 */
package app.viewmodel10;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextViewModel extends GatedLiveData {

    public final Context context;

    public ContextViewModel(final Application application) {
        super();
        this.context = application;
    }
}
