/*
 * Styled text view that always measures as a square, using the larger of its measured width and
 * height for both sides.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

public class SquareTextView extends TextViewStyleBase {

    public SquareTextView(final Context context, final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Super measures first so the text's natural size is known before it is squared.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example 60x20 becomes 60x60; neither side ever shrinks.
        int size = Math.max (getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(size, size);
        setText(getText());
    }
}
