/*
 * Drives AppFirebaseMessagingService with data-only push messages and inspects what the
 * notification manager then holds. The helper push builds each message from key-value pairs, only
 * finds the single notification with a given title, and opened returns the intent stored in that
 * notification's tap. The first test covers trip-update, link and chat pushes. The second builds
 * trip 5 with flight 77 on a local backend, runs the trip sync through WorkManager, then follows a
 * check-in push from its tap through the launcher screen to the trip list.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velbevik.StartProgramTest;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.velbevik.workers.travel.TravelWorkerTest;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import app.prefs.UserPrefs;
import app.util3.UserSessionManager;
import app.web.BaseWebDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * Push messages delivered to the messaging service become notifications whose tap opens the app in their mode; a
 * check-in push's tap opens its flight's check-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    /**
     * Mode values and BCD extras are compared as fixed constants.
     */
    @Test
    public void tripUpdateLinkAndUnclaimedChatPushesNotifyAndOpenTheSplashInTheirMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications can be posted only after the notification permission is granted.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // Confirms that the manifest routes the messaging action to a service in this package.
        assertFalse("the manifest hands push messages to the service", app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).isEmpty());
        ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The same service instance handles all four pushes.
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);

        // A push with a voyage id opens the trip mode, and its body travels in the BCD_2 extra.
        service.onMessageReceived(push("voyage_id", "5", "twi_title", "Trip changed", "twi_body", "New gate"));
        Intent trip = opened(only(notifications, "Trip changed"));
        assertEquals(1231435694, trip.getIntExtra("KEY_MODE", 0));
        assertEquals("New gate", trip.getStringExtra("BCD_2"));

        // Only the end of the link extra is checked, the "###" separator and the url; the part
        // before it is not checked.
        service.onMessageReceived(push("twi_title", "Offer", "twi_body", "See it", "url", "https://x.example/a"));
        Intent link = opened(only(notifications, "Offer"));
        assertTrue(link.getStringExtra("BCD_51").endsWith("###https://x.example/a"));

        // No chat screen is open to claim it, so the ordered broadcast ends at the app's own notification.
        service.onMessageReceived(push("notification_type", "group_chat", "voyageID", "5", "threadID", "t1",
                "twi_title", "Anna", "twi_body", "hi"));
        // The chat push goes out as an ordered broadcast, so the looper must run before the
        // notification exists.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent chat = opened(only(notifications, "Anna"));
        assertEquals(123124356, chat.getIntExtra("KEY_MODE", 0));
        assertEquals("t1", chat.getStringExtra("BCD_5"));

        // The current count is kept so that the next push can be checked for adding nothing.
        int before = notifications.size();
        service.onMessageReceived(push("notification_type", "group_chat", "voyageID", "5", "threadID", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a chat push without its thread shows nothing", before, notifications.size());
    }

    @Test
    @Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
    public void aCheckInPushNotifiesOnTheChatChannelAndItsTapOpensTheFlightsCheckInPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // WorkManager is initialised for tests with one real background thread, which the queued
        // trip sync runs on.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        // Lets the app schedule the exact alarms it may set for the flight.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        BackendStandIn backend = StandInTraveller.start(app);
        try {
            // The trip sync has stored trip 5 with its flight 77 and the airline's check-in page.
            JSONObject account = backend.addAccount("ann@example.com", "secret", "Ann", "Lee", "");
            // The flight leaves a day from now in UTC, with nanoseconds dropped, so its departure
            // is an ISO instant in whole seconds.
            JSONObject flight = new JSONObject().put("id", 77).put("transport_type", "Plane").put("airline_company", "Air X")
                    .put("departure_city", "Paris").put("arrival_city", "Rome")
                    .put("departure", OffsetDateTime.now(ZoneOffset.UTC).plusDays(1).withNano(0).toInstant().toString())
                    .put("transport_airline_check_in_links", new JSONObject().put("en", "https://air-x.example/check-in"));
            // The trip starts and ends today at midnight UTC, written as an ISO local date-time.
            String today = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toString();
            backend.addTrip("ann@example.com", new JSONObject().put("id", 5).put("name", "Rome").put("start_date", today)
                    .put("end_date", today).put("user_can_online_check_in", true).put("voyage_items", new JSONArray().put(
                            new JSONObject().put("id", 900).put("voyage_id", 5).put("position", 1).put("transports", flight))));
            // The session is set directly, not through a login screen.
            UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
            TravelWorkerTest.mainTripOnThePhone(app, 5, "Rome");
            // The sync must finish as SUCCEEDED for trip 5 and flight 77 to be stored on the
            // phone.
            assertEquals(WorkInfo.State.SUCCEEDED, TravelWorkerTest.runQueuedTripSync(app));

            ShadowNotificationManager notifications =
                    Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            // twi_action wins over the voyage id: no screen claims the ordered broadcast, so the app's own notification shows.
            Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(push("twi_action", "flight_online_checking",
                    "voyage_id", "5", "transport_id", "77", "twi_title", "Check in now", "twi_body", "AX12 is open"));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Notification checkIn = only(notifications, "Check in now");
            // Check-in notifications use the chat channel, not a channel of their own.
            assertEquals("chat_channel_1", checkIn.getChannelId());
            Intent tap = opened(checkIn);
            assertEquals(1231243569, tap.getIntExtra("KEY_MODE", 0));
            // BCD_N_2 holds a preference key; the push data is stored as JSON under that key, with
            // its ids as strings.
            String kept = UserPrefs.getInstance(app).getStringValue(tap.getStringExtra("BCD_N_2"));
            assertTrue(kept, kept.contains("\"transport_id\":\"77\"") && kept.contains("\"voyage_id\":\"5\""));

            // The tap opens the launcher screen, which keeps the push; the trip list it leads to opens the flight's check-in page.
            Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, tap).setup();
            // settle runs the looper so the splash screen can store the push before the trip list
            // starts.
            StartProgramTest.settle();
            TripActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
            // The page can open only after background work, so settleUntil keeps settling until it
            // appears or its time and round limits run out.
            StartProgramTest.settleUntil(() -> StartProgramTest.fragment(trips.getSupportFragmentManager(), BaseWebDialog.class) != null);
            BaseWebDialog page = StartProgramTest.fragment(trips.getSupportFragmentManager(), BaseWebDialog.class);
            assertTrue("the check-in page opens", page != null);
            // The page's url is the check-in link the trip data gave for "en".
            assertEquals("https://air-x.example/check-in", page.getArguments().getString("url_web_view_key"));
        } finally {
            // Stops the backend even when an assertion fails.
            StandInTraveller.stop(backend);
        }
    }

    /**
     * keyValues alternates keys and values; an odd count would index past the end. The message
     * carries data only, so the service builds every notification itself.
     */
    private static RemoteMessage push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
    }

    /**
     * Fails if two notifications share the title. String.valueOf turns a missing title into
     * "null", which then fails to match.
     */
    private static Notification only(ShadowNotificationManager notifications, String title) {
        Notification found = null;
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                assertEquals("one notification titled " + title, null, found);
                found = n;
            }
        }
        assertTrue("a notification titled " + title, found != null);
        return found;
    }

    private static Intent opened(Notification notification) {
        // getSavedIntent returns the intent stored in the PendingIntent that the tap would fire.
        Intent page = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), page.getComponent().getClassName());
        // ACTION_MAIN makes the tap start the splash screen as a launch would.
        assertEquals(Intent.ACTION_MAIN, page.getAction());
        return page;
    }
}
