/*
 * Stores in-app messages and replays them. saveNotification sets has_message_nis, wraps the
 * original intent under BCD_51 and broadcasts ".action.save" to this receiver, whose onReceive
 * saves the fields to the "notif" store through TaskHolder. ".action.read" reads every T_MESSAGE
 * row, rebuilds an intent per row with the extras the save path consumed, and sends it as an
 * ordered broadcast limited to this package, with a NotificationCleanupReceiver as the result
 * receiver.
 */
package com.velbevik.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.bumptech.glide.g_2;
import com.velbevik.view.BaseInAppActivity;

import app.database.RouteDatabaseHelper;

import java.io.File;
import java.util.ArrayList;

import notify.NotificationCleanupReceiver;

import app.support.GuidePaths;

import app.prefs.UserPrefs;

import app.dispatch6.TaskHolder;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_CODE = 0;

    public static void saveNotification(Intent intent, BaseInAppActivity baseInAppActivity) {
        // The flag is set before the broadcast, so it stays true even if the save later fails.
        UserPrefs.getInstance(baseInAppActivity.getApplicationContext()).putBoolean("has_message_nis", true);
        Intent intent2 = new Intent(baseInAppActivity, NotificationBroadcastReceiver.class);
        StringBuilder sb = new StringBuilder();
        sb.append(baseInAppActivity.getPackageName());
        sb.append(".action.save");
        intent2.setAction(sb.toString());
        intent2.putExtra("BCD_51", intent);
        baseInAppActivity.sendBroadcast(intent2);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".action.save");
        if (sb.toString().equalsIgnoreCase(intent.getAction())) {
            TaskHolder taskHolder = new TaskHolder(context, "notif");
            try {
                // A missing BCD_51 makes the next line throw, and the catch skips the save.
                Intent intent2 = (Intent) intent.getParcelableExtra("BCD_51");
                int intExtra = intent2.getIntExtra("KEY_MODE", -1);
                // This mode carries BCD_4 as an int stored as text, so 57 becomes "57" and a
                // missing value becomes "-1".
                if (intExtra == 123128358) {
                    taskHolder.saveMessage("" + intent2.getIntExtra("BCD_4", -1), intent2.getIntExtra("BCD_N_1", -1), intent2.getStringExtra("BCD_5"), intent2.getStringExtra("BCD_N_2"), intExtra);
                } else if (intExtra == 123124356 || intExtra == 1231243569 || intExtra == 1231435694) {
                    taskHolder.saveMessage(intent2.getStringExtra("BCD_4"), intent2.getIntExtra("BCD_N_1", -1), intent2.getStringExtra("BCD_5"), intent2.getStringExtra("BCD_N_2"), intExtra);
                } else {
                    taskHolder.saveMessage(intent2.getStringExtra("BCD_2"), intent2.getIntExtra("BCD_N_1", -1), intent2.getStringExtra("BCD_51"), intent2.getStringExtra("BCD_N_2"), intExtra);
                }
            } catch (Exception unused) {
            } finally {
                // The holder is released in finally, so it is freed even when reading the extras
                // fails.
                taskHolder.release();
            }
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(context.getPackageName());
        sb2.append(".action.read");
        if (sb2.toString().equalsIgnoreCase(intent.getAction())) {
            // Re-broadcasts every stored message to the app
            try {
                new ArrayList<>();
                new ArrayList<>();
                new ContentValues();
                SQLiteOpenHelper routeDatabaseHelper;
                try {
                    routeDatabaseHelper = new RouteDatabaseHelper(context, "notif");
                } catch (Exception unused) {
                    // Drops the broken database file and tries once more
                    try {
                        GuidePaths guidePaths = GuidePaths.getInstance(context);
                        // The retry deletes the file at databaseDir + "/rhnotif" before opening
                        // the helper again.
                        new File(guidePaths.databaseDir + "/rh" + "notif").delete();
                        routeDatabaseHelper = new RouteDatabaseHelper(context, "notif");
                    } catch (Exception unused2) {
                        routeDatabaseHelper = null;
                    }
                }
                // If the helper is null, getWritableDatabase throws, the catch leaves the cursor
                // null, and the loop is skipped.
                Cursor cursorQuery = null;
                try {
                    cursorQuery = routeDatabaseHelper.getWritableDatabase().query("T_MESSAGE", new String[]{"ZNOTIFICATION_ID", "ZBROADCAST_MODE", "ZTITLE", "ZBUNDLE", "ZRAWDATA"}, null, null, null, null, null);
                } catch (Exception unused3) {
                }
                try {
                    while (cursorQuery != null && cursorQuery.moveToNext()) {
                        Intent intent3 = new Intent("ba3.com.globus.avalon.guides");
                        int intByColumn = g_2.H("ZBROADCAST_MODE", cursorQuery);
                        intent3.putExtra("KEY_MODE", intByColumn);
                        String stringByColumn = g_2.L("ZBUNDLE", cursorQuery);
                        String stringByColumn2 = g_2.L("ZRAWDATA", cursorQuery);
                        // This reverses the save mapping: the four special modes put the title
                        // back under BCD_4 and the bundle under BCD_5, and all others use BCD_2
                        // and BCD_51. A saved 123128358 title therefore comes back as text.
                        if (intByColumn != 123124356 && intByColumn != 123128358 && intByColumn != 1231243569 && intByColumn != 1231435694) {
                            intent3.putExtra("BCD_2", g_2.L("ZTITLE", cursorQuery));
                            intent3.putExtra("BCD_51", stringByColumn);
                        } else {
                            intent3.putExtra("BCD_4", g_2.L("ZTITLE", cursorQuery));
                            intent3.putExtra("BCD_5", stringByColumn);
                        }
                        intent3.putExtra("BCD_N_2", stringByColumn2);
                        int intByColumn2 = g_2.H("ZNOTIFICATION_ID", cursorQuery);
                        intent3.putExtra("BCD_N_1", intByColumn2);
                        // setPackage restricts delivery to receivers inside this app.
                        intent3.setPackage(context.getPackageName());
                        // NotificationCleanupReceiver receives the row's mode, bundle and
                        // notification id and runs after the ordered broadcast finishes.
                        context.sendOrderedBroadcast(intent3, null, new NotificationCleanupReceiver(intByColumn, stringByColumn, intByColumn2), null, 0, null, null);
                    }
                } catch (Throwable th) {
                    try {
                        cursorQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    if (routeDatabaseHelper != null) {
                        routeDatabaseHelper.close();
                    }
                    throw th;
                }
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                if (routeDatabaseHelper != null) {
                    routeDatabaseHelper.close();
                }
            } catch (Exception unused5) {
            }
        }
    }
}
