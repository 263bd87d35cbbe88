package com.velbevik.view.travel.notification.badge;

import android.os.Bundle;
import android.view.View;

import app.guide.view.DispatchTask;
import app.task.TaskExecutor;
import journal6.ActionClickListener;

/**
 * The notification badge of a trip screen: it counts the unread messages of the main voyage and
 * those tied to no voyage, and a tap opens the scheduled notification center.
 */
public class BadgeNotificationTripViewFragment extends BadgeNotificationViewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new ActionClickListener(this, 3));
    }

    /** Looks up the main voyage first (DispatchTask kind 11), which then listens for that voyage. */
    @Override
    public void subscribe() {
        TaskExecutor.runOnDiskThread(new DispatchTask(this, 11));
    }

    /** Without a main voyage: the plain listener on all of the user's unread messages. */
    public static void callSuperSubscribe(BadgeNotificationTripViewFragment fragment) {
        fragment.subscribeAll();
    }

    private void subscribeAll() {
        super.subscribe();
    }
}
