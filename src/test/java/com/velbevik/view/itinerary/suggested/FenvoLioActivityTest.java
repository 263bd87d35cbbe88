package com.velbevik.view.itinerary.suggested;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;
import com.velbevik.view.itinerary.ItineraryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** G5: the suggested itineraries list the selected guide's ready-made plans under the "plan your own" dates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class FenvoLioActivityTest extends FreshAppData {

    @Test
    public void theGuidesReadyMadePlansAreListed() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        db.executeSqlArgs("insert into ZTRIP (Z_PK, ZIDSHARE, ZISTEMPLATE, ZGUIDE, ZNAME, ZISACTIVE) values (50, 9001, 1, 4, 'Paris in 3 days', 1)", null);
        ActivityController<FenvoLioActivity> screen = Robolectric.buildActivity(FenvoLioActivity.class,
                new Intent(app.getApplicationContext(), FenvoLioActivity.class)).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        assertTrue("the guide's ready-made plan is listed", ItineraryActivityTest.showsText(root, "Paris in 3 days"));
    }
}
