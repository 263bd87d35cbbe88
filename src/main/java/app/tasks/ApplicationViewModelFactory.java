/*
 * View model whose createLiveData supplies an ApplicationViewModel built on the given Application.
 */
package app.tasks;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class ApplicationViewModelFactory extends BaseAndroidViewModel {

    public ApplicationViewModelFactory(Application context) {
        super(context);
    }

    @Override
    public final LiveData createLiveData(Application context) {
        return new ApplicationViewModel(context);
    }
}
