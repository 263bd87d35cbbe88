package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

//
// Class definitions
//

public final class LineShape extends Shape {

    public LineShape(
            @NonNull final Context context,
            final float endX,
            final float endY) {
        super();

        this.endX = endX;
        this.endY = endY;

        // The stroke is multiplied by density, so it keeps its physical thickness: density 2.0
        // gives a 40 px stroke, density 4.0 gives 80 px.
        final float strokeWidth = 20 * context.getResources().getDisplayMetrics().density;

        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.argb(128, 0, 0, 0));
        this.paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    @Override
    public void draw(@Nullable final Canvas canvas) {
        if (null == canvas) {
            return;
        }

        // Start defaults to (0, 0), so by default this draws from the origin to (endX, endY).
        canvas.drawLine(
                this.startX,
                this.startY,
                this.endX,
                this.endY,
                this.paint
        );
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    @Override
    public float getWidth() {
        // The end point is reported as the size, which equals the line's extent while the start is
        // (0, 0).
        return this.endX;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    @Override
    public float getHeight() {
        return this.endY;
    }

    /**
     * Start x.
     */
    public float startX = 0.f;

    /**
     * Start y.
     */
    public float startY = 0.f;

    /**
     * End x.
     */
    public float endX = 0.f;

    /**
     * End y.
     */
    public float endY = 0.f;
}
