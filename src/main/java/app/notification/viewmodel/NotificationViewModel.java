/*
 * A distinct type over GatedMutableLiveData, adding no behavior.
 */
package app.notification.viewmodel;

import data.live.GatedMutableLiveData;

public final class NotificationViewModel extends GatedMutableLiveData {
}
