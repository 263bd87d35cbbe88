/*
 * Runs SyncTask with mode 1 on the disk thread when the platform reports a change in exact-alarm
 * permission state, the platform supports that permission, and AppUtils confirms that exact alarms
 * can now be scheduled; every other broadcast is ignored.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.task.TaskExecutor;

import app.sync.SyncTask;

import app.trip.util.TripUtils;

import util.AppUtils;

public class PermissionAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TripUtils.supportsExactAlarmPermission() && "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED".equalsIgnoreCase(intent.getAction()) && AppUtils.canScheduleExactAlarms(context)) {
            TaskExecutor.runOnDiskThread(new SyncTask(context, 1));
        }
    }
}
