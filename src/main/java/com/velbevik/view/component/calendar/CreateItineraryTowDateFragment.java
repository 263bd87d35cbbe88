/*
 * Date-range fragment for creating an itinerary. It picks a compact layout on small screens and,
 * once its view exists, observes map data through RefreshViewModelFactory with listener3.
 * onDestroy detaches that observer and clears both references.
 */
package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.View;

import com.globus.avalon.guides.R;

import app.trip.util.TripUtils;

import livedata.LiveDataUtils;
import viewmodel.LiveDataViewModel;

import app.dispatch7.SwitchObserver;

import refresh.RefreshViewModelFactory;

public class CreateItineraryTowDateFragment extends TowDateFragment {

	@Override
	public final int getLayoutId() {
		// Both layout variants must contain the views that the parent's bindViews looks up.
		if (TripUtils.isSmallScreen(getContext())) {
			return R.layout.create_itinerary_tow_date_fragment_low;
		} else {
			return R.layout.create_itinerary_tow_date_fragment;
		}
	}


	public SwitchObserver listener3 = new SwitchObserver(this, 22);

	public RefreshViewModelFactory helper;
	@Override public final void onDestroy() {
		super.onDestroy();
		LiveDataUtils.removeObserverSafely(helper, listener3);
		helper = null;
		listener3 = null;
	}


	@Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The returned factory is kept so onDestroy can remove listener3 from it.
		helper = RefreshViewModelFactory.observeMapData (listener3, getActivity());
	}
}
