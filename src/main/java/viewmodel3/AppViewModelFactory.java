package viewmodel3;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;
import app.support.TripHelper;

/**
 * Activity-scoped view model whose LiveData is an ApplicationViewModel built from the Application.
 */
public class AppViewModelFactory extends BaseAndroidViewModel {
    public AppViewModelFactory(@NonNull Application application) {
        super(application);
    }

    /**
     * Fetches this model from the activity's scope, registers the observer on its LiveData under
     * the activity's lifecycle, and returns the model so the caller can later remove the observer.
     */
    public static AppViewModelFactory obtain(Observer observer, FragmentActivity activity){
        AppViewModelFactory viewModelFactory = (AppViewModelFactory) TripHelper.getViewModelForActivity(AppViewModelFactory.class, activity);
        ApplicationViewModel liveData = (ApplicationViewModel) viewModelFactory.getLiveData(true);
        liveData.observe(activity, observer);
        return viewModelFactory;
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ApplicationViewModel(application);
    }
}
