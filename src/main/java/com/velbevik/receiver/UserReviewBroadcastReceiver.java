/*
 * Sends and receives the .action.URR broadcast. newReviewIntent asks IntentFactory for an intent
 * aimed at this receiver. On a matching action, onReceive hands the whole intent to a JobTask
 * submitted to TaskExecutor.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jobs.JobTask;

import format.SqlFormatter;

import app.task.TaskExecutor;

import intents.IntentFactory;

public class UserReviewBroadcastReceiver extends BroadcastReceiver {
  public static final int requestCode = 0;
  
  public static Intent newReviewIntent(int requestId, Context context) {
    return IntentFactory.createVoyageIntent(requestId, SqlFormatter.withPackageName(context, new StringBuilder(), ".action.URR"), UserReviewBroadcastReceiver.class, context);
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    // The action is derived here by the same withPackageName call as in newReviewIntent, so the
    // suffix must change in both places or incoming intents are ignored.
    if (SqlFormatter.withPackageName(context, new StringBuilder(), ".action.URR").equalsIgnoreCase(intent.getAction())) {
      TaskExecutor.submit(new JobTask(context, intent, 19));
      return;
    } 
  }
}
