/*
 * LiveDataHolder whose createLiveData returns a new ListViewModel on each call.
 */
package app.viewmodel9;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class ViewModelFactory extends LiveDataHolder {
    @Override
    public final LiveData createLiveData() {
        return new ListViewModel();
    }
}
