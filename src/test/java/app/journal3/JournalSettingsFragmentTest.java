/*
 * The shared setup, openSettings, signs a user in with a journal from
 * SyncJournalWorkerTest.travellerWithJournal and opens the journal screen from the trip menu. It
 * runs due sync works until the backend holds the journal and every SyncJournalWorker-tagged work
 * has finished, then uses the journal list's write-note action and opens JournalSettingsFragment.
 * It fills the context, db, journals and onServer fields, which both tests and the helpers then
 * read. The rename test sets public privacy and a new name, polls the local main journal, then
 * backs out and runs sync works until the backend's single journal carries both. The delete test
 * confirms the delete and polls until the backend list and the local row count are both zero.
 */
package app.journal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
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
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.journal.GuideTripJournalMainActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.app.SyncJournalWorkerTest;

import app.database.TripDatabase;
import app.dialog.AlertDialogFragment;
import app.journal5.JournalNoteDialog;
import app.poi2.PoiDisplayName;
import app.poi2.TripJournal;
import app.prefs.UserPrefs;
import backend.BackendStandIn;
import backend.StandInTraveller;

/**
 * The journal's settings (the settings icon of the journal screen): a new name and privacy are stored, and
 * leaving the settings sends them to the server's copy of the journal; its delete removes it here and there. The
 * journal is uploaded first, and stays the main one through an action of the journal list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalSettingsFragmentTest {

    /**
     * Started in openSettings and stopped after each test by stopBackend.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    /**
     * These fields are set only by openSettings, so each test must call it before using them or
     * journalRows.
     */
    private Application context;
    private TripDatabase db;
    /**
     * The backend path of the signed-in user's journals, "/v1/travelers/<session id>/journals".
     */
    private String journals;
    /**
     * The first journal on the backend once the upload has finished; its id is the one every later
     * check compares against.
     */
    private JSONObject onServer;

    @Test
    public void renamedPublicJournalIsStoredAndSentToTheServer() throws Exception {
        View dialog = openSettings().requireView();
        String link = ((TextView) dialog.findViewById(R.id.journalLinkTV)).getText().toString();
        // The shown link ends with "/journal/" plus the server id, so with id 12 it would end in
        // "/journal/12".
        assertTrue(link, link.endsWith("/journal/" + onServer.getInt("id")));

        dialog.findViewById(R.id.publicJournalRB).performClick();
        ((EditTextFrameLayout) dialog.findViewById(R.id.yourTripNameET)).getEditText().setText("Lofoten winter");
        // There is no save button: the edits alone must reach the stored main journal, and the
        // public choice is stored as privacy 2.
        StartProgramTest.settleUntil(() -> "Lofoten winter".equals(TripJournal.loadMainJournal(false, db).name)
                && TripJournal.loadMainJournal(false, db).privacy == 2);
        assertEquals("the new name is stored", "Lofoten winter", TripJournal.loadMainJournal(false, db).name);
        assertEquals("public is stored", 2, TripJournal.loadMainJournal(false, db).privacy);

        // The server update is expected only after the settings are left, so due sync works are
        // run inside the poll, once per check.
        dialog.findViewById(R.id.backInc).performClick();
        StartProgramTest.settleUntil(() -> {
            SyncJournalWorkerTest.runDueSyncWorks(context);
            return "Lofoten winter".equals(backend.items(journals).optJSONObject(0).optString("name"));
        });
        // Exactly one journal with the original server id shows that the existing journal was
        // updated, not uploaded again, and the local main journal still points at it.
        assertEquals("the same journal is updated", 1, backend.items(journals).length());
        assertEquals(onServer.getInt("id"), backend.items(journals).getJSONObject(0).getInt("id"));
        assertEquals(onServer.getInt("id"), TripJournal.getMainJournalId(db));
        assertEquals("Lofoten winter", backend.items(journals).getJSONObject(0).getString("name"));
        assertEquals(2, backend.items(journals).getJSONObject(0).getInt("journal_privacy"));
    }

    /** The settings' delete, once confirmed, removes the journal here and on the server. */
    @Test
    public void deletedJournalIsGoneHereAndOnTheServer() throws Exception {
        JournalSettingsFragment settings = openSettings();
        // Delete first asks for confirmation through an AlertDialogFragment in the settings' child
        // fragment manager, found by scanning its fragments.
        settings.requireView().findViewById(R.id.deleteBtn).performClick();
        StartProgramTest.settle();
        DialogFragment confirm = null;
        for (Fragment f : settings.getChildFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) confirm = (DialogFragment) f;
        }
        assertNotNull("the delete is to be confirmed", confirm);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete must reach both sides, so the poll waits until the backend list is empty and
        // the local row count is zero.
        StartProgramTest.settleUntil(() -> backend.items(journals).length() == 0 && journalRows() == 0);
        assertEquals("gone on the server", 0, backend.items(journals).length());
        assertEquals("gone here", 0, journalRows());
    }

    /**
     * Ann's journal (SyncJournalWorkerTest.travellerWithJournal) opened from the trip menu, which uploads it with its
     * entries; then an action of the journal list's menu (write a note), which keeps it the main journal; then
     * the journal screen's settings icon tapped.
     */
    private JournalSettingsFragment openSettings() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // PRESERVE_EXECUTORS keeps WorkManager's own executors instead of running works
        // synchronously, which is why the test polls for the sync to finish.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, ExecutorsMode.PRESERVE_EXECUTORS);
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        PoiDisplayName session = SyncJournalWorkerTest.travellerWithJournal(context, backend);
        // Not fetched yet (the preferences outlive the class's previous test).
        UserPrefs.getInstance(context).putLong(-1L, "LAST_JOURNAL_FETCH1");
        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        GuideTripJournalTravelActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        db = TripDatabase.getInstance(context);
        journals = "/v1/travelers/" + session.id + "/journals";
        // The poll ends only when the journal is on the backend and the whole tagged sync chain
        // has finished, so its entries are uploaded before the note check.
        StartProgramTest.settleUntil(() -> {
            SyncJournalWorkerTest.runDueSyncWorks(context);
            return backend.items(journals).length() > 0 && syncFinished();
        });
        onServer = backend.items(journals).getJSONObject(0);
        // The uploaded journal must carry an entry of type "note".
        assertNotNull("the entries are uploaded", SyncJournalWorkerTest.entryOfType(onServer, "note"));

        Activity list = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(context, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        // The floating button opens the menu, and its write-note item opens a JournalNoteDialog in
        // the list's first fragment, which the test waits for.
        StartProgramTest.findView(list.getWindow().getDecorView(), "fab").performClick();
        StartProgramTest.findView(list.getWindow().getDecorView(), "fabWriteNoteLL").performClick();
        Fragment main = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        StartProgramTest.settleUntil(() -> main.getChildFragmentManager().findFragmentByTag(JournalNoteDialog.class.toString()) != null);
        assertEquals("the uploaded journal stays the main one", onServer.getInt("id"), TripJournal.getMainJournalId(db));

        // The settings icon becomes visible only after the screen has refreshed, so the test waits
        // for it before clicking.
        StartProgramTest.settleUntil(() -> screen.findViewById(R.id.settingsIV).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.settingsIV).performClick();
        StartProgramTest.settle();
        JournalSettingsFragment settings = (JournalSettingsFragment) journalView(screen).getChildFragmentManager()
                .findFragmentByTag(JournalSettingsFragment.class.toString());
        assertNotNull("the settings open", settings);
        View dialog = settings.requireView();
        // The test waits for the privacy group because it is shown only for a journal on the
        // server.
        StartProgramTest.settleUntil(() -> dialog.findViewById(R.id.tripJournalPrivacyRG).getVisibility() == View.VISIBLE);
        assertEquals("a journal on the server offers its privacy", View.VISIBLE, dialog.findViewById(R.id.tripJournalPrivacyRG).getVisibility());
        return settings;
    }

    /** Every work of the journal's sync chain has finished. */
    private boolean syncFinished() {
        try {
            // getWorkInfosByTag returns a future whose get() blocks for the list; an empty list
            // leaves the loop untouched and counts as finished.
            for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosByTag(SyncJournalWorker.class.getName()).get()) {
                if (!work.getState().isFinished()) return false;
            }
            return true;
        } catch (Exception e) {
            // Interruption or a failed lookup is rethrown as an AssertionError, so the polling
            // lambdas need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    private int journalRows() {
        // count(*) yields exactly one row, so the first column of the first row is the count, 0
        // once the journal "j-lofoten" has been deleted; try-with-resources closes the cursor.
        try (Cursor rows = db.rawQuery2("SELECT count(*) FROM ZJOURNAL WHERE zidlocal=?", new String[]{"j-lofoten"})) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }

    private static JournalViewFragment journalView(GuideTripJournalTravelActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Returns the first JournalViewFragment of the activity and fails the test with an
            // AssertionError if there is none.
            if (f instanceof JournalViewFragment) return (JournalViewFragment) f;
        }
        throw new AssertionError("no journal view");
    }
}
