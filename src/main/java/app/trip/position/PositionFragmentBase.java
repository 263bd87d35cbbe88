package app.trip.position;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.support.TripHelper;

import viewmodel.LiveDataHolder;

public class PositionFragmentBase extends LiveDataHolder {

    /** The selected position, as the map screens observe it (the same live data as liveData). */
    public final LiveData cameraUpdateSignal = liveData;

    @Override
    public final LiveData createLiveData() {
        return new EmptyViewModel();
    }

    /**
     * Sets i on the instance looked up for the given activity.
     */
    public static void selectPosition(int i, FragmentActivity fragmentActivity) {
        ((PositionFragmentBase) TripHelper.getViewModelForActivity(PositionFragmentBase.class, fragmentActivity)).setValue(i);
    }
}
