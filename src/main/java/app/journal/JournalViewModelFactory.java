/*
 * View model whose live data is a JournalRefresher built from the application, so refreshing it
 * reloads the journal entries in the background.
 */
package app.journal;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class JournalViewModelFactory extends BaseAndroidViewModel {
	public JournalViewModelFactory(Application application) {
		super(application);

	}

	@Override
	public final LiveData createLiveData(Application application) {
		return new JournalRefresher(application);


	}
}
