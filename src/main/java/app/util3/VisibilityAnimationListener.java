/*
 * Shows or hides a view when an animation ends, with the action picked by mode; the start and
 * repeat callbacks do nothing in any mode.
 */
package app.util3;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

    public final int mode;
    public final View view;

    public VisibilityAnimationListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 0 is View.VISIBLE and 8 is View.GONE: mode 0 shows the view, modes 1 and 2 hide it, and
        // any other mode shows it.
        switch (this.mode) {
            case 0:
                View view = this.view;
                // Modes 0 and 1 skip a null view, while mode 2 and the default call it directly,
                // so they need a view.
                if (view != null) {
                    view.setVisibility(0);
                    return;
                }
                return;
            case 1:
                View view2 = this.view;
                if (view2 != null) {
                    view2.setVisibility(8);
                    return;
                }
                return;
            case 2:
                this.view.setVisibility(8);
                return;
            default:
                this.view.setVisibility(0);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Each branch calls an empty method, so repeats change nothing.
        switch (this.mode) {
            case 0:
                animationNoop3(animation);
                return;
            case 1:
                animationNoop5(animation);
                return;
            case 2:
                animationNoop6(animation);
                return;
            default:
                animationNoop7(animation);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The same holds for start: the view keeps its visibility until the animation ends.
        switch (this.mode) {
            case 0:
                animationNoop2(animation);
                return;
            case 1:
                animationNoop1(animation);
                return;
            case 2:
                animationNoop4(animation);
                return;
            default:
                animationNoop(animation);
                return;
        }
    }

    /**
     * The eight private methods from here on are empty and are only the per-mode callback targets.
     */
    private final void animationNoop(Animation animation) {

    }

    private final void animationNoop1(Animation animation) {

    }

    private final void animationNoop2(Animation animation) {

    }

    private final void animationNoop3(Animation animation) {

    }

    private final void animationNoop4(Animation animation) {

    }

    private final void animationNoop5(Animation animation) {

    }

    private final void animationNoop6(Animation animation) {

    }

    private final void animationNoop7(Animation animation) {

    }

}
