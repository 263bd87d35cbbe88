/*
 * Gated LiveData that keeps the Application as a Context for later background work.
 */
package app.viewmodel18;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextViewModel extends GatedLiveData {

    public final Context context;

    public ContextViewModel(Application app) {
        context=app;
    }

}
