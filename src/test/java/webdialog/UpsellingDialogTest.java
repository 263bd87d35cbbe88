/*
 * A Robolectric test that signs in traveller 5151 and writes two unread offer messages for that id
 * to a Firestore collection. It then opens an activity, reads the "Upgrade to a suite" message
 * back and launches UpsellingLauncher with it, as a tapped notification would. The test steps
 * through the dialog with its cancel button: the first press shows the other offer, and the second
 * removes the launcher fragment. offer builds each message map, with createdAt 2 or 1 hours back.
 */
package webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.notification.message.NotificationMessage;
import app.util3.UserSessionManager;
import upselling.UpsellingLauncher;
import backend.StandInTraveller;

/**
 * The tapped offer opens the offers dialog (UpsellingLauncher, as the notification centre opens it); the
 * traveller's other unread offers from the message feed follow one by one on Cancel, and the last Cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class UpsellingDialogTest {

    @Test
    public void offersAreShownOneByOneAndCancelMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager is set up through androidx.startup before the activity is built.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        // The session's id 5151 matches the userId that offer writes, so both messages belong to
        // this traveller.
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 5151).put("authentication_token", "token-5151"), "Rome");
        // Neither add is awaited here; the settle calls that follow let the writes and reads
        // complete.
        offer("Upgrade to a suite", 2);
        offer("Add a city tour", 1);

        FragmentActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class))
                .setup().get();
        StartProgramTest.settle();
        // The notification centre's tapped offer message, as its row holds it.
        Task<QuerySnapshot> tapped = FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages")
                .whereEqualTo("Body", "Upgrade to a suite").get();
        StartProgramTest.settle();
        // Only the first match is used; one message has that Body.
        DocumentSnapshot document = tapped.getResult().getDocuments().get(0);
        NotificationMessage message = document.toObject(NotificationMessage.class);
        // The snapshot's id is set on the message before it is turned into upselling data.
        message.setDocumentSnapshotId(document.getId());
        UpsellingLauncher.launch(message.toUpsellingData(), screen.getSupportFragmentManager());
        StartProgramTest.settle();

        UpsellingLauncher host = (UpsellingLauncher) screen.getSupportFragmentManager()
                .findFragmentByTag(UpsellingLauncher.class.toString());
        assertNotNull("the offers dialog opens", host);
        // The dialog is the host's first child fragment.
        UpsellingDialog offers = (UpsellingDialog) host.getChildFragmentManager().getFragments().get(0);
        // The buttons show action_button_text and cancel_button_text from the offer's metadata.
        assertEquals("Upgrade to a suite", offers.actionButton.getText().toString());
        assertEquals("Later", offers.cancelButton.getText().toString());
        offers.cancelButton.performClick();
        StartProgramTest.settle();
        assertEquals("the traveller's other unread offer follows", "Add a city tour", offers.actionButton.getText().toString());
        offers.cancelButton.performClick();
        StartProgramTest.settle();
        // After the last cancel, the launcher is no longer under its tag.
        assertNull("no offer left: the dialog closes",
                screen.getSupportFragmentManager().findFragmentByTag(UpsellingLauncher.class.toString()));
    }

    private static void offer(String action, int hoursAgo) {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("action_button_text", action);
        metadata.put("cancel_button_text", "Later");
        metadata.put("offer_text_html", "<p>" + action + "</p>");
        // The window runs from a day ago to a week ahead, so the offer is valid now.
        metadata.put("valid_from", java.time.OffsetDateTime.now().minusDays(1).toString());
        metadata.put("valid_to", java.time.OffsetDateTime.now().plusDays(7).toString());
        Map<String, Object> data = new HashMap<>();
        data.put("metadata", metadata);
        Map<String, Object> message = new HashMap<>();
        message.put("Body", action);
        message.put("Data", data);
        message.put("type", "");
        message.put("deleted", Boolean.FALSE);
        // The message is stored as unread and not deleted, so it counts among the traveller's
        // other unread offers.
        message.put("read", Boolean.FALSE);
        message.put("userId", 5151);
        // Hours are turned into milliseconds as a long: 2 hours gives 7,200,000 ms before now.
        message.put("createdAt", new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").add(message);
    }
}
