/*
 * Watches layout changes, and only kind 3 acts. When the view's width or height differs from its
 * previous layout, ActionRunnable(carousel, 8) is posted to the view's queue, so it runs after the
 * current layout pass instead of inside the callback. Every other kind ignores the event.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewGroup;


import app.dispatch2.ActionRunnable;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;

    public final Object target;

    public LayoutChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 3:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // A pure move does not count. For example, left 0 to 10 with right 100 to 110
                // keeps the width at 100, so nothing is posted.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    view.post(new ActionRunnable(carouselLayoutManager, 8));
                    return;
                }
                return;
        }
    }
}
