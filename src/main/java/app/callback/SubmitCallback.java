package app.callback;

import app.support.TripHelper;

import com.velbevik.view.poi.items.pager.PoiPagerFragment;

/**
 * Runs once the POI pager has its list: from then on the pager reports page changes.
 */
public final class SubmitCallback implements Runnable {
    public final PoiPagerFragment fragment;

    public SubmitCallback(PoiPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!TripHelper.isFragmentUnavailable(fragment) && fragment.viewPager != null) {
            fragment.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
        }
    }
}
