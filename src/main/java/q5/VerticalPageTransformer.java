package q5;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer picked by kind. Kind 20 (VerticalViewPager) turns the pager's horizontal
 * paging into vertical paging: each page is moved back across the x axis and down by its offset,
 * and pages out of view are hidden.
 */
public final class VerticalPageTransformer implements ViewPager.PageTransformer {
    public final int kind;

    public VerticalPageTransformer(int kind) {
        this.kind = kind;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position > 1f) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
