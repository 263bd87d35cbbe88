/*
 * Saves and restores five bottom-sheet settings through a Parcel: the state, the peek height and
 * three boolean flags. One constructor copies them from a live BottomSheetBehavior using its
 * public getters. writeToParcel writes them as ints after the parent's data, and the Parcel
 * constructor reads them back in the same order. Any field that is added or moved must therefore
 * be changed on both sides together.
 */
package sheet;

import app.dispatch.AirportGuideClickListener;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;


public final class SheetSavedState extends AbsSavedState {
   public static final Parcelable.Creator<SheetSavedState> CREATOR = new AirportGuideClickListener(11);
   public final int state;
   public final int peekHeight;
   public final boolean fitToContents;
   public final boolean hideable;
   public final boolean skipCollapsed;

   public SheetSavedState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      this.state = parcel.readInt();
      this.peekHeight = parcel.readInt();
      boolean defaultFlag = false;
      boolean flag;
      // Each flag is stored as an int; only an exact 1 reads as true, and any other value reads as
      // false.
      if (parcel.readInt() == 1) {
         flag = true;
      } else {
         flag = false;
      }

      this.fitToContents = flag;
      if (parcel.readInt() == 1) {
         flag = true;
      } else {
         flag = false;
      }

      this.hideable = flag;
      flag = defaultFlag;
      if (parcel.readInt() == 1) {
         flag = true;
      }

      this.skipCollapsed = flag;
   }

   public SheetSavedState(BottomSheetBehavior behavior) {
      // Starts from the empty parent state, so no superclass view data is carried along.
      super(AbsSavedState.EMPTY_STATE);
      this.state = behavior.getState();
      this.peekHeight = behavior.getPeekHeight();
      this.fitToContents = behavior.isFitToContents();
      this.hideable = behavior.isHideable();
      this.skipCollapsed = behavior.getSkipCollapsed();
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.state);
      parcel.writeInt(this.peekHeight);
      parcel.writeInt(this.fitToContents ? 1 : 0);
      parcel.writeInt(this.hideable ? 1 : 0);
      parcel.writeInt(this.skipCollapsed ? 1 : 0);
   }
}
