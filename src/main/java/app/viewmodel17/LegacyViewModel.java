/*
 * View model whose live data is a fresh GatedMutableLiveData, and the Application passed to
 * createLiveData is not used.
 */
package app.viewmodel17;

import android.app.Application;

import androidx.lifecycle.LiveData;

import data.live.GatedMutableLiveData;

import viewmodel.PlainViewModel;

public class LegacyViewModel extends PlainViewModel {
	
	public LegacyViewModel(Application application) {
		super(application);
	}
	
	@Override
	public final LiveData createLiveData(Application application) {
		return new GatedMutableLiveData();
	}
}
