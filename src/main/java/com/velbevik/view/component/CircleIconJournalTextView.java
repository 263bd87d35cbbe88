/*
 * Icon text view drawn as a square with a filled circle behind its text. The constructors call
 * applyTypeface, which enables drawing and creates the fill paint. onMeasure makes the view
 * square, and onDraw paints the circle before the text. setBackgroundColor recolours the circle
 * rather than the view background.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class CircleIconJournalTextView extends IconTextView {

    public Paint paint;

    public CircleIconJournalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public CircleIconJournalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    @Override
    public final void applyTypeface() {
        super.applyTypeface();
        // Makes sure onDraw runs so the circle is painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(ColorUtils.getColor(getContext(), R.color.icon_journal_bkg));
        paint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int x = getMeasuredWidth() / 2;
        int y = getMeasuredHeight() / 2;
        canvas.drawCircle(x, y, Math.min(x, y), paint);

        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sides take the larger measured size, so the circle in onDraw fills the view. For
        // example, 40 by 60 becomes 60 by 60.
        int dimension = Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(dimension, dimension);
        setText(getText());
    }

    @Override
    public void setBackgroundColor(int color) {
        // paint is null when this is reached before applyTypeface has run, and the colour is then
        // dropped.
        if (paint != null) {
            paint.setColor(color);
        }
        super.setBackgroundColor(Color.TRANSPARENT);
    }
}
