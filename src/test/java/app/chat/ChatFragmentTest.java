/*
 * Drives the trip screen's chat end to end under Robolectric, with the backend from
 * StandInTraveller and Firestore holding the chat threads. setUp starts the backend, adds an
 * account and a trip, and puts the resulting session in UserSessionManager; tearDown empties the
 * session and stops the backend. The first test seeds a main-trip row, plus a wall thread that
 * already holds a photo. It taps the chat action twice through DeepLinkHandler, opens the wall
 * from ContactsListDialog, and checks that a typed text is stored under the user's id. The second
 * test checks that ContactsListDialog swaps its wall LiveData once the main trip row changes and
 * the activity resumes.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.contacts.ContactsListDialog;
import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The trip menu's chat opens the trip's wall with a fellow traveller's photo; a message written there is posted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ChatFragmentTest {

    /**
     * Voyage id shared by the trip-role row, the thread document's id and its voyageID field; the
     * second test also uses VOYAGE + 1 as the trip switched to.
     */
    private static final int VOYAGE = 14;

    private Context ctx;
    private BackendStandIn backend;
    /**
     * The signed-in traveller's id; as a string it is the wall's membership key and the creatorID
     * that the posted text is matched by.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // WorkManager is initialised explicitly before any screen that may enqueue work is built.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        backend = StandInTraveller.start(ctx);
        JSONObject account = backend.addAccount("eva@example.com", "secret", "Eva", "Berg", "");
        backend.addTrip("eva@example.com", new JSONObject().put("id", VOYAGE).put("name", "Tromso"));
        // sessionOf turns the account JSON into the user data the app reads; its id becomes
        // userId.
        PoiDisplayName user = StandInTraveller.sessionOf(account, "Tromso");
        UserSessionManager.getInstance(ctx).userData = user;
        userId = user.id;
    }

    @After
    public void tearDown() {
        // An empty user replaces the session so the singleton does not carry this traveller into
        // later tests.
        UserSessionManager.getInstance(ctx).userData = new PoiDisplayName();
        StandInTraveller.stop(backend);
    }

    @Test
    public void wallMessageIsPostedToTheTripsWall() throws Exception {
        TripDatabase db = TripDatabase.getInstance(ctx);
        // Clearing the table leaves the inserted row as the only trip role, so it is the main trip
        // the chat resolves.
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", VOYAGE);
        role.put("ZISMAIN", 1);
        db.insert("ZTI_TRIPROLE_RELATION", role);
        // The trip's wall, as the chat service holds it: the traveller is one of its members.
        Map<String, Map<String, Object>> users = new HashMap<>();
        // The traveller is an active member, keyed by its id as a string.
        Map<String, Object> member = new HashMap<>();
        member.put("active", true);
        users.put(String.valueOf(userId), member);
        Map<String, Object> wall = new HashMap<>();
        wall.put("voyageID", String.valueOf(VOYAGE));
        wall.put("displayName", "Tromso wall");
        wall.put("wall", true);
        wall.put("lastCreatedMessage", "");
        wall.put("lastUpdated", new Date());
        wall.put("users", users);
        // The thread document's id is the voyage id, so the wall and its messages subcollection
        // both carry VOYAGE in their path.
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/threads")
                .document(String.valueOf(VOYAGE)).set(wall);

        // A fellow traveller's photo, already on the wall.
        Map<String, Object> photo = new HashMap<>();
        // A creatorID other than userId, so this photo is left out when the user's own texts are
        // gathered at the end.
        photo.put("creatorID", "9001");
        photo.put("type", 1);
        photo.put("text", "");
        photo.put("imageFileName", "aurora.jpg");
        // The likes view of the photo's row must show this 2.
        photo.put("likesCount", 2);
        photo.put("uploaded", 1);
        photo.put("createdAt", new Date());
        FirebaseFirestore.getInstance().collection("apps/avalon_guides/threads/" + VOYAGE + "/messages").add(photo);

        // setup() runs create, start and resume, so the activity is on screen before the link is
        // handled.
        TripActivity host = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartProgramTest.settle();
        TripAction action = new TripAction(0);
        action.url = "mtrip://chatsdk";
        action.title = "Chat";
        // Without a chat sign-in the first tap only fetches the chat token and signs in; the next tap
        // opens the list.
        new DeepLinkHandler(action, host).handleLink(false, host);
        // Waits up to 20 × 100 ms = 2 s of real time; the loop only sleeps and does not advance
        // the main looper, so the sign-in must finish off it.
        for (int i = 0; i < 20 && com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("signed in to the chat", com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        new DeepLinkHandler(action, host).handleLink(false, host);
        ContactsListDialog contacts = null;
        // Up to ten settle rounds; the dialog is looked up by the tag equal to its class's
        // toString().
        for (int i = 0; i < 10 && contacts == null; i++) {
            StartProgramTest.settle();
            contacts = (ContactsListDialog) host.getSupportFragmentManager().findFragmentByTag(ContactsListDialog.class.toString());
        }
        assertNotNull("the chat list opens", contacts);
        StartProgramTest.settle();
        RecyclerView list = contacts.requireView().findViewById(R.id.recyclerViewList);
        // getChildCount counts laid-out rows, so at least one row must be bound after the settle.
        assertTrue("the wall is listed", list.getChildCount() > 0);
        // The wall's row (an offline notice may come first).
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are told apart by holder type: the wall's row is a SubjectViewHolder, any other
            // row is skipped, and break clicks only the first match.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof app.guide.subject.SubjectViewHolder) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        StartProgramTest.settle();

        // ChatFragment is a child of the dialog, not of the activity, hence the dialog's child
        // fragment manager.
        ChatFragment chat = find(contacts.getChildFragmentManager());
        assertNotNull("the wall opens", chat);
        RecyclerView wallRows = (RecyclerView) chat.binding.recyclerList;
        app.chat.ui2.UserMessageViewHolder2 photoRow = null;
        // The last UserMessageViewHolder2 found is kept; with one seeded photo there is one such
        // row.
        for (int i = 0; i < wallRows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = wallRows.getChildViewHolder(wallRows.getChildAt(i));
            if (holder instanceof app.chat.ui2.UserMessageViewHolder2) photoRow = (app.chat.ui2.UserMessageViewHolder2) holder;
        }
        assertNotNull("the photo shows as a picture row of the wall", photoRow);
        assertEquals("2", photoRow.likesView.getText().toString());
        ((EditText) chat.requireView().findViewById(R.id.userMessage)).setText("Northern lights tonight?");
        chat.requireView().findViewById(R.id.sendBtn).performClick();
        StartProgramTest.settle();

        // The read's task completes only once the looper is settled; getResult on an unfinished
        // task would throw.
        com.google.android.gms.tasks.Task<QuerySnapshot> read = FirebaseFirestore.getInstance()
                .collection("apps/avalon_guides/threads/" + VOYAGE + "/messages").get();
        StartProgramTest.settle();
        QuerySnapshot messages = read.getResult();
        List<String> texts = new ArrayList<>();
        for (QueryDocumentSnapshot message : messages) {
            // Only messages whose creatorID equals userId as a string are kept; the photo by 9001
            // drops out, so exactly the typed text remains.
            if (String.valueOf(userId).equals(message.get("creatorID"))) texts.add(String.valueOf(message.get("text")));
        }
        assertEquals("[Northern lights tonight?]", texts.toString());
    }

    /** The chat list, back on screen after the main trip changed, stops listening to the old trip's wall. */
    @Test
    public void theChatListStopsListeningToTheTripItLeft() throws Exception {
        TripDatabase db = TripDatabase.getInstance(ctx);
        db.executeSql("DELETE FROM ZTI_TRIPROLE_RELATION");
        // VOYAGE is made the only, and main, trip before the screen is built.
        db.executeSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) VALUES (" + VOYAGE + ", 1)");
        org.robolectric.android.controller.ActivityController<TripActivity> screen = Robolectric.buildActivity(TripActivity.class).setup();
        // The dialog is shown directly: this check needs neither the chat sign-in nor the link
        // handling.
        ContactsListDialog contacts = new ContactsListDialog();
        contacts.show(screen.get().getSupportFragmentManager(), "contacts");
        // Waits until the dialog has made its observers and bound the wall source for the main
        // trip.
        StartProgramTest.settleUntil(() -> contacts.observers != null && contacts.observers.wallSource != null);
        androidx.lifecycle.LiveData<?> oldWall = contacts.observers.wallSource;
        // The main trip moves to VOYAGE + 1 = 15 in the database only; the pause and resume that
        // follow are what the dialog is expected to react to.
        db.executeSql("UPDATE ZTI_TRIPROLE_RELATION SET ZVOYAGEID = " + (VOYAGE + 1) + " WHERE ZISMAIN = 1");
        screen.pause().resume();
        // Compared by identity: a new LiveData object shows that the source was replaced, not just
        // refreshed.
        StartProgramTest.settleUntil(() -> contacts.observers.wallSource != oldWall);
        assertTrue("the new trip's wall is listened to", contacts.observers.wallSource.hasObservers());
        // The old source must have lost its observer, so updates to the old trip's wall no longer
        // reach the list.
        assertFalse("the old trip's wall is not", oldWall.hasObservers());
    }

    /**
     * Returns the first ChatFragment among the direct children, or null when none is attached.
     */
    private static ChatFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ChatFragment) return (ChatFragment) f;
        }
        return null;
    }
}
