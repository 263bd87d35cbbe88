package rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The indicator a Speedometer shows for a rating: a disc in the colour the subclass picks for the
 * value, with the value's text in it.
 */
public abstract class BaseRatingView extends View {
    public float value;
    public float speed;
    public Paint discPaint;
    public Paint textPaint;

    public BaseRatingView(Context context) {
        super(context);
    }

    /** Prepares the paints; subclasses call it from their constructor. */
    public void init() {
        discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract int getIndicatorColor();

    /** The value as shown: whole units. */
    public String formatValue(float f) {
        return String.valueOf((int) f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (discPaint == null) init();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) return;
        discPaint.setColor(getIndicatorColor());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, discPaint);
        textPaint.setTextSize(radius * 0.8f);
        canvas.drawText(formatValue(value), getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
