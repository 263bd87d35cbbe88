/*
 * A holder whose createLiveData makes a new DataViewModel on each call.
 */
package app.viewmodel5;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class DataViewModelFactory extends LiveDataHolder {
	
	@Override
	public final LiveData createLiveData() {
		return new DataViewModel();
	}
}
