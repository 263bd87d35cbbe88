/*
 * LiveData subclass that only keeps the application, exposed as applicationContext.
 */
package app.viewmodel16;

import android.app.Application;
import android.content.Context;

import data.live.GatedMutableLiveData;

public final class AppContextViewModel extends GatedMutableLiveData {
    public final Context applicationContext;

    public AppContextViewModel(Application application) {
        super();
        applicationContext = application;
    }
}
