/*
 * Date-range fragment for adding a stay. When its view is created it observes the stay view model
 * with listener2 and then starts a StayLoadTask for the POI, day and period found in its
 * arguments. onDestroy removes the observer and drops both references.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.stay.DefaultStayViewModel;
import app.stay.StayLoadTask;
import app.stay.StayViewModelFactory;
import app.support.TripHelper;
import app.dispatch7.SwitchObserver;
import app.task.TaskExecutor;
import viewmodel.LiveDataViewModel;

public class AddAccommodationTowDateFragment extends TowDateFragment {

	public StayViewModelFactory presenter;

	@Override public final void onDestroy() {
		super.onDestroy();
		// presenter is still null if onViewCreated never ran.
		LiveDataViewModel.removeViewModelObserverSafely(presenter, listener2);
		presenter = null;
		listener2 = null;
	}

	/**
	 * Created with the fragment and nulled in onDestroy, so it serves one fragment instance.
	 */
	public SwitchObserver listener2 = new SwitchObserver(this, 21);

	@Override public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FragmentActivity activity = getActivity();
		final StayViewModelFactory factory = (StayViewModelFactory) TripHelper.obtainViewModel (StayViewModelFactory.class, activity);
		((DefaultStayViewModel) factory.getLiveData(true)).observe (activity, listener2);
		// Stored after the observer is attached so onDestroy can detach it.
		presenter = factory;

		// A missing argument key falls back to TripHelper's default value.
		int stayPoiId = TripHelper.getIntOrDefault (getArguments(), "ID_POI_KEY");
		int dayNumber = TripHelper.getIntOrDefault (getArguments(), "KEY_DAY_NUMBER");
		int periodNumber = TripHelper.getIntOrDefault (getArguments(), "KEY_PERIOD_TYPE");
		final DefaultStayViewModel model = (DefaultStayViewModel) factory.getLiveData(false);
		// The application context, not the activity, is handed to the task.
		final Context context = activity.getApplicationContext();
		// Started after listener2 is attached, so the observer is in place before the load begins.
		TaskExecutor.execute (new StayLoadTask (model, context, stayPoiId, dayNumber, periodNumber));
	}
}
