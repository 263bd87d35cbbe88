package notificationlist;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

/** Holds the notification center's list (NotificationListData) for a screen. */
public class NotificationListViewModel extends BaseAndroidViewModel {
    public NotificationListViewModel(Application application) {
        super(application);
    }

    @Override
    public e0_2 createLiveData(Application application) {
        return new NotificationListData(application);
    }

    public final e0_2 getData(boolean create) {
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
