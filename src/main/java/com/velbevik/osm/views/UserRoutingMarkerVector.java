/*
 * Draws a dark grey downward arrow that fills the view: a shaft from the top to mid-height, then a
 * triangular head down to a point at the bottom centre. The paint is set up once from the
 * constructors, and the path is rebuilt from the measured size on every draw.
 */
package com.velbevik.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class UserRoutingMarkerVector extends View {

    public UserRoutingMarkerVector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UserRoutingMarkerVector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Field initialisers run before the constructor body, so diff already exists when the
     * constructors call initPaint.
     */
    public final Paint diff = new Paint();

    public final void initPaint() {
        diff.setStyle(Paint.Style.FILL);
        diff.setStrokeWidth((int) AppUtils.dpToPx(
                5,
                getResources().getDisplayMetrics()
        ));
        diff.setAntiAlias(true);
        diff.setStrokeJoin(Paint.Join.ROUND);
        diff.setStrokeCap(Paint.Cap.ROUND);
        diff.setColor(ColorUtils.getColor(getContext(), R.color.darkGreyColor));
    }

    public final Path path = new Path();

    @Override
    public final void onDraw(Canvas canvas) {
        Path path = this.path;
        try {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Clearing the path first stops each draw from adding a second outline to the previous
            // one.
            path.reset();
            // Downward arrow: a shaft over the top half and a triangular head below it.
            path.moveTo(width / 3, 0);
            // The corners use integer division; for a 90x60 view the shaft spans x 30 to 60 down
            // to y 30, and the head spans the full width there and meets at (45, 60).
            path.lineTo(width - (width / 3), 0);
            path.lineTo(width - (width / 3), height - (height / 2));
            path.lineTo(width, height - (height / 2));
            path.lineTo(width / 2, height);
            path.lineTo(0, height - (height / 2));
            path.lineTo(width / 3, height - (height / 2));
            path.lineTo(width / 3, 0);
            canvas.drawPath(path, diff);
        } catch (Exception e) {
        }
        super.onDraw(canvas);
    }

}
