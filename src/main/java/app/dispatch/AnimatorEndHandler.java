/*
 * Relays Animator lifecycle events to several kinds of targets, with the meaning of target and
 * other fixed by kind. With kind 0, the end of the animation closes the NavigationView drawer at
 * once and restores the full scrim color. With kind 2, start, end and cancel are forwarded to
 * AnimatorCallbacks; Android calls onAnimationEnd after a cancel, so a cancelled run reports both.
 * With kind 4, other is installed as the circular-reveal overlay drawable at start and cleared at
 * end through the default end branch.
 */
package app.dispatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.transition.Transition;

import com.google.android.material.navigation.NavigationView;

import viewcompat.AnimatorCallbacks;

/**
 * Animator listener shared by several targets. `kind` fixes the meaning of `target` and `other`.
 */
public final class AnimatorEndHandler extends AnimatorListenerAdapter {
    public final int kind;

    /**
     * Second argument whose type depends on kind: the NavigationView for kind 0 and the overlay
     * Drawable for kind 4.
     */
    public final Object other;
    public final Object target;

    public AnimatorEndHandler(Object target, Object other, int kind) {
        this.kind = kind;
        this.target = target;
        this.other = other;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 2:
                ((AnimatorCallbacks) this.target).onCancel();
                return;
            default:
                // The adapter's base method does nothing, so cancel has no effect for any kind
                // except 2.
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        int kind = this.kind;
        Object other = this.other;
        Object target = this.target;
        switch (kind) {
            case 0:
                DrawerLayout drawerLayout = (DrawerLayout) target;
                // Passing false closes the drawer without a second animation, because the scrim
                // fade just driven by the animator already stood in for one.
                drawerLayout.closeDrawer((NavigationView) other, false);
                // AnimationUpdateHandler kind 0 fades the scrim alpha toward 0, so the full
                // constant is restored here for the drawer's next opening.
                drawerLayout.setScrimColor(-1728053248);
                return;
            case 2:
                ((AnimatorCallbacks) target).onEnd();
                return;
            default:
                ((com.google.android.material.circularreveal.CircularRevealWidget) target).setCircularRevealOverlayDrawable(null);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 2:
                ((AnimatorCallbacks) this.target).onStart();
                return;
            case 4:
                ((com.google.android.material.circularreveal.CircularRevealWidget) this.target).setCircularRevealOverlayDrawable((Drawable) this.other);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
