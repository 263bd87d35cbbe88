/*
 * Base fragment for a paged POI screen. onCreateView inflates the layout and binds its required
 * views by hand, and throws if any is missing. On the first view setup, onViewCreated wires the
 * back and map buttons, attaches a PoiPagerAdapter and starts a GuideTask on the disk thread.
 * Subclasses supply the data through getPois and refreshData, and each page fragment through
 * createPageFragment. currentPosition comes from the arguments and is the page that
 * DeferredPageSelector restores. onDestroy clears the subject views, the location, the view model
 * and the binding.
 */
package app.poi;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.dialog.GuideTask;
import app.guide.sync.GuideSyncHelper;
import app.misc.SeparatorBinding;
import app.poi2.GuideSubjectItem;
import app.guides.browser.BaseBrowserFragment;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action.ClickActionListener;
import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;

import fragments.AbstractBaseFragment;

import heading.HeadingViewModelFactory;

import java.util.ArrayList;


public abstract class PoiBaseFragment extends AbstractBaseFragment {

    /**
     * Cleared in onDestroy.
     */
    public Location location;
    public PoiPagerAdapter pagerAdapter;

    /**
     * Null before onCreateView and again after onDestroy; code that runs later must check the
     * fragment first, as DeferredPageSelector does through TripHelper.
     */
    public GuideNearByActivityBinding binding;
    /**
     * Index of the selected POI page, first read from the CURRENT_POSITION_POI argument.
     */
    public int currentPosition;
    public HeadingViewModelFactory sharedViewModel;
    public final androidx.viewpager2.adapter.PageSelectedCallback pageChangeRunner;
    /**
     * onViewCreated wires the buttons and the adapter only while this is false.
     */
    public boolean initialized = false;

    public PoiBaseFragment() {
        this.pageChangeRunner = new androidx.viewpager2.adapter.PageSelectedCallback(this, 5);
    }

    public abstract void refreshData();

    public abstract BaseBrowserFragment createPageFragment(GuideSubjectItem item);

    public abstract ArrayList getPois();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the starting page index from the fragment arguments under CURRENT_POSITION_POI.
        this.currentPosition = TripHelper.getIntOrDefault(this.getArguments(), "CURRENT_POSITION_POI");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_near_by_activity, container, false);
        // Id of the first required view that is not found
        int missingId = R.id.fakeBkgAlwaysWhiteFL;
        // Before each lookup, missingId is moved to the view being looked up, so the exception
        // below names the first required view that was not found. The background, map button and
        // separator are only checked, and are not kept in the binding.
        if ((FrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.fakeBkgAlwaysWhiteFL) != null) {
            missingId = R.id.horizontalScrollView;
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) GuideSyncHelper.findViewByIdRecursive(view, R.id.horizontalScrollView);
            if (horizontalScrollView != null) {
                missingId = R.id.icon_subjects_list;
                LinearLayout iconSubjectsList = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.icon_subjects_list);
                if (iconSubjectsList != null) {
                    missingId = R.id.mapBtn;
                    if ((IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.mapBtn) != null) {
                        missingId = R.id.separatorINC;
                        View separator = GuideSyncHelper.findViewByIdRecursive(view, R.id.separatorINC);
                        if (separator != null) {
                            SeparatorBinding.bind(separator);
                            missingId = R.id.top_bar_layout;
                            FrameLayout topBarLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.top_bar_layout);
                            if (topBarLayout != null) {
                                missingId = R.id.viewpager;
                                ViewPager2 viewpager = (ViewPager2) GuideSyncHelper.findViewByIdRecursive(view, R.id.viewpager);
                                if (viewpager != null) {
                                    // Assumes the layout's root is a ConstraintLayout; any other
                                    // root throws ClassCastException.
                                    ConstraintLayout root = (ConstraintLayout) view;
                                    this.binding = new GuideNearByActivityBinding(root, horizontalScrollView, iconSubjectsList, topBarLayout, viewpager);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName returns the full package:type/entry name, which makes the missing view
        // easy to find.
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.location = null;
        GuideNearByActivityBinding localBinding = this.binding;
        // The binding can already be null if the view was never created.
        if (localBinding != null) {
            ((LinearLayout) localBinding.container).removeAllViews();
        }

        this.sharedViewModel = null;
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top bar gets the system margins every time a view is created, even when the rest of
        // the setup is skipped.
        this.applySystemMargins((FrameLayout) this.binding.topBar);
        if (!this.initialized) {
            View localView = this.getView();
            if (localView != null) {
                localView.findViewById(R.id.backBtn).setOnClickListener(new ClickActionListener(this, 19));
                LinearLayout layout = (LinearLayout) this.binding.container;
                // Layout direction 1 is right-to-left and 0 is left-to-right, chosen by the isRtl
                // boolean resource.
                layout.setLayoutDirection(layout.getContext().getResources().getBoolean(R.bool.isRtl) ? 1 : 0);
                Context context = this.getContext();
                FragmentManager fragmentManager = this.getChildFragmentManager();
                // The adapter uses the child fragment manager and the view's lifecycle, so its
                // page fragments follow this fragment's view and not the activity.
                Lifecycle lifecycle = this.getViewLifecycleOwner().getLifecycle();

                PoiPagerAdapter adapter = new PoiPagerAdapter(this, fragmentManager, lifecycle);
                this.pagerAdapter = adapter;
                ((ViewPager2) this.binding.pager).setAdapter(adapter);
                localView.findViewById(R.id.mapBtn).setOnClickListener(new ClickDispatcher(this, context, 11));
                TaskExecutor.runOnDiskThread(new GuideTask(this, 11));
            }
        }
        // Fetched on every view creation and scoped to the activity; onDestroy sets it back to
        // null.
        this.sharedViewModel = (HeadingViewModelFactory) TripHelper.getViewModelForActivity(HeadingViewModelFactory.class, this.getActivity());
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onPrepare() {
    }

    /** The back button: handled like a system back press. */
    public final void onCloseClick() {
        // getActivity is null once the fragment is detached, and then the click does nothing.
        if (getActivity() != null) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
