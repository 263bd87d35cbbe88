/*
 * Styled text view that becomes square only while squareModeActive is set; otherwise it keeps its
 * normally measured size.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

public class SquareOptionTextView extends TextViewStyleBase {

    public SquareOptionTextView(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
    }

    public SquareOptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off by default and read on each measure; the setter requests no new layout, so a change
     * shows at the next layout pass.
     */
    public boolean squareModeActive = false;

    @Override public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (squareModeActive) {
            // The side is the larger measured dimension, so 30x50 becomes 50x50.
            int size = Math.max (getMeasuredHeight(), getMeasuredWidth());
            setMeasuredDimension(size, size);
            setText(getText());
        }
    }

    public void setSquareModeActive(final boolean squareModeActive) {
        this.squareModeActive = squareModeActive;
    }
}
