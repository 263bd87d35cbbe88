package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;
import app.task.TaskExecutor;
import com.velbevik.view.itinerary.ItineraryFragment;
import itinerary2.ItineraryFragmentTask;
import app.pdf.view.PdfViewPagerFragment;
import app.poi.PoiBaseFragment;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.travel.trip.fragment.TripFragment;

/**
 * Page-change callback of the pager screens; kind picks the screen. Only onPageSelected acts:
 * it records the selected page on the screen (kinds 2, 3, 5, 9) or updates the page indicator
 * (kind 11), or makes the shown day the itinerary's current day (kind 7). The other kinds show no
 * page-change work and do nothing.
 */
public final class PageSelectedCallback extends ViewPager2.OnPageChangeCallback {
    public final Object target;
    public final int kind;

    public PageSelectedCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 2:
                ((PoiCouponPagerFragment) target).currentPosition = position;
                return;
            case 3:
                ((PoiPagerFragment) target).currentPosition = position;
                return;
            case 5:
                ((PoiBaseFragment) target).currentPosition = position;
                return;
            case 9:
                ((TripFragment) target).mCurrentTabPosition = position;
                return;
            case 11:
                ((PdfViewPagerFragment) target).updatePageIndicator(position);
                return;
            case 7: {
                // The itinerary's day pager: the day shown becomes the trip's current day, then the
                // trip is read again (ItineraryFragmentTask 0), and with it the day's stay.
                ItineraryFragment itinerary = (ItineraryFragment) target;
                int day = (Integer) itinerary.tabsAdapter.dayList.getCurrentList().get(position);
                TaskExecutor.runOnIoThread(new ItineraryFragmentTask(itinerary, day, 0));
                return;
            }
            default:
                return;
        }
    }
}
