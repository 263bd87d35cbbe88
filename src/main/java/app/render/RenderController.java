/*
 * View model that owns a RenderStateModel and starts its visit query for a trip day on the image
 * thread.
 */
package app.render;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.poi2.Trip;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.position.BaseAppComponent;

public class RenderController extends BaseAppComponent {
    public RenderController(Application app) {
        super(app);
    }

    /**
     * Looks up the activity-scoped instance through TripHelper and subscribes the observer to its
     * RenderStateModel for the activity's lifecycle, so LiveData drops the observer once that
     * lifecycle is destroyed.
     */
    public static RenderController getOrCreate(Observer observer, FragmentActivity fragmentActivity) {
        RenderController viewModel = (RenderController) TripHelper.getViewModelForActivity(RenderController.class, fragmentActivity);

        ((RenderStateModel) viewModel.getLiveData(true)).observe(fragmentActivity, observer);

        return viewModel;
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new RenderStateModel(application);
    }

    public final void requestRender(Trip trip) {
        RenderStateModel model = (RenderStateModel) getLiveData(false);
        int tripId = trip.primaryKey;
        int dayNumber = trip.currentDayNumber;

        // Type 0 task: the query result is dispatched to the model, which also keeps tripId and
        // dayNumber for reload.
        TaskExecutor.runOnImageThread(new AsyncPageTask(tripId, model, dayNumber, 0));
    }
}
