package itinerary2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.jobs.ItineraryTask;
import app.poi2.Trip;
import app.support.TripHelper;

import com.velbevik.view.itinerary.ItineraryFragment;

/**
 * Applies a later change of the itinerary's trip (after the first load seeded the day tabs, see
 * ItineraryFragmentObserver): the day tabs keep their days and gain the trip's current day
 * (clamped to at least 1) when it is not among them; once the list is committed the day pager
 * reports page changes again (app.jobs.ItineraryTask, a kind other than the first load's 17).
 */
public final class TripUpdater {

    public final ItineraryFragment fragment;

    public TripUpdater(ItineraryFragment fragment) {
        this.fragment = fragment;
    }

    public void update(Trip trip) {
        if (trip == null || TripHelper.isFragmentUnavailable(fragment) || fragment.tabsAdapter == null) {
            return;
        }
        List current = fragment.tabsAdapter.dayList.getCurrentList();
        ArrayList<Integer> dayNumbers = new ArrayList<>();
        for (Object day : current) {
            if (day instanceof Integer) {
                dayNumbers.add((Integer) day);
            }
        }
        Integer currentDay = Math.max(1, trip.currentDayNumber);
        if (!dayNumbers.contains(currentDay)) {
            dayNumbers.add(currentDay);
            Collections.sort(dayNumbers);
        }
        fragment.tabsAdapter.dayList.submitList(dayNumbers, new ItineraryTask(fragment, trip, 18));
    }
}
