/*
 * Touch listener whose kind decides what target and delegate are. Kinds 0 and 1 take a
 * VttTrackHelper and an optional View.OnTouchListener; on finger up they check one of its two
 * ToggleButtons and uncheck the other, like a radio pair. Any other kind takes a PoiViewHolder and
 * a FragmentHolder and starts a drag on finger down. A target or delegate of the wrong type for
 * the kind throws ClassCastException on the first touch.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.journal.holders.PoiViewHolder;
import app.misc.VttTrackHelper;
import guide.ui.FragmentHolder;

public final class ToggleTouchListener implements View.OnTouchListener
{
    public final int kind;
    public final Object target;
    public final Object delegate;
    
    public ToggleTouchListener(final Object target, final Object delegate, final int kind) {
        this.kind = kind;
        this.target = target;
        this.delegate = delegate;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.kind) {
            case 0: {
                final VttTrackHelper toggles = (VttTrackHelper)this.target;
                final View.OnTouchListener delegate = (View.OnTouchListener)this.delegate;
                boolean handled = false;
                // 1 is ACTION_UP. Kind 0 ends with second checked and first unchecked, whatever
                // their earlier state. It returns the delegate's result, true without a delegate,
                // and false for other events.
                if (motionEvent.getAction() == 1) {
                    handled = delegate != null ? delegate.onTouch(view, motionEvent) : true;
                    final ToggleButton second = (ToggleButton)toggles.second;
                    final ToggleButton first = (ToggleButton)toggles.first;
                    second.setChecked(true);
                    first.setChecked(false);
                }
                return handled;
            }
            case 1: {
                final VttTrackHelper toggles = (VttTrackHelper)this.target;
                final View.OnTouchListener delegate = (View.OnTouchListener)this.delegate;
                boolean handled = false;
                if (motionEvent.getAction() == 1) {
                    handled = delegate != null ? delegate.onTouch(view, motionEvent) : true;
                    final ToggleButton first = (ToggleButton)toggles.first;
                    final ToggleButton second = (ToggleButton)toggles.second;
                    // Kind 1 ends with first checked and second unchecked.
                    first.setChecked(true);
                    second.setChecked(false);
                }
                return handled;
            }
            default: {
                final RecyclerView.ViewHolder holder = (PoiViewHolder)this.target;
                final FragmentHolder owner = (FragmentHolder)this.delegate;
                // 0 is MotionEvent.ACTION_DOWN, so the drag starts on first contact.
                if (motionEvent.getAction() == 0) {
                    // ItemTouchHelper starts the drag only when its callback allows dragging this
                    // holder and the row is still attached to its list.
                    final ItemTouchHelper helper = owner.fragment.touchHelper;
                    helper.startDrag(holder);
                }
                // Returning false, even after starting a drag, lets the view handle the touch as
                // usual.
                return false;
            }
        }
    }
}
