package common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import bindings.RootBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import layouts.HeaderBinding;
import layouts.TopBarBinding;

/**
 * Binding of trip_activity (TripActivity). The root is the SwipeRefreshLayout, which is also the
 * refresh layout.
 */
public final class LayoutBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final TextViewStyleBase bookAPageButton;
    public final LinearLayout bookAPageLayout;
    /** canBeHiddenForSearchLL: hidden while the trip search is full screen. */
    public final Group emptyGroup;
    public final RootBinding fabBinding;
    public final View fakeBackground;
    public final CoordinatorLayout feedbackLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final LinearLayout menuItemLayout;
    public final LinearLayout welcomeLayout;
    public final View shadowView;
    public final TopBarBinding topBar;
    /** tripFragmentRoot: holds TripFragment. */
    public final FragmentContainerView contentContainer;
    public final HeaderBinding groupInfo;
    public final TextViewStyleBase welcomeUserText;

    public LayoutBinding(SwipeRefreshLayout root, TextViewStyleBase bookAPageButton, LinearLayout bookAPageLayout,
            Group emptyGroup, RootBinding fabBinding, View fakeBackground, CoordinatorLayout feedbackLayout,
            SwipeRefreshLayout swipeRefreshLayout, LinearLayout menuItemLayout, LinearLayout welcomeLayout,
            View shadowView, TopBarBinding topBar, FragmentContainerView contentContainer, HeaderBinding groupInfo,
            TextViewStyleBase welcomeUserText) {
        this.root = root;
        this.bookAPageButton = bookAPageButton;
        this.bookAPageLayout = bookAPageLayout;
        this.emptyGroup = emptyGroup;
        this.fabBinding = fabBinding;
        this.fakeBackground = fakeBackground;
        this.feedbackLayout = feedbackLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.menuItemLayout = menuItemLayout;
        this.welcomeLayout = welcomeLayout;
        this.shadowView = shadowView;
        this.topBar = topBar;
        this.contentContainer = contentContainer;
        this.groupInfo = groupInfo;
        this.welcomeUserText = welcomeUserText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
