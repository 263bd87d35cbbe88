package transition;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page transformer of the trip picture slider (kind 0): the pictures cross-fade while they slide,
 * and pages out of view are hidden.
 */
public final class SlideTransformer implements ViewPager2.PageTransformer {
    public final int kind;

    public SlideTransformer(int kind) {
        this.kind = kind;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        page.setAlpha(distance >= 1f ? 0f : 1f - distance);
    }
}
