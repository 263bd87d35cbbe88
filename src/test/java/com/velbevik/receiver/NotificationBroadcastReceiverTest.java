/*
 * Drives NotificationBroadcastReceiver directly. Two ".action.save" intents each wrap a message
 * under "BCD_51", then an ".action.read" intent makes the receiver send the kept messages back as
 * broadcasts. The test gathers the sent broadcasts addressed to the app's own package and compares
 * their extras per kind.
 */
package com.velbevik.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Received push messages are kept and handed to the app again, each kind with its own extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    /**
     * KEY_MODE values of the two kinds. A CHAT message carries BCD_4, BCD_5 and BCD_N_2, and a
     * GENERIC one carries BCD_2 and BCD_51.
     */
    private static final int CHAT = 123124356;
    private static final int GENERIC = 77;

    @Test
    public void savedMessagesAreReplayedWithTheirTitleAndDataInTheirKindsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationBroadcastReceiver receiver = new NotificationBroadcastReceiver();
        receiver.onReceive(app, save(app, new Intent().putExtra("KEY_MODE", CHAT).putExtra("BCD_4", "Anna")
                .putExtra("BCD_5", "thread-3").putExtra("BCD_N_1", 41).putExtra("BCD_N_2", "{\"a\":1}")));
        receiver.onReceive(app, save(app, new Intent().putExtra("KEY_MODE", GENERIC).putExtra("BCD_2", "Gate change")
                .putExtra("BCD_51", "poi-9").putExtra("BCD_N_1", 42)));

        receiver.onReceive(app, new Intent(app.getPackageName() + ".action.read"));

        List<String> replayed = new ArrayList<>();
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts with a positive BCD_N_1 that are aimed at the app's package count.
            // The two save intents and the read intent have no BCD_N_1 and are left out.
            if (sent.getIntExtra("BCD_N_1", -1) > 0 && app.getPackageName().equals(sent.getPackage())) {
                replayed.add(sent.getIntExtra("KEY_MODE", -1) + " " + sent.getIntExtra("BCD_N_1", -1) + " "
                        + sent.getStringExtra("BCD_4") + " " + sent.getStringExtra("BCD_5") + " "
                        + sent.getStringExtra("BCD_2") + " " + sent.getStringExtra("BCD_51") + " "
                        + sent.getStringExtra("BCD_N_2"));
            }
        }
        // The order of the replay is not asserted, so the lines are sorted as strings. "123124356
        // …" sorts before "77 …" because '1' < '7', which puts CHAT first.
        replayed.sort(null);
        // An absent extra reads as null and prints "null". This shows each kind came back with
        // only its own extras.
        assertEquals(List.of(CHAT + " 41 Anna thread-3 null null {\"a\":1}",
                GENERIC + " 42 null null Gate change poi-9 null"), replayed);
    }

    /**
     * The message travels as a parcelable extra under BCD_51 of the save intent. Inside a GENERIC
     * message, BCD_51 is also a string extra of its own.
     */
    private static Intent save(Application app, Intent message) {
        return new Intent(app.getPackageName() + ".action.save").putExtra("BCD_51", message);
    }
}
