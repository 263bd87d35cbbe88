package itinerary.viewmodel;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class DayViewModelProvider extends LiveDataHolder {

    /** The map marker live data (the holder's DayViewModel). */
    public final e0_2 markerData = liveData;

    @Override
    public final e0_2 createLiveData() {
        // Every call returns a new DayViewModel, never a shared instance.
        return new DayViewModel();
    }
}
