package sync;

import android.app.Application;
import android.content.Context;

import data.live.GatedMutableLiveData;

public final class SyncStateFactory extends GatedMutableLiveData {

    public final Context context;

    /**
     * Stores the Application context rather than an activity context.
     */
    public SyncStateFactory(Application context) {
        this.context = context;
    }

    /** The last state delivered, or null before the first one. */
    public final Object getCurrentState() {
        return getValue();
    }
}
