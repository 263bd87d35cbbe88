/*
 * Checks the place search inside MoreSearchPoiListActivity against rows written straight into the
 * GuideDataReset database. The test seeds a selected guide, a subject, a city and three places,
 * then opens the activity and finds the PoiSearchFragment among the SearchFragment's children. It
 * types a query and polls until the list has items, then asserts the single match.
 */
package com.velbevik.view.more.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.guides.GuideDataReset;
import app.poi.search.PoiSearchFragment;

/** Typing part of a place's name, accents and case aside, lists the guide's places that match. */
@RunWith(RobolectricTestRunner.class)
public class MoreSearchPoiListActivityTest extends GuideDataReset {

    @Test
    public void typingANameListsTheMatchingPlaces() throws Exception {
        // Two places have 'musee' in ZNAME_NFD and the third is Louvre. The second museum has
        // ZHIDDEN = 1, so of the three only Musée d'Orsay should be listed.
        for (String sql : new String[] {
                "insert into ZGUIDE (ZIDMTRIP, ZSKU, ZSUBJECTCONF, ZISSELECTED) values (7, 'paris', 3, 1)",
                "insert into ZSUBJECT (ZIDMTRIP, ZTYPE, ZNAME, ZISACTIVE) values (40, 'museum', 'Museums', 1)",
                "insert into ZSUBJECTCONFITEM (ZIDMTRIP, ZSUBJECTCONF, ZSUBJECT) values (1, 3, 40)",
                "insert into ZREGIONTYPE (ZIDMTRIP, ZSKU, ZNAME) values (1, 'city', 'City')",
                "insert into ZCITY (ZIDMTRIP, ZGUIDE, ZREGIONTYPE, ZNAME, ZSKU) values (5, 7, 1, 'Paris', 'paris')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZNAME_NFD, ZCITY, ZSUBJECT) values (1, 501, 'Musée d''Orsay', 'musee d''orsay', 5, 40)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZNAME_NFD, ZCITY, ZSUBJECT) values (2, 502, 'Louvre', 'louvre', 5, 40)",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZNAME_NFD, ZCITY, ZSUBJECT, ZHIDDEN) values (3, 503, 'Musée caché', 'musee cache', 5, 40, 1)"}) {
            db.executeSqlArgs(sql, null);
        }
        MoreSearchPoiListActivity activity = Robolectric.buildActivity(MoreSearchPoiListActivity.class,
                new Intent(app, MoreSearchPoiListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_article_container);
        assertNotNull(search);
        PoiSearchFragment places = null;
        // If more than one child is a PoiSearchFragment, the last one found is kept.
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof PoiSearchFragment) places = (PoiSearchFragment) f;
        }
        assertNotNull(places);

        // The query is upper case with an accent, while ZNAME_NFD holds lower-case names without
        // accents, so a match needs both case and accent folded.
        places.searchEditText.setText("MUSÉE");
        RecyclerView list = places.getView().findViewById(R.id.recyclerViewList);
        // Polls for at most 300 rounds, each idling the main looper for 20 ms and sleeping 10 ms,
        // and stops as soon as the adapter has items.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its child rows; without this, getChildAt(0)
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();
        assertEquals("Musée d'Orsay", ((TextView) list.getChildAt(0).findViewById(R.id.poiTitleTV)).getText().toString());
    }
}
