/*
 * Checks that CruiseBroadcastReceiver raises the back-to-ship and back-to-saved-place alerts. It
 * builds each alarm intent with the receiver's own factory methods, calls onReceive directly, and
 * checks the text of the resulting notification and the page its tap opens.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** The cruise reminders raise their alert, and a tap opens the page for it. */
@RunWith(RobolectricTestRunner.class)
public class CruiseBroadcastReceiverTest {

    @Test
    public void backToShipAndBackToSavedPlaceAlertsOpenTheirOwnPage() {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((Application) app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The same "port" extra goes into both alarms, and assertAlert expects to see it again in
        // the page each tap opens.
        Intent ship = CruiseBroadcastReceiver.buildCruiseIntent(7, app).putExtra("BCD_51", "port");
        // Confirms that the manifest declares a receiver for this intent, so a real alarm would
        // reach it.
        assertFalse("the manifest delivers the alarm to the receiver",
                app.getPackageManager().queryBroadcastReceivers(ship, 0).isEmpty());

        new CruiseBroadcastReceiver().onReceive(app, ship);
        // The alert is looked up under notification id 122.
        assertAlert(notifications.getNotification(122), "It's time to head back to your ship!", 1122356);

        new CruiseBroadcastReceiver().onReceive(app, CruiseBroadcastReceiver.buildCruiseTimeIntent(7, app).putExtra("BCD_51", "port"));
        // The second alert reuses id 122, so it replaces the first and the count stays at 1.
        assertEquals("both alerts share one slot", 1, notifications.size());
        assertAlert(notifications.getNotification(122),
                app.getString(R.string.It_s_time_to_head_back_to_your_saved_location__), 1122357);
    }

    private static void assertAlert(Notification notification, String text, int mode) {
        assertNotNull(notification);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Intent> opened = Shadows.shadowOf(notification.contentIntent).getSavedIntents() == null
                ? List.of(Shadows.shadowOf(notification.contentIntent).getSavedIntent())
                : List.of(Shadows.shadowOf(notification.contentIntent).getSavedIntents());
        Intent page = opened.get(opened.size() - 1);
        assertEquals(FensaRiaActivity.class.getName(), page.getComponent().getClassName());
        // Each alert opens FensaRiaActivity in its own mode: 1122356 for the ship and 1122357 for
        // the saved place.
        assertEquals(mode, page.getIntExtra("KEY_MODE", 0));
        assertEquals("port", page.getStringExtra("BCD_51"));
    }
}
