/*
 * Adds hour-and-minute fields to the inherited date pair for a trip item, and reports transport
 * mode to the base class. On view creation, it looks up a view model factory for the activity,
 * observes its live data with listener6 and starts a MultiModeTask on the image thread with the
 * "is_edit_mode" flag and the "KY_DATA" key. Picks from the time fields return through
 * onDateSelected, which submits the adjusted pair to dateManager. updateDates fills the fields
 * before the base class runs, and onDestroy unregisters the observer and clears the fields.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import app.dispatch7.SwitchObserver;
import app.task.TaskExecutor;
import app.util.DatePickListener;
import app.support.TripHelper;
import app.calendar.ui.TripItemTimeClickListener;
import app.tasks.ApplicationViewModel;
import app.tasks.ApplicationViewModelFactory;
import app.tasks.MultiModeTask;
import app.util3.AppUtils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import viewmodel.LiveDataViewModel;

public class TowDateTripItemFragment extends TowDateFragment implements DatePickListener {

    /**
     * Created in onCreate and used by updateDates to format both times; set to null in onDestroy.
     */
    public DateTimeFormatter timeFormatter;

    public TextView firstTimeView;
    public TextView secondTimeView;

    /**
     * Kept so that onDestroy can remove listener6 from the same factory it was registered on.
     */
    public ApplicationViewModelFactory viewModelFactory;
    /**
     * Observer attached in onViewCreated and detached, then nulled, in onDestroy.
     */
    public SwitchObserver listener6 = new SwitchObserver(this, 26);


    @Override
    public final void onDateSelected(int selectorType, int hourOfDay, int minute) {
        // dateManager is dereferenced without a null check below, so the base class must have set
        // it before any pick arrives.
        if (TripHelper.isFragmentUnavailable(this)) return;
        // Selector 1 edits the first date's time, any other the second one
        if (selectorType == 1) {
            // withHour and withMinute keep the date, seconds and offset: a first date of 3 June
            // 08:15 with a pick of 19:05 becomes 3 June 19:05.
            dateManager.submitDates(getArrivalDate().withHour(hourOfDay).withMinute(minute), getDepartureDate(), true);
        } else {
            dateManager.submitDates(getArrivalDate(), getDepartureDate().withHour(hourOfDay).withMinute(minute), true);
        }
    }

    @Override
    public final boolean isTransportMode() {
        // Replaces the base class answer with a constant true.
        return true;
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

        // Detaching happens before viewModelFactory is cleared, since the removal needs the
        // factory reference.
        LiveDataViewModel.removeViewModelObserverSafely(viewModelFactory, listener6);
        viewModelFactory = null;
        listener6 = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        ApplicationViewModelFactory factory = TripHelper.getViewModelForActivity(ApplicationViewModelFactory.class, activity);
        // The activity is the lifecycle owner, so the observation lasts as long as the activity
        // rather than this fragment.
        factory.getLiveData(true).observe(activity, listener6);
        viewModelFactory = factory;
        // A missing flag is read as false, so the task then runs in non-edit mode.
        boolean isEditMode = TripHelper.getBooleanOrFalse(getArguments(), "is_edit_mode");
        final String ky = TripHelper.getStringOrDefault("KY_DATA", "", getArguments());
        // The cast requires getLiveData(false) to hold an ApplicationViewModel, or
        // ClassCastException is thrown.
        ApplicationViewModel presentation = (ApplicationViewModel) factory.getLiveData(false);
        // The task receives the view model, the edit flag, the key and the model's context, and
        // runs off the main thread.
        TaskExecutor.runOnImageThread(new MultiModeTask(presentation, isEditMode, ky, presentation.context, 0));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tow_date_with_time_fragment;
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);

        firstTimeView = view.findViewById(R.id.firstTimeTV);
        // Index 0 goes with the first field and 1 with the second.
        firstTimeView.setOnClickListener(new TripItemTimeClickListener(this, 0));

        secondTimeView = view.findViewById(R.id.secondTimeTV);
        secondTimeView.setOnClickListener(new TripItemTimeClickListener(this, 1));
    }

    @Override
    public final void setDatesEnabled(boolean enabled) {
        super.setDatesEnabled(enabled);
        // Both fields must be bound, so before bindViews or after onDestroy only the base controls
        // change.
        if (firstTimeView != null && secondTimeView != null) {

            firstTimeView.setEnabled(enabled);
            secondTimeView.setEnabled(enabled);
        }
    }

    @Override
    public final void updateDates(OffsetDateTime start, OffsetDateTime end, boolean isEditMode, Context context) {
        // A null start or end leaves that field's earlier text; the fields must be bound before
        // this runs.
        if (start != null) firstTimeView.setText(start.format(timeFormatter));
        if (end != null) secondTimeView.setText(end.format(timeFormatter));
        super.updateDates(start, end, isEditMode, context);
    }

}
