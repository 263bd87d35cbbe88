/*
 * Sizes an image view from its drawable's aspect ratio and sets up the inherited paint for
 * icon-font text at 20dp, with degreeMode on and fadeText off. onMeasure keeps the drawable's
 * ratio and takes either the spec width or the spec height, whichever makes the result cover both
 * spec sizes.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.dispatch5.MultiRoleHandler;
import util.AppUtils;
import app.util3.FontCache;

public class AirLineImageView extends PositionImageView {
    public AirLineImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AirLineImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void initPaint()
    {
        super.initPaint();
        fadeText = false;
        paint.setTextSize((int) AppUtils.dpToPx(20, getResources().getDisplayMetrics()));
        degreeMode = true;
        paint.setTypeface(FontCache.getIconFont(getContext()));

        setImageCallBack(new MultiRoleHandler(this, 19));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try {
            Drawable d = getDrawable();

            if (d == null)
            {
                // Without a drawable the view measures as 0 by 0.
                setMeasuredDimension(0, 0);
                return;
            }

            float drawableRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            float widthMeasureRatio = (float) View.MeasureSpec.getSize(widthMeasureSpec) / View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: a 200 by 100 drawable (ratio 2) in a 300 by 300 spec (ratio 1) takes the
            // else branch and gives 600 by 300; a 100 by 200 drawable gives 300 by 600.
            if (drawableRatio <= widthMeasureRatio)
            {
                int i = View.MeasureSpec.getSize(widthMeasureSpec);
                setMeasuredDimension(i, (int) ((float) i / drawableRatio));
            }
            else
            {
                int i = View.MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension((int) ((float) i * drawableRatio), i);
            }
        } catch (Exception exception)
        {
            // Any exception thrown while measuring falls back to the inherited measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
