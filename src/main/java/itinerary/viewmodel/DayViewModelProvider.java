package itinerary.viewmodel;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class DayViewModelProvider extends LiveDataHolder {

    @Override
    public final e0_2 createLiveData() {
        // Every call returns a new DayViewModel, never a shared instance.
        return new DayViewModel();
    }
}
