package app.voyage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TripDatabase;

/** The main trip's lock by role, read from the trip database (documents menu, visit reminders and journal sync rest on it). */
@RunWith(RobolectricTestRunner.class)
public class VoyageLockTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void theMainTripsRoleDecidesAndNoMainTripGivesTheCallersDefault() {
        TripDatabase db = TripDatabase.getInstance(ctx);
        assertTrue(VoyageDao.isVoyageLocked(true, db));
        assertFalse(VoyageDao.isVoyageLocked(false, db));

        // A manager's other trip is not the main one: the traveller's main trip decides.
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (5, 1, 0)", null);
        db.executeSqlArgs("insert into ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) values (6, 2, 1)", null);
        assertFalse(VoyageDao.isVoyageLocked(true, db));

        db.executeSqlArgs("update ZTI_TRIPROLE_RELATION set ZISMAIN = 1 - ZISMAIN", null);
        assertTrue(VoyageDao.isVoyageLocked(false, db));
    }
}
