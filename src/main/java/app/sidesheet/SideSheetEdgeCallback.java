/*
 * Supplies the SheetEdgeDelegate geometry for a SideSheetBehavior, switching every method on mode
 * so one class serves both edges. Every value is read from the behavior's fields at call time
 * rather than cached. Left-edge branches use leftMargin and view right edges, while right-edge
 * branches use rightMargin and view left edges.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import sheet.SheetEdgeDelegate;

// Mode 0 handles a sheet attached to the left edge, any other mode the right edge.
public final class SideSheetEdgeCallback extends SheetEdgeDelegate {

    /**
     * Fixed at construction: 0 selects the left-edge branches and any other value the right-edge
     * branches.
     */
    public final int mode;

    public final SideSheetBehavior behavior;

    public SideSheetEdgeCallback(SideSheetBehavior behavior, int mode) {
        this.mode = mode;
        this.behavior = behavior;
    }

    @Override
    public final boolean isViewInside(View view) {
        switch (this.mode) {
            // Integer division truncates here. Example for mode 0: a getMaxLength of 300 and a
            // getMaxWidth of -100 give 400 / 2 = 200, so a view whose right is 150 counts as
            // inside.
            case 0: return view.getRight() < (this.getMaxLength() - this.getMaxWidth()) / 2;
            default: return view.getLeft() > (this.getMaxLength() + this.behavior.X) / 2;
        }
    }

    @Override
    public final boolean canScrollHorizontally(View view, float velocityXds) {
        switch (this.mode) {
            case 0: {
                float left = view.getLeft();
                SideSheetBehavior sheetBehavior = this.behavior;
                // The velocity is scaled by behavior.R and added to the view's edge position. With
                // a velocity of 0, this is true for any edge position outside -0.5 to 0.5.
                return Math.abs((velocityXds * sheetBehavior.R + left)) > 0.5F;
            }

            default: {
                float right = view.getRight();
                SideSheetBehavior sheetBehavior = this.behavior;
                return Math.abs((velocityXds * sheetBehavior.R + right)) > 0.5F;
            }
        }
    }

    @Override
    public final void setMarginStart(ViewGroup.MarginLayoutParams marginLayoutParams, int marginStart) {
        switch (this.mode) {
            case 0: marginLayoutParams.leftMargin = marginStart; return;
            default: marginLayoutParams.rightMargin = marginStart; return;
        }
    }

    @Override
    public final void setMargins(ViewGroup.MarginLayoutParams marginLayoutParams, int parentWidth, int margin) {
        switch (this.mode) {
            case 0: {
                int sheetParentWidth = this.behavior.X;
                // Nothing changes when parentWidth exceeds behavior.X. The right-edge branch
                // writes X minus parentWidth and ignores the margin argument.
                if (parentWidth <= sheetParentWidth) marginLayoutParams.leftMargin = margin;
                return;
            }

            default: {
                int sheetParentWidth = this.behavior.X;
                if (parentWidth <= sheetParentWidth) marginLayoutParams.rightMargin = (sheetParentWidth - parentWidth);
                return;
            }
        }
    }

    @Override
    public final int getMarginStart(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            case 0: return marginLayoutParams.leftMargin;
            default: return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final float getDimensionFloat(int marginStart) {
        switch (this.mode) {
            case 0: {
                float maxWidth = this.getMaxWidth();
                // Float division. Example: maxWidth -100, maxLength 300 and marginStart 100 give
                // 200 / 400 = 0.5. Equal length and width give Infinity or NaN, not an exception.
                return ((marginStart - maxWidth) / (this.getMaxLength() - maxWidth));
            }

            default: {
                float sheetParentWidth = this.behavior.X;
                // Example: X 1000, maxLength 700 and marginStart 850 give 150 / 300 = 0.5.
                return ((sheetParentWidth - marginStart) / (sheetParentWidth - this.getMaxLength()));
            }
        }
    }

    @Override
    public final int getMarginEnd(ViewGroup.MarginLayoutParams marginLayoutParams) {
        switch (this.mode) {
            // Returns the same field as getMarginStart for each mode.
            case 0: return marginLayoutParams.leftMargin;
            default: return marginLayoutParams.rightMargin;
        }
    }

    @Override
    public final int getMaxLength() {
        switch (this.mode) {
            case 0: {
                SideSheetBehavior sheetBehavior = this.behavior;
                // Clamped so the result is never negative, even when the summed fields are.
                return Math.max(0, (sheetBehavior.Y + sheetBehavior.Z));
            }

            default: {
                SideSheetBehavior sheetBehavior = this.behavior;
                return Math.max(0, (sheetBehavior.X - sheetBehavior.T - sheetBehavior.Z));
            }
        }
    }

    @Override
    public final int getMaxWidth() {
        switch (this.mode) {
            // In mode 0 this is a negated sum and can be negative, which the isViewInside and
            // getDimensionFloat arithmetic takes into account.
            case 0: return -this.behavior.T - this.behavior.Z;
            default: return this.behavior.X;
        }
    }

    @Override
    public final int getMaxHeight() {
        switch (this.mode) {
            case 0: return 1;
            default: return 0;
        }
    }

    @Override
    public final int getMinHeight() {
        switch (this.mode) {
            case 0: return this.behavior.Z;
            default: return this.behavior.X;
        }
    }

    @Override
    public final int getBaseline() {
        switch (this.mode) {
            case 0: return -this.behavior.T;
            default: return this.getMaxLength();
        }
    }

    @Override
    public final int getViewOffset(View view) {
        switch (this.mode) {
            case 0: return (view.getRight() + this.behavior.Z);
            default: return (view.getLeft() - this.behavior.Z);
        }
    }

    @Override
    public final int getCoordinatorInset(CoordinatorLayout coordinatorLayout) {
        switch (this.mode) {
            case 0: return coordinatorLayout.getLeft();
            default: return coordinatorLayout.getRight();
        }
    }

    @Override
    public final boolean isNearEdge(float velocityXds) {
        switch (this.mode) {
            // Only the sign is tested: positive velocity for the left edge, negative for the
            // right, and a velocity of 0 is false in both modes.
            case 0: return velocityXds > 0;
            default: return velocityXds < 0;
        }
    }

    @Override
    public final boolean hitTest(float x, float y) {
        switch (this.mode) {
            // Both modes apply the same test: the motion must be mostly horizontal and exceed 500
            // in magnitude. For example, (600, 200) passes while (400, 100) and (600, 700) fail.
            case 0: return Math.abs(x) > Math.abs(y) && Math.abs(x) > 500;
            default: return (Math.abs(x) > Math.abs(y) && Math.abs(x) > 500);
        }
    }
}
