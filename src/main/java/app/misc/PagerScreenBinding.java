/*
 * Groups the views of a pager screen: a ConstraintLayout root, a ViewPager2, an IconTextView, a
 * FrameLayout, a bottom LinearLayout and two nested row bindings, an IconRowAltBinding as
 * leftPanel and an IconRowBinding as rightPanel. The constructor only stores what it is given, and
 * getRoot returns the ConstraintLayout.
 */
package app.misc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.velbevik.view.component.IconTextView;

import androidx.viewbinding.ViewBinding;

public final class PagerScreenBinding implements ViewBinding {
    public final FrameLayout frameLayout;
    public final IconTextView iconTextView;
    /**
     * Its views are reached through the nested binding, for example rightPanel.styledText; its own
     * getRoot returns that row's LinearLayout, not this screen's root.
     */
    public final IconRowBinding rightPanel;
    public final ConstraintLayout rootLayout;
    public final LinearLayout bottomLayout;
    public final ViewPager2 pager;
    public final IconRowAltBinding leftPanel;

    /**
     * leftPanel comes second and rightPanel sixth; because their types differ, swapping them does
     * not compile.
     */
    public PagerScreenBinding(
            ConstraintLayout rootLayout,
            IconRowAltBinding leftPanel,
            ViewPager2 pager,
            IconTextView iconTextView,
            FrameLayout frameLayout,
            IconRowBinding rightPanel,
            LinearLayout bottomLayout) {
        this.rootLayout = rootLayout;
        this.leftPanel = leftPanel;
        this.pager = pager;
        this.iconTextView = iconTextView;
        this.frameLayout = frameLayout;
        this.rightPanel = rightPanel;
        this.bottomLayout = bottomLayout;
    }

    @Override
    public final View getRoot() {
        // Returns the screen's ConstraintLayout; the nested panels keep their own roots.
        return rootLayout;
    }

}
