/*
 * Runnable that moves the owning PoiBaseFragment's pager to its currentPosition, unless TripHelper
 * reports that the fragment is unavailable. Both mode branches do the same thing, and both throw
 * ClassCastException if the GuideTask owner is not a PoiBaseFragment.
 */
package app.poi;

import androidx.viewpager2.widget.ViewPager2;

import app.dialog.GuideTask;
import app.support.TripHelper;

public final class DeferredPageSelector implements Runnable {
    public final int mode;
    public final GuideTask holder;

    public DeferredPageSelector(GuideTask holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                PoiBaseFragment fragment = (PoiBaseFragment) this.holder.owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    ((ViewPager2) fragment.binding.pager).setCurrentItem(fragment.currentPosition);
                }
                break;
            case 0:
                PoiBaseFragment target = (PoiBaseFragment) this.holder.owner;
                if (!TripHelper.isFragmentUnavailable(target)) {
                    ((ViewPager2) target.binding.pager).setCurrentItem(target.currentPosition);
                }
                break;
        }

    }
}
