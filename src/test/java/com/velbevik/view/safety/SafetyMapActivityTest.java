package com.velbevik.view.safety;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velbevik.StartProgramTest;

import com.velbevik.view.itinerary.FreshAppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** F7: the safety map (from the trip dashboard) shows a map with the trip's safety-score filters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class SafetyMapActivityTest extends FreshAppData {

    @Test
    public void theSafetyMapShowsAMapWithTheTripsScoreFilters() {
        androidx.startup.AppInitializer.getInstance(app).initializeComponent(androidx.work.WorkManagerInitializer.class);
        for (String sql : new String[] {
                "insert into ZVOYAGE (ZIDMTRIP, ZHASSAFETYSCORES) values (7, 1)",
                "insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN) values (7, 1)",
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) values (4, 'par', 1)",
                "insert into ZBOUNDINGBOX (Z_PK, ZMODELTYPE, ZMODELID, ZMINLATITUDE, ZMAXLATITUDE, ZMINLONGITUDE,"
                        + " ZMAXLONGITUDE) values (1, 'guide', 4, 48.0, 49.5, 1.5, 3.5)",
                "insert into ZSCOREFILTER (ZIDMTRIP, ZNAME, ZISSELECTED) values (1, 'Night', 1)",
                "insert into ZSCORE (ZNAME, ZSAFETYSCORE, zscore) values ('Night', 'a', 61)",
                "insert into ZSAFETYSCORE (ZIDMTRIP, ZDISTRICT, ZCITY, ZCOMPOSITESCORE, ZLATITUDE, ZLONGITUDE) values ('a', 'Overall', 'Paris', 40, 48.8566, 2.3522)"}) {
            db.executeSqlArgs(sql, null);
        }
        Intent intent = new Intent(app.getApplicationContext(), SafetyMapActivity.class);
        intent.putExtra("IS_RETURN_TO_GUIDE", false);
        ActivityController<SafetyMapActivity> screen = Robolectric.buildActivity(SafetyMapActivity.class, intent).setup();
        StartProgramTest.settle();
        View root = screen.get().getWindow().getDecorView();
        assertNotNull("a safety map is shown", screen.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP"));
        android.view.ViewGroup filters = (android.view.ViewGroup) StartProgramTest.findView(root, "filterContentLL");
        assertTrue("the trip's score filters are offered", filters.getChildCount() > 0);
    }
}
