/*
 * A holder whose createLiveData makes a new ResultsViewModel on each call.
 */
package app.viewmodel5;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class ResultsViewModelFactory extends LiveDataHolder {
	
	@Override
	public final LiveData createLiveData() {
		return new ResultsViewModel();
	}
}
