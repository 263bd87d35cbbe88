package com.velbevik.receiver;

import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.database.TripDatabase;
import app.poi2.GuideUtils;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * D3: when exact alarms are allowed again (the system dropped the app's alarms while they were not), the trip's
 * scheduled notifications are cancelled and scheduled again: the notification's alarm is set anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ExactAlarmRescheduleTest {

    @Test
    public void allowingExactAlarmsAgainSchedulesTheTripsNotificationsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4343).put("authentication_token", "token-4343"), "Rome");
        long start = LocalDate.now(ZoneOffset.UTC).plusDays(3).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        TripDatabase.instance = null; // opened with this test's application
        TripDatabase db = TripDatabase.getInstance(app);
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')", null);
        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 0", null);
        db.executeSqlArgs("insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE)"
                + " values (12, 2, 1, ?, ?)", new String[] {String.valueOf(start), String.valueOf(start + 3 * 86400)});
        GuideUtils.replaceTripNotifications(12, new JSONArray().put(new JSONObject().put("id", 31).put("object", "trip")
                .put("object_status", "starts").put("trigger", "time").put("unit", "days").put("send_at", "prior")
                .put("offset", "1").put("message", "[trip_name] starts tomorrow")), () -> true, app);
        // The voyage's notifications were scheduled once.
        WorkManager.getInstance(app).enqueue(utils.AppUtils.Companion.buildWorkRequest(1212, 12));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull("scheduled before", waitFor(() -> reminder(alarms) != null));
        // Exact alarms were taken away (the system drops the app's alarms) and are allowed again.
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(reminder(alarms).operation);
        new PermissionAlarmBroadcastReceiver().onReceive(app,
                new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        assertNotNull("the re-scheduling ran", waitFor(() -> {
            try {
                List<WorkInfo> chain = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ScheduledNotificationWorkerChain").get();
                return !chain.isEmpty() && chain.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                return false;
            }
        }));
        assertNotNull("the notification's alarm is set again", reminder(alarms));
    }

    private static Object waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return Boolean.TRUE;
            Thread.sleep(50);
        }
        return null;
    }

    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent sent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (sent.getComponent() != null
                    && ScheduleNotificationBroadcastReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
