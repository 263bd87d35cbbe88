/*
 * Checks that a signed-in traveller with no main journal gets one as soon as they start writing a
 * note from the journal list's menu. The count of main journals for traveller 67 is read from the
 * database before and after the note editor opens. A second journal list is then opened, and it
 * must show the new journal under the app's default name.
 */
package com.velbevik.view.journal.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.StartProgramTest;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

import app.database.TripDatabase;
import app.journal5.JournalNoteDialog;
import backend.StandInTraveller;

/** Create: a traveller without a journal writes a note from the journal list's menu; a new journal is made and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalCreateTest {

    @Test
    public void writingTheFirstNoteCreatesTheJournal() {
        Context ctx = RuntimeEnvironment.getApplication();
        // WorkManager is set up before sign-in, which may queue work.
        androidx.startup.AppInitializer.getInstance(ctx).initializeComponent(androidx.work.WorkManagerInitializer.class);
        StandInTraveller.signIn(ctx, 67, "Oslo");
        // The count starts at zero, so the later 1 can only come from the menu action.
        assertEquals(0, journalsOf(ctx, 67));

        Activity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(ctx, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        View root = journal.getWindow().getDecorView();
        // The menu is opened first, because the write-note entry is reached through it.
        StartProgramTest.findView(root, "fab").performClick();
        StartProgramTest.findView(root, "fabWriteNoteLL").performClick();
        JournalMainFragment main = (JournalMainFragment) ((FragmentActivity) journal).getSupportFragmentManager().getFragments().get(0);
        StartProgramTest.settleUntil(() -> main.getChildFragmentManager().findFragmentByTag(JournalNoteDialog.class.toString()) != null);
        assertNotNull("the note editor opens", main.getChildFragmentManager().findFragmentByTag(JournalNoteDialog.class.toString()));
        // The journal already exists while the editor is open, before any note is saved.
        assertEquals("a main journal is made for the traveller", 1, journalsOf(ctx, 67));

        // A new list instance reads the journals again, so a listed "My Trip Journal" shows the
        // new row was stored.
        Activity again = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(ctx, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(again.findViewById(R.id.recyclerViewList), new ArrayList<>())
                .contains(ctx.getString(R.string.My_Trip_Journal)));
        assertTrue(GuideActivityTest.texts(again.findViewById(R.id.recyclerViewList), new ArrayList<>()).toString(),
                GuideActivityTest.texts(again.findViewById(R.id.recyclerViewList), new ArrayList<>()).contains(ctx.getString(R.string.My_Trip_Journal)));
    }

    /**
     * Counts rows in ZJOURNAL flagged main for the traveller id passed as a bound string; count(*)
     * always returns one row, so moveToFirst then getInt(0) gives 0 when none match.
     */
    private static int journalsOf(Context ctx, int traveller) {
        try (Cursor rows = TripDatabase.getInstance(ctx).rawQuery2("SELECT count(*) FROM ZJOURNAL WHERE zismain=1 AND zuserid=?",
                new String[]{String.valueOf(traveller)})) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }
}
