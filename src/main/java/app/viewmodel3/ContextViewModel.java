/*
 * GatedLiveData that keeps the Application it is built with as its context field.
 */
package app.viewmodel3;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextViewModel extends GatedLiveData {

    public final Context context;

    public ContextViewModel(Application app) {
        super();
        this.context = app;
    }
}
