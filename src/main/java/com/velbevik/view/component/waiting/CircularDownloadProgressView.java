/*
 * Draws a square progress indicator made of a filled disc, a thin ring, a thicker arc, and
 * optional centre and lower text. It has two modes that share the progress field. While spinning,
 * a posted Runnable advances progress as the start angle of a 45-degree arc. Otherwise,
 * setProgressValue turns a percentage into a sweep angle drawn clockwise from the top.
 * startSpinning, stopSpinning and setProgressValue switch between the modes, and the last two
 * cancel any pending Runnable when they leave spin mode. A touch listener recolours the paints
 * while pressed and asks for a redraw.
 */
package com.velbevik.view.component.waiting;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;
import app.util3.FontCache;

import v1.ColorUtils;

public class CircularDownloadProgressView extends View implements View.OnTouchListener {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Runnable spinner;
    public int mainColor;
    public int pressedColor;
    /**
     * Pixels by which the background disc's radius is shrunk; initialize replaces the 1 with 1dp
     * converted to pixels.
     */
    public int radiusOffset = 1;
    public boolean spinning = false;
    public RectF arcBounds = new RectF();
    /**
     * Holds degrees. While spinning it is the arc's start angle, stepping 0, 10, … 350. Otherwise
     * it is the sweep angle, from 18 to 360 after setProgressValue, or 0 after stopSpinning.
     */
    public int progress = 0;
    public int strokeWidth;
    public String text;
    public String centerText;

    public CircularDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircularDownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public final void initialize() {
        // -1 is the packed ARGB int of opaque white, so the progress arc stays white until
        // setMainColor is called.
        mainColor = -1;
        pressedColor = ColorUtils.getColor(getContext(), R.color.light_light_gray_pressed);
        progress = 0;
        text = "";
        // Both values are whole pixels truncated from 1dp; the progress arc later uses four times
        // strokeWidth.
        radiusOffset = (int) AppUtils.dpToPx(1, getResources().getDisplayMetrics());
        strokeWidth = (int) AppUtils.dpToPx(1, getResources().getDisplayMetrics());

        final int backgroundColor = ColorUtils.getColor(getContext(), R.color.shadow_light_light3);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Style.FILL);

        subTextPaint.setColor(Color.WHITE);
        // 10 and 15 are only fallbacks used when the text appearance has no textSize. The small
        // size is halved by integer division, so for example 21 px becomes 10 px for subTextPaint.
        int textSize = 10;
        int[] textSizeAttr = new int[] {android.R.attr.textSize};
        TypedArray a = getContext().obtainStyledAttributes(android.R.style.TextAppearance_Small, textSizeAttr );
        textSize = a.getDimensionPixelSize(0, textSize);
        subTextPaint.setTextSize(textSize/2);
        a.recycle();

        a = getContext().obtainStyledAttributes(android.R.style.TextAppearance_Large, textSizeAttr );
        textSize = a.getDimensionPixelSize(0, 15);
        textPaint.setTextSize(textSize);
        a.recycle();
        textPaint.setColor(Color.WHITE);
        Typeface tf = FontCache.getFont(getContext().getApplicationContext());
        textPaint.setTypeface(tf);

        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint.setStyle(Style.STROKE);
        // The progress arc is four ring strokes thick, for example 4 px when strokeWidth is 1 px.
        progressPaint.setStrokeWidth(strokeWidth*4);
        progressPaint.setColor(mainColor);

        setOnTouchListener(this);

