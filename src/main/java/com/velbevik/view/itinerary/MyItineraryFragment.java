/*
 * Builds a vertical screen in code: a calendar container filling the free height above two
 * buttons. The child calendar fragment reports the chosen range through onRangeSelected, which
 * stores it in dateSelection. Each button calls checkDatesAndOpen with its own target, which hands
 * a task to TaskExecutor together with this fragment. Trip and schedule data arrive through the
 * two observers registered in onViewCreated. The result launcher made in onCreate is cancelled in
 * onDestroy, along with the button fields.
 */
package com.velbevik.view.itinerary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.calendar.CreateItineraryTowDateFragment;

import java.time.OffsetDateTime;

import app.calendar.DateSelection;
import app.itinerary2.TripDataTask;
import app.poi2.Trip;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util.DateRangeListener2;
import fragments.BaseFragment;
import itinerary2.MyItineraryFragmentObserver;
import refresh.RefreshViewModelFactory;
import result.ActivityResultLauncherHolder;

/**
 * "My itinerary": the user picks the dates of the itinerary in the calendar, then either lets the
 * trip genius build it or plans it by hand. TripDataTask kind 5 checks the dates against the trip
 * (2350010 opens the genius, 2350011 the itinerary).
 */
public class MyItineraryFragment extends BaseFragment implements DateRangeListener2 {

    public static final int TARGET_GENIUS = 2350010;
    public static final int TARGET_MANUAL = 2350011;

    public Trip presenter;
    public ScheduleRequest scheduleRequest;
    public DateSelection dateSelection;
    public View geniusButton;
    public View manualButton;
    public ActivityResultLauncherHolder launcher;
    public MyItineraryFragmentObserver tripObserver = new MyItineraryFragmentObserver(this, 0);
    public MyItineraryFragmentObserver scheduleObserver = new MyItineraryFragmentObserver(this, 1);
    public RefreshViewModelFactory tripLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The genius screen's result needs no handling here; the itinerary reloads on its own.
        launcher = TripHelper.registerActivityLauncher(result -> { }, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FragmentContainerView calendar = new FragmentContainerView(context);
        calendar.setId(R.id.default_container_fragment);
        // A height of 0 with weight 1 gives the calendar all the height the two buttons leave.
        root.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button genius = new Button(context);
        genius.setText(R.string.My_itinerary);
        root.addView(genius);
        Button manual = new Button(context);
        manual.setText(R.string.Manual_adding);
        root.addView(manual);
        geniusButton = genius;
        manualButton = manual;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The calendar child is added only on first creation; after recreation the child fragment
        // manager restores it, and adding it again would give a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.default_container_fragment, new CreateItineraryTowDateFragment())
                    .commitNow();
        }
        // Listeners are set here because onCreateView has already stored both buttons, so the
        // fields are not null.
        geniusButton.setOnClickListener(v -> checkDatesAndOpen(TARGET_GENIUS));
        manualButton.setOnClickListener(v -> checkDatesAndOpen(TARGET_MANUAL));
        tripLoader = RefreshViewModelFactory.observeMapData(tripObserver, getActivity());
        ScheduleViewModel.obtain(scheduleObserver, getActivity());
    }

    /** The calendar reports the chosen range here. */
    @Override
    public final void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
        // A new DateSelection is built on each report rather than changing the old one, so a
        // selection already read elsewhere is never altered by this method.
        DateSelection selection = new DateSelection();
        selection.start = startDate;
        selection.end = endDate;
        dateSelection = selection;
    }

    public final void checkDatesAndOpen(int target) {
        // Each click starts a new task with kind 5. Repeated clicks are not merged here.
        TaskExecutor.execute(new TripDataTask(target, 5, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The launcher is cancelled through TripHelper and dropped, and the button fields are
        // cleared, so the fragment keeps no reference to the old views.
        TripHelper.cancelCallback(launcher);
        launcher = null;
        geniusButton = null;
        manualButton = null;
    }
}
