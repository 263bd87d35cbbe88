/*
 * Seeds a selected guide with a city, a museum and three skip-the-line tours, then opens
 * GuideSkipDialog the way a place's page would and reads the tour titles from the
 * GuideBrowserSkipListFragment it hosts. Only tours that ZPOIRELATION links from the museum are
 * expected; the third tour, in the same city, is linked from another place. collect() walks the
 * fragment's view tree, laying out each RecyclerView so its rows exist, and gathers their titles.
 * The polling loop repeats this until two titles appear.
 */
package app.guides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.skipline.GuideBrowserSkipListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.guides.GuideDataReset;

/** A place's skip-the-line screen lists the tours and passes the guide links to it. */
@RunWith(RobolectricTestRunner.class)
public class GuideSkipDialogTest extends GuideDataReset {

    @Test
    public void theToursOfAPlaceAreListed() throws Exception {
        // Guide 7's subject configuration 3 includes subjects 40 and 41 through ZSUBJECTCONFITEM;
        // the tours sit in category 61 of subject 41 and the museum in subject 40.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZSUBJECTCONF, ZISSELECTED) values (7, 'rome', 3, 1)",
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZISACTIVE) values (40, 'museum', 'Museums', 1)",
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZISACTIVE) values (41, 'tour', 'Tours', 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (1, 3, 40)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (2, 3, 41)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (5, 7, 1, 'Rome', 'rome')",
                "insert into ZCATEGORY (ZIDMTRIP, ZSUBJECT, ZNAME, ZISSELECTED) values (61, 41, 'Skip the line', 1)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT) values (1, 501, 'Vatican Museums', 5, 40)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZPOPULARITYRANK) values (2, 601, 'Vatican skip-the-line tour', 5, 41, 61, 1)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZPOPULARITYRANK) values (3, 602, 'Sistine Chapel early entry', 5, 41, 61, 2)",
                // A tour of another place is not listed.
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZCITY, ZSUBJECT, ZCATEGORY, ZPOPULARITYRANK) values (4, 603, 'Colosseum underground', 5, 41, 61, 3)",
                "insert into ZPOIRELATION (ZIDMTRIP, ZFROMPOI, ZTOPOI) values (1, 501, 601)",
                "insert into ZPOIRELATION (ZIDMTRIP, ZFROMPOI, ZTOPOI) values (2, 501, 602)",
                "insert into ZPOIRELATION (ZIDMTRIP, ZFROMPOI, ZTOPOI) values (3, 502, 603)"}) {
            db.executeSqlArgs(sql, null);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.m_theme_top_toolbar_bottom_none);
        // As the place's page opens its skip-the-line tours.
        GuideSkipDialog.showSkipDialog(41, 501, activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // The tag is the class's getName(), the form showSkipDialog is expected to register the
        // dialog under.
        GuideSkipDialog dialog = (GuideSkipDialog) activity.getSupportFragmentManager().findFragmentByTag(GuideSkipDialog.class.getName());
        assertNotNull(dialog);
        GuideBrowserSkipListFragment tours = null;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof GuideBrowserSkipListFragment) tours = (GuideBrowserSkipListFragment) f;
        }
        assertNotNull(tours);
        List<String> names = new ArrayList<>();
        // Names are cleared before each collection so every pass counts the current rows once; up
        // to 200 passes of 20 ms idling plus a 10 ms sleep allow the list to load.
        for (int i = 0; i < 200 && names.size() < 2; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            names.clear();
            collect(tours.getView(), names);
        }
        // By name, the list's first sort.
        assertEquals(List.of("Sistine Chapel early entry", "Vatican skip-the-line tour"), names);
    }

    /**
     * Depth-first: a RecyclerView is measured and laid out on a 1000×4000 area so it creates its
     * rows, and only rows with a poiTitleTV contribute; other ViewGroups are searched child by
     * child, plain views add nothing, and lists nested inside a RecyclerView's rows are not
     * searched.
     */
    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.poiTitleTV);
                if (title != null) out.add(title.getText().toString());
            }
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}
