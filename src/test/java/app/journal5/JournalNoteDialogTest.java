/*
 * Seeds one journal with one note, flags that journal as main in ZJOURNAL, and reaches the journal
 * screen through the trip menu host. The test then opens the note from the timeline, rewrites it
 * in the note dialog, saves it and reads ZTEXT back from ZJOURNALENTRY. The path between them runs
 * through the intent the host starts, a depth-first search for the timeline's RecyclerView, and a
 * recursive search of the fragment managers for the dialog.
 */
package app.journal5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.database.TripDatabase;
import app.journal4.Journal;
import app.journal4.JournalEntry;

/** A note of the trip's journal is opened from the timeline, rewritten and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalNoteDialogTest {

    /**
     * One application context serves both the seeding and the final database read, so both act on
     * the same TripDatabase instance.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void rewrittenNoteIsSaved() {
        Journal journal = new Journal();
        journal.idLocal = "j-bergen";
        journal.name = "Bergen weekend";
        JournalEntry note = new JournalEntry();
        note.idLocal = "n-bergen";
        note.text = "Fish market";
        JournalViewFragmentTest.journalWithANote(ctx, 66, journal, note);
        ContentValues main = new ContentValues();
        main.put("zismain", 1);
        // The selection argument equals journal.idLocal set above; if the two differ, the update
        // matches no row and the journal is not flagged.
        TripDatabase.getInstance(ctx).updateRows("ZJOURNAL", "zidlocal=?", main, new String[]{"j-bergen"});

        TripActivity host = TripMenuHost.open("mtrip://journal", "Journal");
        // Robolectric records a started activity without launching it, so the intent the host
        // started is taken here and built by hand on the next line.
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, open).setup().get();
        StartProgramTest.settle();

        // The search starts at map_fragment_container and returns the first RecyclerView it meets
        // there.
        RecyclerView timeline = find(screen.findViewById(R.id.map_fragment_container));
        assertNotNull(timeline);
        // Clicks the last row that is laid out; the text check on the editor below proves that
        // this row was the seeded note.
        timeline.getChildAt(timeline.getChildCount() - 1).performClick();
        StartProgramTest.settle();
        JournalNoteDialog editor = findDialog(screen.getSupportFragmentManager());
        assertNotNull("the note editor is open", editor);
        EditText text = editor.requireView().findViewById(R.id.noteET);
        // The editor opens pre-filled with the stored text, which shows it was loaded from the
        // seeded row.
        assertEquals("Fish market", text.getText().toString());
        text.setText("Fish market and the funicular");
        editor.requireView().findViewById(R.id.saveBtn).performClick();
        StartProgramTest.settle();
        StartProgramTest.settle();

        // The cursor is closed by try-with-resources; the ZIDLOCAL value matches note.idLocal, so
        // the row read back is the one that was edited.
        try (Cursor c = TripDatabase.getInstance(ctx).rawQuery(
                "select ZTEXT from ZJOURNALENTRY where ZIDLOCAL = 'n-bergen'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Fish market and the funicular", c.getString(0));
        }
    }

    /**
     * Pre-order depth-first search: a view that is itself a RecyclerView is returned before its
     * children are looked at, the first match wins, and null means none was found.
     */
    private static RecyclerView find(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Checks each fragment before descending into its child fragment manager, so a dialog at the
     * top level is found before a nested one; returns null when no JournalNoteDialog exists
     * anywhere.
     */
    private static JournalNoteDialog findDialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof JournalNoteDialog) return (JournalNoteDialog) f;
            JournalNoteDialog inner = findDialog(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }
}
