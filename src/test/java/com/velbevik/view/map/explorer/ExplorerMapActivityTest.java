package com.velbevik.view.map.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.velbevik.StartProgramTest;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** F2: the city map (AppUtils' exploration map) comes up with its map, and back leads to the trip dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class ExplorerMapActivityTest extends FreshAppData {

    @Test
    public void theCityMapShowsAMapAndBackLeadsToTheTripDashboard() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        ActivityController<ExplorerMapActivity> screen = Robolectric.buildActivity(ExplorerMapActivity.class,
                new Intent(app.getApplicationContext(), ExplorerMapActivity.class)).setup();
        StartProgramTest.settle();
        ExplorerMapFragment map = (ExplorerMapFragment) screen.get().getSupportFragmentManager().findFragmentById(com.globus.avalon.guides.R.id.default_container_fragment);
        assertNotNull(map.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP"));

        // Back from the city map leads to the trip dashboard.
        screen.get().getOnBackPressedDispatcher().onBackPressed();
        StartProgramTest.settle();
        Intent next = Shadows.shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("back opens a screen", next);
        assertEquals(FensaRiaActivity.class.getName(), next.getComponent().getClassName());
    }
}
