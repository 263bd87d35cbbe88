package point;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.parcel.ParcelableCreator;

/**
 * View state that carries only its superclass state; restored by ParcelableCreator kind 16.
 */
public class PointParcel extends AbsSavedState {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelableCreator(16);

    public PointParcel(Parcelable superState) {
        super(superState);
    }

    public PointParcel(Parcel source) {
        super(source);
    }
}
