package intvalue;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.ParcelableCreator;

/**
 * View state with one int value after the superclass state; restored by ParcelableCreator kind 17.
 */
public class IntValueParcel extends AbsSavedState {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(17);
    public int value;

    public IntValueParcel(Parcelable superState) {
        super(superState);
    }

    public IntValueParcel(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
    }
}
