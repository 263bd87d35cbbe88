/*
 * Android view model whose createLiveData hook returns a new, stateless EmptyViewModel and ignores
 * the Application argument.
 */
package app.viewmodel18;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class EmptyViewModelFactory extends BaseAndroidViewModel {

    public EmptyViewModelFactory(Application app) {
        super(app);

    }


    @Override
    public final LiveData createLiveData(Application app) {
        return new EmptyViewModel();
    }
}
