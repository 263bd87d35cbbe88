/*
 * Holds the views of an icon row: a LinearLayout root, an inner LinearLayout, an IconTextView and
 * a TextViewStyleBaseUpper text. The two constructors take the same four views, with the inner
 * layout and the icon in swapped order, and that order sets variant: inner layout first gives 0,
 * icon first gives 1. Callers pass views already found; nothing is looked up here. getRoot returns
 * rootLayout for either variant.
 */
package app.misc;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

import androidx.viewbinding.ViewBinding;

public final class IconRowBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final LinearLayout rootLayout;
    public final IconTextView iconTextView;
    public final TextViewStyleBaseUpper styledText;
    public final LinearLayout contentLayout;

    /**
     * Java picks this overload when the inner LinearLayout is the second argument, which yields
     * variant 0.
     */
    public IconRowBinding(
            LinearLayout rootLayout,
            LinearLayout contentLayout,
            IconTextView iconTextView,
            TextViewStyleBaseUpper styledText) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.iconTextView = iconTextView;
        this.styledText = styledText;
    }

    /**
     * Picked when the IconTextView is the second argument; sets variant 1.
     */
    public IconRowBinding(
            LinearLayout rootLayout,
            IconTextView iconTextView,
            LinearLayout contentLayout,
            TextViewStyleBaseUpper styledText) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.iconTextView = iconTextView;
        this.contentLayout = contentLayout;
        this.styledText = styledText;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootLayout, so variant only tells callers which layout supplied the
        // views.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}
