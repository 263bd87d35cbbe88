package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.ParcelableCreator;

/**
 * View state that carries only its superclass state; restored by ParcelableCreator kind 2.
 */
public class ParcelHolderAlt extends AbsSavedState {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(2);

    public ParcelHolderAlt(Parcelable superState) {
        super(superState);
    }

    public ParcelHolderAlt(Parcel source) {
        super(source);
    }
}
