/*
 * Prepares a signed-in traveller and a stored voyage 12 set as the main trip. It writes two
 * Firestore messages whose Data.voyage_id ties them to voyages 12 and 99, then opens
 * FensaRiaActivity and taps its bell. The centre must list only voyage 12's message. Turning on
 * edit mode shows a delete button on that row, and clicking it empties the list and leaves the
 * stored document flagged deleted.
 */
package app.notification.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.TripDatabase;
import app.notifications.MessageViewHolder;
import app.util3.UserSessionManager;
import backend.StandInTraveller;

/** The trip dashboard's bell opens the centre of the main trip's notifications; one deleted in edit mode is gone, stored so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ScheduledNotificationCenterDialogTest {

    @Test
    public void theTripsBellListsItsNotificationsAndEditModeDeletesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // As in the other centre test, permissions are granted and WorkManager is initialised by
        // hand before any screen starts.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(
                new org.json.JSONObject().put("id", 4343).put("authentication_token", "token-4343"), "Rome");
        TripDatabase db = TripDatabase.getInstance(app);
        // The voyage row with id 12 and name Rome must exist before mainTrip is called with that
        // id.
        db.executeSqlArgs("insert or replace into ZVOYAGE (ZIDMTRIP, ZNAME) values (12, 'Rome')", null);
        TripMenuHost.mainTrip(db, 12);
        long now = System.currentTimeMillis();
        // The reference is kept so the stored deleted flag can be read back at the end.
        DocumentReference gate = file("Gate changed to B7", "gate_12", 12, now - 3_600_000L);
        file("Bus leaves at 9", "bus_99", 99, now - 7_200_000L); // another trip's

        // setup() takes the activity through create, start and resume with FORCE_LOAD_O set to
        // true and LOAD_MISC_DATA to false.
        FensaRiaActivity trip = Robolectric.buildActivity(FensaRiaActivity.class, new Intent(app, FensaRiaActivity.class)
                .putExtra("FORCE_LOAD_O", true).putExtra("LOAD_MISC_DATA", false)).setup().get();
        StartProgramTest.settle();
        ((android.view.ViewGroup) StartProgramTest.findView(trip.getWindow().getDecorView(), "fragment_notification")).getChildAt(0).performClick();
        StartProgramTest.settle();
        ScheduledNotificationCenterDialog centre = StartProgramTest.fragment(trip.getSupportFragmentManager(),
                ScheduledNotificationCenterDialog.class);
        assertNotNull("the trip's notification centre is shown", centre);
        RecyclerView list = (RecyclerView) StartProgramTest.findView(centre.requireView(), "recyclerViewInc");
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The single row must be voyage 12's message; voyage 99's message must not be the one
        // shown.
        assertEquals("only the main trip's notification", "Gate changed to B7", shown(list).messageText.getText().toString());

        // performClick runs a listener even on a hidden view, so this visibility check is what
        // proves the user can reach the edit control.
        View edit = StartProgramTest.findView(centre.requireView(), "editBtnTV");
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        StartProgramTest.settle();
        // shown lays the list out again, so the holder read here reflects edit mode before its
        // delete button is checked.
        MessageViewHolder row = shown(list);
        assertEquals(View.VISIBLE, row.deleteButton.getVisibility());
        row.deleteButton.performClick();
        // The row count is polled down to zero because the list updates only after the click has
        // returned.
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // getResult is taken without waiting, so the read task must already be complete; it throws
        // IllegalStateException otherwise.
        assertTrue("the message is stored as deleted", Boolean.TRUE.equals(gate.get().getResult().get("deleted")));
    }

    /**
     * Forces a 1080 by 1920 layout so the first row is bound, then returns its holder, or null
     * when no row is bound at position 0.
     */
    private static MessageViewHolder shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (MessageViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Writes a not-deleted message for user 4343 whose Data map links it to the given voyage; the
     * document id is nid plus "_doc".
     */
    private static DocumentReference file(String body, String nid, int voyageId, long createdAt) {
        Map<String, Object> message = new HashMap<>();
        message.put("Body", body);
        message.put("createdAt", new Date(createdAt));
        message.put("deleted", Boolean.FALSE);
        // Unlike the other centre test's helper, these messages are stored as already read.
        message.put("read", Boolean.TRUE);
        message.put("nid", nid);
        message.put("type", "flight_online_checkin");
        message.put("userId", 4343);
        message.put("Data", Collections.singletonMap("voyage_id", voyageId));
        DocumentReference doc = FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").document(nid + "_doc");
        doc.set(message);
        return doc;
    }
}
