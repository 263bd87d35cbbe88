/*
 * Callback receiving a success flag together with a Location and a Cursor.
 */
package app.list2;

import android.database.Cursor;
import android.location.Location;

public interface LocationCursorListener {

    void onLocationCursorResult(boolean success, Location location, Cursor cursor);
}
