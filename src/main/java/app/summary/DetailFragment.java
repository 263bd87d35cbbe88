package app.summary;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

/**
 * Holder whose live data is always a new DetailViewModel.
 */
public class DetailFragment extends LiveDataHolder {

    @Override
    public final e0_2 createLiveData()
    {
        return new DetailViewModel();
    }
}
