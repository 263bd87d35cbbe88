package ui.guidemap;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.dispatch5.MultiRoleHandler;

/**
 * Binding of the itinerary's accommodation block (the visitAccommodationParentLayout include): the
 * accommodation row (its day-visit header binding) and, below it, the "specify your accommodation"
 * footer. The itinerary's picture row holder is built on it.
 */
public final class VisitAccommodationBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout accommodationLayout;
    /** The accommodation visit row (itineraryDayAccInc). */
    public final ViewBinding header;
    /** The "specify accommodation" row (specifyAccommodationLayout); its target is that LinearLayout. */
    public final MultiRoleHandler footer;
    public final FrameLayout parentLayout;

    public VisitAccommodationBinding(FrameLayout root, LinearLayout accommodationLayout, ViewBinding header,
            MultiRoleHandler footer, FrameLayout parentLayout) {
        this.root = root;
        this.accommodationLayout = accommodationLayout;
        this.header = header;
        this.footer = footer;
        this.parentLayout = parentLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
