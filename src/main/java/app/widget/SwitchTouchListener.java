/*
 * On finger up, runs an optional delegate touch listener, then flips one ToggleButton held in a
 * TaggedHolder and unchecks the other. Kind 0 flips value and clears other; any other kind flips
 * other and clears value.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import app.camera.surface.TaggedHolder;

public final class SwitchTouchListener implements View.OnTouchListener
{
    public final int kind;
    public final View.OnTouchListener delegate;
    public final TaggedHolder toggleHolder;
    
    public SwitchTouchListener(final TaggedHolder toggleHolder, final View.OnTouchListener delegate, final int kind) {
        this.kind = kind;
        this.toggleHolder = toggleHolder;
        this.delegate = delegate;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                // 1 is MotionEvent.ACTION_UP; other events return false so the view handles them
                // as usual.
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                boolean handled;
                if (this.delegate != null) {
                    handled = this.delegate.onTouch(view, motionEvent);
                }
                else {
                    // Without a delegate the up event counts as handled, which keeps the view's
                    // own onTouchEvent, and its click handling, from running for that event.
                    handled = true;
                }
                final TaggedHolder toggleHolder = this.toggleHolder;
                final ToggleButton toggled = (ToggleButton)toggleHolder.other;
                final ToggleButton cleared = (ToggleButton)toggleHolder.value;
                // Example: if other is checked, a tap leaves both buttons unchecked; a second tap
                // checks other again.
                toggled.setChecked(toggled.isChecked() ^ true);
                cleared.setChecked(false);
                return handled;
            }
            case 0: {
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                boolean handled;
                if (this.delegate != null) {
                    handled = this.delegate.onTouch(view, motionEvent);
                }
                else {
                    handled = true;
                }
                final TaggedHolder toggleHolder = this.toggleHolder;
                final ToggleButton toggled = (ToggleButton)toggleHolder.value;
                final ToggleButton cleared = (ToggleButton)toggleHolder.other;
                // Same steps as above with value and other swapped.
                toggled.setChecked(toggled.isChecked() ^ true);
                cleared.setChecked(false);
                return handled;
            }
        }
    }
}
