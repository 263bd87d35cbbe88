package common;

import android.view.View;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.misc.SeparatorBinding;
import app.misc.SingleLayoutBinding;
import app.misc.VttTrackHelper;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.LinearLayoutWithAutoChildEnableMode;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.waiting.DotProgressView;

/**
 * Binding of trip_entry_activity (FensaRiaActivity, the trip dashboard). The root is the
 * SwipeRefreshLayout, which is also the refresh layout.
 */
public final class SubjectBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    /** The FAB block (fabParentID): its ConstraintLayout root and, as second, the main FAB frame. */
    public final VttTrackHelper vtt;
    public final CoordinatorLayout feedbackLayout;
    /** fragment_notification. */
    public final FragmentContainerView fragmentContainer;
    public final View fakeBackground;
    public final DotProgressView loadingView;
    /** myTripLL: the header content below the status bar. */
    public final LinearLayoutWithAutoChildEnableMode contentLayout;
    public final StickyListHeadersRecyclerGridView recyclerView;
    /** remember_location_ll: the saved travel location row. */
    public final SingleLayoutBinding singleLayout;
    /** rememberShipLocationLL: the saved ship location row. */
    public final SeparatorBinding separator;
    /** settingTv. */
    public final IconTextView iconView;
    public final View shadowView;
    /** shareTravelTV. */
    public final IconTextView actionIcon;
    public final SwipeRefreshLayout refreshLayout;
    /** tripDestinationML: the collapsing header. */
    public final SwipeRefreshMotionLayout motionLayout;

    public SubjectBinding(SwipeRefreshLayout root, VttTrackHelper vtt, CoordinatorLayout feedbackLayout,
            FragmentContainerView fragmentContainer, View fakeBackground, DotProgressView loadingView,
            LinearLayoutWithAutoChildEnableMode contentLayout, StickyListHeadersRecyclerGridView recyclerView,
            SingleLayoutBinding singleLayout, SeparatorBinding separator, IconTextView iconView, View shadowView,
            IconTextView actionIcon, SwipeRefreshLayout refreshLayout, SwipeRefreshMotionLayout motionLayout) {
        this.root = root;
        this.vtt = vtt;
        this.feedbackLayout = feedbackLayout;
        this.fragmentContainer = fragmentContainer;
        this.fakeBackground = fakeBackground;
        this.loadingView = loadingView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.singleLayout = singleLayout;
        this.separator = separator;
        this.iconView = iconView;
        this.shadowView = shadowView;
        this.actionIcon = actionIcon;
        this.refreshLayout = refreshLayout;
        this.motionLayout = motionLayout;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
