/*
 * Shows one of two reminders when an alarm fires: ".action.CR" means return to the ship,
 * ".action.CR.T" means return to a saved location. The two intent builders supply these actions
 * for a voyage. The cancel methods rebuild the same intents with request code 122 to cancel the
 * alarm and also clear the matching UserPrefs key. Both notifications use id 122 on channel
 * ALERT_SHIP_1, so each replaces whatever that id was showing. onReceive swallows every exception.
 */
package com.velbevik.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import intents.IntentFactory;

import app.prefs.UserPrefs;

import util.AppUtils;

public class CruiseBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    /**
     * Removes "key.SAVE_TIME_<voyageId>" (voyage 7 gives "key.SAVE_TIME_7") and then cancels the
     * ".action.CR" alarm. The cancel only takes effect when request code 122 and this intent match
     * the ones used to schedule it.
     */
    public static void cancelSaveTimeAlarm(int voyageId, Context context) {
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        StringBuilder sb = new StringBuilder();
        sb.append("key.SAVE_TIME_");
        sb.append(voyageId);
        userPrefs.remove(sb.toString());
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 122, buildCruiseIntent(voyageId, context), 201326592);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // getSystemService can return null, in which case only the preference is cleared.
        if (alarmManager != null) {
            alarmManager.cancel(broadcast);
        }
    }

    /**
     * Mirrors cancelSaveTimeAlarm, but for key "key.SAVE_TIME_T_TIME_<voyageId>" and the
     * ".action.CR.T" intent; the two methods share request code 122 and differ only in the intent.
     */
    public static void cancelTripTimeAlarm(int voyageId, Context context) {
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        StringBuilder sb = new StringBuilder();
        sb.append("key.SAVE_TIME_T_TIME_");
        sb.append(voyageId);
        userPrefs.remove(sb.toString());
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 122, buildCruiseTimeIntent(voyageId, context), 201326592);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        if (alarmManager != null) {
            alarmManager.cancel(broadcast);
        }
    }

    public static Intent buildCruiseIntent(int voyageId, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.CR");
        return IntentFactory.createVoyageIntent(voyageId, sb.toString(), CruiseBroadcastReceiver.class, context);
    }

    public static Intent buildCruiseTimeIntent(int voyageId, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.CR.T");
        return IntentFactory.createVoyageIntent(voyageId, sb.toString(), CruiseBroadcastReceiver.class, context);
    }

    /**
     * The payload is forwarded unchanged as BCD_51 with KEY_MODE 1122356, so the opened activity
     * receives it; only this variant also sets the VIEW action.
     */
    public static void showCruiseReturnNotification(Context context, String payload) {
        String string = context.getString(R.string.Cruise);
        String string2 = context.getString(R.string.It_s_time_to_head_back_to_your_ship__);
        NotificationManager notificationChannel = AppUtils.createNotificationChannel(context.getString(R.string.Route), "ALERT_SHIP_1", true, context);
        Intent intent = new Intent(context, FensaRiaActivity.class);
        intent.putExtra("KEY_MODE", 1122356);
        intent.putExtra("BCD_51", payload);
        intent.putExtra("BCD_N_1", 122);
        intent.putExtra("NOTIFICATION_ID", 122);
        intent.putExtra("title_key", string);
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(335544320);
        // The back-stack PendingIntent is keyed 0 in both notification methods, so they share one
        // key.
        notificationChannel.notify(122, AppUtils.buildNotification(string, string2, string2, "ALERT_SHIP_1", AppUtils.buildBackStackPendingIntent(0, context, intent), context).build());
    }

    /**
     * Differs from showCruiseReturnNotification only in its title, its text, KEY_MODE 1122357 and
     * the absent VIEW action; the id, channel and payload handling are the same.
     */
    public static void showSavedLocationNotification(Context context, String payload) {
        String string = context.getString(R.string.app_icon_name);
        String string2 = context.getString(R.string.It_s_time_to_head_back_to_your_saved_location__);
        Intent intent = new Intent(context, FensaRiaActivity.class);
        intent.putExtra("KEY_MODE", 1122357);
        intent.putExtra("BCD_51", payload);
        intent.putExtra("BCD_N_1", 122);
        intent.putExtra("NOTIFICATION_ID", 122);
        intent.putExtra("title_key", string);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(335544320);
        PendingIntent pendingIntent = AppUtils.buildBackStackPendingIntent(0, context, intent);
        AppUtils.createNotificationChannel(context.getString(R.string.Route), "ALERT_SHIP_1", true, context).notify(122, AppUtils.buildNotification(string, string2, string2, "ALERT_SHIP_1", pendingIntent, context).build());
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getPackageName());
            sb.append(".action.CR");
            // ".action.CR" is compared as a whole string, so ".action.CR.T" falls through to the
            // second test.
            if (sb.toString().equalsIgnoreCase(intent.getAction())) {
                showCruiseReturnNotification(context, intent.getStringExtra("BCD_51"));
                return;
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(context.getPackageName());
            sb2.append(".action.CR.T");
            if (sb2.toString().equalsIgnoreCase(intent.getAction())) {
                showSavedLocationNotification(context, intent.getStringExtra("BCD_51"));
            }
        } catch (Exception unused) {
        }
    }
}
