/*
 * Holds helpers that seed the places Louvre and Orsay of subject 10 and open a subject list by
 * clicking the first row of the guide home. The tests check three things: that the list shows both
 * places, that a key picked in the sort dialog reorders them, and that the header's action button
 * opens the NortaRiaDialog. The setup order is fixed: the guide, then the places, then any extra
 * records, all stored before the guide home starts.
 */
package com.velbevik.view.browse.list.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.StartProgramTest;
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
import app.sync.db.Poi;
import nortaRia.NortaRiaDialog;

/** A subject row of the guide home opens the list of that subject's places. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class GuideBrowserListActivityTest {

    /** Stores places of subject 10 the way the guide download does. */
    public static void seedPlaces() {
        Context app = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(app);
        // Both places carry subject 10, city 20 and category 40 and lie within 0.005 degrees of
        // each other; their distinct names let the list order be read from the shown texts.
        repository.parseAndSave(Poi.class, "{\"id\":101,\"name\":\"Louvre\",\"subject\":10,\"city\":20,\"category_id\":40,\"latitude\":48.86,"
                + "\"longitude\":2.33,\"featured\":0,\"is_tracking\":0}");
        repository.parseAndSave(Poi.class, "{\"id\":102,\"name\":\"Orsay\",\"subject\":10,\"city\":20,\"category_id\":40,\"latitude\":48.855,"
                + "\"longitude\":2.325,\"featured\":0,\"is_tracking\":0}");
        repository.clearAll();
    }

    /** Seeds the guide and its places, opens the guide home from a host and taps the subject row. */
    public static Activity openSubjectList() {
        return openSubjectList(() -> { });
    }

    /** The same, with more of the guide stored (after the places, before the guide home opens). */
    public static Activity openSubjectList(Runnable alsoStored) {
        GuideActivityTest.seedGuide();
        seedPlaces();
        alsoStored.run();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideActivity.startGuide(host);
        Activity guide = GuideActivityTest.started(host);
        ViewGroup rows = (ViewGroup) StartProgramTest.findView(guide.getWindow().getDecorView(), "recyclerViewList");
        // Clicks whatever row recyclerViewList shows first; the tests then expect the opened list
        // to hold Louvre and Orsay.
        rows.getChildAt(0).performClick();
        return GuideActivityTest.started(guide);
    }

    @Test
    public void aSubjectRowOpensTheListOfItsPlaces() {
        Activity list = openSubjectList();
        assertEquals(GuideBrowserListActivity.class, list.getClass());
        View places = StartProgramTest.findView(list.getWindow().getDecorView(), "recyclerViewInc");
        List<String> shown = GuideActivityTest.texts(places, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Louvre") && shown.contains("Orsay"));
    }

    /** The list's sort row opens the subject's sort keys; the picked key orders the places. */
    @Test
    public void aPickedSortKeyReordersThePlaces() {
        app.database.TripDatabase db = app.database.TripDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Adds two keys to sort key conf 7. Key 1, 'By name' on 'name', is ascending (ZASCEND 1)
        // and the default (ZDEFAULTKEY 1). Key 2, 'Most popular' on 'popularityRank', is
        // descending. 'insert or replace' keeps the writes from failing on rows that already have
        // these ids.
        for (String sql : new String[] {
                "insert or replace into ZSORTKEY (ZIDMTRIP, ZNAME, ZSORTKEY) values (1, 'By name', 'name')",
                "insert or replace into ZSORTKEY (ZIDMTRIP, ZNAME, ZSORTKEY) values (2, 'Most popular', 'popularityRank')",
                "insert or replace into ZSORTKEYCONFITEM (ZIDMTRIP, ZSORTKEYCONF, ZSORTKEY, ZASCEND, ZDEFAULTKEY) values (1, 7, 1, 1, 1)",
                "insert or replace into ZSORTKEYCONFITEM (ZIDMTRIP, ZSORTKEYCONF, ZSORTKEY, ZASCEND, ZDEFAULTKEY) values (2, 7, 2, 0, 0)"}) {
            db.executeSqlArgs(sql, null);
        }
        Activity list = openSubjectList();
        // The ranks are set after the list opens: Orsay 9, Louvre 1. Descending popularityRank
        // puts 9 before 1, so Orsay comes first; by name, ascending, Louvre comes before Orsay.
        db.executeSqlArgs("update ZPOI set ZPOPULARITYRANK = case ZIDMTRIP when 102 then 9 else 1 end where ZIDMTRIP in (101, 102)", null);
        List<String> popular = pickSortKey(list, "Most popular");
        // indexOf gives -1 for a missing name, so without the contains check an absent Orsay would
        // compare as coming before Louvre.
        assertTrue("the most popular first: " + popular, popular.contains("Orsay") && popular.indexOf("Orsay") < popular.indexOf("Louvre"));
        List<String> byName = pickSortKey(list, "By name");
        assertTrue("by name: " + byName, byName.contains("Orsay") && byName.indexOf("Louvre") < byName.indexOf("Orsay"));
    }

    private static List<String> shownPlaces(View screen) {
        return GuideActivityTest.texts(StartProgramTest.findView(screen, "recyclerViewInc"), new ArrayList<>());
    }

    /** Taps the list's sort row, then the named key in the sort dialog; returns the texts the list then shows. */
    private static List<String> pickSortKey(Activity list, String key) {
        // View.performClick returns true only when a click listener is attached, so this fails if
        // the sort row has no handler.
        assertTrue(StartProgramTest.findView(list.getWindow().getDecorView(), "sortInc").performClick());
        FragmentActivity screen = (FragmentActivity) list;
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(screen.getSupportFragmentManager(), app.sortfilter.SortKeyDialog.class) != null);
        androidx.fragment.app.DialogFragment sort = StartProgramTest.fragment(screen.getSupportFragmentManager(), app.sortfilter.SortKeyDialog.class);
        assertTrue("the sort keys are offered", sort != null);
        app.ui.panel.GuidePanelTest.tapRow(app.ui.panel.GuidePanelTest.withText(sort.getDialog().getWindow().getDecorView(), key));
        StartProgramTest.settle();
        return shownPlaces(list.getWindow().getDecorView());
    }

    @Test
    public void theHeaderActionButtonOpensTheSubjectPicker() {
        FragmentActivity list = (FragmentActivity) openSubjectList();
        View button = StartProgramTest.findView(list.getWindow().getDecorView(), "addNewPoiBtn");
        // Waits until a click listener is attached before checking the button is visible and
        // clicking it.
        StartProgramTest.settleUntil(button::hasOnClickListeners);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        StartProgramTest.settleUntil(() -> StartProgramTest.fragment(list.getSupportFragmentManager(), NortaRiaDialog.class) != null);
        GuideBrowserListFragment fragment = StartProgramTest.fragment(list.getSupportFragmentManager(), GuideBrowserListFragment.class);
        // The dialog is awaited through the activity's fragment manager but asserted among the
        // list fragment's child fragments, together with that fragment's nortaRiaShown flag.
        assertNotNull(StartProgramTest.fragment(fragment.getChildFragmentManager(), NortaRiaDialog.class));
        assertTrue(fragment.nortaRiaShown);
    }
}
