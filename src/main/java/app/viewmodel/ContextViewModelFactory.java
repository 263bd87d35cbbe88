package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.refresh.RefreshingContextStore;
import viewmodel.RefreshableViewModel;

/**
 * Activity-scoped holder of the city guide home rows (subjects, currency, update row): its live
 * data is a RefreshingContextStore, which loads them in the background (GuideTask kind 4) when it
 * is first asked for with refresh, and again on refresh().
 */
public class ContextViewModelFactory extends RefreshableViewModel {

    public ContextViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new RefreshingContextStore(application);
    }

    public final void reload() {
        refresh();
    }
}
