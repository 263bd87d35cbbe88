/*
 * Checks that picking a journal in the journal list opens it with its notes in the timeline. The
 * test saves one journal with one note through the repository, clicks the single row, and builds
 * the next started activity from that intent. It then collects every non-empty TextView under the
 * timeline and looks for the note's text. The journalWithANote helper is also used by other
 * journal tests to seed a signed-in traveller's journal.
 */
package com.velbevik.view.journal;

import backend.StandInTraveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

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

import app.database.GuideRepository;
import app.journal4.Journal;
import app.journal4.JournalEntry;

/** Choosing a journal in the journal list opens it, with its notes in the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalViewFragmentTest {

    /**
     * The test application, which each Robolectric test gets fresh.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void chosenJournalOpensWithItsNotes() {
        Journal journal = new Journal();
        journal.idLocal = "j-fjord";
        journal.name = "Fjord cruise";
        JournalEntry note = new JournalEntry();
        note.idLocal = "n-1";
        note.text = "Saw a whale near Flam";
        // Traveller 64 is signed in and owns the journal, so the list below shows exactly one row.
        journalWithANote(ctx, 64, journal, note);

        Activity list = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(ctx, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        RecyclerView journals = list.findViewById(R.id.recyclerViewList);
        // Exactly one row confirms that the seeded journal is the only one listed.
        assertEquals(1, journals.getChildCount());
        journals.getChildAt(0).performClick();
        StartProgramTest.settle();

        // The row click starts the journal activity rather than showing it in place, so the intent
        // is taken from the shadow.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the journal opens", next);
        Activity screen = Robolectric.buildActivity(GuideTripJournalActivity.class, next).setup().get();
        StartProgramTest.settle();
        List<String> texts = new ArrayList<>();
        // The timeline is read as flat text, so the check does not depend on which row layout
        // holds the note.
        collect(screen.findViewById(R.id.map_fragment_container), texts);
        assertTrue(texts.toString(), texts.contains("Saw a whale near Flam"));
    }

    /**
     * The traveller signed in on this device, with that journal of theirs holding that note, as the journal screens
     * keep them (the caller sets the ids, the name, the text and any other field beforehand).
     */
    public static void journalWithANote(Context ctx, int traveller, Journal journal, JournalEntry note) {
        // WorkManager is set up through androidx.startup before sign-in and the saves, which may
        // queue work.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, traveller, "Oslo");
        GuideRepository repository = GuideRepository.getInstance(ctx);
        // A fixed UTC date gives every timestamp the same known value, so the saved rows do not
        // depend on the clock.
        OffsetDateTime day = OffsetDateTime.of(2026, 12, 3, 9, 0, 0, 0, ZoneOffset.UTC);
        // The journal's owner matches the signed-in traveller, and it is saved active before the
        // note that points to it.
        journal.userId = traveller;
        journal.isActive = true;
        journal.createdAt = day;
        journal.updatedAt = day;
        repository.saveSafely(journal, true);
        // The note is linked by the journal's local id, which the caller must set before calling.
        note.journalIdLocal = journal.idLocal;
        // entryType is always overwritten with "note", so callers that need another type change
        // the row after saving.
        note.entryType = "note";
        note.creatorId = traveller;
        note.date = day;
        note.time = day;
        note.createdAt = day;
        note.updatedAt = day;
        repository.saveSafely(note, true);
    }

    /**
     * Walks the view tree depth-first, adding the text of each TextView with non-empty text; a
     * null root adds nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v == null) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
