/*
 * Full-screen dialog fragment that shows a trip's days in a pager and lets the user go back, open
 * the map switch, reorder visits or switch day. onViewCreated wires the header buttons, the pager
 * and two observers. OrderObserver kind 0, on map data, drives the header date and pager position
 * from the current Trip. Kind 1, on a view model obtained for the activity, feeds the day list to
 * the pager. Page settles go through OrderPageChangeListener into pendingTask, and onDestroy
 * detaches everything and nulls the fields it set up.
 */
package app.itinerary.order;

import app.ui.action.ActionTask;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.dialog.LocationDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

import androidx.activity.ComponentDialog;

import app.parcel.TaggedHolder;

import java.time.format.DateTimeFormatter;
import java.util.concurrent.Future;

import viewmodel.LiveDataViewModel;

import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import app.poi2.Trip;

import app.guide.sync.GuideSyncHelper;

import app.guide.task.BackPressCallback;
import app.guide.task.GuideTask;

import app.journal.viewmodel.PlainLiveData;
import app.journal.viewmodel.PlainViewModelFactory;

import guide.ui.VisitOrderPagerAdapter;

import refresh.RefreshViewModelFactory;

import app.text.BPlusFormFields;

import app.prefs.UserPrefs;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.ui.actions.ClickDispatcher;

import app.location5.LocationPermissionListener;

import app.util.AppHelpers;

import app.databinding.DocumentListBinding;

public class VisitOrderSwitchDialog extends LocationDialog {

    /**
     * The callback is created with the fragment, so it exists before onCreateDialog registers it.
     * OrderClickListener action 0 invokes it directly, so the header back button and system back
     * share one path.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 3);

    /**
     * Holds the last Trip delivered by orderObserver. It stays null until the first Trip arrives,
     * which is how OrderObserver tells the initial load apart from later updates.
     */
    public Trip tripOrder;

    public VisitOrderPagerAdapter pagerAdapter;

    public OrderPageChangeListener pageChangeListener;

    public DateTimeFormatter dayNameFormatter;

    public DateTimeFormatter dateFormatter;

    public PlainViewModelFactory locationHelper2;

    public RefreshViewModelFactory mapData;

    public OrderObserver orderObserver;

    public OrderObserver locationObserver;

    public DocumentListBinding binding;

    /**
     * Future of the latest trip data task started on a page settle; it is cancelled on destroy.
     */
    public Future pendingTask;

    /**
     * The formatters stay null until onViewCreated, and OrderObserver skips the header dates while
     * either is null.
     */
    public VisitOrderSwitchDialog() {
        dayNameFormatter = null;
        dateFormatter = null;
        pageChangeListener = new OrderPageChangeListener(this);
        orderObserver = new OrderObserver(this, 0);
        locationObserver = new OrderObserver(this, 1);
    }

    public static void showVisitOrderSwitch(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        VisitOrderSwitchDialog dialog = new VisitOrderSwitchDialog();
        // An empty arguments bundle is set, and the class string doubles as the fragment tag.
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        dialog.setArguments(new Bundle());
        dialog.show(fragmentManager, VisitOrderSwitchDialog.class.toString());
    }

    @Override
    public final String getScreenName() {
        return "Trip order";
    }

