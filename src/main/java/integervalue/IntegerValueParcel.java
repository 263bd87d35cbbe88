package integervalue;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.ParcelableCreator;

/**
 * View state with one Integer value after the superclass state; restored by ParcelableCreator kind 9.
 */
public class IntegerValueParcel extends AbsSavedState {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(9);
    public Integer value;

    public IntegerValueParcel(Parcelable superState) {
        super(superState);
    }

    public IntegerValueParcel(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(value);
    }
}
