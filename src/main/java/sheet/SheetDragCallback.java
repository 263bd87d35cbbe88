/*
 * Turns view-drag events into calls on the sheet behavior passed to the constructor. Each override
 * switches on kind and casts the shared behavior field to the matching Material behavior, then
 * reads or calls its members directly. Capture decides whether a drag may start, the clamp methods
 * bound each move, onViewMoved passes positions on during the drag, and onViewFlung picks the
 * state to settle into on release. Kind and behavior must agree, because a mismatched pair fails
 * the casts with ClassCastException.
 */
package sheet;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import app.drag.DragCallback;
import app.util2.TripUtils;

// Drag callback shared by bottom sheets (kind 0) and side sheets (kind 1).
public final class SheetDragCallback extends DragCallback {
   /**
    * Every override branches on this value. In most overrides, 0 takes the bottom-sheet path and
    * any other value takes the side-sheet path.
    */
   public final int kind;
   /**
    * Stored as the common base type and cast on each call, so it must be a BottomSheetBehavior for
    * kind 0 and a SideSheetBehavior for kind 1.
    */
   public final CoordinatorLayout.Behavior behavior;

   public SheetDragCallback(final CoordinatorLayout.Behavior behavior, final int kind) {
      super();
      this.kind = kind;
      this.behavior = behavior;
   }

   @Override
   public int getHeaderSize(View view) {
      // Only kind 1 uses the sum of T and Z as the header size; every other kind gets the parent's
      // value.
      switch (this.kind) {
         case 1:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            return sideSheet.T + sideSheet.Z;
         default:
            return super.getHeaderSize(view);
      }
   }

   @Override
   public final boolean tryCaptureView(View view, int pointerId) {
      switch (this.kind) {
         case 0:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            int state = bottomSheet.K0;
            boolean captured = true;
            // A drag is refused at once when K0 is 1 or when c1 is set.
            if (state != 1 && !bottomSheet.c1) {
               // When K0 is 3 and the pointer matches the one recorded in a1, the sheet yields if
               // the child held in W0 can still scroll toward its top. This leaves the gesture to
               // that child instead of moving the sheet.
               if (state == 3 && bottomSheet.a1 == pointerId) {
                  Reference scrollingRef = bottomSheet.W0;
                  View scrollingChild;
                  if (scrollingRef != null) {
                     scrollingChild = (View)scrollingRef.get();
                  } else {
                     scrollingChild = null;
                  }

                  if (scrollingChild != null) {
                     if (scrollingChild.canScrollVertically(-1)) {
                        return false;
                     }
                  }
               }

               SystemClock.uptimeMillis();
               Reference sheetRef = bottomSheet.T0;
               // Capture succeeds only for the exact view held in T0; a cleared reference or a
               // different view falls through to false.
               if (sheetRef != null && sheetRef.get() == view) {
                  return captured;
               }
            }

            captured = false;
            return captured;
         default:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            int sideState = sideSheet.t;
            boolean sideCaptured = false;
            // Side sheets have no scroll-child check. Any state other than 1 allows capture, as
            // long as m0 still refers to this same view.
            if (sideState != 1) {
               sideCaptured = false;
               if (sideSheet.m0 != null) {
                  sideCaptured = false;
                  if (sideSheet.m0.get() == view) {
                     sideCaptured = true;
                  }
               }
            }

            return sideCaptured;
      }
   }

   @Override
   public int getFooterSize() {
      switch (this.kind) {
         case 0:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            // The limit is S0 when F0 is set and D0 otherwise. clampViewPositionHorizontal passes
            // it on as its upper bound.
            return bottomSheet.F0 ? bottomSheet.S0 : bottomSheet.D0;
         default:
            return super.getFooterSize();
      }
   }

   @Override
   public final int clampViewPositionVertical(View view, int position) {
      switch (this.kind) {
         case 0:
            // Bottom sheets return the view's current left edge and ignore the proposed position.
            return view.getLeft();
         default:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            // Side sheets pass the proposed position to TripUtils.clampInt, with a.q() and a.p()
            // as the bounds.
            return TripUtils.clampInt(position, sideSheet.a.q(), sideSheet.a.p());
      }
   }

   @Override
   public final int clampViewPositionHorizontal(View view, int position) {
      switch (this.kind) {
         case 0:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            // The proposed position goes to TripUtils.clampInt with D() and getFooterSize() as
            // bounds, so the upper bound follows whatever F0 selects there.
            return TripUtils.clampInt(position, bottomSheet.D(), this.getFooterSize());
         default:
            // Side sheets return the view's current top and ignore the proposed position.
            return view.getTop();
      }
   }

   @Override
   public final void onDragStateChanged(int dragState) {
      switch (this.kind) {
         case 0:
            // Entering drag state 1 pushes 1 into the behavior, but only when H0 (bottom) or i
            // (side) is set. Every other drag state changes nothing here.
            if (dragState == 1) {
               BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
               if (bottomSheet.H0) {
                  bottomSheet.J(1);
               }
            }

            return;
         default:
            if (dragState == 1) {
               SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
               if (sideSheet.i) {
                  sideSheet.x(1);
               }
            }

            return;
      }
   }

