/*
 * Activity-scoped view model around a ShareViewModel. obtainForActivity fetches the provider for
 * an activity and registers an observer on its live data, and removeObserver detaches an observer
 * from the current live data.
 */
package app.share.viewmodel;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;

import viewmodel.PlainViewModel;

public class ShareViewModelProvider extends PlainViewModel {

    @Override
    public final void removeObserver(Observer owner) {
        // If the live data has not been created yet, removing an observer does nothing.
        final ShareViewModel liveData = (ShareViewModel) this.liveData;
        if (liveData != null) {
            liveData.removeObserver(owner);
        }
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ShareViewModel();
    }

    /**
     * Returns the activity-scoped instance and observes it with this activity and owner on every
     * call.
     */
    public static ShareViewModelProvider obtainForActivity(Observer owner,
                                                           FragmentActivity activity) {
        final ShareViewModelProvider viewModelProvider = (ShareViewModelProvider) TripHelper.getViewModelForActivity(
                ShareViewModelProvider.class, activity);
        ShareViewModel viewModel = (ShareViewModel) viewModelProvider.getLiveData(true);
        // Each call registers the observer again with the activity as lifecycle owner. LiveData
        // ignores a repeat with the same owner but rejects the same observer under a different
        // owner.
        viewModel.observe(activity, owner);

        return viewModelProvider;
    }

    public ShareViewModelProvider(Application application) {
        super(application);
    }
}
