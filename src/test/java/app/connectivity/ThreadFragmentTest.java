/*
 * Exercises the account-thread screen reached from the notification centre, with Firestore holding
 * the thread's messages and the centre's notices. openedThread does the shared work. It signs in
 * user 4242, adds one agency message to the thread and an agent_chat notice whose Data names that
 * thread. It then opens the centre from TripActivity, taps the notice's row and checks that the
 * thread lists the message. It keeps the activity controller in the trips field so a test can
 * recreate the activity. One test sends a reply and reads it back from Firestore; the other
 * recreates the activity, adds a message and expects it listed.
 */
package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velbevik.StartProgramTest.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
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

/** The agent's message in the notification centre opens the account thread, which lists it; a reply is stored in the thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ThreadFragmentTest {

    /**
     * Messages path of the first test's thread; the second test uses another thread key so its
     * messages stay apart.
     */
    private static final String THREAD = "apps/avalon_guides/account_threads/user_4242_group_7/messages";

    /**
     * Set by openedThread; the recreate test needs the controller, not just the activity.
     */
    private org.robolectric.android.controller.ActivityController<TripActivity> trips;

    @Test
    public void theAgentsNotificationOpensTheThreadWhichListsItsMessagesAndStoresAReply() throws Exception {
        // The three strings are the thread key, the agency's message text and the notice body that
        // identifies its row.
        ThreadFragment thread = openedThread("user_4242_group_7", "Your transfer is booked", "New message from your agency");
        ((EditText) thread.requireView().findViewById(R.id.userMessage)).setText("Thank you");
        thread.requireView().findViewById(R.id.sendBtn).performClick();
        StartProgramTest.settle();
        // The read's task completes only after the settle that follows.
        com.google.android.gms.tasks.Task<QuerySnapshot> read = FirebaseFirestore.getInstance().collection(THREAD).get();
        StartProgramTest.settle();
        List<String> stored = new ArrayList<>();
        for (QueryDocumentSnapshot message : read.getResult()) {
            // Only the user's own messages are kept; the agency message by 900 is excluded,
            // leaving the single reply.
            if ("4242".equals(message.get("creatorID"))) stored.add(String.valueOf(message.get("text")));
        }
        assertEquals("[Thank you]", stored.toString());
    }

    /** After the screen turns, the thread still lists the messages that come in. */
    @Test
    public void afterTheScreenTurnsTheThreadListsNewMessages() throws Exception {
        // A different thread key and different texts keep this test's documents apart from the
        // first test's.
        openedThread("user_4242_group_8", "Your guide is on the way", "New message from your guide");
        // recreate destroys and rebuilds the activity, as a configuration change does, and the
        // thread is expected to come back with it.
        trips.recreate();
        StartProgramTest.settle();
        Map<String, Object> agent = new HashMap<>();
        agent.put("text", "Your guide meets you at nine");
        agent.put("creatorID", "900");
        agent.put("createdAt", new Date());
        agent.put("type", 0);
        // Added only after the recreate, so it can show up only if the rebuilt thread screen still
        // listens for new messages.
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/account_threads/user_4242_group_8/messages").add(agent);
        StartProgramTest.settle();
        // Looked up again, because the instance from before the recreate is gone.
        ThreadFragment thread = fragment(trips.get().getSupportFragmentManager(), ThreadFragment.class);
        assertNotNull("the thread is shown again", thread);
        List<String> shown = new ArrayList<>();
        collect(thread.requireView().findViewById(R.id.recyclerViewList), shown);
        assertTrue(shown.toString(), shown.contains("Your guide meets you at nine"));
    }

    /** The agent's message in the thread, and its notice tapped in the notification centre: the thread, listing it. */
    private ThreadFragment openedThread(String threadKey, String message, String body) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // Code that checks whether exact alarms may be scheduled sees true.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        org.json.JSONObject account = new org.json.JSONObject().put("id", 4242).put("authentication_token", "token-4242");
        UserSessionManager.getInstance(app).userData = StandInTraveller.sessionOf(account, "Rome");
        // The agency's message in the thread, and the notice the centre lists for it.
        Map<String, Object> agent = new HashMap<>();
        agent.put("text", message);
        agent.put("creatorID", "900");
        agent.put("createdAt", new Date());
        agent.put("type", 0);
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/account_threads/" + threadKey + "/messages").add(agent);
        // Data holds the thread key and the voyage as strings; tapping the notice is expected to
        // open the thread from them.
        Map<String, Object> data = new HashMap<>();
        data.put("threadID", threadKey);
        data.put("voyage_id", "5");
        Map<String, Object> notice = new HashMap<>();
        notice.put("Body", body);
        notice.put("createdAt", new Date());
        notice.put("deleted", Boolean.FALSE);
        notice.put("read", Boolean.FALSE);
        notice.put("nid", "agent_" + threadKey);
        notice.put("type", "agent_chat");
        // userId is the session's id 4242, as an int, so the centre lists this notice for the
        // signed-in user.
        notice.put("userId", 4242);
        notice.put("Data", data);
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").add(notice);

        // The controller goes to the field; the local just below holds its activity under the same
        // name.
        trips = Robolectric.buildActivity(TripActivity.class, new Intent(app, TripActivity.class)).setup();
        FragmentActivity trips = this.trips.get();
        StartProgramTest.settle();
        ((ViewGroup) StartProgramTest.findView(trips.getWindow().getDecorView(), "fragment_notification")).getChildAt(0).performClick();
        StartProgramTest.settle();
        Fragment centre = fragment(trips.getSupportFragmentManager(), app.notification.dialog.NotificationCenterDialog.class);
        assertNotNull("the notification centre is shown", centre);
        RecyclerView notices = (RecyclerView) StartProgramTest.findView(centre.requireView(), "recyclerViewInc");
        View row = null;
        // Finds the row whose msg_txt_tv text equals the notice's body; if several match, the last
        // one wins.
        for (int i = 0; i < notices.getChildCount(); i++) {
            View text = notices.getChildAt(i).findViewById(R.id.msg_txt_tv);
            if (text != null && body.contentEquals(((TextView) text).getText())) row = notices.getChildAt(i);
        }
        assertNotNull("the agent's notice is listed", row);
        // The click goes to mainLL inside the row, not to the row view itself.
        row.findViewById(R.id.mainLL).performClick();
        StartProgramTest.settle();

        ThreadFragment thread = fragment(trips.getSupportFragmentManager(), ThreadFragment.class);
        assertNotNull("the thread opens", thread);
        StartProgramTest.settle();
        List<String> shown = new ArrayList<>();
        collect(thread.requireView().findViewById(R.id.recyclerViewList), shown);
        // The agency message must already be listed when the thread opens.
        assertTrue(shown.toString(), shown.contains(message));

        return thread;
    }

    /**
     * Depth-first walk adding every TextView's text, nested ones included; other views add
     * nothing, and their children are visited only when they are ViewGroups.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
