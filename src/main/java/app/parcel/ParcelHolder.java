package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.ParcelableCreator;

/**
 * View state that carries only its superclass state; restored by ParcelableCreator kind 1.
 */
public class ParcelHolder extends AbsSavedState {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(1);

    public ParcelHolder(Parcelable superState) {
        super(superState);
    }

    public ParcelHolder(Parcel source) {
        super(source);
    }
}
