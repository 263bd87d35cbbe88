/*
 * Fills a light grey triangle in the bottom-right corner of a linear layout and draws no outline.
 * Once the first non-zero height is measured, the right padding is set so children clear the
 * triangle.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class LinearLayoutWithBottomArrow extends LinearLayout {

    public final Paint paint;
    public final Path path = new Path();
    public int arrowPercent = 10;
    public boolean padded = false;

    public LinearLayoutWithBottomArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Needed so that LinearLayout runs onDraw.
        setWillNotDraw(false);

        // The pixel count for 14 dp doubles as a percentage of height; 42 on a 100 px height gives
        // 42 px legs.
        arrowPercent = (int) AppUtils.dpToPx(14, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
        if (!isInEditMode()) {
            paint.setColor(ColorUtils.getColor(getContext(),
                    R.color.lightGreyColor));
        } else {
            // In the editor the paint stays default black, and a blue background marks the bounds.
            setBackgroundColor(Color.BLUE);
        }

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        path.reset();

        int w, h;
        // The 4 px inset pulls the triangle's corner in from the bottom-right edge.
        w = this.getMeasuredWidth() - 4;
        h = this.getMeasuredHeight() - 4;

        path.moveTo(w, h);
        path.lineTo(w - (arrowPercent / 100.0f) * h, h);
        path.lineTo(w, h - (arrowPercent / 100.0f) * h);

        path.close();

        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = this.getMeasuredHeight();

        // Runs once. Example: arrowPercent 42 and h 150 give 0.42 * 150 - 4 = 59 px of right
        // padding; the float 59.0 truncates to 59.
        if (!padded && h > 0) {
            int padding = (int) ((arrowPercent / 100.0f) * h - 4);
            setPadding(getPaddingLeft(), getPaddingTop(),
                    padding, getPaddingBottom());
            padded = true;
        }
    }
}
