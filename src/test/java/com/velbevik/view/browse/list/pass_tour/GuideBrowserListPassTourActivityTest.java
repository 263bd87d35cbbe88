/*
 * Seeds a guide with its places, adds tours of subject 41 that relate to some of those places,
 * opens the subject list, follows its tour card to the tour list, then opens that list's sort.
 * seedTours writes database rows directly with SQL. The test calls it after
 * GuideActivityTest.seedGuide, because the tour relations point at place ids 101 and 102, which
 * seedTours does not insert itself.
 */
package com.velbevik.view.browse.list.pass_tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;
import app.sortfilter.TourSortKeyDialog;

/** The subject list's tour card opens the tours leading to the subject's places, whose sort row opens the tour sort. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserListPassTourActivityTest {

    /** Tours of the guide's city (subject 41) and their relations to the museums of subject 10, as the guide download stores them. */
    static void seedTours() {
        TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Tour 601 relates to place 101 and tour 602 to place 102, while tour 603 gets no
        // ZPOIRELATION row; 601 alone also carries tag 69 and picture 9.
        for (String sql : new String[] {
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZISACTIVE) values (41, 'tour', 'Tours', 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (31, 6, 41)",
                "insert into ZANCILLARY (ZIDMTRIP, ZISACTIVE) values (4, 1)",
                "insert into ZPICTURE (ZIDMTRIP, ZIMAGEFILENAME) values (9, 'tour.jpg')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZNAME, ZCITY, ZSUBJECT, ZPICTURE, ZISACTIVE, ZHIDDEN, ZPOPULARITYRANK) values (11, 601, -1, 'Louvre guided tour', 20, 41, 9, 1, 0, 2)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZNAME, ZCITY, ZSUBJECT, ZISACTIVE, ZHIDDEN, ZPOPULARITYRANK) values (12, 602, -1, 'Orsay night tour', 20, 41, 1, 0, 1)",
                // A tour that leads to no museum is not listed.
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZIDSHARE, ZNAME, ZCITY, ZSUBJECT, ZISACTIVE, ZHIDDEN, ZPOPULARITYRANK) values (13, 603, -1, 'Versailles day trip', 20, 41, 1, 0, 3)",
                "insert into ZMODELTAG (ZIDMTRIP, ZTAG, ZMODELID, ZMODELTYPE, ZMODELIDSHARE) values (1, 69, 601, 'poi', -1)",
                "insert into ZPOIRELATION (ZIDMTRIP, ZFROMPOI, ZTOPOI) values (1, 601, 101)",
                "insert into ZPOIRELATION (ZIDMTRIP, ZFROMPOI, ZTOPOI) values (2, 602, 102)"}) {
            // The statements hold literal values, so no bind arguments are passed.
            db.executeSqlArgs(sql, null);
        }
    }

    @Test
    public void theTourCardListsTheToursOfTheSubjectAndItsSortRowOpensTheTourSort() {
        GuideActivityTest.seedGuide();
        seedTours();
        Activity list = GuideBrowserListActivityTest.openSubjectList();
        View card = StartProgramTest.findView(list.getWindow().getDecorView(), "tour_container_id");
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card is checked as visible first because performClick fires even on a hidden view.
        card.performClick();
        Activity tours = GuideActivityTest.started(list);
        assertEquals(GuideBrowserListPassTourActivity.class, tours.getClass());
        List<String> shown = GuideActivityTest.texts(StartProgramTest.findView(tours.getWindow().getDecorView(), "recyclerViewInc"), new ArrayList<>());
        // contains compares whole strings, so the name Louvre is absent only if that place itself
        // is not listed; the tour titled Louvre guided tour does not match it.
        assertTrue(shown.toString(), shown.contains("Louvre guided tour") && shown.contains("Orsay night tour")
                && !shown.contains("Versailles day trip") && !shown.contains("Louvre"));

        StartProgramTest.findView(tours.getWindow().getDecorView(), "sortInc").performClick();
        // Settling runs the work queued by the click, so the sort dialog is attached before the
        // fragment managers are read.
        StartProgramTest.settle();
        // The dialog is looked up in the child fragment manager of the activity's first fragment,
        // under the tag that its class's toString gives.
        Fragment page = ((FragmentActivity) tours).getSupportFragmentManager().getFragments().get(0);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(TourSortKeyDialog.class.toString()));
    }
}
