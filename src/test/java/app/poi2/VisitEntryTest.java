/*
 * Inserts places into ZPOI with local row ids 101 to 103 and trip ids 9101 to 9103, adds visits
 * through VisitEntry, and reads zvisit back as compact text. Visits are appended at the end of a
 * day's period, and each period numbers its visits from 1. Removing a visit drops only the
 * matching day and period of that place.
 */
package app.poi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** Adding places (by their local row id) to a day's period of the itinerary, and taking them off again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitEntryTest {

    private final TripDatabase db = TripDatabase.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        // The repository singleton is cleared and the database resources released after each test,
        // so the next test builds its own.
        GuideRepository.instance = null;
        db.releaseResources();
    }

    /**
     * Each visit is written as zpoi@day/period#order; and sorted by day, period, then order; the
     * first Louvre visit, for example, reads 9101@1/2#1;.
     */
    private String visits() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery2("select zpoi, zdaynumber, zperiodtype, zorderinperiod from zvisit"
                + " order by zdaynumber, zperiodtype, zorderinperiod", null)) {
            while (c.moveToNext()) {
                out.append(c.getInt(0)).append('@').append(c.getInt(1)).append('/').append(c.getInt(2))
                        .append('#').append(c.getInt(3)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void placesGoAfterTheLastOfTheirPeriodAndEachPeriodCountsFromOne() {
        for (String sql : new String[] {
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME) values (101, 9101, 'Louvre')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME) values (102, 9102, 'Orsay')",
                "insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME) values (103, 9103, 'Cluny')"}) {
            db.executeSqlArgs(sql, null);
        }
        // Arguments are the place's row id, day, period, then 5 and false; the stored zpoi is the
        // place's ZIDMTRIP, so 101 becomes 9101.
        assertTrue(VisitEntry.addVisitAtEnd(101, 1, 2, 5, false, db));
        assertTrue(VisitEntry.addVisitAtEnd(102, 1, 2, 5, false, db));
        // Day 1 period 3 holds no visits yet, so Cluny starts at order 1 there rather than 3.
        assertTrue(VisitEntry.addVisitAtEnd(103, 1, 3, 5, false, db));
        // The same place on day 2 is accepted and again starts at order 1.
        assertTrue(VisitEntry.addVisitAtEnd(103, 2, 2, 5, false, db));
        // Without a place or a period nothing is added.
        assertFalse(VisitEntry.addVisitAtEnd(0, 1, 2, 5, false, db));
        assertFalse(VisitEntry.addVisitAtEnd(101, 1, 0, 5, false, db));
        assertEquals("9101@1/2#1;9102@1/2#2;9103@1/3#1;9103@2/2#1;", visits());
        // Day 1 period 2 holds Louvre and Orsay, so its last order is 2; day 3 has no visits and
        // gives 0.
        assertEquals(2, VisitEntry.getLastVisitOrder(1, 2, 5, db));
        assertEquals(0, VisitEntry.getLastVisitOrder(3, 2, 5, db));
    }

    @Test
    public void removingAVisitTakesOnlyThatDaysPeriodOfThatPlace() {
        db.executeSqlArgs("insert into ZPOI (Z_PK, ZIDMTRIP, ZNAME) values (101, 9101, 'Louvre')", null);
        VisitEntry.addVisitAtEnd(101, 1, 2, 5, false, db);
        VisitEntry.addVisitAtEnd(101, 2, 2, 5, false, db);
        // Louvre has visits on days 1 and 2 in period 2; only the day 1 visit goes, and the day 2
        // visit keeps order 1.
        assertTrue(VisitEntry.removeVisit(101, 1, 2, true, false, 5, true, false, db));
        assertEquals("9101@2/2#1;", visits());
    }
}
