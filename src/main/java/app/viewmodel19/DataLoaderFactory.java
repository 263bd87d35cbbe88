/*
 * Refreshable view model whose live data is a DataLoaderViewModel built from the application.
 * createLiveData is annotated to run on the main thread.
 */
package app.viewmodel19;

import android.app.Application;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class DataLoaderFactory extends RefreshableViewModel {

	public DataLoaderFactory( final Application application ) {
		super( application );
	}

	@NonNull
	@Override
	@MainThread
	public final LiveData createLiveData( final Application application ) {
		return new DataLoaderViewModel( application );
	}

}
