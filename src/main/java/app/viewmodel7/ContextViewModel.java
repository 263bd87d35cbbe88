package app.viewmodel7;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

/**
 * Gated live data that keeps the Application it is given as its context.
 */
public final class ContextViewModel extends GatedLiveData {

    public final Context appContext;

    public ContextViewModel(Application application) {
        appContext = application;
    }
}
