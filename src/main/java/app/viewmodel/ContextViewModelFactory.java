package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.e0_2;

import app.refresh.RefreshingContextStore;
import viewmodel.BaseAndroidViewModel;

/**
 * Activity-scoped holder of the city guide home rows (subjects, currency, update row): its live
 * data is a RefreshingContextStore, which loads them in the background (GuideTask kind 4).
 */
public class ContextViewModelFactory extends BaseAndroidViewModel {

    public ContextViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final e0_2 createLiveData(Application application) {
        return new RefreshingContextStore(application);
    }

    /** Loads the rows again, e.g. after the geofence settings changed. */
    public final void refresh() {
        ((RefreshingContextStore) getLiveData(false)).refresh();
    }

    public final void reload() {
        refresh();
    }
}
