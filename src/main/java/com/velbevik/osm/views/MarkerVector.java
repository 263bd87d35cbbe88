/*
 * A marker view that lets the image view draw first and then paints its own marker over it through
 * drawMarker. The default drawMarker draws a shadowed disc in markerColor with a centred white
 * glyph in the subjects font. Subclasses change the shape by overriding drawMarker and change the
 * setup by overriding initPaint and applyMarker. The constructors create paint and path and then
 * call initPaint. Those overrides therefore run before any subclass field initialisers, and so
 * does applyMarker, which initPaint calls in edit mode. Setters update paint or text and request a
 * redraw, except setTextSize.
 */
package com.velbevik.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import app.util3.AppUtils;
import app.util3.FontCache;

public class MarkerVector extends AppCompatImageView {
    public final Paint paint;
    /**
     * Translucent black, about 70% opaque (0xb2 = 178 of 255), painted under the shadow layer.
     */
    public static final int SHADOW_COLOR = Color.parseColor("#b2000000");
    public int markerColor;
    public String text;
    public final Path path;

    public MarkerVector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // paint and path must exist before initPaint, which configures both.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        initPaint();
    }

    public MarkerVector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        initPaint();
    }

    /**
     * This initialiser runs after super(...) returns and before the constructor body, so
     * textBounds is ready when initPaint runs.
     */
    public final Rect textBounds = new Rect();

    public void drawMarker(Canvas canvas) {
        Rect textBound = this.textBounds;
        Paint paint = this.paint;
        try {
            // The disc is sized from the shorter side and anchored at the top-left, so a 48x48
            // view is centred at (24, 24) and has radius 22 after the 2 px margin.
            float halfWidth = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
            paint.setColor(SHADOW_COLOR);
            paint.setShadowLayer(1f, 0f, 0f, Color.BLACK);
            // The shadow pass and the solid fill use the same radius, so the fill covers the
            // translucent circle and only the 1 px black blur shows outside the edge.
            canvas.drawCircle(halfWidth, halfWidth, halfWidth - 2, paint);
            paint.clearShadowLayer();
            paint.setColor(markerColor);
            canvas.drawCircle(halfWidth, halfWidth, halfWidth - 2, paint);
            paint.setColor(Color.WHITE);
            // For blank text, only the disc is drawn.
            if (AppUtils.isBlank(text)) {
                return;
            }
            paint.getTextBounds(text, 0, text.length(), textBound);
            canvas.drawText(
                    this.text,
                    halfWidth,
                    halfWidth - ((textBound.top) / 2f) - (textBound.bottom / 2),
                    paint
            );
        } catch (Exception it) {

        }
    }

    public void initPaint() {
        // A software layer is used because hardware rendering on older Android versions draws
        // setShadowLayer only for text, not for shapes such as these circles.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth((int) AppUtils.dpToPx(
                6,
                getResources().getDisplayMetrics()
        ));
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.view_marker_text_size_new));
        path.setFillType(Path.FillType.EVEN_ODD);
        paint.setTextAlign(Paint.Align.CENTER);
        // In the layout editor the marker shows a blue sample glyph, so it is visible without
        // runtime data.
        if (isInEditMode()) {
            applyMarker(Color.BLUE, "\ue600");
        }
    }

    /**
     * Sets the colour and glyph together, switches to the subjects font, and requests a redraw.
     */
    public void applyMarker(int color, String subject) {
        this.markerColor = color;
        this.text = subject;
        Typeface subjectFont = FontCache.getSubjectsFont(getContext());
        paint.setTypeface(subjectFont);
        paint.setColor(color);
        d_2.d(this);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The superclass draws first, so the marker paints over any drawable the image view holds.
        super.onDraw(canvas);
        this.drawMarker(canvas);
    }

    public void setMarkerColor(int color) {
        this.markerColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }


    /**
     * No invalidate here, so a new size appears only on the next redraw that something else
     * triggers.
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }
}
