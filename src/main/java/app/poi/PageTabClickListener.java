/*
 * Click listener that switches a pager to a fixed page with no smooth scroll. Mode 0 drives the
 * pager of a PoiBaseFragment. Any other mode drives the view pager of an AirportGuideFragment, so
 * the holder must be of the type that its mode expects.
 */
package app.poi;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;

import fragments.AbstractBaseFragment;

public final class PageTabClickListener implements View.OnClickListener {
    public final int mode;
    public final AbstractBaseFragment holder;
    public final int position;

    public PageTabClickListener(AbstractBaseFragment holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                AirportGuideFragment guideFragment = (AirportGuideFragment) this.holder;
                // Passing false jumps straight to the page without the scroll animation.
                guideFragment.binding.viewPager.setCurrentItem(this.position, false);
                break;
            case 0:
                PoiBaseFragment fragment = (PoiBaseFragment) this.holder;
                fragment.binding.pager.setCurrentItem(this.position, false);
                break;
        }
    }
}
