/*
 * Supplies a fresh NotificationViewModel as the LiveData for LiveDataHolder on each createLiveData
 * call.
 */
package app.notification.viewmodel;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

public class NotificationViewModelProvider extends LiveDataHolder {
    @Override
    public final LiveData createLiveData() {
        return new NotificationViewModel();
    }
}
