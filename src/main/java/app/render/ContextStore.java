/*
 * Gated live data whose only added state is the application, held as a Context.
 */
package app.render;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextStore extends GatedLiveData {
    public final Context appContext;

    public ContextStore(Application application) {
        this.appContext = application;
    }
}
