/*
 * Drives the journal's check-in list from start to saved note. checkInList seeds the guide and
 * places, sets a fix and the subject preference, and starts the list from a plain host. row finds
 * the recycler row that shows a name, and noteDialog searches every fragment manager, depth first,
 * for the note dialog. One test picks a place, walks the photo-source choice, then saves text.
 * Another taps Save before the entry has loaded. The third links a picture to a place and follows
 * it into the journal's database row, its file and the journal screen.
 */
package com.velbevik.view.browse.list.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.globus.avalon.guides.R;

import androidx.fragment.app.FragmentActivity;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import backend.StandInTraveller;
import journal6.NoteEditDialog;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import offline.OfflineRegion;

/** The journal's check-in lists the places of the chosen subject around me; picking one saves a check-in note at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserCheckInListActivityTest {

    @Test
    public void theCheckInListShowsThePlacesAroundMeAndPickingOneChecksInThere() {
        Context app = RuntimeEnvironment.getApplication();
        // The list comes with the seeded places, the cached fix and subject 10 already set.
        Activity list = checkInList();
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));

        // row looks only at rows the recycler has laid out, so the Louvre must be on screen after
        // setup.
        View louvre = row(places, "Louvre");
        louvre.performClick();
        StartProgramTest.settle();
        // The note may be nested inside another fragment, so noteDialog searches the child
        // managers too.
        NoteEditDialog note = noteDialog(((FragmentActivity) list).getSupportFragmentManager());
        assertNotNull("the check-in note opens", note);
        // The note's picture button offers the album or the camera; the album opens the photo picker.
        note.requireView().findViewById(R.id.addAPictureBtn).performClick();
        StartProgramTest.settle();
        // The source dialog is looked up in the note's child fragments, under the tag that the
        // class's toString gives.
        app.dialog.PhotoSourceDialog source = (app.dialog.PhotoSourceDialog) note.getChildFragmentManager()
                .findFragmentByTag(app.dialog.PhotoSourceDialog.class.toString());
        assertNotNull("the photo source choice opens", source);
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) source.requireDialog()).getListView();
        assertEquals("album and camera", 2, options.getCount());
        // Starts already recorded on the list screen are dropped, so the intent read below is the
        // one the album option starts.
        org.robolectric.Shadows.shadowOf(list).clearNextStartedActivities();
        // Position 0 is the album; the check below expects an image picker from it.
        options.performItemClick(options, 0, 0);
        StartProgramTest.settle();
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the photo picker is started", picker);
        // Either an intent with an image MIME type or the system photo-picker action passes.
        assertTrue(String.valueOf(picker), picker.getType() != null && picker.getType().startsWith("image/")
                || android.provider.MediaStore.ACTION_PICK_IMAGES.equals(picker.getAction()));
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText("Mona Lisa");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        // Settling twice lets work that was queued during the first settle also run before the
        // database is read.
        StartProgramTest.settle();
        StartProgramTest.settle();
        // Try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor c = TripDatabase.getInstance(app).rawQuery(
                "select ZTEXT from ZJOURNALENTRY where ZPOIIDMTRIP = ?", new String[]{"101"})) {
            assertTrue("a check-in at the Louvre is in the journal", c.moveToFirst());
            assertEquals("Mona Lisa", c.getString(0));
        }
    }

    /** Save tapped as soon as the note opens, before its entry has loaded: the note stays open, and saves once loaded. */
    @Test
    public void aSaveTappedBeforeTheNoteHasLoadedKeepsTheNoteOpen() {
        Activity list = checkInList();
        row(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), "Louvre").performClick();
        FragmentActivity screen = (FragmentActivity) list;
        // Only the dialog's own steps run, so the loaded entry (handed over on the main looper) has not arrived yet.
        while (noteDialog(screen.getSupportFragmentManager()) == null || noteDialog(screen.getSupportFragmentManager()).getView() == null) {
            // Tasks run one at a time, which stops before the queued entry hand-over is processed.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        NoteEditDialog note = noteDialog(screen.getSupportFragmentManager());
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText("Mona Lisa");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        // The wait ends once the note's entry has loaded; the early Save tap must not have closed
        // the dialog by then.
        StartProgramTest.settleUntil(() -> note.note != null);
        assertTrue("the note is still open", note.isAdded());
        // Once the entry has loaded, a second Save tap saves and dismisses, which the wait on
        // isAdded catches.
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartProgramTest.settleUntil(() -> !note.isAdded());
        try (Cursor c = TripDatabase.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "select ZTEXT from ZJOURNALENTRY where ZPOIIDMTRIP = ?", new String[]{"101"})) {
            assertTrue("a check-in at the Louvre is in the journal", c.moveToFirst());
            assertEquals("Mona Lisa", c.getString(0));
        }
    }

    /** A check-in at a place stores the place's picture with it, and the journal shows that picture. */
    @Test
    public void aCheckInCarriesThePlacesPictureIntoTheJournal() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // WorkManager is set up by hand here, as in the launch test.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        StandInTraveller.signIn(app, 65, "Paris");
        Activity list = checkInList();
        TripDatabase db = TripDatabase.getInstance(app);
        // Picture 1020 names the file orsay.png and points at place 102; the update below points
        // place 102 back at it, so the link runs both ways.
        db.executeSqlArgs("insert or replace into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME, ZPOI) values (1020, 'orsay.png', 102)", null);
        db.executeSqlArgs("update ZPOI set ZPICTURE = 1020 where ZIDMTRIP = 102", null);
        // The file goes in the pictures folder under the name the picture row gives, so there are
        // bytes to carry over.
        File placePicture = new File(GuidePaths.getInstance(app).getPicturesDir(), "orsay.png");
        placePicture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(placePicture)) {
            // A real 4×4 PNG is encoded, so the file is a decodable image with a nonzero length.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), "Orsay").performClick();
        StartProgramTest.settleUntil(() -> noteDialog(((FragmentActivity) list).getSupportFragmentManager()) != null);
        NoteEditDialog note = noteDialog(((FragmentActivity) list).getSupportFragmentManager());
        // Save is tapped with no text, so only the place and its picture go into the entry.
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartProgramTest.settleUntil(() -> !note.isAdded());
        try (Cursor c = db.rawQuery("select ZIMAGEFILENAME from ZJOURNALENTRY where ZPOIIDMTRIP = ?", new String[]{"102"})) {
            assertTrue("a check-in at Orsay is in the journal", c.moveToFirst());
            // The stored name is the place's file name with "local_" in front: orsay.png becomes
            // local_orsay.png.
            assertEquals("the place's picture, under its local name", "local_orsay.png", c.getString(0));
        }
        // File.length is 0 for a missing file, so a positive length shows the copy exists and has
        // content.
        assertTrue("the place's picture is in the journal folder",
                new File(GuidePaths.getInstance(app).getJournalPicPath("local_orsay.png")).length() > 0);

        Activity journals = Robolectric.buildActivity(GuideTripJournalMainActivity.class,
                new Intent(app, GuideTripJournalMainActivity.class)).setup().get();
        ViewGroup shown = journals.findViewById(R.id.recyclerViewList);
        // Journal rows appear only after loading, so the test waits for the first one before
        // tapping it.
        StartProgramTest.settleUntil(() -> shown.getChildCount() > 0);
        shown.getChildAt(0).performClick();
        // The first journal row opens that journal's screen, taken from what the list activity
        // started.
        Activity journal = GuideActivityTest.started(journals);
        // row returns null until the Orsay entry is laid out, which is what this wait polls for.
        StartProgramTest.settleUntil(() -> row(journal.getWindow().getDecorView(), "Orsay") != null);
        ImageView photo = row(journal.getWindow().getDecorView(), "Orsay").findViewById(R.id.photoIV);
        // The photo is set later than the row itself, so the test waits for a drawable.
        StartProgramTest.settleUntil(() -> photo.getDrawable() != null);
        assertNotNull("the journal shows the place's picture", photo.getDrawable());
    }

    /** The journal's check-in list of the places of subject 10 around the Louvre, as the journal starts it. */
    static Activity checkInList() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        Context app = RuntimeEnvironment.getApplication();
        NearbyListTest.hereAt(48.858, 2.33);
        // as the journal's subject choice does before it starts the list
        UserPrefs.getInstance(app).putInt(10, "KY_CURRENT_SUBJECT_" + GuideBrowserCheckInListActivity.class.getName()
                + "_" + OfflineRegion.getInstance(app).regionId);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list is started from a plain host, and the activity started from it is returned.
        GuideBrowserCheckInListActivity.startCheckInList(host);
        return GuideActivityTest.started(host);
    }

    public static NoteEditDialog noteDialog(androidx.fragment.app.FragmentManager fm) {
        // The search is depth first: each fragment is checked, then its children, and the first
        // note found wins; null means there is none anywhere.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof NoteEditDialog) return (NoteEditDialog) f;
            NoteEditDialog inner = noteDialog(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row of the list's recycler that shows the text. */
    public static View row(View v, String text) {
        // In a recycler, the whole direct child that shows the text is returned, not the inner
        // text view; if none matches, the search goes on into its children below.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            ViewGroup rows = (ViewGroup) v;
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (GuideActivityTest.texts(rows.getChildAt(i), new ArrayList<>()).contains(text)) return rows.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null is returned when no row shows the text, which lets callers poll until the row is
        // laid out.
        return null;
    }
}
