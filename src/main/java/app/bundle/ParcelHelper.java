package app.bundle;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Reads the parts of a transaction parcel.
 */
final class ParcelHelper {
    private ParcelHelper() {
    }

    /** A bundle written as a typed object: a 0 for null, else 1 and the bundle. */
    static Bundle readParcelable(Parcel data) {
        return data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    }

    /** Fails when the parcel still holds unread data. */
    static void enforceNoDataAvail(Parcel data) {
        int left = data.dataAvail();
        if (left > 0) throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
    }
}
