/*
 * One click listener class serves three controls of ItinerarySettingFragment, and kind chooses
 * which. Kind 0 closes the fragment. Kind 1 checks the chosen date range against the fragment's
 * syncTask and trip bounds, and only if every check passes does it run DialogTask kind 1 on the IO
 * thread to save the trip. Any other kind opens the delete-itinerary dialog in the child fragment
 * manager.
 */
package app.ui.createitinerary;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.guide.itinerary.DeleteItineraryDialog;
import app.schedule.ScheduleRequest;
import app.task.TaskExecutor;
import app.trip.model2.GroupInfo;
import app.util3.AppUtils;

import app.poi2.TravelGroup;

public final class DatesClickListener implements View.OnClickListener {
    /**
     * 0 dismisses, 1 validates and saves, any other value deletes.
     */
    public final int kind;
    public final ItinerarySettingFragment owner;

    
    public DatesClickListener(ItinerarySettingFragment owner, int kind) { this.kind = kind; this.owner = owner; }

    
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                owner.dismiss();
                break;
            }
            case 1: {
                ItinerarySettingFragment fragment = owner;
                final ScheduleRequest dateRangeRequest = fragment.syncTask;
                final OffsetDateTime arrival = dateRangeRequest == null ? null : dateRangeRequest.fromDate;
                final OffsetDateTime departure = dateRangeRequest == null ? null : dateRangeRequest.toDate;

                boolean creatable = true;

                // A missing date blocks creation without showing a message.
                if (arrival == null || departure == null) {
                    creatable = false;
                } else if (departure.isBefore(arrival)) {
                    d_2.V(R.string.Your_departure_date_must_be_after_your_arrival_date, fragment.getActivity());
                    creatable = false;
                }

                if (creatable) {
                    // Rejects any span below half a day as a single-day trip. If daysBetween gives
                    // 0 for arrival and departure on the same day, the trip is refused, and a
                    // value of 1 passes.
                    double period = app.dispatch3.AppUtils.daysBetween(arrival, departure);
                    if (period < 0.5) {
                        d_2.V(R.string.Your_trip_starts_and_ends_the_same_day_tow_points__invalid_arrival_and_departure_start_periods, fragment.getActivity());
                        creatable = false;
                    }
                }

                OffsetDateTime maxDate = fragment.tripEndDate;
                // This check runs only when the fragment has both trip bounds. All four values are
                // cut to the day first, so time of day is ignored. Bounds are inclusive: with
                // limits day 1 to day 10, from day 1 to day 10 passes and from day 3 to day 11
                // fails. The departure day is compared only with the upper bound.
                if (creatable && maxDate != null && fragment.tripStartDate != null) {

                    maxDate = app.dispatch3.AppUtils.truncateToDay(maxDate);
                    final OffsetDateTime minDate = app.dispatch3.AppUtils.truncateToDay(fragment.tripStartDate);

                    final OffsetDateTime safeFrom = app.dispatch3.AppUtils.truncateToDay(arrival);
                    final OffsetDateTime safeTo = app.dispatch3.AppUtils.truncateToDay(departure);
                    creatable = (safeFrom.isAfter(minDate) || safeFrom.isEqual(minDate)) &&
                            (safeFrom.isBefore(maxDate) || safeFrom.isEqual(maxDate)) &&
                            (safeTo.isBefore(maxDate) || safeTo.isEqual(maxDate));
                    if (!creatable) {
                        final GroupInfo grp = TravelGroup.loadCurrentGroup(fragment.getPreferences());
                        // With no current group the message shows an empty name.
                        String name = "";
                        if(grp!=null){
                            name = grp.name;
                        }

                        final DateTimeFormatter format = AppUtils.getMediumDateTimeFormatter(fragment.getContext());
                        d_2.W(fragment.getString(R.string.Please_select_dates_within_the_dates_assigned_by_STRING_tow_points__STRING_to_STRING, name, minDate.format(format), maxDate.format(format)), fragment.getActivity());
                    }
                }

                // The save task starts only after every check has passed.
                if (creatable)
                    TaskExecutor.runOnIoThread(new DialogTask(fragment, 1));
                break;
            }
            default: {
                final Fragment childFragmentManager = owner;
                DeleteItineraryDialog.showDeleteDialog(childFragmentManager.getChildFragmentManager(), childFragmentManager.getContext());
                break;
            }
        }
    }
}
