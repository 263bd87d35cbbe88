/*
 * Delivers a data message marked risk_alert to AppFirebaseMessagingService and checks the posted
 * notification's title and plain text. It then follows the notification's tap intent into the
 * launcher screen and opens TripActivity, where the RiskAlertDialog must show the same title.
 * Order matters: the notification permission, WorkManager and a signed-in session are set before
 * the message arrives. The launcher screen is built with the tap intent before the trip list is
 * opened. Notifications are read back through Robolectric's shadow NotificationManager, and the
 * tap intent through the shadow of the notification's PendingIntent.
 */
package app.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.velbevik.StartProgramTest.fragment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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

/** A risk alert push shows its title and text; tapped, the app opens on the alert's page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class RiskAlertPushTest {

    @Test
    public void theTappedRiskAlertPushOpensItsAlertPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so posting the notification is not refused for lack of
        // POST_NOTIFICATIONS on API levels that require it.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // A session for user 4242 with its token and the city Rome is in place before the push
        // arrives.
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 4242).put("authentication_token", "token-4242"), "Rome");

        Map<String, String> data = new HashMap<>();
        // The "risk_alert" key with "1" marks the data message as a risk alert; every value is a
        // string, as data messages carry them.
        data.put("risk_alert", "1");
        data.put("risk_level", "3");
        data.put("title", "Transport strike");
        // The content carries a <p> tag; the notification text is expected to show it without the
        // markup.
        data.put("content", "<p>Metro lines closed</p>");
        data.put("advice", "Allow extra time");
        // Robolectric creates the service and onMessageReceived is called directly, so no
        // messaging connection is involved.
        Robolectric.setupService(AppFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        Notification notice = null;
        // Every posted notification is scanned, and the one whose title equals the alert's title
        // is kept.
        for (Notification n : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if ("Transport strike".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) notice = n;
        }
        assertNotNull("the alert is shown", notice);
        assertEquals("the text without its markup", "Metro lines closed", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap opens the app's launcher screen, which keeps the push; the trip list it leads to shows the alert.
        Intent tap = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        // The tap targets the launcher activity rather than the alert screen itself.
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The mode extra must equal the exact value 129874346; the default of 0 makes a missing
        // extra fail.
        assertEquals(129874346, tap.getIntExtra("KEY_MODE", 0));
        // The launcher screen receives the tap intent, which carries the push data it has to keep.
        Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, tap).setup();
        StartProgramTest.settle();
        // TripActivity gets a plain intent with no alert data, so a dialog that appears there
        // shows the alert was kept after the launcher screen ran.
        TripActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        StartProgramTest.settle();

        // The dialog is looked up by its class on the trip list's fragment manager; null fails the
        // next assertion.
        RiskAlertDialog alert = fragment(trips.getSupportFragmentManager(), RiskAlertDialog.class);
        assertNotNull("the risk alert page opens", alert);
        // The title is read from the dialog's own window, where its views live.
        assertEquals("Transport strike", ((TextView) StartProgramTest.findView(
                alert.getDialog().getWindow().getDecorView(), "titleTV")).getText().toString());
    }
}
