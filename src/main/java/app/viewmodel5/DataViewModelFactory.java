package app.viewmodel5;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class DataViewModelFactory extends LiveDataHolder {
	
	/**
	 * Each call returns a new DataViewModel, never a shared instance.
	 */
	@Override
	public final e0_2 createLiveData() {
		return new DataViewModel();
	}
}
