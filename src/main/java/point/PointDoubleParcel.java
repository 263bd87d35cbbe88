/*
 * A pair of double coordinates that can be put in a Parcel; its CREATOR is the ParcelableCreator
 * built with 14.
 */
package point;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;

/**
 * A point with double coordinates, parcelled x then y.
 */
public final class PointDoubleParcel implements Parcelable {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(14);
    public double x;
    public double y;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // x is written before y, so whatever reads the parcel must take the two doubles in that
        // order.
        dest.writeDouble(x);
        dest.writeDouble(y);
    }
}
