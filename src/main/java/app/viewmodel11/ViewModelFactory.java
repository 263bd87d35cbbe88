/*
 * Supplies the live data a PlainViewModel holds, a new ListViewModel on each createLiveData call,
 * and removes observers from it.
 */
package app.viewmodel11;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import viewmodel.PlainViewModel;

public class ViewModelFactory extends PlainViewModel {
    @Override // viewmodel.PlainViewModel
    public final void removeObserver(Observer observer) {
        LiveData liveData = this.liveData;
        // Nothing happens while liveData is null; otherwise it must be a ListViewModel for the
        // cast to succeed.
        if (liveData != null) {
            ((ListViewModel) liveData).removeObserver(observer);
        }
    }

    public ViewModelFactory(Application application) {
        super(application);
    }

    @Override // viewmodel.PlainViewModel
    public final LiveData createLiveData(Application application) {
        return new ListViewModel();
    }
}
