/*
 * Keeps a final reference to a single Material bottom-sheet drag handle view.
 */
package sheet;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class DragHandleHolder {
   public final BottomSheetDragHandleView handle;

   public DragHandleHolder(BottomSheetDragHandleView handle) {
      this.handle = handle;
   }
}
