/*
 * Saves a side sheet's state as one int on top of an empty superstate, so it can survive a parcel
 * round trip. writeToParcel writes the superstate and then the int, and the Parcel constructor
 * reads them back in the same order, so the two must stay in step.
 */
package app.sidesheet;

import app.dispatch.AirportGuideClickListener;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;


public final class SideSheetSavedState extends AbsSavedState {
   /**
    * The Parcelable machinery looks up this static CREATOR field by name to rebuild instances from
    * a parcel.
    */
   public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new AirportGuideClickListener(14);
   public final int state;

   public SideSheetSavedState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.state = parcel.readInt();
   }

   public SideSheetSavedState(SideSheetBehavior behavior) {
      super(AbsSavedState.EMPTY_STATE);
      this.state = behavior.getState();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.state);
   }
}
