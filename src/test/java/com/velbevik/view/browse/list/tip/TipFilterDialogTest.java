package com.velbevik.view.browse.list.tip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.map.MapMarkers;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivityTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.guide.task.TipFilterDialog;
import app.ui.panel.GuidePanelTest;

/** The tip map's filter opens the tip filters, their distance row styled; "only favourites" leaves the favourite places in the tip list and on the map's markers and a second tap all of them, a tag the places with that tag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class TipFilterDialogTest {

    /** Each test seeds its own guide: the database starts afresh. */
    @org.junit.After
    public void freshDatabase() {
        app.database.GuideRepository.instance = null;
        app.database.TripDatabase.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    @Test
    public void theFavouritesTipFilterKeepsOnlyFavouritePlacesInTheTipList() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZFAVORITE)"
                + " values (102, 9102, 'Orsay', 90, 5, 50, 1, 0, 48.86, 2.338, 1)", null);
        assertEachTapFiltersTheTipList(app.getString(R.string.Display_only_favorites));
    }

    /** With the device at the Louvre, dragging the distance bar to 5 km shows that radius on its row, and Apply leaves the tip list the places within it. */
    @Test
    public void theDistanceSeekBarsRadiusFiltersTheTipList() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE)"
                + " values (102, 9102, 'Versailles', 90, 5, 50, 1, 0, 48.805, 2.12)", null);
        GuideBrowserListTipActivityTest.storePositions(db);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.velbevik.view.browse.list.around.NearbyListTest.hereAt(48.86, 2.34);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserMapActivity.start(5, host);
        GuideBrowserMapActivity map = (GuideBrowserMapActivity) GuideActivityTest.started(host);
        View dialog = openTipFilters(map);
        // The distance row shows its label styled, not as markup.
        CharSequence distance = ((android.widget.TextView) StartProgramTest.findView(dialog, "distancePoiViewTV")).getText();
        assertTrue(distance.toString(), distance.toString().startsWith(app.getString(R.string.Distance_tow_points_))
                && ((android.text.Spanned) distance).getSpans(0, distance.length(), android.text.style.ForegroundColorSpan.class).length == 2);
        android.widget.SeekBar bar = (android.widget.SeekBar) StartProgramTest.findView(dialog, "distanceSeekBar");
        // The bar has its own room below the "Distance:" label, across the row.
        View label = StartProgramTest.findView(dialog, "distancePoiViewTV");
        assertTrue(bar.getTop() >= label.getBottom() && bar.getWidth() > 4 * label.getHeight());
        // A drag from the bar's start to its second step (of 0..5), as a finger does it.
        float y = bar.getHeight() / 2f, start = bar.getPaddingLeft(), step = (bar.getWidth() - start - bar.getPaddingRight()) / 5f;
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] move : new float[][] {{android.view.MotionEvent.ACTION_DOWN, start}, {android.view.MotionEvent.ACTION_MOVE, start + step / 2},
                {android.view.MotionEvent.ACTION_MOVE, start + step}, {android.view.MotionEvent.ACTION_UP, start + step}}) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) move[0], move[1], y, 0));
        }
        StartProgramTest.settle();
        String radius = app.getString(R.string._POURCENT_ldkm_radius, 5);
        StartProgramTest.settleUntil(() -> ((android.widget.TextView) StartProgramTest.findView(dialog, "distancePoiViewTV")).getText().toString().contains(radius));
        assertTrue(((android.widget.TextView) StartProgramTest.findView(dialog, "distancePoiViewTV")).getText().toString().endsWith(radius));
        StartProgramTest.findView(dialog, "applyFilterBtn").performClick();
        StartProgramTest.settle();
        MapMarkers.assertMarkers(map, "Louvre");
        map.viewBinding.iconTextView.performClick();

        Activity list = GuideActivityTest.started(map);
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && !shown.contains("Versailles"));
    }

    /** A tap on the tag "Baroque" and Apply leave the tip list the places with that tag; a second tap and Apply bring them all back. */
    @Test
    public void aTagTapFiltersTheTipListAndASecondTapClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        TripDatabase db = TripDatabase.getInstance(app);
        GuideBrowserMapActivityTest.seedGuideWithOnePlace(db, "Louvre");
        for (String sql : new String[] {"update ZGUIDE set ZTAGCONF = 12",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE) values (102, 9102, 'Orsay', 90, 5, 50, 1, 0, 48.86, 2.338)",
                "insert into ZTAG (ZIDMTRIP, ZSKU, ZNAME, ZSYMBOL, ZCOLOR, ZSECTION, ZPOSITION) values (302, 'baroque', 'Baroque', 'B', '#aa3300', 1, 1)",
                "insert into ZTAGCONFITEM (ZTAGCONF, ZIDMTRIP, ZTAG) values (12, 1, 302)",
                "insert into ZMODELTAG (ZIDMTRIP, ZTAG, ZMODELID, ZMODELTYPE, ZMODELIDSHARE) values (1, 302, 9102, 'poi', -1)"}) {
            db.executeSqlArgs(sql, null);
        }
        assertEachTapFiltersTheTipList("Baroque");
    }

    /**
     * From the tip map's filter, a tap on the row and Apply leave the map's markers and the tip list Orsay alone; from the
     * list's map button, a second tap and Apply bring the Louvre back.
     */
    private static void assertEachTapFiltersTheTipList(String row) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideBrowserMapActivity.start(5, host);
        Activity screen = host;
        for (boolean filtered : new boolean[] {true, false}) {
            GuideBrowserMapActivity map = (GuideBrowserMapActivity) GuideActivityTest.started(screen);
            View dialog = openTipFilters(map);
            GuidePanelTest.tapRow(GuidePanelTest.withText(dialog, row));
            StartProgramTest.findView(dialog, "applyFilterBtn").performClick();
            StartProgramTest.settle();
            MapMarkers.assertMarkers(map, filtered ? new String[] {"Orsay"} : new String[] {"Orsay", "Louvre"});
            map.viewBinding.iconTextView.performClick();
            screen = GuideActivityTest.started(map);
            List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(screen.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
            assertTrue(filtered + " " + shown, shown.contains("Orsay") && shown.contains("Louvre") != filtered);
            // The list's map button opens the tip map again.
            GuideBrowserTipListFragment tips = StartProgramTest.fragment(((FragmentActivity) screen).getSupportFragmentManager(), GuideBrowserTipListFragment.class);
            ((View) ((app.support.GuidePaths) tips.binding.content).receiptPicDir).performClick();
        }
    }

    /** The tip map's filter button; the tip filter dialog's view. */
    private static View openTipFilters(GuideBrowserMapActivity map) {
        map.viewBinding.leftPanel.contentLayout.performClick();
        StartProgramTest.settle();
        TipFilterDialog filters = StartProgramTest.fragment(map.getSupportFragmentManager(), TipFilterDialog.class);
        assertNotNull("the tip filters open", filters);
        return filters.getDialog().getWindow().getDecorView();
    }
}
