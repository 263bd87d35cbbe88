package app.journal;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class JournalViewModelFactory extends BaseAndroidViewModel {
	public JournalViewModelFactory(Application application) {
		super(application);

	}

	@Override
	public final e0_2 createLiveData(Application application) {
		// Each call builds a new refresher bound to the given application.
		return new JournalRefresher(application);


	}
}
