/*
 * Holds a root LinearLayout and an inner LinearLayout, with variant supplied by the caller rather
 * than fixed by the choice of constructor; getRoot returns rootLayout for any variant value.
 */
package app.misc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearPairBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final LinearLayout rootLayout;
    public final LinearLayout contentLayout;

    /**
     * variant is stored as given, without a range check, so values other than 0 and 1 are
     * accepted.
     */
    public LinearPairBinding(LinearLayout rootLayout, LinearLayout contentLayout, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}
