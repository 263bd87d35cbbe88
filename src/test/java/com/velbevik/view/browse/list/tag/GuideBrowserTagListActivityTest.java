/*
 * Seeds a guide and its places, saves a screen item showing an ancillary that links to tag 7, and
 * gives one place that travel tag for the trip's current destination. It then opens the guide
 * home, taps the tag row and checks the list that opens.
 */
package com.velbevik.view.browse.list.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivityTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sync.db.Ancillary;
import app.sync.db.GuideScreenItem;

/** A tag row of the guide home opens the list of the places carrying that tag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserTagListActivityTest {

    @Test
    public void aTagRowOfTheGuideHomeListsThePlacesWithThatTag() {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivityTest.seedGuide();
        GuideBrowserListActivityTest.seedPlaces();
        GuideRepository repository = GuideRepository.getInstance(app);
        // The guide's screen shows an ancillary whose link names tag 7, in its own section.
        repository.parseAndSave(Ancillary.class, "{\"id\":90,\"name\":\"Rainy day\",\"symbol\":\"65\",\"url\":\"mtrip://tag/7\"}");
        // The item refers to model 90, the ancillary saved just above, on screen item
        // configuration 5 at position 2 in section 2.
        repository.parseAndSave(GuideScreenItem.class, "{\"id\":2,\"screen_item_conf_id\":5,\"position\":2,"
                + "\"model_id\":90,\"model_type\":\"Ancillary\",\"section\":2}");
        repository.clearAll();
        TripDatabase db = TripDatabase.getInstance(app);
        // The trip's current destination and the travel tag of one place there, as the trip sync stores them.
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN, ZCURRENT_DESTINATIONID) values (1, 2, 1, 55)", null);
        // The insert-select copies the ids of the place whose zidmtrip is 102 into a tag 7 row for
        // destination 55, the same destination the relation above marks as current; no other place
        // gets the tag.
        db.executeSqlArgs("insert into ZMODELTRAVELTAG (ZDESTINATIONID, ZMODELTYPE, ZMODELID, ZMODELIDSHARE, ZTAG)"
                + " select 55, 'poi', zidmtrip, zidshare, 7 from zpoi where zidmtrip = ?", new String[] {"102"});

        // A bare FragmentActivity is the host the guide is started from, and started(host) gives
        // back the activity it launched.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // Two rows are expected, and the row at index 1 is the one tapped for the tag link.
        assertEquals(2, rows.getChildCount());
        StartProgramTest.findView(rows.getChildAt(1), "parentCardView").performClick();
        StartProgramTest.settle();
        // Settling twice lets work queued during the first pass run too, before the started
        // activity is read.
        StartProgramTest.settle();

        Activity list = GuideActivityTest.started(guide);
        assertEquals(GuideBrowserTagListActivity.class, list.getClass());
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        // Only the place given tag 7 may appear: Orsay is listed, and Louvre, which has no tag
        // row, is not.
        assertTrue(shown.toString(), shown.contains("Orsay") && !shown.contains("Louvre"));
    }
}
