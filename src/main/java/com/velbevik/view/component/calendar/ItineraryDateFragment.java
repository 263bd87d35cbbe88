/*
 * Fragment that inflates a date layout, builds a CalendarState over it, in transport mode when the
 * instance is the white subclass, and gives that state the activity's LegacyViewModel. onDestroy
 * tears the state down piece by piece: it releases both day pickers, empties the item list,
 * publishes null to the view model's live data and clears every reference.
 */
package com.velbevik.view.component.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import com.globus.avalon.guides.R;

import state.CalendarState;

import java.util.ArrayList;

import app.database.TripDatabase;

import app.viewmodel17.LegacyViewModel;

import data.live.GatedMutableLiveData;

import fragments.BaseFragment;

import app.calendar.ui.DayPickerItem;

import viewmodel.BaseAndroidViewModel;

public class ItineraryDateFragment extends BaseFragment {

	public CalendarState dateHolder;

	/**
	 * Overridden by the white variant; onCreateView inflates whatever this returns.
	 */
	public int getLayoutId() {
		return R.layout.itinerary_date_fragment;
	}

	@Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		// Local copy so the teardown works on one instance while the field is cleared at the end.
		final CalendarState dateHolder = this.dateHolder;
		// Null if onViewCreated never ran, in which case there is nothing to release.
		if (dateHolder != null) {
			final DayPickerItem firstPicker = (DayPickerItem) dateHolder.firstPicker;
			if (firstPicker != null) {
				firstPicker.release();
				dateHolder.firstPicker = null;
			}
			final DayPickerItem secondPicker = (DayPickerItem) dateHolder.secondPicker;
			if (secondPicker != null) {
				secondPicker.release();
				dateHolder.secondPicker = null;
			}
			final ArrayList items = (ArrayList) dateHolder.items;
			if (items != null) {
				// Clearing before dropping the reference also empties the list for any other
				// holder of it.
				items.clear();
				dateHolder.items = null;
			}
			final BaseAndroidViewModel viewModel = (LegacyViewModel) dateHolder.viewModel;
			if (viewModel != null) {
				final LiveData liveData = viewModel.liveData;
				if (liveData != null) {
					((GatedMutableLiveData) liveData).publish(null);
				}
				dateHolder.viewModel = null;
			}
			this.dateHolder = null;
		}
	}

	@Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ItineraryDateFragmentWhite instances build the state in transport mode.
		boolean transportMode = this instanceof ItineraryDateFragmentWhite;

		// The second flag is always false here.
		dateHolder = new CalendarState(transportMode, false, view, TripDatabase.getInstance(getContext()), getActivity());
		// The chosen day is handed to the activity's view model, which the hosting screen observes.
		dateHolder.viewModel = app.support.TripHelper.getViewModelForActivity(LegacyViewModel.class, getActivity());
	}
}
