/*
 * Carries a fixed id and float across a Parcel; both fields are final, so a reader must rebuild it
 * from the two values.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id with a float value, parcelled int first, then the float.
 */
public final class TranslationEntity implements Parcelable {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(3);
    public final int id;
    public final float value;

    public TranslationEntity(int id, float value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reader has to take the int before the float, as written here.
        dest.writeInt(id);
        dest.writeFloat(value);
    }
}
