/*
 * Draws a triangle pointing down in two layers. The first is a border-colored triangle that fills
 * the view's full width and height. The second is a slightly inset arrow-colored triangle over it,
 * so a thin border line remains along the slanted sides. initArrow is called from both
 * constructors to set the colors and paint, and subclasses override it to change them. The setters
 * change a color without redrawing.
 */
package com.velbevik.osm.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class ArrowBalloon extends View {

    /**
     * One Paint is shared by both layers, and onDraw sets its color before drawing each one.
     */
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public int arrowColor;
    public int borderColor;

    public ArrowBalloon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initArrow();
    }

    public ArrowBalloon(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initArrow();
    }


    /**
     * Because the constructors call this, an override runs before the subclass has set any of its
     * own fields. While the style is FILL, Android ignores the stroke width when filling.
     */
    public void initArrow() {
        if(!isInEditMode()){
            borderColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
            arrowColor = Color.WHITE;
        }else{
            borderColor = Color.RED;
            arrowColor = Color.BLUE;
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
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        if((width < 0) || (height < 0))
            return;
        // The outer triangle has its apex at the bottom center and its base along the top edge.
        // For a 20x10 view the points are (10,10), (0,0) and (20,0).
        path.reset();
        path.moveTo(width / 2, height);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        path.close();

        paint.setColor(borderColor);
        canvas.drawPath(path, paint);

        paint.setColor(arrowColor);
        // The inner triangle moves the apex up 1px, the left base corner in 1px and the right
        // corner in 2px. For a 20x10 view the points are (10,9), (1,0) and (18,0), so about a
        // pixel of border shows around it.
        path.reset();
        path.moveTo(width / 2, height - 1);
        path.lineTo(1, 0);
        path.lineTo(width - 2, 0);
        path.close();

        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    /**
     * The new color is used from the next draw on, and this method does not call invalidate.
     */
    public void setColorArrow(int arrowColor){
        this.arrowColor = arrowColor;
    }
    public void setColorBorder(int borderColor){
        this.borderColor = borderColor;
    }
}
