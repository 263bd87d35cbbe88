package app.notification.viewmodel;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

public class NotificationViewModelProvider extends LiveDataHolder {
    /**
     * Each call returns a new NotificationViewModel.
     */
    @Override
    public final e0_2 createLiveData() {
        return new NotificationViewModel();
    }
}
