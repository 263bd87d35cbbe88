/*
 * Wraps a single LinearLayout root together with a variant chosen by the caller; getRoot returns
 * that root for every variant value.
 */
package app.misc;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SingleLayoutBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final LinearLayout rootLayout;

    /**
     * variant is stored as given, without checking its range.
     */
    public SingleLayoutBinding(LinearLayout rootLayout, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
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
