/*
 * Supplies the live data for BaseAndroidViewModel through its createLiveData override, building a
 * new MessageFeedViewModel from the application.
 */
package app.messages2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class MessageFeedViewModelFactory extends BaseAndroidViewModel {
    public MessageFeedViewModelFactory(Application application) {
        super(application);
    }

    @Override // viewmodel.BaseAndroidViewModel
    public LiveData createLiveData(Application application) {
        return new MessageFeedViewModel(application);
    }
}
