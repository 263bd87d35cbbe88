package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeButton extends AppCompatTextView {

    public final float baseTextSize;

    private boolean paddingShrunk;

    public AutoResizeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The size is kept in scale-independent units for setTextSize(float), e.g. 42px at
        // scaled density 3.0 gives 14.
        baseTextSize = getTextSize() / metrics.scaledDensity;
    }

    public AutoResizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        baseTextSize = getTextSize() / metrics.scaledDensity;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float textSize = baseTextSize;
        boolean state = false;

        // first shrink the padding, then the text, until the content fits the laid out width
        do {
            // Only the first layout pass takes 1 off every padding side; each pass starts the text
            // again from baseTextSize. From 14, sizes go 12, 10, ... 2, and the loop stops before
            // a size under 2 is set.
            if (!state) {
                if (!paddingShrunk) setPadding(getPaddingLeft() - 1, getPaddingTop() - 1,
                        getPaddingRight() - 1, getPaddingBottom() - 1);
                state = true;
                paddingShrunk = true;
            } else {
                if (textSize < 4) break;
                textSize -= 2;
                setTextSize(textSize);
            }

            if (textSize < 2) break;

            // measure(0, 0) is UNSPECIFIED on both axes, which gives the unconstrained content
            // width to compare.
            measure(0, 0);
        } while (getMeasuredWidth() > width);

        // Puts back the laid-out size that measure(0, 0) overwrote.
        setMeasuredDimension(width, height);
    }
}
