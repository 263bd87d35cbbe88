/*
 * Plays the camera's part in a check-in note's photo flow under Robolectric. The shared helpers of
 * NoteEditDialogPictureTest open the check-in list, then the note at the Louvre, then choose photo
 * source 1. The test checks that a capture intent was started, writes a 4x4 PNG to the file its
 * output URI names, lets the resolver serve that file and answers RESULT_OK. It then waits for one
 * child in the note's picture list and checks that the stored journal file is not empty.
 */
package journal6;

import static journal6.NoteEditDialogPictureTest.checkInList;
import static journal6.NoteEditDialogPictureTest.choosePhotoSource;
import static journal6.NoteEditDialogPictureTest.journalPic;
import static journal6.NoteEditDialogPictureTest.openNoteAt;
import static journal6.NoteEditDialogPictureTest.storedPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.velbevik.StartProgramTest;

/** The note's "snap a photo" starts the camera; the photo it takes is stored with the note and shown in it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class NoteEditDialogCameraTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPhotoTakenIsStoredWithTheNote() throws Exception {
        // Granted before the source is chosen, since the test expects the capture intent to be the
        // very next started activity.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        FragmentActivity list = checkInList();
        NoteEditDialog note = openNoteAt(list, "Louvre");
        // Option 1 is the camera here; NoteEditDialogPictureTest passes 0 for the album picker.
        choosePhotoSource(note, 1);
        Intent camera = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the camera is started", camera);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo where the app asked it to
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The output path's first segment is dropped and the rest is resolved under the external
        // files dir: indexOf('/', 1) finds the second slash, so "/root/a/b.jpg" becomes
        // "/a/b.jpg". This is the file served back through the URI below.
        File shot = new File(app.getExternalFilesDir(null), output.getPath().substring(output.getPath().indexOf('/', 1)));
        try (java.io.OutputStream out = new java.io.FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric can't open a FileProvider's file descriptor; the resolver reads the shot's file for it
        Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new java.io.FileInputStream(shot);
            } catch (java.io.IOException e) {
                // A Supplier can't throw a checked exception, so a missing shot fails as
                // IllegalStateException when the resolver opens the stream.
                throw new IllegalStateException(e);
            }
        });
        // Null data, as from a camera that wrote to EXTRA_OUTPUT, so the picture can only come
        // from the URI the app handed out.
        Shadows.shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        StartProgramTest.settleUntil(() -> note.pictureList.getChildCount() == 1);
        assertEquals("the note shows the photo", 1, note.pictureList.getChildCount());
        assertTrue("the photo is stored in the journal folder", new File(journalPic(storedPicture())).length() > 0);
    }
}
