/*
 * Two end-to-end tests of the journal screen's PDF button, both driven by openJournalAndTapPdf.
 * That helper opens the journal from the trip menu, taps the share button, and then taps the PDF
 * button in ShareJournalLinkDialog. The first test registers an account and a journal on the
 * backend, saves the same journal locally under the server's id and marks it main. It then expects
 * an ACTION_SEND of an application/pdf stream named after that id, whose file holds the journal's
 * name and note. The second uses a journal with no server id and only checks that the
 * WaitingDialog is gone. Each test starts the backend field, and stopBackend stops it afterwards.
 */
package app.journal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.json.JSONArray;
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
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.journal.JournalViewFragmentTest;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.journal4.Journal;
import app.journal4.JournalEntry;
import app.poi2.PoiDisplayName;
import app.support.GuidePaths;
import app.util3.UserSessionManager;
import app.waiting.ui.WaitingDialog;
import backend.BackendStandIn;
import backend.StandInTraveller;

/** The shared journal, opened from the trip menu, is exported as the server's PDF and handed on to share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalPdfExportTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        StandInTraveller.stop(backend);
    }

    @Test
    public void pdfButtonSharesTheJournalsPdf() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Running WorkManagerInitializer through AppInitializer gives WorkManager an instance in
        // this test; the second test does not do this.
        androidx.startup.AppInitializer.getInstance(context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        // The returned account JSON becomes the session saved with UserSessionManager; its id
        // builds the journals path and is stored as the journal's owner.
        JSONObject user = backend.addAccount("ann@example.com", "pw", "Ann", "Lee", "");
        PoiDisplayName session = StandInTraveller.sessionOf(user, "Ann");
        UserSessionManager.getInstance(context).saveUser(session, context);
        // The journal as the sync left it: on the server and, with its server id, on the device.
        JSONObject shared = backend.addItem("/v1/travelers/" + session.id + "/journals", new JSONObject()
                .put("name", "Lofoten days").put("user_id", session.id)
                .put("journal_entries", new JSONArray().put(new JSONObject().put("entry_type", "note").put("text", "Midnight sun"))));

        GuideRepository repository = GuideRepository.getInstance(context);
        OffsetDateTime day = OffsetDateTime.of(2026, 12, 4, 9, 0, 0, 0, ZoneOffset.UTC);
        Journal journal = new Journal();
        // The local journal carries the server id, so an export for it can name the server's
        // journal; with an id of 5, both the stream's last segment and the file would be 5.pdf.
        journal.id = shared.getInt("id");
        journal.idLocal = "j-lofoten";
        journal.userId = session.id;
        journal.name = "Lofoten days";
        journal.isActive = true;
        journal.createdAt = day;
        journal.updatedAt = day;
        repository.saveSafely(journal, true);
        JournalEntry note = new JournalEntry();
        note.idLocal = "n-lofoten";
        // The note's journalIdLocal matches the journal's idLocal, "j-lofoten", which ties the
        // entry to the journal.
        note.journalIdLocal = "j-lofoten";
        note.entryType = "note";
        note.text = "Midnight sun";
        note.creatorId = session.id;
        note.date = day;
        note.time = day;
        note.createdAt = day;
        note.updatedAt = day;
        repository.saveSafely(note, true);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // Setting zismain to 1 on the row with zidlocal "j-lofoten" makes this journal the main
        // one that the journal screen opens.
        TripDatabase.getInstance(context).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-lofoten"});

        FragmentActivity screen = openJournalAndTapPdf();
        // The PDF is handed on only after the export completes, so the test polls until the
        // activity records a started intent.
        StartProgramTest.settleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        Intent sent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the PDF is handed on", sent);
        // The hand-off may arrive wrapped in a chooser, so the inner EXTRA_INTENT is unwrapped
        // before its action and type are checked.
        Intent share = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(shared.getInt("id") + ".pdf", pdf.getLastPathSegment());
        File file = new File(GuidePaths.getInstance(context).getGraphicsDir() + "/journals/" + shared.getInt("id") + ".pdf");
        // ISO-8859-1 maps each byte to one character, so the binary PDF becomes a string without
        // decoding errors, and its header and text-showing "(...) Tj" operators can be searched.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("%PDF"));
        assertTrue(text, text.contains("(Lofoten days) Tj") && text.contains("(Midnight sun) Tj"));
    }

    @Test
    public void aJournalNotYetOnTheServerLeavesNoWaitingDialog() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartProgramTest.online(context);
        backend = StandInTraveller.start(context);
        // Written on the device and not synced yet: the journal has no server id to ask the PDF for.
        Journal journal = new Journal();
        journal.idLocal = "j-lofoten";
        journal.name = "Tromso nights";
        JournalEntry note = new JournalEntry();
        note.idLocal = "n-lofoten";
        note.text = "Northern lights";
        JournalViewFragmentTest.journalWithANote(context, 65, journal, note);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        TripDatabase.getInstance(context).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-lofoten"});

        FragmentActivity screen = openJournalAndTapPdf();
        // The PDF is asked for on a worker thread, behind the waiting dialog: after the dialog's turn, wait for the answer.
        FragmentManager fm = screen.getSupportFragmentManager();
        StartProgramTest.settle();
        StartProgramTest.settleUntil(() -> fm.findFragmentByTag(WaitingDialog.class.toString()) == null);

        assertNull("no PDF to share, and the waiting dialog is gone", fm.findFragmentByTag(WaitingDialog.class.toString()));
    }

    /** Opens the journal from the trip menu, taps its share button, then the PDF button in the share options. */
    private static FragmentActivity openJournalAndTapPdf() {
        // Opening the trip menu's journal entry records an intent to start the journal screen, and
        // that intent is used to build and set up GuideTripJournalTravelActivity.
        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();
        screen.findViewById(R.id.waitingShareJournalBtn).performClick();
        StartProgramTest.settle();
        JournalViewFragment journalView = null;
        // The last JournalViewFragment found is kept; if none is found, the dialog lookup below
        // fails the test with a NullPointerException.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JournalViewFragment) journalView = (JournalViewFragment) f;
        }
        // The share options dialog lives in the journal view's child fragment manager, tagged with
        // its class's toString().
        ShareJournalLinkDialog dialog = (ShareJournalLinkDialog) journalView.getChildFragmentManager()
                .findFragmentByTag(ShareJournalLinkDialog.class.toString());
        dialog.requireView().findViewById(R.id.sharePdfBtn).performClick();
        return screen;
    }
}
