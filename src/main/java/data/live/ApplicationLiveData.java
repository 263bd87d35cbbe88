/*
 * Gated live data that keeps the application as its context, for subclasses implementing
 * load(context, force) to fetch their data.
 */
package data.live;

import android.app.Application;
import android.content.Context;

public abstract class ApplicationLiveData extends GatedLiveData {

    public final Context context;

    public ApplicationLiveData(final Application application) {
        this.context = application;
    }

    public abstract Object load(Context context, boolean force);
}
