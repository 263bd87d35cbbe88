/*
 * Handles four broadcast actions, each matched case-insensitively against an action built from the
 * context and a fixed suffix. The first match runs and returns, and an intent that matches none is
 * ignored. One action cancels a notification by id, and two switch geofencing on or off. The
 * scheduler action turns the intent's extras into a posted alert that opens FensaRiaActivity when
 * tapped, and can then start a UiTask on the shared TaskExecutor.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.tasks2.UiTask;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.ScheduleGeofenceLocationWorker;

import androidx.work.ExistingWorkPolicy;
import java.util.concurrent.ExecutorService;

import androidx.work.WorkManager;

import format.SqlFormatter;

import util.AppUtils;

import geofence.GeofenceManager;

import app.task.TaskExecutor;

public class ScheduleNotificationBroadcastReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    // A null action makes every equalsIgnoreCase check false, so such an intent falls through all
    // branches.
    if (SqlFormatter.withPackageName(context, new StringBuilder(), ".action.CANCEL_NOTIFICATION").equalsIgnoreCase(intent.getAction())) {
      // A missing NOTIFICATION_ID extra yields -1 here, unlike the 0 default used by the scheduler
      // branch.
      AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), context);
      return;
    } 
    if (SqlFormatter.withPackageName(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE").equalsIgnoreCase(intent.getAction())) {
      int id = ScheduleGeofenceLocationWorker.ID;
      // Geofencing is switched on before the worker request is handed over under its unique work
      // name with ExistingWorkPolicy.KEEP.
      GeofenceManager.setGeofenceEnabled(context, true);
      // With KEEP, a repeat broadcast while the earlier unique work is still pending or running
      // leaves that work in place and drops the new request.
      WorkManager.getInstance(context).enqueueUniqueWork(BaseWorker.getUniqueWorkName(context, ScheduleGeofenceLocationWorker.class, " "), ExistingWorkPolicy.KEEP, BaseWorker.buildWorkRequest(1268942, false, ScheduleGeofenceLocationWorker.class, null));
      return;
    } 
    if (SqlFormatter.withPackageName(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE.off").equalsIgnoreCase(intent.getAction())) {
      int id = ScheduleGeofenceLocationWorker.ID;
      // Only the geofence flag changes here; no WorkManager call is made, so work already enqueued
      // is left as it is.
      GeofenceManager.setGeofenceEnabled(context, false);
      return;
    } 
    if (SqlFormatter.withPackageName(context, new StringBuilder(), ".action.SCHEDULER").equalsIgnoreCase(intent.getAction())) {
      String title = intent.getStringExtra("TITLE_KEY");
      String body = intent.getStringExtra("body_key");
      // The same id goes to the notify call, the pending intent and the BCD_N_1 extra, so the
      // opened activity receives the id of the notification it came from.
      int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
      String checkingUrl = intent.getStringExtra("ONLINE_CHECKING_URL");
      Intent launchIntent = new Intent(context, FensaRiaActivity.class);
      launchIntent.putExtra("KEY_MODE", 11251125);
      launchIntent.putExtra("BCD_N_1", notificationId);
      launchIntent.putExtra("url_web_view_key", checkingUrl);
      launchIntent.putExtra("BCD_2", body);
      launchIntent.putExtra("is_load_web_view_key", true);
      String bcdExtra = intent.getStringExtra("BCD_N_2");
      launchIntent.putExtra("BCD_N_2", bcdExtra);
      launchIntent.setAction("android.intent.action.VIEW");
      launchIntent.addCategory("android.intent.category.LAUNCHER");
      launchIntent.setFlags(335544320);
      AppUtils.notificationManager(context.getString(R.string.Alert), "ALERT_SCHEDULER_1", true, context).notify(notificationId, AppUtils.buildNotification(title, body, body, "ALERT_SCHEDULER_1", AppUtils.pendingIntent(notificationId, context, launchIntent), context).build());
      String sku = intent.getStringExtra("NOTIFICATION_SKU");
      // The UiTask starts only after the notification is posted, and only when AppUtils.isEmpty
      // reports the NOTIFICATION_SKU extra as not empty.
      if (!AppUtils.isEmpty(sku)) {
        UiTask uiTask = new UiTask(context, sku, body, bcdExtra, 2);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        TaskExecutor.execute(false, false, (ExecutorService)taskExecutor.executor, (Handler)taskExecutor.handler, uiTask);
      } 
    } 
  }
}
