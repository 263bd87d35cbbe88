package com.velbevik.view.map.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velbevik.StartProgramTest;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.travel.model.LocationPickerMode;
import app.util.AppHelpers;
import app.util3.AppSettings;

/** F4: the position picker opened by the route options (start point) centres on the given place and returns it on Route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class LocateMapActivityTest extends FreshAppData {

    @Test
    public void routeReturnsThePickedStartPoint() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        db.executeSqlArgs("insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)", null);
        // A confirmed trip of the traveller: the app shows its Google map (AppSettings.loadFlag).
        db.executeSqlArgs("insert into ZVOYAGE (ZIDMTRIP) values (7)", null);
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) values (7, 1)", null);
        AppSettings.cachedFlag = null;
        Intent intent = new Intent(app, LocateMapActivity.class)
                .putExtras(AppHelpers.buildMapArgs(48.8606, 2.3376, 15, LocationPickerMode.FOR_ROUTE_TRIP));
        ActivityController<LocateMapActivity> screen = Robolectric.buildActivity(LocateMapActivity.class, intent).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        TextView route = (TextView) StartProgramTest.findView(root, "routeBtn");
        assertEquals("Route", route.getText().toString());
        route.performClick();
        StartProgramTest.settle();
        assertTrue(screen.get().isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(screen.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(48.8606, shadow.getResultIntent().getDoubleExtra("start_lat", 0), 1e-3);
        assertEquals(2.3376, shadow.getResultIntent().getDoubleExtra("start_lon", 0), 1e-3);
    }
}
