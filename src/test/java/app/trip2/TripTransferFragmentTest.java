/*
 * Checks how the transfer details fragment fills its departure and arrival title views from a
 * leg's JSON, and how it judges departure info and matching stops. bindTitles runs against a bare
 * FrameLayout that holds only two TextViews with the layout's ids, so the fragment's view is never
 * inflated. One fragment and one pair of views serve every call in a test, so each call must set
 * both visibilities again.
 */
package app.trip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.globus.avalon.guides.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Titles and departure info of a transfer leg's details (the "Transfer" transport type). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripTransferFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final TripTransferFragment fragment = new TripTransferFragment();
    /**
     * Declared before from and to because their initializers add views to it. Field initializers
     * run in order, so moving it below them would leave root null.
     */
    private final FrameLayout root = new FrameLayout(ctx);
    private final TextView from = text(R.id.departureTitleTV);
    private final TextView to = text(R.id.arrivalTitleTV);

    /**
     * Gives the view the id bindTitles looks up and adds it to root, standing in for the inflated
     * layout.
     */
    private TextView text(int id) {
        TextView tv = new TextView(ctx);
        tv.setId(id);
        root.addView(tv);
        return tv;
    }

    @Test
    public void titlesShowBothPlacesOnceEachAndTheSamePlaceOnlyOnce() throws Exception {
        fragment.bindTitles(root, new JSONObject("{departure_airport:'Airport A',arrival_address:'12 RUE DE RIVOLI'}"));
        assertEquals(View.VISIBLE, from.getVisibility());
        assertEquals("Airport A", from.getText().toString());
        assertEquals(View.VISIBLE, to.getVisibility());
        // The arrival address is stored in capitals and shown with each word capitalised.
        assertEquals("12 Rue De Rivoli", to.getText().toString());

        // The two addresses differ only in case, so they count as one place. The departure title,
        // visible after the first call, is hidden again, and the place is shown once, as the
        // arrival, as "Hotel Ritz".
        fragment.bindTitles(root, new JSONObject("{departure_address:'hotel ritz',arrival_address:'HOTEL RITZ'}"));
        assertEquals(View.GONE, from.getVisibility());
        assertEquals(View.VISIBLE, to.getVisibility());
        assertEquals("Hotel Ritz", to.getText().toString());
    }

    @Test
    public void titlesShowOnlyTheKnownSideAndNothingWhenBothAreBlank() throws Exception {
        fragment.bindTitles(root, new JSONObject("{arrival_airport:'Airport B'}"));
        assertEquals(View.GONE, from.getVisibility());
        assertEquals(View.VISIBLE, to.getVisibility());
        assertEquals("Airport B", to.getText().toString());

        fragment.bindTitles(root, new JSONObject("{departure_airport:'Airport A'}"));
        assertEquals(View.VISIBLE, from.getVisibility());
        assertEquals(View.GONE, to.getVisibility());

        // With no places at all, both titles are hidden.
        fragment.bindTitles(root, new JSONObject());
        assertEquals(View.GONE, from.getVisibility());
        assertEquals(View.GONE, to.getVisibility());
    }

    @Test
    public void aCityAloneCountsAsDepartureInfo() throws Exception {
        assertTrue(fragment.hasDepartureInfo(new JSONObject("{departure_city:'Oslo'}")));
        assertTrue(fragment.hasDepartureInfo(new JSONObject("{departure_address:'Main st 1'}")));
        // A city of one space counts as blank, and an arrival city does not count as departure
        // info.
        assertFalse(fragment.hasDepartureInfo(new JSONObject("{departure_city:' ',arrival_city:'Oslo'}")));
    }

    @Test
    public void sameStopsNeedTheSamePlaceAndTheSameCity() throws Exception {
        assertTrue(fragment.isSameStops(new JSONObject(
                "{departure_address:'PORT',arrival_address:'port',departure_city:'Oslo',arrival_city:'Oslo'}")));
        assertFalse(fragment.isSameStops(new JSONObject(
                "{departure_address:'port',arrival_address:'port',departure_city:'Oslo',arrival_city:'Bergen'}")));
        // Different airports on each side make the stops differ.
        assertFalse(fragment.isSameStops(new JSONObject(
                "{departure_airport:'A',arrival_airport:'B'}")));
    }
}
