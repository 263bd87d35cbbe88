/*
 * Touch listener that takes a kind code. For every kind, including values outside 0 to 6, onTouch
 * returns true, so the event counts as consumed and the view's own touch handling does not run.
 */
package ui.pager;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatcher
        implements View.OnTouchListener {

    /**
     * Fixed at construction; the result of onTouch does not depend on it.
     */
    public final int kind;

    public TouchDispatcher(int kind) {
        this.kind = kind;
    }

    // Every owner of this listener consumes the touch without further handling.
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                return true;
            case 1:
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return true;
            default:
                return true;
        }
    }
}
