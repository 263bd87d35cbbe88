/*
 * Base fragment for a start and end date pair. It inflates a layout, binds six text views and two
 * buttons into a DateRangeHolder, and has the holder set up the buttons with this fragment as
 * range listener. A picked range goes through onRangeSelected to the ScheduleViewModel and then on
 * to a parent fragment or activity that listens too; updateDates writes dates into the holder and
 * redraws the texts. Subclasses change the layout, transport mode or date handling.
 */
package com.velbevik.view.component.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.util.DateRangeListener2;

import viewmodel.LiveDataViewModel;

import util.AppUtils;

import dates.DateUtils;

import app.dispatch7.SwitchObserver;

import app.calendar.ui.DateRangeHolder;

import fragments.BaseFragment;

import app.schedule.ScheduleViewModel;

public class TowDateFragment extends BaseFragment implements DateRangeListener2 {

	/**
	 * Built during field initialisation, before any subclass constructor body runs;
	 * isTransportMode only uses instanceof, which already gives the subclass answer at that point.
	 */
	public DateRangeHolder dateViews = new DateRangeHolder (isTransportMode());

    /**
     * True only for TowDateTransportFragment and its subclasses.
     */
    public boolean isTransportMode() {
        return this instanceof TowDateTransportFragment;
    }

    /**
     * Subclasses override this to pick another layout; onCreateView inflates it.
     */
    public int getLayoutId() {
		return R.layout.tow_date_fragment;
	}

	@Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

    /**
     * Created per instance; onDestroy removes it from dateManager.
     */
    public final SwitchObserver listener = new SwitchObserver(this, 24);
	/**
	 * Obtained in onViewCreated and null before then.
	 */
	public ScheduleViewModel dateManager;

	public void setDatesEnabled(final boolean enabled) {
		DateRangeHolder views = dateViews;
		// Does nothing before bindViews or after onDestroy, when the holder or its buttons are
		// null.
		if (views != null && views.startButton != null && views.endButton!=null) {
			views.startButton.setEnabled(enabled);
			views.endButton.setEnabled(enabled);
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// The text views and buttons are nulled so the holder keeps no views after destruction.
		DateRangeHolder views = dateViews;
		if (views != null) {
			views.startDateText = null;
			views.endDateText = null;
			views.startTimeText = null;
			views.endTimeText = null;
			views.startWeekdayText = null;
			views.endWeekdayText = null;
			views.startButton = null;
			views.endButton = null;
		}
		dateViews = null;
        // dateManager is null if onViewCreated never ran.
        LiveDataViewModel.removeObserverSafely(dateManager, listener);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);
		// Runs after bindViews, so the holder's views are set before the view model is obtained
		// with listener.
		dateManager = ScheduleViewModel.obtain(listener, getActivity());
	}

	public void bindViews (final View view) {
		DateRangeHolder views = dateViews;
		// dateViews is null after onDestroy.
		if (views == null) {
			return;
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		final FragmentActivity activity = getActivity();

		// The end texts bind to the Arrival ids and the start texts to the Departure ids, while
		// startButton binds to the arrival button.
		views.endDateText = view.findViewById (R.id.dayNumberArrivalTV);
		views.startDateText = view.findViewById (R.id.dayNumberDepartureTV);
		views.startTimeText = view.findViewById (R.id.monthDepartureTV);
		views.endTimeText = view.findViewById (R.id.monthArrivalTV);
		views.startWeekdayText = view.findViewById (R.id.dayNameDepartureTV);
		views.endWeekdayText = view.findViewById (R.id.dayNameArrivalTV);
		views.startButton = view.findViewById (R.id.dateTripArrivalLL);
		views.endButton = view.findViewById (R.id.dateTripDepartureLL);

		// The buttons are set up only after every view has been bound.
		views.setupButtons (fragmentManager, activity, this);
	}

	@Override
	public final void onRangeSelected (final OffsetDateTime startDate, final OffsetDateTime endDate) {
		// Ignored after onDestroy, when dateViews is null.
		if (dateViews != null) {
			// The range is stored in the view model first, then forwarded to one listener only:
			// the parent fragment if it implements DateRangeListener2, otherwise the activity.
			dateManager.submitDates(startDate, endDate, true);
			if (getParentFragment() instanceof DateRangeListener2) {
				((DateRangeListener2) getParentFragment()).onRangeSelected(startDate, endDate);
			} else {
				if (getActivity() instanceof DateRangeListener2) {
					((DateRangeListener2) getActivity()).onRangeSelected(startDate, endDate);
				}
			}
		}
	}

	/**
	 * Subclasses adjust the dates before calling this; appContext is not read here, and the
	 * application context comes from getActivity, so the fragment must be attached.
	 */
	public void updateDates(final OffsetDateTime start, final OffsetDateTime end, final boolean suppressButtons, final Context appContext) {
		DateRangeHolder views = dateViews;
		if (views!=null) {
			FragmentManager fragmentManager = getChildFragmentManager();
			final FragmentActivity activity = getActivity();

			OffsetDateTime departureDate;
			// Both dates must be present to be used; otherwise the range runs from tomorrow (UTC)
			// to two days after that, so a today of the 5th gives the 6th to the 8th.
			if (null != start && null != end) {
				views.startDate = start;
				views.endDate = departureDate = end;

			} else {
				views.startDate = DateUtils.todayUtc().plusDays(1);
				views.endDate = departureDate = views.startDate.plusDays(2);
			}

			Context applicationContext = activity.getApplicationContext();
			// The start date fills the end views and the end date the start views, so with the ids
			// bound in bindViews the Arrival texts show the start date.
			views.endDateText.setText(views.startDate.format(AppUtils.getDayOfMonthFormatter(applicationContext)));
			views.endTimeText.setText(views.startDate.format(DateTimeFormatter.ofPattern(applicationContext.getString(R.string.MMM_y))));
			views.endWeekdayText.setText(views.startDate.format(DateTimeFormatter.ofPattern(applicationContext.getString(R.string.EEEE))));

			views.startDateText.setText(departureDate.format(AppUtils.getDayOfMonthFormatter(applicationContext)));
			views.startTimeText.setText(departureDate.format(DateTimeFormatter.ofPattern(applicationContext.getString(R.string.MMM_y))));
			views.startWeekdayText.setText(departureDate.format(DateTimeFormatter.ofPattern(applicationContext.getString(R.string.EEEE))));

			views.startDateText.invalidate();
			views.startTimeText.invalidate();
			views.startWeekdayText.invalidate();

			views.endDateText.invalidate();
			views.endTimeText.invalidate();
			views.endWeekdayText.invalidate();
			// With suppressButtons true, setupButtons is not run again and the buttons keep their
			// earlier setup.
			if (true != suppressButtons) {
				views.setupButtons(fragmentManager, activity, this);
			}
		}
	}

	/**
	 * The departure is the end date; null once the fragment is destroyed.
	 */
	public final OffsetDateTime getDepartureDate() {
		DateRangeHolder views = dateViews;
		if (views == null) {
			return null;
		}

		return views.endDate;
	}

	/**
	 * The arrival is the start date; null once the fragment is destroyed.
	 */
	public final OffsetDateTime getArrivalDate() {
		DateRangeHolder views = dateViews;
		if (views == null) {
			return null;
		}

		return views.startDate;
	}
}
