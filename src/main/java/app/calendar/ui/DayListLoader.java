/*
 * Builds two parallel lists of day strings for the current trip off the main thread, then turns
 * them into the two DayPickerItem pickers kept in CalendarState. doInBackground fills labels and
 * daysArray and writes calendarState.selectedIndex; for dated trips it also appends dates to
 * calendarState.dates. onPostExecute gives daysArray to the mode 0 picker (startPicker) and labels
 * to the mode 1 picker (endPicker). It then marks the state ready and updates the range.
 */
package app.calendar.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import state.CalendarState;

import app.parcel.BackgroundTask;

import app.database.DatabaseAccessor;

import util.AppUtils;

import dates.DateUtils;

import app.prefs.UserPrefs;

import app.poi2.Trip;

import app.guide.nav.GuideNavigator;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public final class DayListLoader extends BackgroundTask {
    public final boolean isDeparture;

    public final View emptyView;
    public final View endView;
    public final CalendarState calendarState;
    public final DatabaseAccessor request;
    public final TextView startLabel;
    public final TextView endLabel;
    public final boolean showDays;
    public final View root;
    public final Context context;
    public final View startView;

    public DayListLoader(CalendarState inCalendarState, Context inContext, boolean inIsDeparture,
            DatabaseAccessor inRequest, View inRoot,
        View inEmptyView, View inStartView, View inEndView,
        TextView startLabel, boolean inShowDays, TextView endLabel) {
        calendarState = inCalendarState;
        context = inContext;
        isDeparture = inIsDeparture;
        request = inRequest;
        root = inRoot;
        emptyView = inEmptyView;
        startView = inStartView;
        endView = inEndView;
        this.startLabel = startLabel;
        showDays = inShowDays;
        this.endLabel = endLabel;
    }

    @Override
    public final Object doInBackground() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> daysArray = new ArrayList<>();
        try {
            Context context = this.context;
            final DateTimeFormatter expireDayFormatter = AppUtils.getDayOfMonthFormatter(context);
            final DateTimeFormatter weekDayFormatter = DateTimeFormatter.ofPattern("EEE", UserPrefs.getLocale(context));

            Trip trip;
            if (isDeparture) {
                trip = Trip.getCurrent(true, request);
            } else {
                trip = Trip.getCurrent(true, request);
            }
            boolean isTemplate = trip.isTemplate;
            CalendarState calendarState = this.calendarState;
            // Template trips are listed as numbered days, dated trips by their dates.
            if (isTemplate) {
                // Counts started days: a remainder of hours or minutes adds one, so 2 days 5 hours
                // gives 3 while exactly 48 hours gives 2. A remainder of seconds alone adds
                // nothing.
                Duration duration = Duration.ofMillis(trip.duration);

                long days = duration.toDays();
                long hours = duration.toHours() % 24;
                long minutes = duration.toMinutes() % 60;
                double durationDays = (int) (days + ((hours > 0 || minutes > 0) ? 1 : 0));

                for (int dayIndex = 0; dayIndex < durationDays; dayIndex++) {
                    labels.add(context.getString(R.string.Day));
                    daysArray.add(" " + ((int) (dayIndex + 1)));
                    // Maps the trip's day number to a list position one lower, so day number 3
                    // selects index 2, the " 3" entry. The loop never reaches dayIndex ==
                    // durationDays, so the last day is handled after it: a 3-day trip on day 3
                    // selects index 2 there. If no day matches, selectedIndex keeps its previous
                    // value.
                    if (dayIndex == trip.currentDayNumber) {
                        calendarState.selectedIndex = dayIndex - 1;
                    }
                }
                if (durationDays == trip.currentDayNumber) {
                    calendarState.selectedIndex = (int) (durationDays - 1);
                }
            } else {
                double durationDays;
                OffsetDateTime startDate = trip.startDate;
                // A trip without a start date is shown as three days starting tomorrow in UTC.
                if (startDate == null) {
                    startDate = DateUtils.todayUtc().plusDays(1);
                    durationDays = 3;
                } else {
                    OffsetDateTime endDate = trip.endDate;
                    // A real count needs an end date. Without one the trip gets 2 + 1 = 3 days;
                    // otherwise it gets one more than DateUtils.daysBetweenOffset returns.
                    durationDays = ((startDate == null || endDate == null) ? 2 :
                            DateUtils.daysBetweenOffset(startDate, endDate))
                            + 1;
                }
                for (int dayIndex = 0; dayIndex < durationDays; dayIndex++) {
                    ((ArrayList) calendarState.dates).add(startDate.plusDays(dayIndex));
                    if (dayIndex == trip.currentDayNumber) {
                        calendarState.selectedIndex = dayIndex - 1;
                    }
                }
                if (durationDays == trip.currentDayNumber) {
                    calendarState.selectedIndex = (int)(durationDays - 1);
                }

                // Labels are built from every entry in calendarState.dates, including any that
                // were in the list before this run, not just the ones appended above.
                for (Object item : (ArrayList) calendarState.dates) {
                      OffsetDateTime date = (OffsetDateTime) item;
                      labels.add(date.format(weekDayFormatter));
                      daysArray.add(date.format(expireDayFormatter));
                }
            }

        } catch (Exception e) {
            // Any exception while building the lists is logged and yields null, which
            // onPostExecute handles like a list that is too short.
            Log.w("DayListLoader", "Could not build the day lists", e);
            return null;
        }
        // If an exception is thrown, null is returned and no pickers are built. Otherwise neither
        // list is null.
        return new ArrayList[]{labels, daysArray};
    }

    @Override
    public final void onPostExecute(Object r1) {
        final ArrayList[] result = (ArrayList[]) r1;
        // Stops when the root view is gone or its Activity is finishing, so no pickers are
        // attached to a closing screen.
        if (root == null || (root.getContext() == null) ||
            (root.getContext() instanceof Activity && ((Activity)root.getContext()).isFinishing())) return;
        // Fewer than two labels, as with a single-day trip, hides emptyView and builds no pickers.
        if (result == null || result[0] == null || result[0].size() < 2) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            CalendarState calendarState = this.calendarState;
            calendarState.startPicker = new DayPickerItem(this, result[1], startView, endView,
                            calendarState.selectedIndex, startLabel, 0);
            GuideNavigator endPicker = new DayPickerItem(this, result[0], startView,
                            endView, calendarState.selectedIndex, endLabel, 1);
            calendarState.endPicker = endPicker;
            // ready is set only after both pickers are stored. The mode 1 picker's hooks check it
            // before casting and moving startPicker.
            calendarState.ready = true;
            // Passes the end picker's position plus one and CalendarState.getLastIndex, as the
            // mode 1 picker does after each change, with true as the last argument just as its
            // setItems does.
            CalendarState.updateRange(calendarState, endPicker.currentIndex + 1, CalendarState.getLastIndex(calendarState), true);
        }
    }
}
