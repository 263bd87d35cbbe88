/*
 * Activity-scoped view model whose live data is a RefreshableLiveData holding a Trip.
 * refreshActivityModel triggers a reload unless the activity is unavailable. observeMapData
 * subscribes an observer: if a Trip is already loaded, the observer gets it at once; otherwise the
 * observer waits on the live data fetched with getLiveData(true).
 */
package refresh;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import viewmodel.RefreshingViewModel;

import app.poi2.Trip;

import app.support.TripHelper;

public class RefreshViewModelFactory extends RefreshingViewModel {

    public RefreshViewModelFactory(Application application) {
      super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
      return new RefreshableLiveData(application);
    }

    /** Reloads the trip into the live data. */
    public final void load() {
      refresh();
    }

    public static void refreshActivityModel(FragmentActivity activity) {
      // A finishing or unavailable activity gets no reload, so no view model is looked up for it.
      if (TripHelper.isFragmentActivityUnavailable(activity)) {
        return;
      }
      RefreshViewModelFactory refreshViewModel =
          (RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, activity);
      refreshViewModel.refresh();
    }

    @SuppressWarnings("rawtypes")
    public static RefreshViewModelFactory observeMapData(Observer observer, FragmentActivity activity) {
      RefreshViewModelFactory refreshViewModel =
          (RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, activity);
      LiveData liveData = refreshViewModel.liveData;
      // liveData may still be null before first use, so the check for a loaded Trip allows for it.
      Trip oldData = liveData != null ? (Trip) ((RefreshableLiveData) liveData).getValue() : null;
      RefreshViewModelFactory vm =
          (RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, activity);
      if (oldData != null) {
        RefreshableLiveData live = (RefreshableLiveData) vm.getLiveData(false);
        live.observe(activity, observer);
        // The loaded Trip is passed to the observer immediately, without waiting for the
        // activity's lifecycle to become active.
        observer.onChanged(oldData);
        return vm;
      }
      refreshViewModel =
          (RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, activity);
      RefreshableLiveData liveData2 = (RefreshableLiveData) refreshViewModel.getLiveData(true);
      liveData2.observe(activity, observer);
      return refreshViewModel;
    }

}
