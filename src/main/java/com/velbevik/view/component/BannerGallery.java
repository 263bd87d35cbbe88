/*
 * Adds list-style helpers for count, selected position and selection to a ViewPager, plus an
 * optional wrap-content height. When wrapContent is on, onMeasure measures each child at unbounded
 * height and fixes its own height at the tallest seen. That height is kept in measuredMaxHeight
 * across passes and reset only when a new adapter is set.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

@Deprecated
public final class BannerGallery extends ViewPager
{
    public boolean wrapContent;
    public int measuredMaxHeight = 0;

    public BannerGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // With clipping off, children may draw outside their own bounds.
        this.setClipChildren(false);
    }

    public int getCount()
    {
        PagerAdapter adapter = this.getAdapter();

        if (adapter == null) return 0;

        return adapter.getCount();
    }

    public int getSelectedItemPosition()
    {
        return this.getCurrentItem();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        // Removing first means repeated calls with the same listener leave it registered once.
        removeOnPageChangeListener(listener);
        addOnPageChangeListener(listener);
    }

    public void setSelection(int index)
    {
        setCurrentItem(index);
    }

    public void setWrapContent(boolean wrapContent)
    {
        this.wrapContent = wrapContent;
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        // Cleared so that heights measured for the previous adapter's pages do not carry over.
        measuredMaxHeight = 0;

        super.setAdapter(adapter);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (wrapContent)
        {
            PagerAdapter adapter = this.getAdapter();

            // Children are measured only while an adapter is set; otherwise measuredMaxHeight
            // keeps its old value.
            for (int i = 0; i < getChildCount() && adapter != null; i++)
            {
                View view = getChildAt(i);

                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                int viewHeight = view.getMeasuredHeight();
                // The maximum only grows. With pages of 300 and 200, the pager stays 300 tall even
                // after the 300 page goes, until setAdapter.
                if (viewHeight > measuredMaxHeight) {
                    measuredMaxHeight = viewHeight;
                }
            }
            // Replaces the parent's height spec entirely; with no children measured yet, the exact
            // height is 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredMaxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
