package app.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager adapter for pages built as plain views: subclasses make a page for a position and remove
 * it again, both on the ViewPager that shows them.
 */
public abstract class ListHolderBase extends PagerAdapter {

    public abstract View instantiateItem(ViewPager viewPager, int position);

    public abstract void destroyItem(ViewPager viewPager, Object page);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((ViewPager) container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object page) {
        destroyItem((ViewPager) container, page);
    }
}
