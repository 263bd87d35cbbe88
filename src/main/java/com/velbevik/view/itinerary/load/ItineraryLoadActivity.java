/*
 * Shows a list screen that starts in a loading state and offers pull-to-refresh and a refresh
 * button. onCreateValidate inflates the layout and checks each required view. It then builds the
 * binding and wires the swipe refresh, the list, its adapter and the button. Finally it gets the
 * refresh view model and observes its live data with the shared observer. Items handed to accept
 * are cast to VisitItem and passed, with this activity, to a DispatchTask run on the IO thread.
 * onDestroy clears the list, releases the adapter and removes the observer before nulling the
 * fields, so it reads the fields that onCreateValidate set.
 */
package com.velbevik.view.itinerary.load;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ar.ArListAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.waiting.DotProgressView;

import androidx.viewbinding.ViewBindings;


import viewmodel.LiveDataViewModel;

import util.AppUtils;

import app.dispatch6.MultiRoleAdapter;

import app.text2.MultiTaskAdapter;

import binding.RecyclerIncludeBinding;

import ui.listadapter.Consumer2;

import app.refresh.RefreshViewModel;
import app.refresh.RefreshViewModelFactory;

import common.ViewGroupBinding;

import app.ui.ChangeObserver;

import app.login2.MultiActionClickListener;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.prefs.DispatchTask;

import trip3.VisitItem;

