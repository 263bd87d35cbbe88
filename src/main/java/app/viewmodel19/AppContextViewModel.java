/*
 * Gated live data that keeps the Application as its context; AppContextViewModelFactory creates
 * it.
 */
package app.viewmodel19;

import android.app.Application;
import android.content.Context;

import data.live.GatedMutableLiveData;

public final class AppContextViewModel extends GatedMutableLiveData {
	public final Context context;

	public AppContextViewModel(final Application application) {
		context = application;
	}
}
