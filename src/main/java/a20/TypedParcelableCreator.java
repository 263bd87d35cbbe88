/*
 * Rebuilds TripAction objects from a Parcel and makes TripAction arrays when type is 3; any other
 * type makes both methods throw IllegalArgumentException.
 */
package a20;

import app.guide.TripAction;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util3.StringUtils;

/**
 * Parcel creator of the app's parcelables, chosen by type: 3 TripAction. (The other types of the
 * decompiled creator rebuilt library-internal parcelables that no app code asks for.)
 */
public final class TypedParcelableCreator implements Parcelable.Creator {
    /**
     * Set once at construction, so one creator serves one class.
     */
    public final int type;

    public TypedParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 3:
                // Read in the order TripAction.writeToParcel writes.
                TripAction tripAction = new TripAction(parcel.readInt());
                tripAction.title = parcel.readString();
                tripAction.symbol = parcel.readString();
                tripAction.url = parcel.readString();
                try {
                    // The string is read before it is parsed, so an empty or malformed JSON value
                    // only leaves documents unset by this read, and the parcel position stays
                    // right for the fields after it; translations below works the same way.
                    String readString = parcel.readString();
                    if (!StringUtils.isEmpty(readString)) {
                        tripAction.documents = new org.json.JSONArray(readString);
                    }
                } catch (Exception e) {
                }
                try {
                    String readString2 = parcel.readString();
                    if (!StringUtils.isEmpty(readString2)) {
                        tripAction.translations = new JSONObject(readString2);
                    }
                } catch (Exception e2) {
                }
                // The flag travels as an int: 1 reads as true, and 0 or any other value reads as
                // false.
                tripAction.isFunctionality = parcel.readInt() == 1;
                tripAction.translationKey = parcel.readString();
                return tripAction;
            default:
                throw new IllegalArgumentException("Unknown parcelable type " + type);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        // Gives a TripAction array of length i for Parcel's typed-array reads.
        switch (type) {
            case 3:
                return new TripAction[i];
            default:
                throw new IllegalArgumentException("Unknown parcelable type " + type);
        }
    }
}
