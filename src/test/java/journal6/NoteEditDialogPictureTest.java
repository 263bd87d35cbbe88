/*
 * Drives the album-picker path of a check-in note and offers the steps it shares with
 * NoteEditDialogCameraTest. Set-up runs in a fixed order: checkInList seeds the guide, places,
 * location and current subject and starts the list; openNoteAt taps a place row to open its
 * NoteEditDialog; choosePhotoSource taps add-a-picture and picks an option in the
 * PhotoSourceDialog. Results are checked in the trip database's ZJOURNALENTRY rows, on disk
 * through journalPic, and in fragments found at any depth by find.
 */
package journal6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.around.NearbyListTest;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivityTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;
import com.velbevik.view.journal.entry.dialog.notepoi.album.JournalPoiAlbumFragment;

import app.database.TripDatabase;
import app.dialog.PhotoSourceDialog;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import offline.OfflineRegion;
import ui.gallery.PictureItem;

/** A picture picked for a check-in note is stored with it, shown in the note and listed by the note's album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NoteEditDialogPictureTest {

    /**
     * Static so the static helpers, which other tests call without an instance, can reach the
     * application.
     */
    private static final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPickedPictureIsStoredWithTheNoteAndShownInItsAlbum() throws Exception {
        JournalPoiAlbumFragment album = albumOfAPickedPicture();
        // Exactly one picture is in the pager, and it is the file name the database stored for the
        // Louvre.
        assertEquals(1, album.pager.pictures.size());
        assertEquals(storedPicture(), ((PictureItem) album.pager.pictures.get(0)).name);
    }

    /**
     * A check-in note at the Louvre gets a picture picked from the album; the note shows it, and a tap on it
     * opens the album of the note's pictures (returned once it has loaded them).
     */
    public static JournalPoiAlbumFragment albumOfAPickedPicture() throws Exception {
        FragmentActivity list = checkInList();
        NoteEditDialog note = openNoteAt(list, "Louvre");
        // Option 0 is the photo picker; the camera test passes 1.
        choosePhotoSource(note, 0);
        Intent picker = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the photo picker is started", picker);
        // The picker's answer carries the file: URI of a 4x4 PNG that aPicture writes to the cache
        // dir.
        Shadows.shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(aPicture("picked.png")));
        // The list fills after the result is handled, so the test settles until it has its one
        // child; the next line fails with a message if that never happens.
        StartProgramTest.settleUntil(() -> note.pictureList.getChildCount() == 1);
        assertEquals("the note shows its picture", 1, note.pictureList.getChildCount());
        assertTrue("the picture is stored in the journal folder", new File(journalPic(storedPicture())).length() > 0);

        note.pictureList.getChildAt(0).performClick();
        StartProgramTest.settle();
        // The album is searched for under the note's own child fragments, at any depth, not in the
        // activity's manager.
        JournalPoiAlbumFragment album = find(note.getChildFragmentManager(), JournalPoiAlbumFragment.class);
        assertNotNull("the note's album opens", album);
        // The pager and its list are filled after the fragment appears, so each is null-checked
        // before the list is read.
        StartProgramTest.settleUntil(() -> album.pager != null && album.pager.pictures != null && !album.pager.pictures.isEmpty());
        return album;
    }

    static FragmentActivity checkInList() {
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        NearbyListTest.hereAt(48.858, 2.33);
        UserPrefs.getInstance(app).putInt(10, "KY_CURRENT_SUBJECT_" + GuideBrowserCheckInListActivity.class.getName()
                + "_" + OfflineRegion.getInstance(app).regionId);
        // The current subject (10) was just stored under a key made of the check-in list's class
        // name and the current region id. A plain FragmentActivity hosts the launch; started
        // returns the activity it launched, the check-in list.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserCheckInListActivity.startCheckInList(host);
        return (FragmentActivity) GuideActivityTest.started(host);
    }

    static NoteEditDialog openNoteAt(FragmentActivity list, String place) {
        // The place rows are found by the view's id name, recyclerViewInc, within the whole
        // window.
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        GuideBrowserCheckInListActivityTest.row(places, place).performClick();
        StartProgramTest.settle();
        NoteEditDialog note = find(list.getSupportFragmentManager(), NoteEditDialog.class);
        assertNotNull("the check-in note opens", note);
        return note;
    }

    static void choosePhotoSource(NoteEditDialog note, int option) {
        note.requireView().findViewById(R.id.addAPictureBtn).performClick();
        StartProgramTest.settle();
        PhotoSourceDialog source = find(note.getChildFragmentManager(), PhotoSourceDialog.class);
        ListView options = ((AlertDialog) source.requireDialog()).getListView();
        // Cleared before the option is tapped, so the caller's getNextStartedActivity sees only
        // the picker or camera this choice starts.
        Shadows.shadowOf(note.requireActivity()).clearNextStartedActivities();
        // Position and row id are both the option index.
        options.performItemClick(options, option, option);
        StartProgramTest.settle();
    }

    public static Uri aPicture(String name) throws Exception {
        // A real 4x4 PNG is written so whatever decodes the picked file gets a valid image; an
        // existing file of that name is overwritten.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The picture entry the note got at the Louvre: its file name. */
    public static String storedPicture() {
        // Picture entries are looked up by ZPOIIDMTRIP 101, the Louvre's place; the count check
        // makes a second stored picture fail the test.
        try (Cursor c = TripDatabase.getInstance(app).rawQuery(
                "select ZIMAGEFILENAME from ZJOURNALENTRY where ZPOIIDMTRIP = ? and ZTYPE = 'picture'", new String[]{"101"})) {
            assertTrue("a picture entry at the Louvre", c.moveToFirst());
            assertEquals(1, c.getCount());
            return c.getString(0);
        }
    }

    /**
     * The column name is spliced into the SQL text while the file name is bound; no matching row
     * gives null, several give the first one's value.
     */
    public static String column(String column, String imageFileName) {
        try (Cursor c = TripDatabase.getInstance(app).rawQuery(
                "select " + column + " from ZJOURNALENTRY where ZIMAGEFILENAME = ?", new String[]{imageFileName})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Turns a stored file name into its full path in the journal picture folder, as used for the
     * size checks.
     */
    static String journalPic(String name) {
        return GuidePaths.getInstance(app).getJournalPicPath(name);
    }

    /**
     * Depth first: each fragment is tested before its own children and before its later siblings,
     * so the first match in that order wins; null when the tree holds none.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
