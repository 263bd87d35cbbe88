/*
 * Reacts to a time zone change broadcast by comparing two offsets at the same instant: that of the
 * zone id saved under PREF_TIMEZONE and that of the current default zone. When nothing is saved or
 * the offsets differ, it submits a SyncTask and then saves the current id.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.parcel.BackgroundTask;

import java.util.TimeZone;

import app.sync.SyncTask;

import app.prefs.UserPrefs;

import app.task.TaskExecutor;

public class TimeZoneBroadcastReceiver extends BroadcastReceiver {
  public static final int requestCode = 0;
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    if ("android.intent.action.TIMEZONE_CHANGED".equalsIgnoreCase(intent.getAction())) {
      app.storage.PreferenceStore userPrefs = UserPrefs.getInstance(context);
      String stored = userPrefs.getString("PREF_TIMEZONE", null);
      String currentId = TimeZone.getDefault().getID();
      long now = System.currentTimeMillis();
      // Only react when the stored zone is missing or its offset differs from the current one
      if (stored != null) {
        TimeZone storedZone = TimeZone.getTimeZone(stored);
        TimeZone currentZone = TimeZone.getTimeZone(currentId);
        // For example, a saved Europe/Oslo and a current Europe/Berlin share an offset, so this
        // returns and the saved id stays Oslo.
        if (storedZone.getOffset(now) == currentZone.getOffset(now))
          return; 
      } 
      SyncTask task = new SyncTask(context, 1);
      TaskExecutor.submit(task);
      userPrefs.putString("PREF_TIMEZONE", currentId);
    } 
  }
}
