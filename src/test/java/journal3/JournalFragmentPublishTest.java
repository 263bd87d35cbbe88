/*
 * Tests the journal's publish button end to end. The test starts WorkManager in test mode, marks
 * the device online, and starts a backend that holds a traveller with a journal. It records a
 * recent journal fetch so that opening the screen starts no sync. It then opens the journal
 * through the trip menu and presses publish. It waits until the local main journal has a positive
 * shareId, then compares it with the one journal the backend stored. The backend sits in a field
 * so the @After method stops it even when the test fails.
 */
package journal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.work.testing.WorkManagerTestInitHelper;
import androidx.work.testing.WorkManagerTestInitHelper.ExecutorsMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.workers.app.SyncJournalWorkerTest;

import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.poi2.TripJournal;
import app.voyage.VoyageDao;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The journal's publish button sends the journal to the server, and the journal keeps the server's id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalFragmentPublishTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void publishingTheJournalPostsItAndKeepsItsServerId() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // PRESERVE_EXECUTORS keeps WorkManager's own executors, so publish work runs off the test
        // thread and the test waits for its result with settleUntil.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, ExecutorsMode.PRESERVE_EXECUTORS);
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        PoiDisplayName session = SyncJournalWorkerTest.travellerWithJournal(context, backend);
        // Fetched a moment ago: opening the journal starts no sync of its own, only the button does.
        VoyageDao.saveLastJournalFetch(context);

        // The trip menu's journal entry starts another activity. Its intent is read from the menu
        // activity's shadow and built here.
        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        GuideTripJournalTravelActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settleUntil(() -> screen.findViewById(R.id.publishJournalBtn).getVisibility() == View.VISIBLE);
        assertEquals("a journal with entries can be published", View.VISIBLE, screen.findViewById(R.id.publishJournalBtn).getVisibility());
        // The backend lists stored journals under the session traveller's id.
        String journals = "/v1/travelers/" + session.id + "/journals";
        assertEquals("nothing on the server before publishing", 0, backend.items(journals).length());

        screen.findViewById(R.id.publishJournalBtn).performClick();
        TripDatabase db = TripDatabase.getInstance(context);
        // A shareId above zero shows the server's answer has been saved locally.
        StartProgramTest.settleUntil(() -> TripJournal.loadMainJournal(false, db).shareId > 0);

        assertEquals(1, backend.items(journals).length());
        JSONObject stored = backend.items(journals).getJSONObject(0);
        assertEquals("Lofoten days", stored.getString("name"));
        // entryOfType is expected to return the stored journal's note entry, so a null result
        // means the note was not sent.
        assertNotNull(SyncJournalWorkerTest.entryOfType(stored, "note"));
        assertEquals("the journal keeps the server's id (its link /journal/<id>)", stored.getInt("id"),
                TripJournal.loadMainJournal(false, db).shareId);
    }
}
