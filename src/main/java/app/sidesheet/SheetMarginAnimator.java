/*
 * Listens to animation updates and moves a sheet view's start-side margin from startMargin toward
 * 0 as the animated fraction advances. The margin is written through the sheet's a field using
 * setMarginStart, and layout is requested each frame so the new margin takes effect.
 */
package app.sidesheet;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import animation.Interpolation;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
   public final SideSheetBehavior sheet;
   public final ViewGroup.MarginLayoutParams params;
   public final int startMargin;
   public final View view;

   public SheetMarginAnimator(SideSheetBehavior sheet, ViewGroup.MarginLayoutParams params, int startMargin, View view) {
      this.sheet = sheet;
      this.params = params;
      this.startMargin = startMargin;
      this.view = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      this.sheet.a.setMarginStart(this.params, Interpolation.lerp(animator.getAnimatedFraction(), this.startMargin, 0));
      // Changing the layout params alone does not re-lay the view, so without this call the margin
      // would not visibly change.
      this.view.requestLayout();
   }
}
