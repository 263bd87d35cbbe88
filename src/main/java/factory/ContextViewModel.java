/*
 * Live data object that adds only a field holding the application context it is given.
 */
package factory;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextViewModel extends GatedLiveData {

    public final Context context;

    public ContextViewModel(Application context) {
        this.context = context;
    }
}
