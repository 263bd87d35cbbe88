package com.velbevik.view.travel.notification.badge;

import android.view.View;

import app.playback.ToggleState;
import util.AppUtils;
import fragments.BaseFragment;

/**
 * A screen part that asks for the notification permission the badges need; it stays visible
 * only while notifications are not allowed.
 */
public class BadgeNotificationPermissionViewFragment extends BaseFragment {
    /** The notification-permission flow this part starts. */
    public ToggleState permissionHelper;

    /** Hides this part once notifications are allowed, shows it otherwise. */
    public void updateVisibility() {
        View view = getView();
        if (view != null) {
            view.setVisibility(AppUtils.hasNotificationPermission(getContext()) ? View.GONE : View.VISIBLE);
        }
    }
}
