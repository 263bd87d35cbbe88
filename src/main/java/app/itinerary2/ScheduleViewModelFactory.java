/*
 * Supplies ScheduleViewModel as this view model's LiveData; each createLiveData call builds a new
 * instance, which starts its own load.
 */
package app.itinerary2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ScheduleViewModelFactory extends BaseAndroidViewModel {

    public ScheduleViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new ScheduleViewModel(application);
    }
}
