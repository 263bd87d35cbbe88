/*
 * Point-of-interest record that can be built from a Parcel, from another PointOfInterest2 or, in
 * bulk, from a database Cursor. fromCursor walks every row, wraps each basic record, closes the
 * cursor and returns the list in a ListState. List diffing treats two records as having the same
 * contents when both trip-usage flags match, and identity comes from localPoiId, which id, equals
 * and hashCode all use.
 */
package app.cursor2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

import app.poi2.PointOfInterest2;

import app.map13.MarkerCollector;

import app.state3.ListState;

import java.util.ArrayList;
import java.util.Objects;

public final class CursorRecord extends PointOfInterest2 {

    /**
     * Android looks up this public static CREATOR to recreate instances from a Parcel; the shared
     * ParcelableCreator supplies it.
     */
    public static final Parcelable.Creator<CursorRecord> CREATOR = (Parcelable.Creator) new ParcelableCreator(18);

    public CursorRecord(Parcel in) {
        super(in);
    }

    public CursorRecord(PointOfInterest2 poi) {
        super(poi);
    }

    public static ListState fromCursor(Cursor cursor) {
        var pois = new ArrayList<CursorRecord>();
        var markerCollector = new MarkerCollector();

        // Try-with-resources closes the cursor even if a row fails to read; a null cursor is
        // allowed, skips the loop and yields an empty list.
        try (cursor) {
            while (cursor != null && cursor.moveToNext()) {
                var cursorRecord = new CursorRecord(fromBasicCursor(cursor));
                pois.add(cursorRecord);
            }
        } catch (Exception e) {
            // Any failure while reading rows becomes one unchecked exception that keeps the
            // original cause.
            throw new IllegalStateException("Could not read records from cursor", e);
        }
        // The marker collector is created empty and nothing is added to it here.
        return new ListState(pois, markerCollector);
    }

    @Override
    public boolean areContentsTheSame(Object newItem) {
        var source = this;
        // Assumes the other item is a CursorRecord; any other type throws ClassCastException, and
        // fields other than the two usage flags are not compared.
        var dest = (CursorRecord) newItem;
        return source.usedInTrip == dest.usedInTrip
                && source.usedInCurrentPeriod == dest.usedInCurrentPeriod;
    }

    @Override
    public int id() {
        return this.localPoiId;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a plain PointOfInterest2 never equals a CursorRecord,
        // even with the same data.
        if (o == null || CursorRecord.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        var that = (CursorRecord) o;
        return this.localPoiId == that.localPoiId;
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with localPoiId, in line with equals, which checks both.
        return Objects.hash(super.hashCode(), localPoiId);
    }

}
