/*
 * Shows a contacts list in a sticky-header grid, filled by a ChatHeaderAdapter and refreshed
 * through an observer on the fragment's GuideListViewModel live data. The constructor builds
 * helper objects that each hold a reference back to the dialog. ContactsScrollTask reads and
 * writes the dialog's loaded, recyclerView and observers fields. A default network callback is
 * registered once per instance in onViewCreated. onDestroy unregisters it, detaches the observer
 * and live-data sources, and sets every object field to null.
 */
package app.contacts;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.SourceLiveData;

import app.connectivity.NetworkStateCallback;
import app.decor.StickyHeaderDecoration;
import app.dialog.FragmentEventHandler;
import app.dialog.SimpleInfoDialog;
import browser.BackgroundTask;
import app.guide.poi.ClickDispatcher;
import app.guides3.GuideListViewModel;
import app.guides3.TourUserQueryLiveData;
import app.guides3.WallQueryLiveData;
import app.chat3.ChatHeaderAdapter;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.ui.FragmentObserver;
import app.trip.util.TripUtils;
import app.util.AppUtils;
import app.util3.AnalyticsLogger2;
import app.util3.StringUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

public class ContactsListDialog extends SimpleInfoDialog {

    public ChatHeaderAdapter adapter;

    public ContactsScrollTask scrollTask;

    public Handler handler;

    public GuideListViewModel observers;

    /**
     * Set by ContactsScrollTask to whether the first visible row was 0 just before a rebuild; a
     * later mode-0 scroll task scrolls to the top only while it is true.
     */
    public boolean loaded = false;

    /**
     * Observer added to the view model's live data in onViewCreated and removed in onDestroy; both
     * calls must use this same instance.
     */
    public FragmentObserver refreshTask;

    public String keyword;

    public StickyListHeadersRecyclerGridView recyclerView;
    public NetworkStateCallback networkCallback;

    /**
     * Keeps the callback registered at most once, even if the view is recreated, and unregistered
     * only after a registration; ConnectivityManager rejects both a duplicate registration and an
     * unknown callback.
     */
    private boolean networkCallbackRegistered = false;

    public ContactsListDialog() {
        refreshTask = new FragmentObserver(this, 15);
        handler = new Handler();
        this.scrollTask = new ContactsScrollTask(this, 1);
        this.networkCallback = new NetworkStateCallback(this, 3);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.users_travel_contacts_list_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.keyword = null;
        StringUtils.clearRecyclerItems(this.recyclerView);
        this.recyclerView = null;
        StringUtils.cancelQuietly(this.adapter);
        this.adapter = null;
        if (this.observers != null) {
            // The observer and any friend or wall source present are detached from the view
            // model's live data, so nothing keeps delivering into this destroyed fragment.
            this.observers.liveData.removeObserver(this.refreshTask);
            GuideListViewModel viewModel = this.observers;
            SourceLiveData liveData = viewModel.liveData;
            TourUserQueryLiveData tourUserQueryLiveData = viewModel.friendSource;
            if (tourUserQueryLiveData != null) {
                liveData.removeSource(tourUserQueryLiveData);
            }
            WallQueryLiveData wallQueryLiveData = viewModel.wallSource;
            if (wallQueryLiveData != null) {
                liveData.removeSource(wallQueryLiveData);
            }
            this.observers = null;
        }
        this.refreshTask = null;
        if (this.networkCallbackRegistered) {
            ConnectivityManager connectivityManager = TripUtils.getConnectivityManager(this.getContext());
            connectivityManager.unregisterNetworkCallback(this.networkCallback);
            this.networkCallbackRegistered = false;
        }
        this.networkCallback = null;
        this.scrollTask = null;
        this.handler = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume queues a new BackgroundTask, bound to this dialog, on the disk thread rather
        // than the main thread.
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 10));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.applySystemMargin();
        if (!this.networkCallbackRegistered) {
            final ConnectivityManager connectivityManager = TripUtils.getConnectivityManager(this.getContext());
            connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
            this.networkCallbackRegistered = true;
        }
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 29));
        this.recyclerView = (StickyListHeadersRecyclerGridView) view.findViewById(R.id.recyclerViewList);
        AppUtils.setupRecyclerView(this.recyclerView, false, 4, this.getContext());
        // The adapter reports list events back to this dialog through a FragmentEventHandler.
        this.adapter = new ChatHeaderAdapter(new FragmentEventHandler(this, 3));
        this.recyclerView.setAdapter(this.adapter);
        final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(this.adapter, this.getResources().getDimension(R.dimen.edge_length), 783);
        this.recyclerView.removeItemDecoration(stickyHeaderDecoration);
        // Inserting at index 0 puts the sticky-header decoration, sized from the edge_length
        // dimension, ahead of any decoration already on the list.
        this.recyclerView.addItemDecoration(stickyHeaderDecoration, 0);
        final FragmentObserver task = this.refreshTask;
        // The view model is scoped to this fragment, and observing with the fragment as lifecycle
        // owner ties delivery to its lifecycle; storing it in observers lets onDestroy and
        // ContactsScrollTask reach it.
        final GuideListViewModel viewModelForFragment = TripHelper.getViewModelForFragment(GuideListViewModel.class, this);
        viewModelForFragment.liveData.observe(this, task);
        this.observers = viewModelForFragment;
        AnalyticsLogger2.logActivityView(this.getContext(), "Chat-list");
    }

}
