/*
 * Handles geofence broadcasts by passing the intent to a MultiPurposeTask on the disk thread. This
 * happens only when the UserPrefs flag IS_GEOFENCE_ACTIVATED is set or the intent's MODE extra is
 * 1; exceptions are swallowed. getTriggeredGeofenceIds collects the request ids of the triggering
 * geofences.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.task.TaskExecutor;

import java.util.Iterator;
import java.util.List;

import app.prefs.UserPrefs;

import app.tasks2.MultiPurposeTask;

import util.AppUtils;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Returns null, not an empty array, when AppUtils.isNullOrEmpty accepts the list; otherwise it
     * returns the ids in list order. The receiver argument is not read.
     */
    public static String[] getTriggeredGeofenceIds(GeofenceBroadcastReceiver geofenceBroadcastReceiver, GeofencingEvent geofencingEvent) {
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        if (AppUtils.isNullOrEmpty(triggeringGeofences)) {
            return null;
        }
        String[] ids = new String[triggeringGeofences.size()];
        Iterator<Geofence> it = triggeringGeofences.iterator();
        int index = 0;
        while (it.hasNext()) {
            ids[index] = it.next().getRequestId();
            index++;
        }
        return ids;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A MODE extra of 1 runs the task even while the preference is off.
            if (UserPrefs.getInstance(context).getBoolean("IS_GEOFENCE_ACTIVATED", false) || intent.getIntExtra("MODE", -1) == 1) {
                TaskExecutor.runOnDiskThread(new MultiPurposeTask(this, intent, context, 13));
            }
        } catch (Exception unused) {
        }
    }
}
