/*
 * Hosts a paged review list with pull-to-refresh and starts a user review sync when the network is
 * up. onViewCreated builds a ListHelper around a PoiAdapter and the recycler view, styles the
 * refresh layout and enqueues SyncUserReviewWorker, whose work state syncObserver follows. The
 * paginator is released whenever it is replaced and again in onDestroy.
 */
package com.velbevik.view.itinerary.userreview;

import app.ui.ChangeObserver;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.FragmentEventHandler;

import app.ar.PoiAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;

import app.trip.util.TripUtils;

import androidx.work.ExistingWorkPolicy;
import app.list.ListHelper;

import app.util.ListUtils;

import app.util3.AppUtils;
import app.util3.AnalyticsLogger2;
import app.util3.DeferredTask;

import app.text2.MultiTaskAdapter;

import app.login2.MultiActionClickListener;

import fragments.BaseFragment;

import app.review2.PoiListLoader;

public class UserReviewFragment extends BaseFragment {
	public ListHelper paginator;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * Final, so the same observer instance is attached to each sync work's live data.
	 */
	public final ChangeObserver syncObserver = new ChangeObserver(this, 16);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.user_review_activity_fragment, container, false);

		return root;
	}

	@Override
	public final void onDestroy() {

		super.onDestroy();
		if (paginator != null) {
			paginator.release();
			paginator = null;
		}
		refreshLayout = null;
	}

	@Override
	public final void onViewCreated(final View view, Bundle arg1) {
		super.onViewCreated(view, arg1);

		applyMarginsToIds(R.id.top_bar_layout);
		view.findViewById(R.id.backBtn).setOnClickListener(new MultiActionClickListener(this, 20));

		// The view can be created again while the fragment lives on, so the earlier helper is
		// released before a new one takes its place.
		if (paginator != null) {
			paginator.release();
		}
		PoiAdapter mapListAdapter = new PoiAdapter(new FragmentEventHandler(this,6) , 8);
		ListHelper listEmptyHelper = new ListHelper(mapListAdapter, (RecyclerView) view.findViewById(R.id.recyclerViewList),
				PoiListLoader.class, getActivity());

		listEmptyHelper.enabled=true;
		listEmptyHelper.callback = new DeferredTask(this, 15);

		paginator = listEmptyHelper;

		SwipeRefreshLayout tripListSwipeRefreshView;
		tripListSwipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		AppUtils.styleSwipeRefresh(tripListSwipeRefreshView);
		refreshLayout = tripListSwipeRefreshView;
		// A pull has to travel 128 dp, converted for this display, before a refresh is triggered.
		tripListSwipeRefreshView.setDistanceToTriggerSync((int) AppUtils.dpToPx(128,
				getResources().getDisplayMetrics()));
		refreshLayout.setOnRefreshListener(new MultiTaskAdapter(this, 8));

		ListUtils.setupRecyclerView((RecyclerView) paginator.recyclerView, true, 1, getContext());

		Context localContext = getContext();
		// Offline, no sync is enqueued and nothing is observed.
		if(TripUtils.isNetworkAvailable(localContext)){
			LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
			// Passes ExistingWorkPolicy.KEEP; the work info is observed with the view's lifecycle
			// owner, so updates stop once the view is destroyed.
			TripUtils.getWorkManager(localContext).getWorkInfoByIdLiveData(
					BaseWorker.enqueueWork(2014, true, "",
							SyncUserReviewWorker.class, null, ExistingWorkPolicy.KEEP, localContext).getId())
					.observe(lifecycleOwner, syncObserver);
		}

		AnalyticsLogger2.logActivityView(getContext(),"User review fm");

	}

}
