/*
 * Holds a view in place on screen while the window insets animate, then moves it to its new layout
 * position. onStart records the view's on-screen Y. onStartBounds measures it again after the new
 * layout and translates the view back by the difference. onProgress shrinks that translation as
 * the animation runs, and onEnd clears it. The calls must arrive in this order, because each step
 * reads what the previous one stored.
 */
package sheet;

import android.view.View;

import app.parcel.BackgroundTask;

import androidx.core.view.WindowInsetsCompat;
import app.insets.TranslationEntity;

import java.util.List;

import app.dispatch6.MultiRoleAdapter;

import app.anim.Interpolation;

public final class SheetInsetsListener extends BackgroundTask {
   public int initialY;
   public int translationOffset;
   public final int[] location = new int[2];
   public final View targetView;

   public SheetInsetsListener(View targetView) {
      this.targetView = targetView;
   }

   @Override
   public final void onEnd(TranslationEntity animation) {
      this.targetView.setTranslationY(0.0F);
   }

   @Override
   public final void onStart(TranslationEntity animation) {
      this.targetView.getLocationOnScreen(this.location);
      this.initialY = this.location[1];
   }

   @Override
   public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List animations) {
      for (TranslationEntity animation : (List<TranslationEntity>)animations) {
         // Only the first animation whose type mask has bit 8 set drives the translation; every
         // other animation is ignored.
         if ((animation.impl.getTypeMask() & 8) != 0) {
            int offset = this.translationOffset;
            float translation = Interpolation.lerp(animation.impl.getInterpolatedFraction(), offset, 0);
            this.targetView.setTranslationY(translation);
            break;
         }
      }

      return insets;
   }

   @Override
   public final MultiRoleAdapter onStartBounds(TranslationEntity animation, MultiRoleAdapter bounds) {
      this.targetView.getLocationOnScreen(this.location);
      int currentY = this.location[1];
      // Example: a recorded Y of 1200 and a new Y of 900 give an offset of 300, which moves the
      // view back down to where it started.
      this.translationOffset = this.initialY - currentY;
      this.targetView.setTranslationY((float)this.translationOffset);
      return bounds;
   }
}
