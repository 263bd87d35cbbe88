/*
 * Draws the triangle from ArrowBalloon in the bottom bar's colors instead of grey and white, at
 * 70% opacity. Only the initArrow setup changes; the drawing still happens in the parent's onDraw.
 */
package com.velbevik.osm.views.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class ArrowAreaBalloon extends ArrowBalloon {

    public ArrowAreaBalloon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowAreaBalloon(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent constructors call this, so it runs before any constructor body in this class. In
     * the layout editor it uses fixed red and blue, because the resource lookups are skipped
     * there.
     */
    @Override
    public final void initArrow() {
        if (isInEditMode()) {
            borderColor = Color.RED;
            arrowColor = Color.BLUE;
        } else {
            borderColor = ColorUtils.getColor(getContext(), R.color.bottomBarBkgColor);
            arrowColor = ColorUtils.getColor(getContext(), R.color.bottomBarBkgColor_pressed);
        }
        final Paint.Style boxStyle = Paint.Style.FILL;
        final Paint boxPaint = paint;
        final Paint.Style style = boxStyle;
        boxPaint.setStyle(style);
        boxPaint.setStrokeWidth(
                (int) AppUtils.dpToPx(6, getResources().getDisplayMetrics()));

        if (!isInEditMode()) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        // View alpha applies to the whole view, so both the border layer and the inner layer are
        // drawn at 70%, on top of any alpha in the colors.
        setAlpha(0.7f);
    }


}
