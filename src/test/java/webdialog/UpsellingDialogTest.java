package webdialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.firestore.FirebaseFirestore;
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

import app.util3.UserSessionManager;
import backend.StandInTraveller;

/** L3: the traveller's unread upsell offers from the message feed are shown one by one; Cancel moves to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class UpsellingDialogTest {

    @Test
    public void offersAreShownOneByOneAndCancelMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new JSONObject().put("id", 5151).put("authentication_token", "token-5151"), "Rome");
        offer("Upgrade to a suite", 2);
        offer("Add a city tour", 1);

        FragmentActivity screen = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class))
                .setup().get();
        UpsellingDialog offers = new UpsellingDialog();
        offers.setArguments(new android.os.Bundle());
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, offers).commitNow();
        StartProgramTest.settle();

        String first = offers.upsellingData.getAction_button_text();
        assertEquals(first, offers.actionButton.getText().toString());
        offers.cancelButton.performClick();
        StartProgramTest.settle();
        String second = offers.upsellingData.getAction_button_text();
        assertEquals(second, offers.actionButton.getText().toString());
        assertEquals(java.util.Set.of("Upgrade to a suite", "Add a city tour"), java.util.Set.of(first, second));
    }

    private static void offer(String action, int hoursAgo) {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("action_button_text", action);
        metadata.put("cancel_button_text", "Later");
        metadata.put("offer_text_html", "<p>" + action + "</p>");
        metadata.put("valid_from", java.time.OffsetDateTime.now().minusDays(1).toString());
        metadata.put("valid_to", java.time.OffsetDateTime.now().plusDays(7).toString());
        Map<String, Object> data = new HashMap<>();
        data.put("metadata", metadata);
        Map<String, Object> message = new HashMap<>();
        message.put("Body", action);
        message.put("Data", data);
        message.put("type", "");
        message.put("deleted", Boolean.FALSE);
        message.put("read", Boolean.FALSE);
        message.put("userId", 5151);
        message.put("createdAt", new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").add(message);
    }
}
