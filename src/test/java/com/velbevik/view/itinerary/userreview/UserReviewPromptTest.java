package com.velbevik.view.itinerary.userreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.receiver.UserReviewBroadcastReceiver;

import java.time.Instant;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import app.database.TripDatabase;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The end-of-day review prompt. The trip's reminder chain (as the app queues it after a trip change) sets the
 * evening review alarm; when it goes off the prompt is posted; its tap opens the day's places; the rating given to
 * one of them reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class UserReviewPromptTest {

    @Test
    public void theEveningPromptListsTheDaysPlacesAndTheRatingReachesTheServer() throws Exception {
        // Notification permission and exact-alarm permission are granted first, so the receiver
        // that posts the prompt and the scheduler that sets the alarm are not blocked.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // WorkManager gets a single-thread executor, so queued workers run one at a time off the
        // test thread and are driven through runQueuedWork below.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        StartProgramTest.online(app);
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            JSONObject account = backend.addAccount("ann@example.com", "secret", "Ann", "Lee", "");
            backend.addTrip("ann@example.com", new JSONObject().put("id", 12).put("name", "Rome"));
            // The signed-in session is put straight into the session manager, so the app acts as
            // this account on trip "Rome" without a login screen.
            UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
            // Epoch seconds; the role window below runs from now - 86400 to now + 172800, so "now"
            // falls inside the trip's dates.
            long now = Instant.now().getEpochSecond();
            // Clearing the singleton makes getInstance open the database against this test's
            // application rather than one left by an earlier test.
            TripDatabase.instance = null; // opened with this test's application
            TripDatabase db = TripDatabase.getInstance(app);
            // The rows chain together by key: group 7 has the review flag set, voyage 12 points to
            // group 7 and main trip 300, and ZTRIP row 30 has share id 300. Visit 40 joins trip
            // row 30 to POI 501 ("Old Bridge", reviewable), and the visit relation ties visit 40
            // to voyage 12, role 2. The update first clears every other main role, so role 2 of
            // trip 12 is the only main one.
            for (String sql : new String[] {
                    "insert or replace into ZGROUPINFO (ZGROUPID, ZNAME, ZHAS_REVIEW_ACTIVITIES) values (7, 'Agency', 1)",
                    "insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME, ZGROUPID, ZMAINTRIP) values (12, 'Rome', 7, 300)",
                    "update ZTI_TRIPROLE_RELATION set ZISMAIN = 0",
                    "insert or replace into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZSTARTDATE, ZENDDATE)"
                            + " values (12, 2, 1, " + (now - 86400) + ", " + (now + 2 * 86400) + ")",
                    "insert or replace into ZTRIP (Z_PK, ZIDSHARE) values (30, 300)",
                    "insert or replace into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ZNAME, ZREVIEWABLE) values (501, 501, -1, '', 'Old Bridge', 1)",
                    "insert or replace into ZVISIT (Z_PK, ZTRIP, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL) values (40, 30, 501, -1, '')",
                    "insert or replace into ZTI_VISIT_RELATION (ZVOYAGEID, ZTRIPROLEID, ZVISITPK) values (12, 2, 40)"}) {
                // The values are written into the SQL text, so no bind arguments are passed.
                db.executeSqlArgs(sql, null);
            }

            // The trip's reminders are re-queued (as the time-zone and alarm-permission receivers do).
            TaskExecutor.runOnDiskThread(new SyncTask(app, SyncTask.SyncType.CANCEL_NOTIFICATION));
            // The shadow exposes the alarms the app has scheduled, so the test can find the review
            // alarm without waiting for real time.
            ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Each pass must see the queued-work helper return true and find an alarm aimed at
            // UserReviewBroadcastReceiver; the wait ends only when both hold.
            StartProgramTest.settleUntil(() -> com.velbevik.workers.travel.EventVisitReminderTest.runQueuedWork(app) && com.velbevik.workers.travel.ScheduledNotificationWorkerTest.alarmFor(alarms, UserReviewBroadcastReceiver.class) != null);
            ShadowAlarmManager.ScheduledAlarm alarm = com.velbevik.workers.travel.ScheduledNotificationWorkerTest.alarmFor(alarms, UserReviewBroadcastReceiver.class);
            assertNotNull("the evening review alarm is set", alarm);

            // Sending the alarm's PendingIntent delivers its broadcast just as the alarm manager
            // would when it goes off.
            alarm.operation.send();
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The receiver may post on another thread, so the test waits for notification 124 to
            // appear before it reads it.
            StartProgramTest.settleUntil(() -> Shadows.shadowOf(notifications).getNotification(124) != null);
            Notification prompt = Shadows.shadowOf(notifications).getNotification(124);
            assertNotNull("the review prompt is posted", prompt);
            assertEquals(app.getString(R.string.We_want_to_hear_about_your_day___Please_rate_and_review_today_s_activities__),
                    prompt.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // Robolectric keeps the intents the content PendingIntent would launch, and the last
            // one is taken as the tap.
            Intent[] opened = Shadows.shadowOf(prompt.contentIntent).getSavedIntents();
            Intent tap = opened[opened.length - 1];
            assertEquals(UserReviewActivity.class.getName(), tap.getComponent().getClassName());
            // Building the activity from the tap intent passes in whatever extras the notification
            // carried, which decide which day's places are listed.
            UserReviewActivity screen = Robolectric.buildActivity(UserReviewActivity.class, tap).setup().get();
            Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
            RecyclerView places = list.getView().findViewById(R.id.recyclerViewList);
            // The list fills asynchronously, so the test waits for a first row before reading it.
            StartProgramTest.settleUntil(() -> places.getChildCount() > 0);
            assertEquals("Old Bridge", ((TextView) places.getChildAt(0)).getText().toString());
            // A null lookup shows that opening the screen cancelled notification 124.
            assertEquals("the tap dismissed the prompt", null, Shadows.shadowOf(notifications).getNotification(124));

            // Clicking the row opens the rating dialog as a child fragment of the list; its
            // presenter is set only once the background load is done.
            places.getChildAt(0).performClick();
            // The rating form loads the place's review on a background thread: rate once it is there.
            StartProgramTest.settleUntil(() -> !list.getChildFragmentManager().getFragments().isEmpty()
                    && ((review.RateReviewDialog) list.getChildFragmentManager().getFragments().get(0)).presenter != null);
            Fragment rate = list.getChildFragmentManager().getFragments().get(0);
            // The fourth star gives the 4.0 rating asserted below.
            rate.getView().findViewById(R.id.stars4).performClick();
            ((EditText) rate.getView().findViewById(R.id.reviewET)).setText("Best view at sunset");
            rate.getView().findViewById(R.id.validateBtn).performClick();
            // Sending the review is queued work, so the test keeps running queued work until the
            // server's review list for guide 12 is no longer empty.
            StartProgramTest.settleUntil(() -> com.velbevik.workers.travel.EventVisitReminderTest.runQueuedWork(app) && backend.items("/v1/guides/12/user_reviews").length() > 0);

            // The first posted item must carry the typed text, the four-star rating and POI 501
            // from the seeded rows.
            JSONObject posted = backend.items("/v1/guides/12/user_reviews").getJSONObject(0);
            assertEquals("Best view at sunset", posted.getString("text"));
            assertEquals(4.0, posted.getDouble("rating"), 0.0);
            assertEquals(501, posted.getInt("poi_id"));
        } finally {
            StandInTraveller.stop(backend);
        }
    }
}
