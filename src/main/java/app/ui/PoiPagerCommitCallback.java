package app.ui;

import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import java.util.List;

import app.support.TripHelper;

/**
 * Runs once a POI pager has committed its full list: the pager goes back to the page of the item
 * it showed alone before (when that item is in the new list), without animation, and reports page
 * changes again.
 */
public final class PoiPagerCommitCallback implements Runnable {
    public final ChangeObserver observer;
    public final List items;
    public final Object previousItem;

    public PoiPagerCommitCallback(ChangeObserver observer, List items, Object previousItem) {
        this.observer = observer;
        this.items = items;
        this.previousItem = previousItem;
    }

    @Override
    public void run() {
        PoiPagerFragment fragment = (PoiPagerFragment) observer.owner;
        if (TripHelper.isFragmentUnavailable(fragment) || fragment.viewPager == null) {
            return;
        }
        int index = items.indexOf(previousItem);
        if (index >= 0) {
            fragment.viewPager.setCurrentItem(index, false);
        }
        fragment.viewPager.registerOnPageChangeCallback(fragment.pageChangeCallback);
    }
}
