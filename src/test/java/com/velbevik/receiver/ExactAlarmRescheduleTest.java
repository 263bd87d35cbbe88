package com.velbevik.receiver;

import static com.velbevik.workers.travel.ScheduledNotificationWorkerTest.reminder;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import com.velbevik.workers.travel.ScheduledNotificationWorkerTest;

/**
 * When exact alarms are allowed again (the system dropped the app's alarms while they were not), the trip's
 * scheduled notifications are cancelled and scheduled again: the notification's alarm is set anew.
 */
@RunWith(RobolectricTestRunner.class)
public class ExactAlarmRescheduleTest {

    @Test
    public void allowingExactAlarmsAgainSchedulesTheTripsNotificationsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The voyage's notifications were scheduled once.
        ShadowAlarmManager alarms = ScheduledNotificationWorkerTest.tripNotificationQueued(app, 4343);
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
}
