/*
 * Sorts a shuffled list of trip items with ScheduleItemComparator and checks the exact order of
 * their ids. Items -800 and -801 must lead, -802 and -803 must trail, and 11 and 12 must sit
 * between them in that order.
 */
package app.itinerary2;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.trip.TripItem;

/** The day schedule keeps its fixed header and footer rows around the dated items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleItemComparatorTest {

    @Test
    public void pinnedRowsStayAtTheirEndsAndUndatedItemsKeepTheirSequence() {
        TripItem second = new TripItem(12, 0, 0, 2);
        TripItem first = new TripItem(11, 0, 0, 1);
        // The input puts every pinned row away from its end and 12 before 11, so only the
        // comparator can produce the expected order.
        List<TripItem> items = new ArrayList<>(Arrays.asList(
                new TripItem(-803, 0, 0, 0), second, new TripItem(-801, 0, 0, 0),
                new TripItem(-802, 0, 0, 0), first, new TripItem(-800, 0, 0, 0)));
        items.sort(new ScheduleItemComparator(new SparseArray(), false, 0, 0, new SparseArray()));
        int[] ids = new int[items.size()];
        // Arrays.toString renders the ids as "[a, b, ...]", so one assertion checks the whole
        // order.
        for (int i = 0; i < ids.length; i++) ids[i] = items.get(i).itemId;
        assertEquals("[-800, -801, 11, 12, -802, -803]", Arrays.toString(ids));
    }
}
