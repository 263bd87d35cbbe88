/*
 * View model whose LiveData is a ContextViewModel holding the Application. postUpdate fetches that
 * live data without refresh, casts it, and runs a BackgroundTask2 on the image thread with the
 * view model, its context, the given value and 14. getViewModel passes its refresh flag straight
 * through to the base getLiveData.
 */
package app.viewmodel18;

import app.guide.task.BackgroundTask2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.task.TaskExecutor;
import viewmodel.BaseAndroidViewModel;

public class MainViewModelFactory extends BaseAndroidViewModel {

    public MainViewModelFactory(Application app) {
        super(app);

    }


    @Override
    public final LiveData createLiveData(Application app) {
        return new ContextViewModel(app );
    }

    /** The login state's ContextViewModel; see getLiveData. */
    public final LiveData getViewModel(boolean refresh) {
        return getLiveData(refresh);
    }

    public final void postUpdate(int active){
        ContextViewModel vm = (ContextViewModel )getLiveData(false);
        Context context = vm.context;
        TaskExecutor.runOnImageThread(new BackgroundTask2( vm, context, active, 14));
    }
}
