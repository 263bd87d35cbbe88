/*
 * An Android view model whose live data is a TripDateState built from the application. obtainFor
 * fetches the view model for a fragment and subscribes the observer for that fragment's lifecycle.
 * requestLocation later hands the existing state, a flag, a location and a bundle to a
 * MultiModeTask on the image thread.
 */
package app.trip.viewmodel;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks.MultiModeTask;

import viewmodel.BaseAndroidViewModel;

public class TripDateViewModel extends BaseAndroidViewModel {
    public TripDateViewModel(Application application) {
        super(application);
    }

    public static TripDateViewModel obtainFor(Observer observer, Fragment owner) {
        TripDateViewModel tripDateViewModel = (TripDateViewModel) TripHelper.getViewModelForFragment(TripDateViewModel.class, owner);
        ((TripDateState) tripDateViewModel.getLiveData(true)).observe(owner, observer);
        return tripDateViewModel;
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new TripDateState(application);
    }

    public final void requestLocation(boolean z, Location location, Bundle bundle) {
        TripDateState tripDateState = (TripDateState) getLiveData(false);
        // getClass() throws at once if the state is null, before any task is queued.
        tripDateState.getClass();
        TaskExecutor.runOnImageThread(new MultiModeTask(tripDateState, z, location, bundle, 1));
    }
}
