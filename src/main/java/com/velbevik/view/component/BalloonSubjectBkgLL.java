/*
 * Draws its own fill instead of a view background. setBackgroundColor is overridden to change only
 * the paint colour, and onDraw paints a square-cornered rectangle and a rounded one so that the
 * fill is rounded on the left and square on the right.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

/**
 * Draws a rectangle on the right and a rounded rectangle on the left half in the background color.
 */
public class BalloonSubjectBkgLL extends LinearLayout {

    public final RectF bounds = new RectF();
    public final Paint fillPaint;
    public final int cornerRadius;

    public BalloonSubjectBkgLL(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        Resources res = getResources();
        cornerRadius = (int) res.getDimension(R.dimen._corner_radius);
        // The super call gives the view itself a transparent background. The next call goes to the
        // override and sets the fill paint to transparent.
        super.setBackgroundColor(Color.TRANSPARENT);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        if (bounds != null && fillPaint != null) {
            bounds.left = cornerRadius;
            bounds.top = 0;
            bounds.right = width;
            bounds.bottom = height;
            canvas.drawRect(bounds, fillPaint);

            bounds.left = 0;
            bounds.top = 0;
            // The rounded half overlaps the rectangle, so only its left corners stay visible. For
            // example, width 200 and radius 8 give a rectangle from 8 to 200 and a rounded
            // rectangle from 0 to 100.
            bounds.right = width / 2;
            bounds.bottom = height;
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Never calls super, so the colour reaches only the paint used in onDraw, and the view
        // background stays transparent.
        fillPaint.setColor(color);
    }
}
