/*
 * Follows an agency push from its arrival to the screen it opens. A data-only RemoteMessage of
 * type account_thread goes straight to AppFirebaseMessagingService.onMessageReceived. The shown
 * notification is found by its title, and its content intent is replayed into
 * GuideContainerSplashScreenActivity. A TripActivity built afterwards must then show a
 * ThreadFragment carrying the push's thread id and voyage. The notification permission,
 * WorkManager and a session for user 4242 are set up first.
 */
package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.velbevik.StartProgramTest.fragment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velbevik.StartProgramTest;
import com.velbevik.receiver.AppFirebaseMessagingService;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.util3.UserSessionManager;
import backend.StandInTraveller;

/** The agency's push of an account thread message, tapped, opens that account thread in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class AgentPushTest {

    @Test
    public void theTappedAgentPushOpensItsAccountThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting POST_NOTIFICATIONS lets the service post its notice on API levels that require
        // that permission.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4242).put("authentication_token", "token-4242"), "Rome");

        // Only data keys and no notification payload, so the notice the test looks for must be
        // built by the service, its title taken from twi_title.
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "account_thread");
        data.put("threadID", "user_4242_group_7");
        // voyage_id arrives as a string and must reach the fragment as the int 5.
        data.put("voyage_id", "5");
        data.put("twi_title", "Your agency");
        data.put("twi_body", "Your transfer is booked");
        // setupService creates the service, and the message is delivered by calling the callback
        // directly, not through the messaging library.
        Robolectric.setupService(AppFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        StartProgramTest.settle();
        Notification notice = null;
        for (Notification n : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Keeps the notification whose title equals twi_title.
            if ("Your agency".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) notice = n;
        }
        assertNotNull("the push is shown", notice);

        // The tap opens the app's launcher screen, which keeps the push; the trip list it leads to opens the thread.
        Intent tap = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        // The tap must lead to the launcher screen, not straight to the thread.
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The splash is built with the saved intent so it can keep the push's data; the controller
        // itself is not kept.
        Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, tap).setup();
        StartProgramTest.settle();
        // A separate TripActivity with a plain intent: the thread it shows must come from what the
        // splash kept, not from this intent.
        TripActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        StartProgramTest.settle();

        ThreadFragment thread = fragment(trips.getSupportFragmentManager(), ThreadFragment.class);
        assertNotNull("the account thread opens", thread);
        // The thread id is passed through unchanged from threadID.
        assertEquals("user_4242_group_7", thread.threadId);
        assertEquals(5, thread.voyageId);
    }
}
