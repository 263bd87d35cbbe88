package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An integer rectangle with one extra int, parcelled as left, top, right, bottom, extra.
 */
public final class IntRectParcel implements Parcelable {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(0);
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int extra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(extra);
    }
}
