/*
 * Carries the views of one screen built on a ConstraintLayout: eight FrameLayouts, seven
 * TextViewStyleBase texts, a separator view, a RecyclerView, a LinearLayout and a ViewPager2, plus
 * the listHolder, topBar and extraHolder objects. The single constructor copies each argument into
 * the field of the same name and does no lookup or checking, so the caller must pass views already
 * found in the inflated tree. getRoot returns rootLayout, the view to attach or set as content.
 */
package app.misc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.viewbinding.ViewBinding;
import app.dispatch6.TaskHolder;
import ui.guidemap.VisitAccommodationBinding;
import topbar.TopBarBinding;

/**
 * Binding for a single layout rooted at a ConstraintLayout, with no variant field. listHolder,
 * topBar and extraHolder are stored exactly as passed and are not views.
 */
public final class MainScreenBinding implements ViewBinding {
    public final TaskHolder listHolder;
    public final FrameLayout frame1;
    public final FrameLayout frame2;
    public final TextViewStyleBase style2;
    public final FrameLayout frame3;
    public final TextViewStyleBase style3;
    public final FrameLayout frame4;
    public final TextViewStyleBase style4;
    public final FrameLayout frame5;
    public final TextViewStyleBase style5;
    public final FrameLayout frame6;
    public final TextViewStyleBase style6;
    public final FrameLayout frame7;
    public final TextViewStyleBase style7;
    public final FrameLayout frame8;
    public final LinearLayout linearLayout;
    public final ConstraintLayout rootLayout;
    public final TopBarBinding topBar;
    public final TextViewStyleBase style1;
    public final RecyclerView recyclerView;
    public final VisitAccommodationBinding extraHolder;
    public final View separatorView;
    public final ViewPager2 viewPager;

    /**
     * The argument order differs from the field order: texts and frames alternate, starting
     * style1, frame1, frame2, style2, frame3, and ending frame8. All frames share one type and all
     * texts share another, so swapping two frames or two texts by position still compiles and
     * silently binds the wrong view.
     */
    public MainScreenBinding(
            ConstraintLayout rootLayout,
            TextViewStyleBase style1,
            FrameLayout frame1,
            FrameLayout frame2,
            TextViewStyleBase style2,
            FrameLayout frame3,
            TextViewStyleBase style3,
            FrameLayout frame4,
            TextViewStyleBase style4,
            FrameLayout frame5,
            TextViewStyleBase style5,
            FrameLayout frame6,
            TextViewStyleBase style6,
            FrameLayout frame7,
            TextViewStyleBase style7,
            FrameLayout frame8,
            View separatorView,
            TaskHolder listHolder,
            RecyclerView recyclerView,
            LinearLayout linearLayout,
            TopBarBinding topBar,
            ViewPager2 viewPager,
            VisitAccommodationBinding extraHolder) {
        this.rootLayout = rootLayout;
        this.style1 = style1;
        this.frame1 = frame1;
        this.frame2 = frame2;
        this.style2 = style2;
        this.frame3 = frame3;
        this.style3 = style3;
        this.frame4 = frame4;
        this.style4 = style4;
        this.frame5 = frame5;
        this.style5 = style5;
        this.frame6 = frame6;
        this.style6 = style6;
        this.frame7 = frame7;
        this.style7 = style7;
        this.frame8 = frame8;
        this.separatorView = separatorView;
        this.listHolder = listHolder;
        this.recyclerView = recyclerView;
        this.linearLayout = linearLayout;
        this.topBar = topBar;
        this.viewPager = viewPager;
        // Each field is assigned exactly once here and all are final, so the binding never changes
        // after construction.
        this.extraHolder = extraHolder;
    }

    @Override
    public final View getRoot() {
        // rootLayout is the only view here that getRoot can return.
        return rootLayout;
    }

}