        // Used only through post/removeCallbacks, so it runs on the UI thread queue.
        // Each step turns the spinning arc 10 degrees on and redraws, about once a frame.
        spinner = new Runnable() {
            @Override
            public void run() {
                if (!spinning) {
                    return;
                }
                // Wraps at a full turn, for example 350 becomes 0 instead of 360.
                progress = (progress + 10) % 360;
                invalidate();
                // A 16 ms delay makes one full turn take 36 steps, roughly 0.6 s.
                postDelayed(this, 16);
            }
        };
    }

    /**
     * Leaves spin mode and sets the sweep to 0, so only the disc, the ring and centerText are
     * drawn. It also forces the view visible.
     */
    public final void stopSpinning() {
        setVisibility(VISIBLE);
        spinning = false;
        if(spinner != null)
            removeCallbacks(spinner);
        progress = 0;
        centerText = "\u00ca";
        text = "";
        postInvalidate();
    }

    public final void startSpinning() {
        // Guards against a second start. Removing before posting keeps at most one copy of the
        // Runnable queued.
        if (!spinning) {
            setVisibility(VISIBLE);
            spinning = true;
            centerText = "\u00ca";
            text = "";
            if(spinner != null) {
                removeCallbacks(spinner);
                post(spinner);
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = this.getMeasuredWidth();
        float height = this.getMeasuredWidth();
        float mRadius = Math.min(width, height) / 2.0f;
        float widthCenter = width / 2.0f;
        float heightCenter = height / 2.0f;

        // Insets the arc rectangle by strokeWidth on every side of the largest square that fits;
        // onDraw rebuilds it each frame because the lines below shrink it further.
        arcBounds.set(
                widthCenter - mRadius + strokeWidth,
                heightCenter - mRadius + strokeWidth,
                widthCenter + mRadius - strokeWidth,
                heightCenter + mRadius - strokeWidth
                );

        // The radius comes from the rectangle's centre coordinates. For a 100 px view with
        // strokeWidth 2, the rectangle is 2..98, its centre is 50, and the disc radius is 50 minus
        // radiusOffset.
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), Math.min(arcBounds.centerX(), arcBounds.centerY()) - radiusOffset, backgroundPaint);
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        if (spinning) {
            // Shrinking by half the progress stroke puts the arc's outer edge on the ring's line.
            // Example: bounds 2..98 with an 8 px stroke give 6..94, so the stroke covers 2..10.
            float offset = progressPaint.getStrokeWidth()/2;
            arcBounds.right -= offset;
            arcBounds.left += offset;
            arcBounds.top += offset;
            arcBounds.bottom -= offset;
            canvas.drawArc(arcBounds, progress, 45, false, progressPaint);
        } else {
            float offset = progressPaint.getStrokeWidth()/2;
            arcBounds.right -= offset;
            arcBounds.left += offset;
            arcBounds.top += offset;
            arcBounds.bottom -= offset;
            // Canvas angles run clockwise from three o'clock, so 270 starts the sweep at the top.
            // For example, a progress of 180 fills the right half.
            canvas.drawArc(arcBounds, 270, progress, false, progressPaint);
        }

        if(!TextUtils.isEmpty(centerText)) {
            Typeface tf = FontCache.getFont(getContext());
            textPaint.setTypeface(tf);
            float centerWidth = textPaint.measureText(centerText);
            float centerXPos = widthCenter - centerWidth/2;
            // Subtracting half of ascent plus descent, where ascent is negative, moves the
            // baseline so the glyphs are centred vertically on heightCenter.
            float centerYPos = heightCenter - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(centerText, centerXPos < 0 ? 0 : centerXPos, Math.min(centerYPos, height), textPaint);
        }

        if((!spinning) && (!TextUtils.isEmpty(text))) {
            String mainText = text;
            float mainTextXPos = (getWidth()/2) - (subTextPaint.measureText(mainText)/2);
            // The secondary text is centred the same way, then pushed down by a third of the
            // height and clamped to the bottom edge.
            float mainTextYPos = (getHeight()/2) - (subTextPaint.descent()+subTextPaint.ascent()) / 2 + getHeight()/3;
            canvas.drawText(mainText, mainTextXPos < 0 ? 0 : mainTextXPos, mainTextYPos > getHeight() ? getHeight(): mainTextYPos, subTextPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square using the larger side, for example 80×60 becomes 80×80.
        int size = Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(size, size);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw sets all four edges again before drawing, so this rectangle is only a starting
        // value.
        arcBounds = new RectF(strokeWidth, strokeWidth, getWidth(), getHeight());
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        final int action = event.getAction();

        // Only DOWN switches text, ring and arc to pressedColor.
        if(action == MotionEvent.ACTION_DOWN) {
            if(textPaint != null)
                textPaint.setColor(pressedColor);
            if(ringPaint != null)
                ringPaint.setColor(pressedColor);
            if(progressPaint != null)
                progressPaint.setColor(pressedColor);
        }
        else {
            if(textPaint != null)
                textPaint.setColor(Color.WHITE);
            if(ringPaint != null)
                ringPaint.setColor(Color.WHITE);
            if(progressPaint != null)
                progressPaint.setColor(mainColor);
        }
        postInvalidate();
        // Returning false leaves the event unconsumed, so click handling still runs. Any action
        // other than DOWN restores white to text and ring, and mainColor to progressPaint.
        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Redirects the colour to the painted disc rather than the view's own background while
        // backgroundPaint exists.
        if(backgroundPaint != null)
            backgroundPaint.setColor(color);
        else
            super.setBackgroundColor(color);
    }

    public void setMainColor(int mainColor) {
        // Also updates the paint directly, so the next draw uses the new colour without waiting
        // for a touch release.
        this.mainColor = mainColor;
        progressPaint.setColor(mainColor);
    }

    /**
     *
     * @param progressValue from 5 to 100%
     */
    public void setProgressValue(int progressValue) {
        // Leaving spin mode cancels the pending Runnable so it cannot keep overwriting progress as
        // a start angle.
        if(spinning) {
            spinning = false;
            if (spinner != null)
                removeCallbacks(spinner);
            progress = 0;
            centerText = "T";
            invalidate();
        }
        //percent of 360
        if(progressValue < 5)
            progressValue = 5;
        if(progressValue > 100)
            progressValue = 100;

        progress = (progressValue*360)/100;
        centerText = "T";
        postInvalidate();
    }

    public void setText(String text) {
        // Drawn only while not spinning, since onDraw skips the lower text in spin mode.
        this.text = text;
        postInvalidate();
    }
}
