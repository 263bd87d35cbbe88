/*
 * Live data holder that keeps the Application it is given as its context; ContextViewModelProvider
 * creates it.
 */
package app.share.context;

import android.app.Application;
import android.content.Context;

import data.live.GatedMutableLiveData;

public final class ContextViewModel extends GatedMutableLiveData {
    public final Context appContext;

    public ContextViewModel(Application application) {
        this.appContext = application;
    }
}
