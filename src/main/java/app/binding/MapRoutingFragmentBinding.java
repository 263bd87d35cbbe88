/*
 * Holds the views of the routing screen, which are passed in whole to the constructor, with the
 * FrameLayout root returned by getRoot as the ViewBinding contract asks.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconSubjectTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;

/** View binding of map_routing_fragment (the navigation map and its top bar). */
public final class MapRoutingFragmentBinding implements ViewBinding {
    public final FrameLayout root;
    public final IconTextView cancelView;
    public final SquareIconTextView displayOptionView;
    public final FrameLayout containerView;
    public final SquareIconTextView searchView;
    public final IconSubjectTextView subjectView;
    public final LinearLayout topBarView;
    /**
     * Set only by the constructor's last argument; nothing in this class reads it.
     */
    public final int kind;

    /**
     * Each argument is stored as is in the field of the same role, with no null check.
     */
    public MapRoutingFragmentBinding(FrameLayout root, IconTextView cancelView, SquareIconTextView displayOptionView, FrameLayout containerView,
            SquareIconTextView searchView, IconSubjectTextView subjectView, LinearLayout topBarView, int kind) {
        this.root = root;
        this.cancelView = cancelView;
        this.displayOptionView = displayOptionView;
        this.containerView = containerView;
        this.searchView = searchView;
        this.subjectView = subjectView;
        this.topBarView = topBarView;
        this.kind = kind;
    }

    /**
     * Returns the outer FrameLayout, not containerView, which is the inner frame of the screen.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
