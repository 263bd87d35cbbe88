package app.viewmodel9;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class ViewModelFactory extends LiveDataHolder {
    @Override
    public final e0_2 createLiveData() {
        return new ListViewModel();
    }
}
