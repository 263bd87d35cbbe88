/*
 * Builds a journal with server id 501 and one note made at a place through
 * JournalViewFragmentTest.journalWithANote, then marks it main. It opens the journal through the
 * trip menu, checks that the share button is visible, and taps it, then the share-by-mail button
 * in ShareJournalLinkDialog. The started intent, unwrapped from a chooser when wrapped, must be
 * ACTION_SEND with text containing "/journal/501" and the journal's name unchanged.
 */
package app.journal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.velbevik.view.journal.JournalViewFragmentTest;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.journal4.Journal;
import app.journal4.JournalEntry;

/** The trip's journal, opened from the trip menu, is shared by mail with its web link. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ShareJournalLinkDialogTest {

    /**
     * Robolectric's application context, used by the database helpers and the journal setup.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void sharingTheJournalByMailSendsItsLinkAndName() {
        Journal journal = new Journal();
        // The server id 501 is what the mailed link must end its path with, "/journal/501".
        journal.id = 501;
        journal.idLocal = "j-lofoten";
        // A dollar sign in the name is copied as written.
        journal.name = "Lofoten days, 50$ a day";
        JournalEntry note = new JournalEntry();
        note.idLocal = "n-lofoten";
        note.text = "Midnight sun";
        // A note written at a place: the journal has something to show on its map.
        note.poiId = 77;
        note.latitude = 68.2;
        note.longitude = 13.6;
        JournalViewFragmentTest.journalWithANote(ctx, 65, journal, note);
        // The journal chosen in the journal list is the main one.
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // Setting zismain to 1 on the "j-lofoten" row makes this journal the one the journal
        // screen opens.
        TripDatabase.getInstance(ctx).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-lofoten"});

        TripActivity host = TripMenuHost.open("mtrip://journal", "Journal");
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull("the journal opens", open);
        // The trip menu entry must start GuideTripJournalTravelActivity; the same intent then
        // builds the screen, with setup() taking it through to resumed.
        assertEquals(GuideTripJournalTravelActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();

        View share = screen.findViewById(R.id.waitingShareJournalBtn);
        assertEquals("a journal with entries can be shared", View.VISIBLE, share.getVisibility());
        share.performClick();
        StartProgramTest.settle();
        JournalViewFragment journalView = null;
        // The last JournalViewFragment found is kept; with none found, the dialog lookup fails the
        // test with a NullPointerException.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JournalViewFragment) journalView = (JournalViewFragment) f;
        }
        ShareJournalLinkDialog dialog = (ShareJournalLinkDialog) journalView.getChildFragmentManager()
                .findFragmentByTag(ShareJournalLinkDialog.class.toString());
        assertNotNull("the share options are shown", dialog);
        dialog.requireView().findViewById(R.id.shareByMailBtn).performClick();
        StartProgramTest.settle();

        Intent sent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("a share is started", sent);
        // The share may arrive wrapped in a chooser, so its inner EXTRA_INTENT is unwrapped before
        // the action is checked.
        Intent mail = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // String.valueOf turns a missing text extra into "null", so the contains checks fail with
        // the text in their message instead of throwing.
        String text = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains("/journal/501"));
        assertTrue(text, text.contains("Lofoten days, 50$ a day"));
    }
}
