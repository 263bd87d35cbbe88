package notificationlist;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

/** Holds the notification center's list (NotificationListData) for a screen. */
public class NotificationListViewModel extends BaseAndroidViewModel {
    public NotificationListViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData createLiveData(Application application) {
        return new NotificationListData(application);
    }

    public final LiveData getData(boolean create) {
        return getLiveData(create);
    }

    /**
     * Lists the messages, only those of the voyage when voyageId is 1 or more (the scheduled
     * center passes its main voyage).
     */
    public final void load(int voyageId, boolean scheduled) {
        ((NotificationListData) getLiveData(true)).load(voyageId);
    }
}
