/*
 * Keeps the views of the visit-order screen in public final fields and returns its root
 * ConstraintLayout as the binding root. The constructor takes kind as its last argument, assigns
 * it first, and stores every argument as given, without checks.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.parcel.TaggedHolder;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

/**
 * Views of visit_order_switch_activity: the back bar, the shown day (date and day number), the
 * map icon, the reorder and switch-day rows, the top bar and the pager of the days.
 */
public final class DocumentListBinding implements ViewBinding {
    /**
     * kind is only stored; getRoot and the other fields do not depend on it.
     */
    public final int kind;
    public final ConstraintLayout root;
    /**
     * This is a tagged holder for the included back bar rather than a view, so its contents are
     * reached through that holder.
     */
    public final TaggedHolder backInc;
    public final TextViewStyleBaseUpper dateView;
    public final TextViewStyleBaseUpper dayNumberView;
    public final IconTextView mapIcon;
    public final LinearLayout orderReorderLayout;
    public final LinearLayout switchDayLayout;
    public final FrameLayout topBarLayout;
    public final ViewPager2 viewPager;

    /**
     * dateView and dayNumberView share a type, as do orderReorderLayout and switchDayLayout.
     * Swapping either pair in a call still compiles but binds the wrong view to the field.
     */
    public DocumentListBinding(ConstraintLayout root, TaggedHolder backInc, TextViewStyleBaseUpper dateView,
            TextViewStyleBaseUpper dayNumberView, IconTextView mapIcon, LinearLayout orderReorderLayout,
            LinearLayout switchDayLayout, FrameLayout topBarLayout, ViewPager2 viewPager, int kind) {
        this.kind = kind;
        this.root = root;
        this.backInc = backInc;
        this.dateView = dateView;
        this.dayNumberView = dayNumberView;
        this.mapIcon = mapIcon;
        this.orderReorderLayout = orderReorderLayout;
        this.switchDayLayout = switchDayLayout;
        this.topBarLayout = topBarLayout;
        this.viewPager = viewPager;
    }

    /**
     * Required by ViewBinding; returns the root passed to the constructor, typed as a plain View.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
