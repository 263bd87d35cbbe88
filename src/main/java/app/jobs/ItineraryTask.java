package app.jobs;

import app.poi2.Trip;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;

import com.velbevik.view.itinerary.ItineraryFragment;

/**
 * Runs once the itinerary's day tabs are in place: kind 17 (the first load, the current day alone)
 * first shows the trip's current day and asks for the trip's whole day list (observer kind 4);
 * kind 16 (that day list) has its dates built for the date strip (MultiPurposeTask 18, observer
 * kind 3); both kinds then let the day pager report page changes again.
 */
public final class ItineraryTask implements Runnable {
    public final ItineraryFragment fragment;
    public final Object data;
    public final int kind;

    public ItineraryTask(ItineraryFragment fragment, Object data, int kind) {
        this.fragment = fragment;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (TripHelper.isFragmentUnavailable(fragment) || fragment.binding == null) {
            return;
        }
        if (kind == 17 && data instanceof Trip) {
            int index = fragment.tabsAdapter.dayList.getCurrentList().indexOf(Math.max(1, ((Trip) data).currentDayNumber));
            if (index >= 0) {
                fragment.binding.viewPager.setCurrentItem(index, false);
            }
            fragment.plainViewModelFactory.scheduleLoad((Trip) data);
        } else if (kind == 16 && fragment.trip != null) {
            TaskExecutor.runOnImageThread(new MultiPurposeTask(fragment.accommodationViewModel.getLiveData(false), data, fragment.trip, 18));
        }
        fragment.binding.viewPager.unregisterOnPageChangeCallback(fragment.pageChangeCallback);
        fragment.binding.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
    }
}
