/*
 * Drives the notification centre end to end under Robolectric. Each test grants permissions,
 * starts WorkManager, signs in traveller 4343 and writes message documents to Firestore. It then
 * opens the trips screen, taps the bell and reads the centre's RecyclerView. The first test
 * registers an adapter observer after the initial load, then edits a message, flags one deleted
 * and adds one, expecting row-level events rather than a whole-list onChanged. The second checks
 * the label shown for a message whose Data holds a url. Both rely on file to write messages and on
 * bodies to force a layout before rows are read.
 */
package app.notification.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util3.UserSessionManager;
import backend.StandInTraveller;

/**
 * The bell on the trips screen opens the notification centre, which lists the traveller's messages; with the list
 * diff a list screen rests on (BaseListAdapter + MultiTypeDiffCallback): when the messages change while the centre is
 * open, the kept message stays in its row and is redrawn with its new text, the deleted one's row goes, the new one's
 * row comes in - each as its own row event, not a redraw of the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NotificationCenterDialogTest {

    /**
     * The collection the messages are written to; the centre is expected to list what lands here.
     */
    private static final String MESSAGES = "apps/avalon_guides/messages";

    @Test
    public void theBellOpensTheCentreListingTheMessagesAndAChangedListKeepsMovesAndRemovesTheRightRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Notifications and exact alarms are allowed, so the centre shows no permission panel above the list.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // WorkManager is initialised by hand before any screen starts, so WorkManager.getInstance
        // finds an instance when the app's code asks for it.
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        org.json.JSONObject account = new org.json.JSONObject().put("id", 4343).put("authentication_token", "token-4343");
        // The session id 4343 matches the userId that file writes into every message, so these
        // messages belong to the signed-in traveller.
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
        long now = System.currentTimeMillis();
        // Messages as the app files them (the check-in reminder writes this shape).
        DocumentReference gate = file("Gate changed to B7", "gate_1", now - 3_600_000L);
        // The gate message is one hour old and the bus message two, so with the newest first the
        // list reads gate then bus.
        DocumentReference bus = file("Bus leaves at 9", "bus_1", now - 7_200_000L);

        // setup() takes the trips activity through create, start and resume, so its views exist
        // before the bell is looked up.
        FragmentActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        StartProgramTest.settle();
        ((ViewGroup) StartProgramTest.findView(trips.getWindow().getDecorView(), "fragment_notification")).getChildAt(0).performClick();
        StartProgramTest.settle();
        // The assert below fails when no NotificationCenterDialog is found in the activity's
        // fragment manager, meaning the bell did not open the centre.
        NotificationCenterDialog centre = StartProgramTest.fragment(trips.getSupportFragmentManager(), NotificationCenterDialog.class);
        assertNotNull("the notification centre is shown", centre);
        assertTrue(centre.getDialog().isShowing());
        RecyclerView list = (RecyclerView) StartProgramTest.findView(centre.requireView(), "recyclerViewInc");
        // Messages reach the adapter asynchronously from Firestore, so the test polls until both
        // rows are there before reading them.
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[Gate changed to B7, Bus leaves at 9]", bodies(list).toString());

        // Each adapter callback is recorded as text; for example, a one-row change at position 0
        // becomes "changed 0+1" and a whole-list refresh becomes "all".
        List<String> events = new ArrayList<>();
        // The observer is registered only after the first load, so filling the list initially
        // leaves no events behind.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { events.add("all"); }
            // notifyItemRangeChanged reaches observers through this three-argument form, with or
            // without a payload, so overriding it alone catches every row change.
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("changed " + start + "+" + count); }
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start + "+" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("removed " + start + "+" + count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { events.add("moved " + from + ">" + to); }
        });

        // The server edits one message: its row stays and is redrawn with the new text.
        Map<String, Object> edit = new HashMap<>();
        edit.put("Body", "Gate changed to B9");
        // Only Body changes; nid stays gate_1, so a single change event shows the diff matched the
        // item and saw only new content.
        gate.update(edit);
        StartProgramTest.settleUntil(() -> bodies(list).toString().equals("[Gate changed to B9, Bus leaves at 9]"));
        assertEquals("[Gate changed to B9, Bus leaves at 9]", bodies(list).toString());
        // A remove and insert pair, or "all", would fail here; only an in-place redraw of row 0
        // passes.
        assertEquals("the edited row is redrawn in place", "[changed 0+1]", events.toString());
        // Events are cleared after each step so the next step is checked on its own.
        events.clear();

        // It deletes another: that row alone goes.
        Map<String, Object> delete = new HashMap<>();
        // Deleting is a flag on the document, not a document removal; the centre is expected to
        // drop messages whose deleted is true.
        delete.put("deleted", Boolean.TRUE);
        bus.update(delete);
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[Gate changed to B9]", bodies(list).toString());
        // The bus message sat at position 1, so one row is removed starting at 1.
        assertEquals("[removed 1+1]", events.toString());
        events.clear();

        // A new message comes in on top of the kept one.
        file("Boarding now", "boarding_1", now);
        // The new message is created at now, newer than the gate message at now minus one hour, so
        // it is expected at position 0.
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 2);
        // One more settle after the count is reached lets follow-up updates land before the events
        // are read.
        StartProgramTest.settle();
        assertEquals("[Boarding now, Gate changed to B9]", bodies(list).toString());
        // (the centre then marks the new message read, which may redraw that row too)
        events.removeIf(e -> e.equals("changed 0+1"));
        assertEquals("the kept row is left alone", "[inserted 0+1]", events.toString());
    }

    @Test
    public void aMessageWithALinkShowsTheLinksHostFollowedByTheWebsiteIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        org.json.JSONObject account = new org.json.JSONObject().put("id", 4343).put("authentication_token", "token-4343");
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
        // The link is stored as a nested map under Data, with the address under the url key.
        Map<String, Object> link = new HashMap<>();
        link.put("url", "https://www.example.org/gates");
        Map<String, Object> data = new HashMap<>();
        data.put("Data", link);
        // update adds the Data field to the document that file just set, leaving its other fields
        // as written.
        file("Gate changed to B7", "gate_1", System.currentTimeMillis()).update(data);

        FragmentActivity trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup().get();
        StartProgramTest.settle();
        ((ViewGroup) StartProgramTest.findView(trips.getWindow().getDecorView(), "fragment_notification")).getChildAt(0).performClick();
        StartProgramTest.settle();
        NotificationCenterDialog centre = StartProgramTest.fragment(trips.getSupportFragmentManager(), NotificationCenterDialog.class);
        RecyclerView list = (RecyclerView) StartProgramTest.findView(centre.requireView(), "recyclerViewInc");
        StartProgramTest.settleUntil(() -> list.getAdapter().getItemCount() == 1);
        // bodies is called only for its measure and layout, which binds the row's view holder; its
        // returned list is ignored.
        bodies(list);
        // findViewHolderForAdapterPosition returns null until a layout has run, which is why
        // bodies is called first.
        android.widget.TextView info = ((app.notifications.MessageViewHolder) list.findViewHolderForAdapterPosition(0)).infoText;
        assertEquals(View.VISIBLE, info.getVisibility());
        // Expected text is the url's host, a space, then the webSiteIcon string; the https scheme
        // and the /gates path are not shown.
        assertEquals("www.example.org " + app.getString(com.globus.avalon.guides.R.string.webSiteIcon), info.getText().toString());
    }

    /**
     * Writes one unread, not-deleted message for user 4343 with the given body, nid and creation
     * time. The document id is nid plus "_doc", so writing the same nid again overwrites that
     * document. The reference is returned so a test can update it later.
     */
    private static DocumentReference file(String body, String nid, long createdAt) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("Body", body);
        message.put("createdAt", new Date(createdAt));
        message.put("deleted", Boolean.FALSE);
        message.put("read", Boolean.FALSE);
        message.put("nid", nid);
        message.put("type", "flight_online_checkin");
        message.put("userId", 4343);
        DocumentReference doc = FirebaseFirestore.getInstance().collection(MESSAGES).document(nid + "_doc");
        // The Task returned by set is not awaited; the tests rely on their later settle calls for
        // the write to reach the centre.
        doc.set(message);
        return doc;
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so RecyclerView binds its visible rows, then
     * reads each row's message text in adapter order. A position with no bound holder yields null
     * rather than failing.
     */
    private static List<String> bodies(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            out.add(row == null ? null : ((app.notifications.MessageViewHolder) row).messageText.getText().toString());
        }
        return out;
    }
}
