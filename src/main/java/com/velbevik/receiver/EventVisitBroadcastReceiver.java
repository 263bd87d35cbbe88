/*
 * Posts visit reminders. scheduleVisitAlarm arms an exact alarm that carries the message and a
 * view intent, and onReceive turns the resulting ".action.EVR" broadcast into a notification that
 * opens FensaRiaActivity. rescheduleVisitReminders queries the trip database for visits that have
 * a start time and a reminder, then cancels each visit's alarm, keyed by visit id, with the intent
 * from buildVisitIntent, the same builder used when scheduling.
 */
package com.velbevik.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.database.TripDatabase;

import intents.IntentFactory;

import util.AppUtils;

public class EventVisitBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    // Cancels the reminder alarm of every visit; a voyage id of -1 covers all voyages.
    public static void rescheduleVisitReminders(int voyageId, Context context) {
        try {
            // The voyage filter is added only when voyageId > 0, so -1 (and 0) query every voyage.
            // Rows need a non-empty zstart_time and ZREMINDER. Column 0 is the visit key and
            // column 1 the voyage's zidmtrip.
            Cursor cursorK = TripDatabase.getInstance(context).rawQuery(" select zvisit.z_pk, zvoyage.zidmtrip from zvoyage  left join zguide on zguide.zguidetype='app'  left join ztrip on zvoyage.zmaintrip=ztrip.zidshare  left JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip  where " + (voyageId > 0 ? " zvoyage.zidmtrip= " + voyageId + " and " : "") + "   ifnull(zvisit.zstart_time,'')!=''  and ifnull(zvisit.ZREMINDER,'')!='' ", null);
            try {
                Intent intentBuildVisitIntent = buildVisitIntent(voyageId, context);
                while (cursorK != null && cursorK.moveToNext()) {
                    int visitId = cursorK.getInt(0);
                    // For -1 the intent is rebuilt from each row's voyage so that it matches the
                    // intent the alarm was scheduled with.
                    if (voyageId == -1) {
                        AppUtils.cancelAlarm(visitId, context, buildVisitIntent(cursorK.getInt(1), context));
                    } else {
                        AppUtils.cancelAlarm(visitId, context, intentBuildVisitIntent);
                    }
                }
                if (cursorK != null) {
                    cursorK.close();
                }
            } catch (Throwable th) {
                if (cursorK != null) {
                    try {
                        cursorK.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception unused) {
        }
    }

    public static Intent buildVisitIntent(int voyageId, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.EVR");
        return IntentFactory.createVoyageIntent(voyageId, sb.toString(), EventVisitBroadcastReceiver.class, context);
    }

    /**
     * visitId is the request code and later the notification id; the fixed NOTIFICATION_ID of 123
     * is only forwarded to the activity. triggerAt is passed through unchanged.
     */
    public static void scheduleVisitAlarm(int visitId, int voyageId, long triggerAt, String body, Intent viewIntent, Context context) {
        Intent intentBuildVisitIntent = buildVisitIntent(voyageId, context);
        intentBuildVisitIntent.putExtra("BCD_N_1", visitId);
        intentBuildVisitIntent.putExtra("TITLE_KEY", context.getString(R.string.app_icon_name));
        intentBuildVisitIntent.putExtra("body_key", body);
        intentBuildVisitIntent.putExtra("VIEW_INTENT", viewIntent);
        intentBuildVisitIntent.putExtra("NOTIFICATION_ID", 123);
        AppUtils.scheduleExactAlarm(2, triggerAt, PendingIntent.getBroadcast(context, visitId, intentBuildVisitIntent, 201326592), context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.EVR");
        if (sb.toString().equalsIgnoreCase(intent.getAction())) {
            try {
                String string = context.getString(R.string.app_icon_name);
                String stringExtra = intent.getStringExtra("body_key");
                Intent intent2 = new Intent(context, FensaRiaActivity.class);
                intent2.putExtra("KEY_MODE", 112564);
                // The visit id, defaulting to -1, is used both as the notification id and as the
                // back-stack PendingIntent key.
                int intExtra = intent.getIntExtra("BCD_N_1", -1);
                intent2.putExtra("BCD_N_1", intExtra);
                intent2.putExtra("NOTIFICATION_ID", intent.getIntExtra("NOTIFICATION_ID", -1));
                intent2.putExtra("title_key", string);
                intent2.putExtra("body_key", stringExtra);
                Parcelable parcelableExtra = intent.getParcelableExtra("VIEW_INTENT");
                intent2.putExtra("VIEW_INTENT", parcelableExtra);
                // If VIEW_INTENT is missing, the extra is null, getIntExtra throws, and the catch
                // drops the notification.
                intent2.putExtra("VOYAGE_ID", ((Intent) parcelableExtra).getIntExtra("VOYAGE_ID", -1));
                AppUtils.createNotificationChannel(context.getString(R.string.Event), "ALERT_CHANNEL_1", false, context).notify(intExtra, AppUtils.buildNotification(string, stringExtra, stringExtra, "ALERT_CHANNEL_1", AppUtils.buildBackStackPendingIntent(intExtra, context, intent2), context).build());
            } catch (Exception unused) {
            }
        }
    }
}