   @Override
   public final void onViewMoved(View view, int left, int top) {
      switch (this.kind) {
         case 0:
            ((BottomSheetBehavior)this.behavior).A(top);
            return;
         default:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            View sibling;
            // The view held in n0_3 follows the sheet: a.Y rewrites its margin params from the
            // sheet's current left and right edges. Calling setLayoutParams again is what makes
            // the changed params take effect.
            if (sideSheet.n0_3 != null) {
               sibling = (View)sideSheet.n0_3.get();
            } else {
               sibling = null;
            }

            if (sibling != null) {
               ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)sibling.getLayoutParams();
               if (params != null) {
                  sideSheet.a.Y(params, view.getLeft(), view.getRight());
                  sibling.setLayoutParams(params);
               }
            }

            Set callbacks = sideSheet.s0;
            // The callbacks in s0 are touched only when the set is non-empty, and a.g receives the
            // new left before they are iterated.
            if (!callbacks.isEmpty()) {
               sideSheet.a.g(left);
               Iterator iterator = callbacks.iterator();
               if (iterator.hasNext()) {
                  throw com.google.android.gms.maps.model.a_2.g(iterator);
               }
            }

            return;
      }
   }

   @Override
   public final void onViewFlung(View view, float xvel, float yvel) {
      switch (this.kind) {
         case 0:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            int state;
            // An upward fling (negative yvel) gives 3 when b is set. Otherwise it gives 3 only if
            // the top is at or above B0, and 6 if not.
            if (yvel < 0.0F) {
               if (bottomSheet.b) {
                  state = 3;
               } else {
                  int top = view.getTop();
                  SystemClock.uptimeMillis();
                  if (top <= bottomSheet.B0) {
                     state = 3;
                  } else {
                     state = 6;
                  }
               }
            } else if (bottomSheet.F0 && bottomSheet.K(view, yvel)) {
               // This branch runs when F0 is set and K accepts the fling. A mostly vertical fling
               // faster than d gives 5; otherwise the top is compared with the midpoint of D() and
               // S0. Example: with D() 0, S0 1000, top 300 and B0 400, the top is above the
               // midpoint 500 and b is clear. The top is 300 from D() but 100 from B0, so it is
               // nearer B0 and the result is 6.
               if (Math.abs(xvel) < Math.abs(yvel) && yvel > bottomSheet.d) {
                  state = 5;
               } else if (view.getTop() <= (bottomSheet.D() + bottomSheet.S0) / 2) {
                  if (!bottomSheet.b && Math.abs(view.getTop() - bottomSheet.D()) >= Math.abs(view.getTop() - bottomSheet.B0)) {
                     state = 6;
                  } else {
                     state = 3;
                  }
               } else {
                  state = 5;
               }
            } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
               // This branch runs for a downward fling that is not mostly horizontal. It gives 6
               // if b is clear and the top is nearer B0 than D0, and 4 otherwise.
               if (!bottomSheet.b && Math.abs(view.getTop() - bottomSheet.B0) < Math.abs(view.getTop() - bottomSheet.D0)) {
                  state = 6;
               } else {
                  state = 4;
               }
            } else {
               // This branch runs with no vertical velocity or a mostly horizontal fling, so
               // position alone decides. With b set, the nearer of A0 and D0 wins; otherwise tops
               // above B0 and tops at or below it are weighed separately.
               int top = view.getTop();
               if (bottomSheet.b) {
                  if (Math.abs(top - bottomSheet.A0) < Math.abs(top - bottomSheet.D0)) {
                     state = 3;
                  } else {
                     state = 4;
                  }
               } else if (top < bottomSheet.B0) {
                  if (top < Math.abs(top - bottomSheet.D0)) {
                     state = 3;
                  } else {
                     state = 6;
                  }
               } else if (Math.abs(top - bottomSheet.B0) < Math.abs(top - bottomSheet.D0)) {
                  state = 6;
               } else {
                  state = 4;
               }
            }

            // Each branch above assigns exactly one state before this single call to L.
            bottomSheet.L(view, state, true);
            return;
         default:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            // For a side-sheet release, the result is 3 with no further checks when a.y accepts
            // xvel. Otherwise a.U, and then the fling's direction, choose between 3 and 5.
            boolean expandOnRelease = sideSheet.a.y(xvel);
            int sideState = 3;
            if (!expandOnRelease) {
               if (sideSheet.a.U(view, xvel)) {
                  // Either a.C on both velocities or a.B on the view forces 5; the result stays 3
                  // only when both are false.
                  if (!sideSheet.a.C(xvel, yvel) && !sideSheet.a.B(view)) {
                     sideState = 3;
                  } else {
                     sideState = 5;
                  }
               } else if (xvel == 0.0F || !(Math.abs(xvel) > Math.abs(yvel))) {
                  // Without a mostly horizontal fling, the left edge goes to whichever of a.l()
                  // and a.n() is nearer, and a tie gives 5. Example: left 200, l() 0, n() 600; the
                  // edge is nearer 0, so the result is 3.
                  int left = view.getLeft();
                  if (Math.abs(left - sideSheet.a.l()) < Math.abs(left - sideSheet.a.n())) {
                     sideState = 3;
                  } else {
                     sideState = 5;
                  }
               } else {
                  // A mostly horizontal fling that both a.y and a.U rejected gives 5.
                  sideState = 5;
               }
            }

            // z receives the chosen state and true, in the same way the bottom-sheet path calls L.
            sideSheet.z(view, sideState, true);
      }
   }
}
