/*
 * Schedules and handles flight check-in reminders as exact alarms that broadcast back to this
 * receiver. scheduleCheckInNotification arms a ".action.CFR" alarm keyed by transport id.
 * onReceive turns that broadcast into a notification plus a Firestore message record, then calls
 * scheduleCancelNotification to arm a ".action.CANCEL_NOTIFICATION" alarm that removes the
 * notification one hour after the start date. A ".action.CFRL" broadcast is handled the same way
 * but without the Firestore record, and rescheduleReminders cancels both reminder kinds for
 * transports read from the trip database. Each action string is built from the package name, so
 * the scheduling side and the cancelling side produce matching intents.
 */
package com.velbevik.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import completion.CompletionTask;

import app.database.TripDatabase;

import intents.IntentFactory;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;

import time.TimeUtils;
import app.trip.util.TripUtils;

import util.AppUtils;
import app.util3.UserSessionManager;

public class CheckInFlightBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    // Cancels both check-in alarms of every transport; a voyage id of -1 covers all voyages.
    public static void rescheduleReminders(int voyageId, Context context) {
        try {
            // Column 0 of each row is read as the transport id, and column 1 as that transport's
            // voyage id; column 1 is only used when voyageId is -1.
            Cursor transportCursor = TripUtils.getTransportCursor(voyageId, TripDatabase.getInstance(context));
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(context.getPackageName());
                sb.append(".action.CFRL");
                // For a specific voyage both intents are built once before the loop, because every
                // row then shares the same voyage.
                Intent intentCreateVoyageIntent = IntentFactory.createVoyageIntent(voyageId, sb.toString(), CheckInFlightBroadcastReceiver.class, context);
                Intent intentBuildReminderIntent = buildReminderIntent(voyageId, context);
                while (transportCursor != null && transportCursor.moveToNext()) {
                    int transportId = transportCursor.getInt(0);
                    // For -1 the intents are rebuilt per row from the row's own voyage id, so they
                    // match the intents each alarm was scheduled with.
                    if (voyageId == -1) {
                        int rowVoyageId = transportCursor.getInt(1);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(context.getPackageName());
                        sb2.append(".action.CFRL");
                        Intent intentCreateVoyageIntent2 = IntentFactory.createVoyageIntent(rowVoyageId, sb2.toString(), CheckInFlightBroadcastReceiver.class, context);
                        AppUtils.cancelAlarm(transportId, context, intentCreateVoyageIntent2);
                        AppUtils.cancelAlarm(transportId, context, buildReminderIntent(rowVoyageId, context));
                    } else {
                        AppUtils.cancelAlarm(transportId, context, intentCreateVoyageIntent);
                        AppUtils.cancelAlarm(transportId, context, intentBuildReminderIntent);
                    }
                }
                // The cursor is closed here on the normal path and in the catch below on failure;
                // any exception, including a failed query, ends in the outer empty catch, so
                // callers never see it.
                if (transportCursor != null) {
                    transportCursor.close();
                }
            } catch (Throwable th) {
                if (transportCursor != null) {
                    try {
                        transportCursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Both scheduling and cancelling use this builder, so both produce the same ".action.CFR"
     * intent for a voyage; an alarm is cancelled only when the PendingIntent matches the one that
     * was registered.
     */
    public static Intent buildReminderIntent(int voyageId, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.CFR");
        return IntentFactory.createVoyageIntent(voyageId, sb.toString(), CheckInFlightBroadcastReceiver.class, context);
    }

    /**
     * triggerAt is on the elapsed-realtime clock, as onReceive shows by adding
     * SystemClock.elapsedRealtime() to a duration. The notification id also serves as the
     * PendingIntent request code and as the extra that onReceive reads back, with -1 as its
     * default.
     */
    public static void scheduleCancelNotification(int notificationId, long triggerAt, Context context) {
        Intent intent = new Intent(context, CheckInFlightBroadcastReceiver.class);
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.CANCEL_NOTIFICATION");
        intent.setAction(sb.toString());
        intent.putExtra("NOTIFICATION_ID", notificationId);
        AppUtils.scheduleExactAlarm(2, triggerAt, PendingIntent.getBroadcast(context, notificationId, intent, 1275068416), context);
    }

    public static void scheduleCheckInNotification(int transportId, int voyageId, long triggerAtSeconds, String airline, String flightNumber, String destination, String startDate, Context context) {
        Intent intentBuildReminderIntent = buildReminderIntent(voyageId, context);
        intentBuildReminderIntent.putExtra("TITLE_KEY", context.getString(R.string.app_icon_name));
        // Null parts become empty text; for example airline "AB", a null flight number and
        // destination "Rome" give "AB  ✈️ Rome:", followed by a newline and the check-in text.
        intentBuildReminderIntent.putExtra("body_key", AppUtils.nonNullOr(airline, "") + " " + AppUtils.nonNullOr(flightNumber, "") + " ✈️ " + AppUtils.nonNullOr(destination, "") + ":\n" + context.getString(R.string.Online_check_in_is_now_available));
        intentBuildReminderIntent.putExtra("TRANSPORT_ID_KET", transportId);
        intentBuildReminderIntent.putExtra("START_DATE_TZR", startDate);
        JSONObject ids = new JSONObject();
        // If a put fails, the object is left partly filled and onReceive reads the missing id as 0
        // through optInt.
        try {
            ids.put("voyage_id", voyageId);
            ids.put("transport_id", transportId);
        } catch (JSONException unused) {
        }
        // The JSON is passed through UserPrefs.encode here and UserPrefs.decode in onReceive; the
        // Firestore record takes its ids from this payload, not from TRANSPORT_ID_KET.
        intentBuildReminderIntent.putExtra("BCD_N_2", UserPrefs.getInstance(context).encode(ids.toString()));
        // Seconds are turned into milliseconds, so 1,700,000 becomes 1,700,000,000. The transport
        // id is the request code, which keeps the PendingIntents of different transports apart.
        AppUtils.scheduleExactAlarm(2, 1000 * triggerAtSeconds, PendingIntent.getBroadcast(context, transportId, intentBuildReminderIntent, 201326592), context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Actions are tested in the order cancel, ".action.CFR", ".action.CFRL". The comparison is
        // whole-string equality ignoring case, so ".action.CFR" does not capture ".action.CFRL".
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.CANCEL_NOTIFICATION");
        if (sb.toString().equalsIgnoreCase(intent.getAction())) {
            AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), context);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(context.getPackageName());
        sb2.append(".action.CFR");
        if (sb2.toString().equalsIgnoreCase(intent.getAction())) {
            String stringExtra = intent.getStringExtra("TITLE_KEY");
            String stringExtra2 = intent.getStringExtra("body_key");
            // The transport id is both the notification id and the back-stack PendingIntent key,
            // so a later reminder for the same transport replaces the notification already shown.
            int intExtra = intent.getIntExtra("TRANSPORT_ID_KET", 0);
            Intent intent2 = new Intent(context, FensaRiaActivity.class);
            intent2.putExtra("KEY_MODE", 1125);
            intent2.putExtra("TITLE_KEY", stringExtra);
            intent2.putExtra("body_key", stringExtra2);
            intent2.putExtra("NOTIFICATION_ID", intExtra);
            intent2.putExtra("BCD_N_2", intent.getStringExtra("BCD_N_2"));
            PendingIntent backStackPendingIntent2 = AppUtils.buildBackStackPendingIntent(intExtra, context, intent2);
            NotificationManager notificationChannel = AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_CHANNEL_1", true, context);
            NotificationCompat.Builder notificationBuilder = AppUtils.buildNotification(stringExtra, stringExtra2, stringExtra2, "ALERT_CHANNEL_1", backStackPendingIntent2, context);
            // The action button reuses the content PendingIntent, so tapping either the
            // notification or the button opens the same screen.
            notificationBuilder.addAction(R.drawable.flight_notification, context.getString(R.string.Online_check_in), backStackPendingIntent2);
            notificationChannel.notify(intExtra, notificationBuilder.build());
            // Mirrors the alert into the user's message list
            CollectionReference collection = FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages");
            String stringExtra3 = intent.getStringExtra("START_DATE_TZR");
            // optInt gives 0 for a missing key. Transport 42, for example, yields nid
            // "flight_check_in_42", which is stored both at the top level and inside Data.
            JSONObject checkInData = AppUtils.parseJsonObject(UserPrefs.getInstance(context).decode(intent.getStringExtra("BCD_N_2")));
            int iOptInt = checkInData.optInt("transport_id");
            StringBuilder sb3 = new StringBuilder();
            sb3.append("flight_check_in_");
            sb3.append(iOptInt);
            String string = sb3.toString();
            HashMap map = new HashMap();
            map.put("Body", stringExtra2);
            HashMap map2 = new HashMap();
            map2.put("alert", stringExtra2);
            map2.put("nid", string);
            map2.put("voyage_id", checkInData.optInt("voyage_id"));
            map2.put("transport_id", iOptInt);
            map.put("Data", map2);
            map.put("createdAt", new Date());
            Boolean bool = Boolean.FALSE;
            map.put("deleted", bool);
            map.put("nid", string);
            map.put("read", bool);
            map.put("type", "flight_online_checkin");
            map.put("userId", UserSessionManager.getShareId(context));
            map.put("device", "android");
            collection.add(map).addOnCompleteListener(new CompletionTask(4));
            // Without a start date the notification stays until it is dismissed. Otherwise the
            // date must be an ISO date-time with an offset for OffsetDateTime.parse. If
            // durationUntil reports 4 hours, the cancel alarm fires at elapsedRealtime plus
            // 14,400,000 ms.
            if (AppUtils.isBlank(stringExtra3)) {
                return;
            }
            // Removes the notification one hour after the start date
            scheduleCancelNotification(intExtra, TimeUtils.durationUntil(OffsetDateTime.parse(stringExtra3, DateTimeFormatter.ISO_DATE_TIME).plusHours(1L)).toMillis() + SystemClock.elapsedRealtime(), context);
            return;
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append(context.getPackageName());
        sb4.append(".action.CFRL");
        if (sb4.toString().equalsIgnoreCase(intent.getAction())) {
            String stringExtra4 = intent.getStringExtra("TITLE_KEY");
            String stringExtra5 = intent.getStringExtra("body_key");
            int intExtra2 = intent.getIntExtra("TRANSPORT_ID_KET", 0);
            // In this variant KEY_MODE is 58400, the body travels as BCD_2 with
            // is_load_web_view_key set, and the title goes under lowercase title_key; there is no
            // action button and no Firestore record.
            Intent intent3 = new Intent(context, FensaRiaActivity.class);
            intent3.putExtra("KEY_MODE", 58400);
            intent3.putExtra("NOTIFICATION_ID", intExtra2);
            intent3.putExtra("title_key", stringExtra4);
            intent3.putExtra("is_load_web_view_key", true);
            intent3.putExtra("BCD_N_2", intent.getStringExtra("BCD_N_2"));
            intent3.putExtra("BCD_2", stringExtra5);
            PendingIntent pendingIntent = AppUtils.buildBackStackPendingIntent(intExtra2, context, intent3);
            NotificationManager notificationChannel2 = AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_CHANNEL_1", true, context);
            notificationChannel2.notify(intExtra2, AppUtils.buildNotification(stringExtra4, stringExtra5, stringExtra5, "ALERT_CHANNEL_1", pendingIntent, context).build());
            String stringExtra6 = intent.getStringExtra("START_DATE_TZR");
            if (AppUtils.isBlank(stringExtra6)) {
                return;
            }
            // This applies the same one-hour-after-start removal as the ".action.CFR" branch.
            scheduleCancelNotification(intExtra2, TimeUtils.durationUntil(OffsetDateTime.parse(stringExtra6, DateTimeFormatter.ISO_DATE_TIME).plusHours(1L)).toMillis() + SystemClock.elapsedRealtime(), context);
        }
    }
}
