/*
 * Checks the journal list's check-in action and where its entries end up. "Check in" first opens a
 * subject picker, and choosing a subject opens the check-in list of that subject's places. A note
 * written from the menu and two check-ins, made from two separate openings of the journal list,
 * must all land in a single main journal. The database and the shown journal screen are both
 * checked. The checkIn and pick helpers hold the shared click, wait and started-activity sequence,
 * and pick returns the journal activity the check-in list opens.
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
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.StartProgramTest;
import com.velbevik.TripMenuHost;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivityTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.journal.GuideTripJournalMainActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.journal5.JournalNoteDialog;
import nortaRia.NortaRiaDialog;

/**
 * The journal's "check in" action asks for a subject first; picking one opens the check-in list of its places.
 * A note and two check-ins made from the journal list stand in one main journal, which the journal shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class JournalCheckInTest {

    @Test
    public void checkInAsksForTheSubjectThenListsItsPlaces() {
        // A guide with subjects, its places, and a position near the Louvre and Orsay are seeded
        // before any screen opens.
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        NearbyListTest.hereAt(48.858, 2.33);

        Activity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        View root = journal.getWindow().getDecorView();
        // The list's first fragment is its main fragment, whose child fragment manager hosts the
        // note and picker dialogs.
        JournalMainFragment main = (JournalMainFragment) ((FragmentActivity) journal).getSupportFragmentManager().getFragments().get(0);
        // A note written from the journal's menu first.
        StartProgramTest.findView(root, "fab").performClick();
        // The note is written before any check-in, so it creates the main journal that the
        // check-ins must join.
        StartProgramTest.findView(root, "fabWriteNoteLL").performClick();
        StartProgramTest.settleUntil(() -> main.getChildFragmentManager().findFragmentByTag(JournalNoteDialog.class.toString()) != null);
        JournalNoteDialog note = (JournalNoteDialog) main.getChildFragmentManager().findFragmentByTag(JournalNoteDialog.class.toString());
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText("Picnic by the Seine");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        // The dialog leaving the fragment manager is taken as the sign that the note was saved.
        StartProgramTest.settleUntil(() -> !note.isAdded());

        // The check-in list must offer both seeded places.
        Activity list = checkIn(journal);
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));

        // The list closes the journal list; a check-in there and one from the journal list opened again go to
        // the journal of the note, which the journal shows.
        assertTrue(journal.isFinishing());
        // Checking in at the Louvre closes the list; the journal list is then built again for the
        // second check-in.
        pick(list, "Louvre");
        Activity again = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        Activity shownJournal = pick(checkIn(again), "Orsay");
        TripDatabase db = TripDatabase.getInstance(app);
        // The outer count is the number of main journals, and the subquery counts entries of that
        // journal; with one main journal the expected counts are 1 and 3 (one note plus two
        // check-ins).
        try (Cursor c = db.rawQuery2("SELECT count(*), (SELECT count(*) FROM ZJOURNALENTRY WHERE ZJOURNALIDLOCAL = ZJOURNAL.ZIDLOCAL)"
                + " FROM ZJOURNAL WHERE zismain=1", null)) {
            c.moveToFirst();
            assertEquals("one main journal", 1, c.getInt(0));
            assertEquals("the note and both check-ins are in it", 3, c.getInt(1));
        }
        // The journal screen loads its entries asynchronously, so the test waits until all three
        // texts appear before asserting.
        StartProgramTest.settleUntil(() -> GuideActivityTest.texts(shownJournal.getWindow().getDecorView(), new ArrayList<>())
                .containsAll(List.of("Picnic by the Seine", "Louvre", "Orsay")));
        List<String> entries = GuideActivityTest.texts(shownJournal.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(entries.toString(), entries.containsAll(List.of("Picnic by the Seine", "Louvre", "Orsay")));
    }

    /** The journal opened from the trip menu of a trip with no guide leaves the guide selected: check in offers its subjects. */
    @Test
    public void checkInAfterTheTripMenusJournalOffersTheGuidesSubjects() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        // Opening the journal from the trip menu must start the journal travel activity; the test
        // checks that before it opens the journal list.
        Intent open = Shadows.shadowOf(TripMenuHost.open("mtrip://journal", "Journal")).getNextStartedActivity();
        assertEquals(GuideTripJournalTravelActivity.class.getName(), open.getComponent().getClassName());
        Activity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        StartProgramTest.settle();
        // checkIn itself asserts that the picker offers "Museums", so this test passes only if the
        // guide's subjects remain offered after the trip menu.
        checkIn(journal);
    }

    /** The journal list's "check in", its subject picked: the check-in list of the subject's places. */
    private static Activity checkIn(Activity journal) {
        // The menu button is clicked before the check-in entry, since the entry is only reachable
        // once the menu is open.
        View root = journal.getWindow().getDecorView();
        // The journal's menu button opens its actions; "check in" is one of them.
        StartProgramTest.findView(root, "fab").performClick();
        StartProgramTest.findView(root, "fabCheckInLL").performClick();
        JournalMainFragment main = (JournalMainFragment) ((FragmentActivity) journal).getSupportFragmentManager().getFragments().get(0);
        // The picker is shown as a child dialog of the main fragment, found by its class-name tag.
        StartProgramTest.settleUntil(() -> main.getChildFragmentManager().findFragmentByTag(NortaRiaDialog.class.toString()) != null);
        NortaRiaDialog picker = (NortaRiaDialog) main.getChildFragmentManager().findFragmentByTag(NortaRiaDialog.class.toString());
        assertNotNull("check in asks for a subject", picker);
        // The subject list is inside the dialog's own window, not the activity's, so the search
        // starts at the dialog's decor view.
        ViewGroup subjects = (ViewGroup) StartProgramTest.findView(picker.getDialog().getWindow().getDecorView(), "recyclerViewList");
        // Subjects load asynchronously, so the test waits for at least one row before reading the
        // list.
        StartProgramTest.settleUntil(() -> subjects.getChildCount() > 0);
        List<String> offered = GuideActivityTest.texts(subjects, new ArrayList<>());
        assertTrue(offered.toString(), offered.contains("Museums"));
        // The first subject row is clicked; the assertion above only checks that "Museums" is
        // among those offered.
        subjects.getChildAt(0).performClick();

        Activity list = GuideActivityTest.started(journal);
        assertEquals(GuideBrowserCheckInListActivity.class, list.getClass());
        return list;
    }

    /** Checks in at the place of the list: its note saved, the list closes and opens the journal. */
    private static Activity pick(Activity list, String place) {
        // The row is found by the place's name, and clicking it opens a note dialog for the
        // check-in.
        GuideBrowserCheckInListActivityTest.row(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), place).performClick();
        FragmentManager fm = ((FragmentActivity) list).getSupportFragmentManager();
        // Saving is clicked only once the dialog exists and its note has loaded.
        StartProgramTest.settleUntil(() -> GuideBrowserCheckInListActivityTest.noteDialog(fm) != null
                && GuideBrowserCheckInListActivityTest.noteDialog(fm).note != null);
        GuideBrowserCheckInListActivityTest.noteDialog(fm).requireView().findViewById(R.id.saveBtn).performClick();
        StartProgramTest.settleUntil(list::isFinishing);
        assertTrue("the check-in list closes", list.isFinishing());
        // Returns the activity the closing list started, which callers treat as the shown journal.
        return GuideActivityTest.started(list);
    }
}
