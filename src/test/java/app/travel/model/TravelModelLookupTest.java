/*
 * Pins the static id and name lookups of DayPeriod, DateRangeType, InfoSection and MapMode,
 * including what each returns for ids or names it does not know. The tests share no state and need
 * no setup, because every check calls enum fields or static methods directly.
 */
package app.travel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Id lookups behind itinerary periods, POI opening-hour ranges and info sections and map modes. */
public class TravelModelLookupTest {

    @Test
    public void dayPeriodIdsResolveAndOnlyDayIsHiddenAndOnlyBeforeEndOfDayInvisible() {
        assertEquals(DayPeriod.MORNING, DayPeriod.valueOf(1));
        assertEquals(DayPeriod.LUNCH, DayPeriod.valueOf(5));
        assertEquals(DayPeriod.BEFORE_END_OF_DAY, DayPeriod.valueOf(14));
        // Id 99 resolves to ALL, yet isHidden(99) is false further down, so ALL is not treated as
        // hidden.
        assertEquals(DayPeriod.ALL, DayPeriod.valueOf(99));
        assertTrue(DayPeriod.isHidden(7));
        assertFalse(DayPeriod.isNotHidden(7));
        assertTrue(DayPeriod.isInvisible(14));
        // Looping over every constant makes the test fail if any other period is added with the
        // hidden or invisible flag. Only DAY may be hidden and only BEFORE_END_OF_DAY may be
        // invisible.
        for (DayPeriod p : DayPeriod.values()) {
            assertEquals(p.name(), p == DayPeriod.DAY, DayPeriod.isHidden(p.id));
            assertEquals(p.name(), p == DayPeriod.BEFORE_END_OF_DAY, DayPeriod.isInvisible(p.id));
        }
        assertFalse(DayPeriod.isHidden(99));
    }

    @Test
    public void mealsAndTheHotelHoldOneVisitAndOnlyMorningAndAfternoonAutoFill() {
        for (DayPeriod p : DayPeriod.values()) {
            boolean single = p == DayPeriod.ACCOMMODATION || p == DayPeriod.LUNCH || p == DayPeriod.DINNER;
            // ACCOMMODATION, LUNCH and DINNER each allow exactly one item, and every other period
            // must carry -1.
            assertEquals(p.name(), single ? 1 : -1, p.maxItems);
            assertEquals(p.name(), p == DayPeriod.MORNING || p == DayPeriod.AFTERNOON, p.canAutoFill);
            // Every period needs a start strictly before its end, and MORNING ending at 12 with
            // AFTERNOON starting at 13 leaves no overlap between the two.
            assertTrue(p.name(), p.startPeriod < p.endPeriod);
        }
        assertEquals(DayPeriod.MORNING.endPeriod, 12);
        assertEquals(DayPeriod.AFTERNOON.startPeriod, 13);
    }

    @Test
    public void openingHourRangeNamesMatchIgnoringCaseAndUnknownIsNull() {
        assertEquals(DateRangeType.ON_DATE, DateRangeType.valueOfName("on_date"));
        assertEquals(DateRangeType.FOR_PERIOD, DateRangeType.valueOfName("FOR_PERIOD"));
        assertEquals(DateRangeType.ALL_YEAR, DateRangeType.valueOfName("All_Year"));
        // An unrecognised name and a null name both give null rather than an exception, so callers
        // must check the result for null.
        assertNull(DateRangeType.valueOfName("weekly"));
        assertNull(DateRangeType.valueOfName(null));
        // toString gives the lowercase name, which valueOfName accepts back because it ignores
        // case.
        assertEquals("for_period", DateRangeType.FOR_PERIOD.toString());
    }

    @Test
    public void infoSectionColumnsAndMapModesFallBackSafely() {
        assertEquals("ZPRICINGINFOS", InfoSection.getColumnName(908240));
        assertEquals("ZOPENINGHOURS", InfoSection.getColumnName(908243));
        // Ids outside the known range yield an empty string instead of null. Zero lies below the
        // known ids, and 908244 is one past 908243.
        assertEquals("", InfoSection.getColumnName(0));
        assertEquals("", InfoSection.getColumnName(908244));
        assertEquals(MapMode.TRIP_JOURNAL, MapMode.valueOf(9));
        assertEquals(MapMode.LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME, MapMode.valueOf(12));
        assertEquals(MapMode.EXPLORATION, MapMode.valueOf(5));
        // Any unknown id, such as -1, falls back to EXPLORATION, which is also the mode that id 5
        // resolves to.
        assertEquals(MapMode.EXPLORATION, MapMode.valueOf(-1));
    }
}
