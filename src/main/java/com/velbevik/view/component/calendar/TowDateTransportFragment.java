/*
 * Adds two tappable time fields to the inherited date pair so the user can set the hour and minute
 * of each date. When the view is created, it finds a view model factory for the activity, observes
 * one of its live data with listener5 and starts a MultiPurposeTask on the image thread, keyed by
 * the "KY_DATA" argument. Time picks come back through onDateSelected and are sent to the
 * inherited dateManager as a new date pair. updateDates writes the formatted times into the fields
 * before the base class handles the dates, and onDestroy detaches the observer and drops every
 * reference.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import app.viewmodel3.ContextViewModel;
import app.viewmodel3.ContextViewModelFactory;
import app.dispatch7.SwitchObserver;
import app.task.TaskExecutor;
import app.util.DatePickListener;
import app.support.TripHelper;
import app.tasks2.MultiPurposeTask;
import app.calendar.ui.TransportTimeClickListener;
import app.util3.AppUtils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import viewmodel.LiveDataViewModel;

public class TowDateTransportFragment extends TowDateFragment implements DatePickListener {

    /**
     * Bound in bindViews and set to null in onDestroy, so both are null before binding and after
     * destruction.
     */
    public TextView firstTimeView;
    public TextView secondTimeView;
    /**
     * Built from the context in onCreate, so it exists before updateDates formats anything; it is
     * null after onDestroy.
     */
    public DateTimeFormatter timeFormatter;
    public ContextViewModelFactory presenter;
    /**
     * Observer registered on the factory's live data in onViewCreated, then removed and nulled in
     * onDestroy.
     */
    public SwitchObserver listener5 = new SwitchObserver(this, 25);

    @Override
    public final void onDateSelected(int selectorType, int hourOfDay, int minute) {
        // Picks that arrive once TripHelper reports the fragment unavailable are dropped without
        // touching the dates.
        if (TripHelper.isFragmentUnavailable(this)) return;
        if (dateManager != null) {
            // Selector 1 edits the first date's time, any other the second one
            if (selectorType == 1) {
                // Only hour and minute are replaced, while day, seconds and offset are kept: an
                // arrival of 10 May 09:00 with a pick of 14:30 becomes 10 May 14:30, and the
                // departure is passed on unchanged.
                dateManager.submitDates(getArrivalDate().withHour(hourOfDay).withMinute(minute), getDepartureDate(), true);

            } else {
                dateManager.submitDates(getArrivalDate(), getDepartureDate().withHour(hourOfDay).withMinute(minute), true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeFormatter = AppUtils.getTimeFormatter(getContext());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        firstTimeView = null;
        secondTimeView = null;
        timeFormatter = null;

        // The observer must be detached while presenter is still set, because once both references
        // are nulled nothing can reach the registration.
        LiveDataViewModel.removeViewModelObserverSafely(presenter, listener5);
        presenter = null;
        listener5 = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The factory is looked up for the activity, and its live data is observed with the
        // activity as owner, so the observation follows the activity's lifecycle rather than this
        // fragment's.
        ContextViewModelFactory factory = TripHelper.getViewModelForActivity(ContextViewModelFactory.class, activity);
        factory.getLiveData(true).observe(activity, listener5);
        presenter = factory;
        // The empty default here is used when the argument is absent or the arguments bundle gives
        // no value.
        final String ky = TripHelper.getStringOrDefault("KY_DATA", "", getArguments());
        // The cast requires getLiveData(false) to return a ContextViewModel; any other type throws
        // ClassCastException here.
        ContextViewModel presentation = (ContextViewModel) factory.getLiveData(false);
        // The task gets the view model, its context and the key, and runs off the main thread.
        TaskExecutor.runOnImageThread(new MultiPurposeTask(presentation, presentation.context, ky, 3));
    }

    @Override
    public final int getLayoutId() {
        // The layout must contain firstTimeTV and secondTimeTV, or bindViews fails when it
        // registers the click listeners.
        return R.layout.tow_date_with_time_fragment;
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);

        firstTimeView = view.findViewById(R.id.firstTimeTV);
        // Each listener gets this fragment and an index, 0 for the first field and 1 for the
        // second.
        firstTimeView.setOnClickListener(new TransportTimeClickListener(this, 0));

        secondTimeView = view.findViewById(R.id.secondTimeTV);
        secondTimeView.setOnClickListener(new TransportTimeClickListener(this, 1));
    }

    @Override
    public final void setDatesEnabled(boolean enabled) {
        super.setDatesEnabled(enabled);
        // The time fields are toggled only when both are bound, so a call before bindViews or
        // after onDestroy changes only the base controls.
        if (firstTimeView != null && secondTimeView != null) {

            firstTimeView.setEnabled(enabled);
            secondTimeView.setEnabled(enabled);
        }
    }

    @Override
    public final void updateDates(OffsetDateTime start, OffsetDateTime end, boolean isEditMode, Context context) {
        // The time views are not null-checked here, so bindViews must have run before this is called.
        if (start != null) firstTimeView.setText(start.format(timeFormatter));
        if (end != null) secondTimeView.setText(end.format(timeFormatter));
        // The base class runs after the fields are written and receives the arguments unchanged.
        super.updateDates(start, end, isEditMode, context);
    }
}
