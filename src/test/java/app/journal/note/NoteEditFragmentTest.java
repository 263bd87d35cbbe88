/*
 * Gets an album fragment for a picked, stored picture from NoteEditDialogPictureTest and taps the
 * album's caption button. It then types into the NoteEditFragment that opens, saves, and polls the
 * picture's stored ZTEXT column until it holds the typed caption.
 */
package app.journal.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.journal.entry.dialog.notepoi.album.JournalPoiAlbumFragment;

import journal6.NoteEditDialogPictureTest;

/** The album's caption button opens the picture's note editor; the caption typed there is saved with the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NoteEditFragmentTest {

    @Test
    public void theCaptionIsSavedWithThePicture() throws Exception {
        JournalPoiAlbumFragment album = NoteEditDialogPictureTest.albumOfAPickedPicture();
        String picture = NoteEditDialogPictureTest.storedPicture();
        album.views.editCaptionIV.performClick();
        StartProgramTest.settle();
        // The editor is tagged with NoteEditFragment.class.toString(), which is "class " followed
        // by the fully qualified name, so the lookup must build the tag the same way.
        NoteEditFragment caption = (NoteEditFragment) album.getChildFragmentManager()
                .findFragmentByTag(NoteEditFragment.class.toString());
        assertNotNull("the caption editor opens", caption);
        ((EditText) caption.requireView().findViewById(R.id.noteET)).setText("The pyramid at dusk");
        caption.requireView().findViewById(R.id.saveBtn).performClick();
        // The check polls the stored column rather than reading it once, so a write that finishes
        // after the click still passes; the assertion after it reports the value on timeout.
        StartProgramTest.settleUntil(() -> "The pyramid at dusk".equals(NoteEditDialogPictureTest.column("ZTEXT", picture)));
        assertEquals("The pyramid at dusk", NoteEditDialogPictureTest.column("ZTEXT", picture));
    }
}
