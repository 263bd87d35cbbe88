package itinerary.viewmodel;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class DayViewModelProvider extends LiveDataHolder {

    /** The map marker live data (the holder's DayViewModel). */
    public final LiveData markerData = liveData;

    @Override
    public final LiveData createLiveData() {
        // Every call returns a new DayViewModel, never a shared instance.
        return new DayViewModel();
    }
}
