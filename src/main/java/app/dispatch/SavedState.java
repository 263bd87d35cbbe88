/*
 * View saved state that adds a Bundle on top of the superclass state. The parcel constructor reads
 * the superclass state first and then the bundle, and writeToParcel writes in that same order; the
 * two orders must stay matched.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends android.view.AbsSavedState {
    /**
     * Creator the framework uses to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new AirportGuideClickListener(1);
    public Bundle bundle;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.bundle = parcel.readBundle(classLoader);
    }

    @Override // state.ParcelableState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeBundle(this.bundle);
    }

    /**
     * Here bundle stays null until the caller assigns it.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
