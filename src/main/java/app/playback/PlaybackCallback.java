package app.playback;

import app.support.TripHelper;

import com.velbevik.view.itinerary.ItineraryFragment;

/**
 * Puts the itinerary's pager back on the page it showed before its list was replaced.
 */
public final class PlaybackCallback implements Runnable {
    public final int position;
    public final int kind;
    public final ItineraryFragment fragment;

    public PlaybackCallback(int position, int kind, ItineraryFragment fragment) {
        this.position = position;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!TripHelper.isFragmentUnavailable(fragment) && fragment.binding != null) {
            fragment.binding.viewPager.setCurrentItem(position, false);
        }
    }
}
