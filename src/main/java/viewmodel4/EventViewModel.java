/*
 * Activity-scoped view model whose live data is a ViewState carrying ViewRequest messages. Each
 * static helper looks up the instance for the given activity, takes its live data and sets a new
 * request tagged by a number: 2 with a guide response and text, 6 with a boolean flag and 3 alone
 * for a refresh. The casts to ViewState rely on createLiveData building that type.
 */
package viewmodel4;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.network.ApiResponse;

import app.support.TripHelper;

import data.live.GatedLiveData;

import viewmodel.BaseAndroidViewModel;

public class EventViewModel extends BaseAndroidViewModel {

    public EventViewModel(Application application) {
        super(application);
    }

    public static EventViewModel get(FragmentActivity activity) {
        return (EventViewModel) TripHelper.getViewModelForActivity(EventViewModel.class, activity);
    }

    public static void postGuide(ApiResponse guide, String text, FragmentActivity activity) {
        GatedLiveData liveData = (ViewState) get(activity).getLiveData(false);
        ViewRequest request = new ViewRequest(2);
        request.guide = guide;
        request.text = text;
        liveData.setValue(request);
    }

    public static void setFlag(boolean value, FragmentActivity activity) {
        GatedLiveData liveData = (ViewState) get(activity).getLiveData(false);
        ViewRequest request = new ViewRequest(6);
        request.flag = value;
        liveData.setValue(request);
    }

    public static void requestRefresh(FragmentActivity activity) {
        GatedLiveData liveData = (ViewState) get(activity).getLiveData(false);
        liveData.setValue(new ViewRequest(3));
    }

    @Override
    public LiveData createLiveData(Application application) {
        return new ViewState();
    }
}
