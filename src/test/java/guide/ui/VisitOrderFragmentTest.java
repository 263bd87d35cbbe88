/*
 * Drags the third visit row of a day onto the second on the order screen's day page. It checks
 * that both the shown list and the stored ZORDERINPERIOD values take the new order. FreshAppData
 * provides the db and app used here. The test seeds two places through VisitReorderDialogTest and
 * adds a third by SQL and VisitEntry.saveVisit. It then opens the order screen and picks the page
 * for day 2. Instead of a real gesture, it calls the ItemTouchHelper's callback directly between a
 * down event on the drag handle and an up event on the list.
 */
package guide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.StartProgramTest;
import com.velbevik.view.itinerary.FreshAppData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.itinerary.order.VisitOrderSwitchDialog;
import app.itinerary.order.VisitOrderSwitchDialogTest;
import app.journal.holders.PoiViewHolder;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import com.velbevik.dao.model.container.travel.TripRole;
import visit.dialog.VisitReorderDialogTest;

/** On the order screen's day page a visit dragged onto the one above takes its place in the day's order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgramTest.ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public class VisitOrderFragmentTest extends FreshAppData {

    /** The shown day's visit rows of the order screen (not its empty period slots), in list order. */
    private static List<PoiViewHolder> rows(VisitOrderFragment day) {
        // Returns an empty list when the page has no RecyclerView yet. Rows with an empty title
        // are left out.
        List<PoiViewHolder> rows = new ArrayList<>();
        for (int i = 0; day.recyclerView != null && i < day.recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = day.recyclerView.getChildViewHolder(day.recyclerView.getChildAt(i));
            if (holder instanceof PoiViewHolder && ((PoiViewHolder) holder).poiTitleView1.length() > 0) rows.add((PoiViewHolder) holder);
        }
        // Attached children are not kept in adapter order, so rows are sorted by adapter position.
        // Positions are small non-negative ints, so the subtraction in the comparator cannot
        // overflow.
        rows.sort((a, b) -> a.getBindingAdapterPosition() - b.getBindingAdapterPosition());
        return rows;
    }

    private static String titles(VisitOrderFragment day) {
        List<String> titles = new ArrayList<>();
        for (PoiViewHolder row : rows(day)) titles.add(row.poiTitleView1.getText().toString());
        return titles.toString();
    }

    /**
     * Matches ZVISIT.ZPOI, which holds the place's ZIDMTRIP value (9103 for Orsay), and returns -1
     * when the place has no visit. try-with-resources closes the cursor.
     */
    private int orderOf(int poi) {
        try (android.database.Cursor c = db.rawQuery("select ZORDERINPERIOD from ZVISIT where ZPOI = ?", new String[] {"" + poi})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void aVisitDraggedOntoTheOneAboveTakesItsPlaceAndTheDayStoresTheOrderShown() throws Exception {
        Trip trip = VisitReorderDialogTest.seedDayOfTwoPlaces(db);
        // A third place, last of the morning.
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME, ZISACTIVE, ZHIDDEN, ZLATITUDE, ZLONGITUDE, ZSUBJECT)"
                + " values (103, 9103, 'Orsay', 1, 0, 48.86, 2.33, 5)", null);
        // The visit is stored against the seeded trip's primary key and start time, so it is
        // listed with the two seeded visits on the same day page.
        VisitEntry.saveVisit(3, 9103, -1, 2, 1, 3, trip.primaryKey, null, null, null, null, 60, false, null, null,
                -1, null, trip.startDate.toEpochSecond(), null, 7, TripRole.ROLE_TRAVELER, null, db);
        VisitOrderSwitchDialog order = VisitOrderSwitchDialogTest.openOrderScreen(app);
        VisitOrderFragment day = null;
        for (Fragment f : order.getChildFragmentManager().getFragments()) {
            // Only the page whose currentDayNumber is 2 is used. If several match, the last one
            // found is kept.
            if (f instanceof VisitOrderFragment && ((VisitOrderFragment) f).currentDayNumber == 2) day = (VisitOrderFragment) f;
        }
        assertNotNull("the order screen shows the current day", day);
        // An effectively final copy of day, since the lambdas below cannot capture a variable that
        // the loop reassigns.
        VisitOrderFragment shown = day;
        StartProgramTest.settleUntil(() -> rows(shown).size() == 3);
        assertEquals("[Louvre, Vincennes, Orsay]", titles(day));

        // Orsay's drag handle is pressed (the list's ItemTouchHelper starts the drag), the row passes over Vincennes's
        // (the helper asks its callback to move it there) and is released (the helper ends the drag).
        PoiViewHolder vincennes = rows(day).get(1);
        PoiViewHolder orsay = rows(day).get(2);
        // ItemTouchHelper keeps its callback in the private field mCallback. Reading it by
        // reflection lets the test make the calls the helper would make during a real drag. This
        // depends on that private field keeping its name.
        java.lang.reflect.Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callbackField.get(day.touchHelper);
        long now = SystemClock.uptimeMillis();
        orsay.dragButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // onMoved is called only when onMove accepts the move, as ItemTouchHelper itself does.
        if (drag.onMove(day.recyclerView, orsay, vincennes)) {
            drag.onMoved(day.recyclerView, orsay, orsay.getBindingAdapterPosition(), vincennes, vincennes.getBindingAdapterPosition(), 0, 0);
        }
        // Waits for the list to show the new order before releasing, so the assertion that follows
        // sees it.
        StartProgramTest.settleUntil(() -> titles(shown).equals("[Louvre, Orsay, Vincennes]"));
        assertEquals("the dragged row shows in its new place", "[Louvre, Orsay, Vincennes]", titles(day));
        // ACTION_UP on the list ends the drag, and only then is the order checked in the database.
        day.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        StartProgramTest.settle();
        // Orders are compared as ZORDERINPERIOD values, so only their relative size matters, not
        // the numbers themselves.
        assertTrue("the Louvre, Orsay and Vincennes are stored in that order",
                orderOf(9101) < orderOf(9103) && orderOf(9103) < orderOf(9102));
        assertEquals("the day's page lists the stored order", "[Louvre, Orsay, Vincennes]", titles(day));
    }
}
