/*
 * View model whose createLiveData returns a new AddressViewModel built from the application on
 * every call.
 */
package app.address;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.RefreshableViewModel;

public class AddressViewModelFactory extends RefreshableViewModel {

    public AddressViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new AddressViewModel(application);
    }
}
