/*
 * Live data that keeps the application context and, through onPeriodLoaded, posts each loaded
 * DateRange to its observers.
 */
package app.tasks;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ApplicationViewModel extends GatedLiveData {
    public final Context context;

    public ApplicationViewModel(Application context) {
        this.context = context;
    }

    /** Hands the loaded activity period to the observers. */
    public final void onPeriodLoaded(DateRange period) {
        post(period);
    }
}
