/*
 * Saves six ScheduleNotification records for voyage 77 through GuideRepository, then reads the
 * tables directly to check what was stored. It covers the ZTYPE kind chosen from object and
 * segment, the location stored as JSON, the offset stored as a number, and the active and
 * registered flags. It also checks that each notification gets one relation row to the voyage.
 */
package app.notification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** A server-defined trip notification as stored for the alarm/geofence scheduler. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNotificationTest {

    @Test
    public void savedRowsCarryTheirPlaceKindLocationOffsetAndVoyageLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuideRepository repository = GuideRepository.getInstance(app);

        // Id 1 is the only notification given a location and an offset text, "-2.5".
        ScheduleNotification flight = notification(1, "segment", "flight", "-2.5");
        Ancillary gate = new Ancillary();
        gate.name = "Gate B";
        gate.latitude = 48.0;
        gate.longitude = 2.5;
        flight.location = gate;
        repository.save(flight, -1);
        repository.save(notification(2, "departure_airport", null, ""), -1);
        repository.save(notification(3, "segment", "hotel", null), -1);
        repository.save(notification(4, "Destination", null, null), -1);
        repository.save(notification(5, "trip", null, null), -1);
        repository.save(notification(6, "poi", null, null), -1);
        repository.helper.endBatch();

        TripDatabase db = TripDatabase.getInstance(app);
        try (Cursor c = db.rawQuery("select ZIDMTRIP, ZTYPE, ZLOCATIONDATA, ZOFFSET, ZISACTIVE, ZISREGISTERED"
                + " from ZSCHEDULENOTIFICATION order by ZIDMTRIP", null)) {
            // Expected kinds by id: segment flight gives plane, departure_airport also plane,
            // segment hotel accommodation, Destination destination, trip an empty text, and poi a
            // null column.
            String[] kinds = {"plane", "plane", "accommodation", "destination", "", null};
            for (String kind : kinds) {
                assertTrue(c.moveToNext());
                assertEquals("row " + c.getInt(0), kind, c.getString(1));
                // Every saved notification is stored active (1) and not yet registered (0).
                assertEquals(1, c.getInt(4));
                assertEquals(0, c.getInt(5));
            }
            // The cursor returns to row 1 to check the Gate B location and its offset.
            c.moveToFirst();
            JSONObject location = new JSONObject(c.getString(2));
            assertEquals("Gate B", location.getString("name"));
            assertEquals(2.5, location.getDouble("longitude"), 0.0);
            // The offset text "-2.5" is read back as the number -2.5.
            assertEquals(-2.5, c.getDouble(3), 0.0);
            c.moveToNext();
            // Row 2 had no location and an empty offset text, so the location column holds an
            // empty text and the offset reads as 0.
            assertEquals("", c.getString(2));
            assertEquals(0.0, c.getDouble(3), 0.0);
        }
        try (Cursor c = db.rawQuery("select ZSCHEDULENOTIFICATION from ZSCHEDULENOTIFICATIONRELATION"
                + " where ZVOYAGEID=77 order by ZSCHEDULENOTIFICATION", null)) {
            // All six notifications are linked to voyage 77, one relation row each.
            assertEquals(6, c.getCount());
        }
    }

    /**
     * Every notification uses voyage 77 and the time trigger; only id, object, segment and offset
     * vary between calls.
     */
    private static ScheduleNotification notification(int id, String object, String segment, String offset) {
        ScheduleNotification n = new ScheduleNotification();
        n.id = id;
        n.voyageId = 77;
        n.object = object;
        n.segment = segment;
        n.offset = offset;
        n.trigger = "time";
        return n;
    }
}
