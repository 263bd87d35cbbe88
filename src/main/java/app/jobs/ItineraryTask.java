package app.jobs;

import app.poi2.Trip;
import app.support.TripHelper;

import com.velbevik.view.itinerary.ItineraryFragment;

/**
 * Runs once the itinerary's day tabs are in place: kind 17 (the first load) first shows the trip's
 * current day; both kinds then let the day pager report page changes again.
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
        }
        fragment.binding.viewPager.unregisterOnPageChangeCallback(fragment.pageChangeCallback);
        fragment.binding.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
    }
}
