/*
 * Robolectric test of the transport map screen, opened with no extras. It stores one guide row
 * marked selected and one graphic row that names a PNG file. It then writes that file as a 600x400
 * bitmap into GuidePaths' graphics directory. Last, it builds and sets up TransportMapActivity and
 * checks that the screen does not finish and that its PinchImageView holds a drawable.
 */
package com.velbevik.view.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.velbevik.StartProgramTest;
import com.velbevik.view.component.PinchImageView;

import java.io.File;
import java.io.FileOutputStream;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.support.GuidePaths;

/** The metro map (opened from the city map's metro button) shows the selected city's transport map picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TransportMapActivityTest extends FreshAppData {

    @Test
    public void theSelectedCitysMetroMapIsShown() throws Exception {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        // The file written below uses this same file name, which ties this row to the picture on
        // disk.
        db.executeSqlArgs("insert into ZGRAPHIC (ZIDMTRIP, ZIMAGEFILENAME) values (1, 'transport_map_png_par.png')", null);
        File dir = new File(GuidePaths.getInstance(app).getGraphicsDir());
        // mkdirs creates the graphics directory and any missing parents; the FileOutputStream
        // below cannot open a file in a directory that does not exist.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "transport_map_png_par.png"))) {
            // PNG is lossless, so the quality argument 100 has no effect; the test needs a
            // decodable image file, not any particular pixels.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<TransportMapActivity> screen = Robolectric.buildActivity(TransportMapActivity.class,
                new Intent(app, TransportMapActivity.class)).setup();
        StartProgramTest.settle();
        // Asserting that the activity is not finishing comes before the image check, so a screen
        // that closed itself fails with its own message.
        assertFalse("the map stays open", screen.get().isFinishing());
        PinchImageView image = screen.get().binding.imageView;
        assertNotNull("the metro map picture is shown", image.getDrawable());
    }
}
