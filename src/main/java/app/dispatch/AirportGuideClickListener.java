/*
 * Rebuilds one of three saved-state types from a parcel; the kind fixed at construction picks the
 * type in both createFromParcel and newArray, so one creator instance always yields matching
 * objects and arrays.
 */
package app.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import app.sidesheet.SideSheetSavedState;
import sheet.SheetSavedState;

/**
 * Parcel creator of the saved view states that are read with a class loader, chosen by kind:
 * 1 SavedState, 11 SheetSavedState (bottom sheet), 14 SideSheetSavedState.
 */
public final class AirportGuideClickListener implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public AirportGuideClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (kind) {
            case 1:
                return new SavedState(parcel, loader);
            case 11:
                return new SheetSavedState(parcel, loader);
            // Every kind other than 1 and 11, not only 14, reads a SideSheetSavedState.
            default:
                return new SideSheetSavedState(parcel, loader);
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The plain call forwards a null class loader to the loader-aware branch.
        return createFromParcel(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 1:
                return new SavedState[size];
            case 11:
                return new SheetSavedState[size];
            default:
                return new SideSheetSavedState[size];
        }
    }
}
