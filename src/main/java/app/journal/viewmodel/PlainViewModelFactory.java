package app.journal.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.guide.task.GuideTask;
import app.poi2.Trip;
import app.task.TaskExecutor;

import viewmodel.BaseAndroidViewModel;

/**
 * View model whose live data is a PlainLiveData.
 */
public class PlainViewModelFactory extends BaseAndroidViewModel {
    public PlainViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new PlainLiveData();
    }

    /**
     * Hands loading of the trip into this model's PlainLiveData to a GuideTask with code 26, run
     * through the image-thread executor.
     */
    public final void scheduleLoad(Trip trip) {
        PlainLiveData model = (PlainLiveData) getLiveData(false);
        model.getClass();
        TaskExecutor.runOnImageThread(new GuideTask(model, trip, 26));
    }
}