public class ItineraryLoadActivity extends BaseActivity implements Consumer2 {
    public RefreshViewModelFactory viewModel; // Not final, cleared in onDestroy
    public ArListAdapter adapter; // Not final, cleared in onDestroy
    public ViewGroupBinding binding;
    /**
     * Passed to observe in onCreateValidate and to removeViewModelObserverSafely in onDestroy, so
     * the same instance must stay in this field between the two calls.
     */
    public ChangeObserver observer = new ChangeObserver(this, 14);

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // Inflated with no parent and not attached; the root becomes the content view only once
        // every required view has been found.
        View root = getLayoutInflater().inflate(R.layout.itinerary_load_activity, null, false);
        // Each required view is looked up in turn; missingId names the one that was not found
        int missingId = R.id.backBtnFragment;
        // Several views, this fragment container among them, are looked up only to prove they
        // exist and are not kept in the binding.
        if ((FragmentContainerView) ViewBindings.findChildViewById(root, R.id.backBtnFragment) != null) {
            missingId = R.id.emptyItineraryLoodLL;
            LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.emptyItineraryLoodLL);
            if (emptyLayout != null) {
                missingId = R.id.iconIV;
                if ((IconTextView) ViewBindings.findChildViewById(root, R.id.iconIV) != null) {
                    missingId = R.id.loadingViewProgress;
                    DotProgressView progressView = (DotProgressView) ViewBindings.findChildViewById(root, R.id.loadingViewProgress);
                    if (progressView != null) {
                        missingId = R.id.messageTV;
                        if ((TextViewStyleBase) ViewBindings.findChildViewById(root, R.id.messageTV) != null) {
                            missingId = R.id.recyclerViewInc;
                            View recyclerView = ViewBindings.findChildViewById(root, R.id.recyclerViewInc);
                            if (recyclerView != null) {
                                // The included layout gets its own binding, and its swipeRefresh
                                // and listHolder are reached through it below.
                                RecyclerIncludeBinding recyclerInclude = RecyclerIncludeBinding.bind(recyclerView);
                                missingId = R.id.refreshBtn;
                                IconTextView refreshButton = (IconTextView) ViewBindings.findChildViewById(root, R.id.refreshBtn);
                                if (refreshButton != null) {
                                    missingId = R.id.titleDescription;
                                    if ((TextViewStyleBase) ViewBindings.findChildViewById(root, R.id.titleDescription) != null) {
                                        missingId = R.id.top_bar_layout;
                                        FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(root, R.id.top_bar_layout);
                                        if (topBarLayout != null) {
                                            // This cast holds only if the layout's root element is
                                            // a LinearLayout; otherwise a ClassCastException is
                                            // thrown here.
                                            LinearLayout rootLayout = (LinearLayout) root;
                                            binding = new ViewGroupBinding(rootLayout, emptyLayout, progressView,
                                                    recyclerInclude, refreshButton, topBarLayout, 10);
                                            setContentView(rootLayout);
                                            // The screen starts in the loading state, with the dot
                                            // progress shown and the empty-state layout hidden.
                                            BaseInAppActivity.setupTopMarginOnly((FrameLayout) this.binding.topBar);
                                            ((DotProgressView) this.binding.progressView).setVisibility(View.VISIBLE);
                                            ((LinearLayout) this.binding.emptyLayout).setVisibility(View.GONE);

                                            // Setup SwipeRefreshLayout
                                            SwipeRefreshLayout srl = (SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.recyclerInclude).swipeRefresh;
                                            // The swipe refresh is styled first, and then its
                                            // trigger distance is converted with this screen's
                                            // display metrics, so the distance follows the device
                                            // density.
                                            AppUtils.styleSwipeRefresh(srl);
                                            srl.setDistanceToTriggerSync((int) AppUtils.dpToPx(128, getResources().getDisplayMetrics()));  // Set refresh trigger distance (128dp down)
                                            ((SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.recyclerInclude).swipeRefresh)
                                                    .setOnRefreshListener(new MultiTaskAdapter(this, 7));

                                            // Setup RecyclerView
                                            app.util.AppUtils.setupRecyclerView((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.recyclerInclude).listHolder).secondary,
                                                    false, 2, getApplicationContext());

                                            // Create adapter
                                            adapter = new ArListAdapter(this, 7);
                                            ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.recyclerInclude).listHolder).secondary)
                                                    .setAdapter(adapter);

                                            ((IconTextView) this.binding.refreshButton).setOnClickListener(new MultiActionClickListener(this, 18));
                                            // The view model is looked up for this activity and
                                            // its live data, requested with true, is observed with
                                            // this activity as owner; only then is the view model
                                            // stored in viewModel.
                                            RefreshViewModelFactory createView = (RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class, this);
                                            ((RefreshViewModel) createView.getLiveData(true)).observe(this, this.observer);
                                            this.viewModel = createView;
                                            // Returning here skips the exception below, which is
                                            // reached only when a lookup in the chain failed.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the missing ID into its full resource name, which ends the
        // exception message, so a missing view stops creation with a NullPointerException.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first; the cleanup below still reads binding, adapter, viewModel
        // and observer, so each is nulled only after its last use.
        super.onDestroy();
        // Clean up RecyclerView
        AppUtils.clearRecyclerItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.recyclerInclude).listHolder).secondary);

        // The adapter is released after the list's items are cleared, and then the reference is
        // dropped.
        AppUtils.releaseAdapter(adapter);
        adapter = null;
        // Removal needs both the view model and the observer, so the nulling of both follows it.
        LiveDataViewModel.removeViewModelObserverSafely(this.viewModel, this.observer);

        // Set the non-final fields to null
        this.viewModel = null;
        this.observer = null;
        binding = null;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        try {
            // Only an intent carrying KY_PARENT_INTENT returns to a parent screen; that extra is
            // read back as a parcelable Intent and started.
            if (getIntent().hasExtra("KY_PARENT_INTENT")) {
                startActivity((Intent) getIntent().getParcelableExtra("KY_PARENT_INTENT"));
            }
        } catch (Exception unused) {
        } finally {
            // finish runs in finally, so this screen closes whether or not the parent could be
            // started, and any exception from reading or starting it is swallowed.
            finish();
        }
        // Returning true reports the back press as handled.
        return true;
    }

    @Override // com.velbevik.view.BaseActivity
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final void accept(Object argObjectsArr) {
        // The argument must be a VisitItem: any other non-null type throws ClassCastException
        // here, while null passes the cast.
        final VisitItem uri = (VisitItem) argObjectsArr;

        TaskExecutor.runOnIoThread(new DispatchTask(this, uri, 10));
    }
}
