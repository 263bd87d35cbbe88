/*
 * Date-range fragment with arrival and departure toggles, each stored as a boolean preference,
 * that fits a picked range into the trip's existing dates before showing it. onViewCreated binds
 * the toggles, observes map data through listener4 and schedules a DispatchTask on the fetch
 * thread. The updateDates override needs trip, both toggles and the preference keys to be set
 * first. onDestroy detaches the observer and clears every reference.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;

import dates.DateUtils;

import viewmodel.LiveDataViewModel;

import app.guide.view.DispatchTask;

import app.task.TaskExecutor;

import app.prefs.UserPrefs;

import app.dispatch7.SwitchObserver;

import refresh.RefreshViewModelFactory;

import app.poi2.Trip;

public class ItineraryGeniusTowDateFragment extends TowDateFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Preference keys, not assigned in this class; onCheckedChanged and updateDates write to them.
	 */
	public String departureKey;
	public String arrivalKey;

	@Override public final void onCheckedChanged (final CompoundButton buttonView, final boolean isChecked) {
		final int id = buttonView.getId();
		// The arrival toggle writes under departureKey and the departure toggle under arrivalKey.
		if (id == R.id.arrivalTB) {
			UserPrefs.getInstance (getContext()).putBoolean (departureKey, isChecked);
		} else if (id == R.id.departureTB) {
			UserPrefs.getInstance (getContext()).putBoolean (arrivalKey, isChecked);
		}
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		arrivalToggle = null;
		departureToggle = null;
		arrivalKey = null;
		departureKey = null;
		trip = null;
		// helper is null if onViewCreated never ran.
		LiveDataViewModel.removeViewModelObserverSafely(helper, listener4);
		helper = null;
		listener4 = null;
	}

	@Override public final void updateDates(final OffsetDateTime startD, final OffsetDateTime endD, final boolean suppressButtons, final Context appContext) {
		final Trip helper = trip;
		// The trip's end date serves as departure and its start date as arrival.
		OffsetDateTime tripDepartureDate = helper.endDate;
		OffsetDateTime tripArrivalDate = helper.startDate;

		// All four dates are truncated to the day so the comparisons below ignore the time of day.
		final OffsetDateTime arrivalDate = DateUtils.truncateToDay(startD);
		final OffsetDateTime departureDate = DateUtils.truncateToDay(endD);
		final OffsetDateTime newTripArrivalDate = DateUtils.truncateToDay(tripArrivalDate);
		final OffsetDateTime newTripDeparture = DateUtils.truncateToDay(tripDepartureDate);

		// the selected dates replace the trip's dates only where they fall inside the trip's range
		if (tripArrivalDate == null && tripDepartureDate == null
				|| arrivalDate.isBefore(newTripDeparture) && arrivalDate.isAfter(newTripArrivalDate)
				&& departureDate.isAfter(newTripArrivalDate) && departureDate.isBefore(newTripDeparture)) {
			// Both picked dates are taken when the trip has no dates, or when both fall strictly
			// inside its range; a trip 1–10 with a pick of 3–7 becomes 3–7.
			tripArrivalDate = arrivalDate;
			tripDepartureDate = departureDate;
		} else if (arrivalDate.isBefore(newTripDeparture) && arrivalDate.isAfter(newTripArrivalDate)) {
			// Only the arrival lies strictly inside: a trip 1–10 with a pick of 3–12 becomes 3–10.
			tripArrivalDate = arrivalDate;
		} else if (departureDate.isAfter(newTripArrivalDate) && departureDate.isBefore(newTripDeparture)) {
			// Only the departure lies strictly inside: a trip 1–10 with a pick of 1–7 becomes 1–7,
			// because day 1 is not after day 1.
			tripDepartureDate = departureDate;
		}

		// On a same-day range with only the departure toggle on, that toggle is switched off;
		// setChecked also fires onCheckedChanged, which writes false under arrivalKey as the next
		// line does.
		if (null != tripArrivalDate) {
			if (tripArrivalDate.isEqual(tripDepartureDate)) {
				if (false==arrivalToggle.isChecked() && departureToggle.isChecked()) {
					departureToggle.setChecked(false);
					UserPrefs.getInstance(getContext()).putBoolean(arrivalKey, false);
				}
			}
		}

		// The parent gets the adjusted dates; if either is still null it shows its default range
		// instead.
		super.updateDates (tripArrivalDate, tripDepartureDate, suppressButtons, appContext);
	}

	/**
	 * Read without a null check in updateDates, so it must be assigned before any dates arrive.
	 */
	public Trip trip;

	public ToggleButton arrivalToggle;
	public ToggleButton departureToggle;
	public RefreshViewModelFactory helper;
	public SwitchObserver listener4 = new SwitchObserver(this, 23);

	@Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		arrivalToggle = view.findViewById (R.id.arrivalTB);
		departureToggle = view.findViewById (R.id.departureTB);

		// One onCheckedChanged handles both toggles and tells them apart by view id.
		arrivalToggle.setOnCheckedChangeListener (this);
		departureToggle.setOnCheckedChangeListener (this);

		// Kept so onDestroy can remove listener4.
		helper = RefreshViewModelFactory.observeMapData(listener4, getActivity());

		// Scheduled after the toggles are bound and the observer attached.
		TaskExecutor.runOnFetchThread(new DispatchTask (this, 8));
	}

	@Override public final int getLayoutId() {
		return R.layout.tow_date_with_period_fragment;
	}
}
