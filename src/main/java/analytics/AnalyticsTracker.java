package analytics;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.event.EventMessage;
import viewmodel.BaseAndroidViewModel;

/**
 * Activity-scoped channel of the trip-list screen actions: track publishes an event (its code and
 * optional data) to the observers that log it.
 */
public class AnalyticsTracker extends BaseAndroidViewModel {

    public AnalyticsTracker(Application application) {
        super(application);
    }

    @Override
    public LiveData createLiveData(Application application) {
        return new AnalyticsLiveData();
    }

    /** Safe from any thread. */
    public final void track(int code, Object data) {
        EventMessage message = new EventMessage(code);
        message.value = data;
        ((AnalyticsLiveData) getLiveData(false)).postValue(message);
    }
}
