/*
 * Live data holder whose live data is a new DetailViewModel.
 */
package app.summary;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class DetailFragment extends LiveDataHolder {

    @Override
    public final LiveData createLiveData()
    {
        return new DetailViewModel();
    }
}
