/*
 * Map screen for routing. onCreateView builds the view binding by hand, checking each required
 * child in turn. initMapContent then wires the top bar and the buttons and registers a location
 * observer on a view model shared through the host activity; onDestroy removes that observer.
 * onMapVisibilityChanged keeps one child fragment, tagged CURRENT_FRAGMENT_MAP, in the map
 * container. The SearchResultInfo getters return empty strings, except the search query, which is
 * read from preferences.
 */
package com.velbevik.view.map.navigation;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.binding.MapRoutingFragmentBinding;

import app.jobs.JobTask;


import app.route2.NavigationClickListener;
import app.route3.RouteFragmentFactory;

import app.tasks2.MultiPurposeTask;

import app.task.TaskExecutor;

import app.guide.task.LiveDataObserver;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconSubjectTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

import search.SearchResultInfo;

import viewmodel.LiveDataHolder;

import app.ui.action2.MapFragmentBase;

import viewmodel2.PoiViewModel;
import viewmodel2.ViewModelHolder;

public class NavigationMapFragment extends MapFragmentBase implements SearchResultInfo {
    /**
     * Created with the fragment and set to null in onDestroy, so it exists only for this
     * instance's lifetime.
     */
    public LiveDataObserver locationListener = new LiveDataObserver(this, 28);
    /**
     * Stays null until initMapContent runs; onDestroy uses it to remove the observer, so it must
     * be the same holder the observer was added to.
     */
    public ViewModelHolder locationClient;
    public MapRoutingFragmentBinding binding;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_routing_fragment, container, false);
        // missingId is updated just before each lookup, so when a lookup returns null it holds
        // that view's ID. For example, if cancelIV is found but displayOptionMapBtn is not, the
        // exception names displayOptionMapBtn.
        int missingId = R.id.cancelIV;
        IconTextView cancelView = (IconTextView) ViewBindings.findChildViewById(view, R.id.cancelIV);
        if (cancelView != null) {
            missingId = R.id.displayOptionMapBtn;
            SquareIconTextView displayOptionView = (SquareIconTextView) ViewBindings.findChildViewById(view, R.id.displayOptionMapBtn);
            if (displayOptionView != null) {
                missingId = R.id.map_fragment_container;
                FrameLayout mapContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.map_fragment_container);
                if (mapContainer != null) {
                    missingId = R.id.searchBtn;
                    SquareIconTextView searchView = (SquareIconTextView) ViewBindings.findChildViewById(view, R.id.searchBtn);
                    if (searchView != null) {
                        missingId = R.id.subjectBtn;
                        IconSubjectTextView subjectView = (IconSubjectTextView) ViewBindings.findChildViewById(view, R.id.subjectBtn);
                        if (subjectView != null) {
                            missingId = R.id.top_bar_layout;
                            LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
                            if (topBarLayout != null) {
                                // The layout root must be a FrameLayout, or this cast throws
                                // ClassCastException.
                                FrameLayout root = (FrameLayout) view;
                                this.binding = new MapRoutingFragmentBinding(root, cancelView, displayOptionView,
                                        mapContainer, searchView, subjectView, topBarLayout, 7);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that comes before initMapContent ever set the holder.
        if (locationClient != null) {
            locationClient.removeListener(locationListener);
            locationClient = null;
        }

        locationListener = null;
        binding = null;
    }

    @Override
    public final void onMapVisibilityChanged(boolean isVisible) {
        Fragment fragment = null;
        FragmentManager manager = getChildFragmentManager();
        // Reusing the tagged fragment means repeated calls do not stack duplicate map fragments in
        // the container.
        fragment = manager.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (fragment == null) {
            fragment = new RouteFragmentFactory();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // An existing fragment is re-attached. A new RouteFragmentFactory is not yet added, so it
        // goes into the map container under the tag that later calls search for.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.add((FrameLayout) binding.containerView,
                    fragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
        // Runs the commit at once, so a following findFragmentByTag in the same call sequence
        // already sees the fragment.
        manager.executePendingTransactions();
    }

    @Override
    public final void setupMap() {
        this.onMapVisibilityChanged(false);
    }

    @Override
    public final void initMapContent() {
        // Reads views from binding, so onCreateView must have completed before this runs.
        setupTopBar((LinearLayout) binding.topBarView);

        // The display-option button is set up through a disk-thread job, and the search button
        // through a fetch-thread task whose click listener uses mode 0; the cancel button below
        // uses mode 1 of the same listener class.
        TaskExecutor.runOnDiskThread(new JobTask(this, (SquareIconTextView) binding.displayOptionView, false, 13));
        TaskExecutor.runOnFetchThread(new MultiPurposeTask(this, (SquareIconTextView) binding.searchView,
                new NavigationClickListener(this, 0), false, 11));

        ((IconTextView) binding.cancelView).setVisibility(View.VISIBLE);
        ((IconTextView) binding.cancelView).setOnClickListener(new NavigationClickListener(this, 1));

        Object subjectView = binding.subjectView;
        LiveDataObserver listener = this.locationListener;
        FragmentActivity activity = getActivity();
        // The holder comes from the host activity, so the view model is shared with that activity,
        // and the activity is passed as the first argument when the observer is added.
        ViewModelHolder holder = ViewModelHolder.from(activity);
        PoiViewModel viewModel = (PoiViewModel) holder.viewModel;
        LiveDataHolder.requireNonNull(viewModel);
        viewModel.addListener(activity, listener);
        // Kept so that onDestroy can remove the observer from this same holder.
        this.locationClient = holder;
    }

    @Override
    public final String getAddress() {
        return "";
    }

    @Override
    public final Class getTargetActivityClass() {
        return ExplorerMapActivity.class;
    }

    @Override
    public final String getSearchQuery() {
        // Returns the string stored under getMessageKey(), or an empty string when no value is
        // stored under that key.
        return preferences.getString(getMessageKey(), "");
    }

    @Override
    public final String getPhone() {
        return "";
    }

    @Override
    public final String getHouseNumber() {
        return "";
    }

}