    @Override
    public final LocationPermissionListener createLocationRequest() {
        return new ActionTask(this, 5);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registering with this fragment as lifecycle owner ties the callback to its lifecycle;
        // onDestroy also removes it explicitly.
        dialog.getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visit_order_switch_activity, container, false);
        // id tracks the view currently being looked up, so if any lookup returns null the
        // exception names that view's resource.
        int id = R.id.backInc;
        View backView = GuideSyncHelper.findViewByIdRecursive(view, R.id.backInc);
        if (backView != null) {
            TaggedHolder back = TaggedHolder.bind(backView);
            id = R.id.dateTV;
            TextViewStyleBaseUpper date = (TextViewStyleBaseUpper) GuideSyncHelper.findViewByIdRecursive(view, R.id.dateTV);
            if (date != null) {
                id = R.id.dayNumberTV;
                TextViewStyleBaseUpper dayNumber = (TextViewStyleBaseUpper) GuideSyncHelper.findViewByIdRecursive(view, R.id.dayNumberTV);
                if (dayNumber != null) {
                    id = R.id.mapIcon1;
                    IconTextView mapIcon = (IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.mapIcon1);
                    if (mapIcon != null) {
                        id = R.id.optionSettingBarrier;
                        Barrier barrier = (Barrier) GuideSyncHelper.findViewByIdRecursive(view, R.id.optionSettingBarrier);
                        if (barrier != null) {
                            id = R.id.orderReorderLL;
                            LinearLayout orderLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.orderReorderLL);
                            if (orderLayout != null) {
                                id = R.id.switchDayLL;
                                LinearLayout switchLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.switchDayLL);
                                if (switchLayout != null) {
                                    id = R.id.top_bar_layout;
                                    FrameLayout topBar = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.top_bar_layout);
                                    if (topBar != null) {
                                        id = R.id.viewCenterGL;
                                        Guideline center = (Guideline) GuideSyncHelper.findViewByIdRecursive(view, R.id.viewCenterGL);
                                        if (center != null) {
                                            id = R.id.viewpager;
                                            ViewPager2 viewPager = (ViewPager2) GuideSyncHelper.findViewByIdRecursive(view, R.id.viewpager);
                                            if (viewPager != null) {
                                                // All nine views were found, so the root is cast to
                                                // ConstraintLayout, wrapped in the binding and
                                                // returned.
                                                ConstraintLayout root = (ConstraintLayout) view;
                                                binding = new DocumentListBinding(root, back, date, dayNumber, mapIcon, orderLayout, switchLayout, topBar, viewPager, 6);
                                                return root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The location observer was registered with the activity as lifecycle owner, so it would
        // outlive this fragment without explicit removal. Both observers are detached before their
        // fields are nulled.
        LiveDataViewModel.removeViewModelObserverSafely(mapData, orderObserver);
        mapData = null;
        orderObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(locationHelper2, locationObserver);
        locationHelper2 = null;
        locationObserver = null;
        pagerAdapter = null;
        // binding is null if the view was never created. Unregistering the callback and clearing
        // the adapter makes the pager drop its references to this fragment's objects.
        if (binding != null) {
            ((ViewPager2) binding.viewPager).unregisterOnPageChangeCallback(pageChangeListener);
            ((ViewPager2) binding.viewPager).setAdapter(null);
        }
        pageChangeListener = null;
        tripOrder = null;
        dateFormatter = null;
        dayNameFormatter = null;
        TaskExecutor.cancelTask(pendingTask);
        pendingTask = null;
        backPressedCallback.remove();
        binding = null;
    }

    @Override
    public final void onLocationOutOfBound(int requestCode, Location location) {
        // Only request code 730 is handled here; results for other codes are ignored.
        if (730 == requestCode) {
            AppHelpers.showDestinationNotReachedDialog(this);
        }
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // A received location for this code is processed on the disk thread via GuideTask. A null
        // location does nothing.
        if (730 == requestCode && location != null) {
            TaskExecutor.runOnDiskThread(new GuideTask(this, location, 15));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.topBarLayout);
        BPlusFormFields.getInstance().setVisible(true);
        ((IconTextView) ((TaggedHolder) binding.backInc).secondary).setOnClickListener(new OrderClickListener(this, 0));
        ((IconTextView) binding.mapIcon).setOnClickListener(new OrderClickListener(this, 1));
        Context context = getContext();
        dateFormatter = AppUtils.getDayOfMonthFormatter(context);
        // Short weekday pattern in the user's chosen locale, used for the header's day name.
        dayNameFormatter = DateTimeFormatter.ofPattern("EEE", UserPrefs.getLocale(context));
        pagerAdapter = new VisitOrderPagerAdapter(getChildFragmentManager(), getLifecycle());
        ((ViewPager2) binding.viewPager).setAdapter(pagerAdapter);
        ((ViewPager2) binding.viewPager).registerOnPageChangeCallback(pageChangeListener);
        ((LinearLayout) binding.orderReorderLayout).setOnClickListener(new ClickDispatcher(this, context, 10));
        ((LinearLayout) binding.switchDayLayout).setOnClickListener(new OrderClickListener(this, 2));
        OrderObserver observer = locationObserver;
        FragmentActivity activity = getActivity();
        // The view model is obtained for the activity, and its live data is observed with the
        // activity as owner rather than this fragment.
        PlainViewModelFactory viewModel = (PlainViewModelFactory) TripHelper.getViewModelForActivity(PlainViewModelFactory.class, activity);
        ((PlainLiveData) viewModel.getLiveData(true)).observe(activity, observer);
        // locationHelper2 is set before mapData is observed, so the first Trip delivered to
        // orderObserver can start its load through it.
        locationHelper2 = viewModel;
        mapData = RefreshViewModelFactory.observeMapData(orderObserver, getActivity());
        AnalyticsLogger2.logActivityView(getContext(), "Switch itinerary");
    }

    public final void scrollToDay(Trip trip) {
        // Trip day numbers are 1-based and pager items 0-based: currentDayNumber 3 selects item 2,
        // and 0 or less leaves the pager alone.
        if (trip != null && trip.currentDayNumber > 0) {
            int scrollPosition = ((ViewPager2) binding.viewPager).getCurrentItem();
            int day = trip.currentDayNumber;
            // The pager moves without smooth scrolling, and only when it is on a different item.
            if (scrollPosition != day - 1) {
                ((ViewPager2) binding.viewPager).setCurrentItem(day - 1, false);
            }
        }
    }
}
