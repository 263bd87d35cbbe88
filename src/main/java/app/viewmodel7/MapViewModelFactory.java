package app.viewmodel7;

import android.app.Application;

import androidx.lifecycle.LiveData;

import data.live.GatedMutableLiveData;

import viewmodel.PlainViewModel;

/**
 * PlainViewModel subtype whose live data is a plain GatedMutableLiveData, with no loading logic of
 * its own.
 */
public class MapViewModelFactory extends PlainViewModel {
    public MapViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new GatedMutableLiveData();
    }
}
