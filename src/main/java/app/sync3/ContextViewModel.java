/*
 * Gated live data that only carries the application context, which
 * ContextViewModelFactory.reloadData reads.
 */
package app.sync3;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

public final class ContextViewModel extends GatedLiveData {

    public final Context context;

    public ContextViewModel(Application context) {
        this.context = context;
    }
}
