package viewmodel2;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.support.TripHelper;
import viewmodel.LiveDataHolder;

/**
 * Activity scoped holder of the view model
 */
public class ViewModelHolder extends LiveDataHolder {

    /** The activity's PoiViewModel (the holder's liveData). */
    public final LiveData viewModel = liveData;

    public static ViewModelHolder from(FragmentActivity activity) {
        return getInstance(activity);
    }

    public final void removeListener(Observer observer) {
        removeObserver(observer);
    }

    /**
     * Creates or returns the ViewModel for the activity
     */
    public static ViewModelHolder getInstance(FragmentActivity activity) {
        // Callers get the holder tied to this activity rather than a new object each time.
        return (ViewModelHolder) TripHelper.getViewModelForActivity(
                ViewModelHolder.class,
                activity);
    }

    @Override
    public final LiveData createLiveData() {
        // Each holder creates its own PoiViewModel.
        return new PoiViewModel();
    }
}
