/*
 * Shows the general-info list. onCreateView inflates the layout, checks it and wraps it in a
 * GeneralInfoBinding. onViewCreated sets up the recycler with an ArListAdapter, subscribes
 * dataObserver to a SearchLoader, and starts a background DispatchTask that loads data for the
 * stored facebook-session argument. onDestroy undoes these steps and drops the listener, the back
 * callback and the binding.
 */
package com.velbevik.view.settings.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ar.ArListAdapter;
import app.guide.task.BackPressCallback;
import app.task2.ContextTask;
import app.task.TaskExecutor;
import fragments.BaseFragment;
import app.dialog.FragmentEventHandler;
import app.dispatch7.SwitchObserver;
import app.prefs.DispatchTask;
import app.util.RecyclerUtils;
import app.search.SearchLoader;
import app.support.TripHelper;
import app.guide.sync.GuideSyncHelper;
import app.dispatch6.MultiRoleAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;

public class GeneralInfoFragment extends BaseFragment {

    public SearchLoader viewModel;
    public GeneralInfoBinding binding;
    public ArListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key give an empty session string.
        facebookSession = TripHelper.getStringOrDefault("facebook-session", "", getArguments());

        // The back callback is tied to the activity rather than this fragment, so onDestroy
        // removes it explicitly.
        requireActivity().getOnBackPressedDispatcher().addCallback(requireActivity(), backCallback);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.guide_general_info_list_fragment, container, false);
        // id tracks the view currently being looked up, so the exception names the first one
        // missing; a layout without titleDescription, for example, reports that resource name.
        int id;
        id = R.id.recyclerViewInc;
        View recyclerViewInc = GuideSyncHelper.findViewByIdRecursive(view, R.id.recyclerViewInc);
        if (recyclerViewInc != null) {
            MultiRoleAdapter multiRoleAdapter = MultiRoleAdapter.bind(recyclerViewInc);
            id = R.id.titleDescription;
            TextViewStyleBase titleDescription = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.titleDescription);
            if (titleDescription != null) {
                id = R.id.top_bar_layout;
                FrameLayout topBarLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.top_bar_layout);
                // The top bar is only checked for presence and is not kept in the binding.
                if (topBarLayout != null) {
                    // The inflated root must be a LinearLayout, or the cast throws.
                    LinearLayout rootView = (LinearLayout) view;
                    binding = new GeneralInfoBinding(rootView, multiRoleAdapter, titleDescription);
                    return rootView;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));

    }

    /** A search without a result: the list shows no rows. */
    public final void showEmptyState() {
        // Does nothing before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.submitList(new java.util.ArrayList<>(), null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.submitList(null, null);
            adapter = null;
        }
        // The observer is removed before the view model reference is dropped.
        if (viewModel != null) {
            viewModel.removeObserver(dataObserver);
            dataObserver = null;
            viewModel = null;
        }

        clickListener = null;
        backCallback.remove();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the binding that onCreateView set.
        RecyclerUtils.setupRecyclerView((StickyListHeadersRecyclerGridView) binding.recyclerInclude.recyclerView, false, 1, getContext());

        adapter = new ArListAdapter(clickListener, 10);
        ((StickyListHeadersRecyclerGridView) binding.recyclerInclude.recyclerView).setAdapter(adapter);


        viewModel = (SearchLoader) TripHelper.getViewModel(SearchLoader.class, this);
        // getLiveData(true) is observed before the loading task is started.
        viewModel.getLiveData(true).observe(this, dataObserver);

        // The task receives the live data object itself and the session, and runs off the main
        // thread.
        final ContextTask dataSource = (ContextTask) viewModel.liveData;
        TaskExecutor.runInBackground(new DispatchTask(dataSource, this.facebookSession, 13));

    }

    //******************************************** Fields ********************************************

    public final BackPressCallback backCallback = new BackPressCallback(this
            , 12);
    public String facebookSession;
    public FragmentEventHandler clickListener = new FragmentEventHandler(this, 8);
    public SwitchObserver dataObserver = new SwitchObserver(this, 6);
}
