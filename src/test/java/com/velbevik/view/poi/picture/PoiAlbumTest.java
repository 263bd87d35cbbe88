/*
 * Writes two small images into the guide's image directory under the file names that seedDetails
 * gives the Louvre's pictures, then opens the seeded page. It taps the page's picture and checks
 * that the album opens. The album's counter must read 1/2 and then 2/2 after the next control.
 */
package com.velbevik.view.poi.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.poi.PoiPageSectionsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.feedback.PoiDialogFragment;
import app.guide.poi.GuidePoiFragment;
import app.poi.album.PoiAlbumDialog;
import app.support.GuidePaths;

/** The picture on a place's page opens the place's album, which pages through its pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class PoiAlbumTest {

    @Test
    public void thePagePictureOpensTheAlbumOfThePlace() throws Exception {
        // The guide's picture files, where the download unpacks them.
        String dir = GuidePaths.getInstance(RuntimeEnvironment.getApplication()).getImageDir();
        // Each file is written as an 8×8 RGB image, so the album has real image content to load
        // for both pictures.
        for (String name : new String[] {"louvre.jpg", "pyramid.jpg"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
        }
        PoiDialogFragment dialog = PoiPageSectionsTest.openSeededPlace();
        GuidePoiFragment page = PoiPageSectionsTest.pageOf(dialog);
        // The picture is tapped only once the page's canOpenDetail flag turns true.
        StartProgramTest.settleUntil(() -> page.canOpenDetail);
        StartProgramTest.findView(page.getView(), "pictureAttractionDescription").performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(page.getChildFragmentManager(), PoiAlbumDialog.class) != null);
        PoiAlbumDialog album = StartProgramTest.fragment(page.getChildFragmentManager(), PoiAlbumDialog.class);
        assertNotNull("the album opens", album);
        // The album is a dialog with its own window, so its views are searched in that window's
        // decor view and not in the page's view.
        View screen = album.getDialog().getWindow().getDecorView();
        StartProgramTest.settleUntil(() -> PoiPageSectionsTest.text(screen, "titleNumberOfPhotos").length() > 0);
        // Spaces are removed before comparing, so only the numbers of the counter matter.
        assertEquals("1/2", PoiPageSectionsTest.text(screen, "titleNumberOfPhotos").replace(" ", ""));
        StartProgramTest.findView(screen, "nextPictureRL").performClick();
        StartProgramTest.settle();
        assertEquals("2/2", PoiPageSectionsTest.text(screen, "titleNumberOfPhotos").replace(" ", ""));
    }
}
