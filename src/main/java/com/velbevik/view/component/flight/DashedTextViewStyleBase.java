/*
 * Text view that can take its typeface from a font name in XML and outlines itself with a thin
 * rectangle. Both constructors run applyAttributes, which sets the typeface and builds
 * borderPaint. The outline is drawn only while the view is visible and holds non-blank text.
 */
package com.velbevik.view.component.flight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;
import app.util3.FontCache;
import v1.ColorUtils;
import style.StyleAttributes;

public class DashedTextViewStyleBase extends AppCompatTextView {

    /**
     * Built in applyAttributes, so both constructors leave it non-null.
     */
    public Paint borderPaint;

    public DashedTextViewStyleBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public DashedTextViewStyleBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public final void applyAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            final Context ctx = getContext();
            // Index 0 of StyleAttributes.attrs is read as the font name. A blank name keeps the
            // default typeface.
            final TypedArray a = ctx.obtainStyledAttributes(attrs, StyleAttributes.attrs, 0, 0);
            final String name = a.getString(0);
            if (!AppUtils.isBlank(name)) {
                // "defaultBold", in any letter case, selects bold sans-serif, and any other name
                // is loaded through FontCache.
                if ("defaultBold".equalsIgnoreCase(name)) {
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    setTypeface(FontCache.loadFont(ctx, name));
                }
            }
            // The array is recycled after reading and must not be used afterwards.
            a.recycle();
        }

        borderPaint = new Paint();
        // Set a default border color
        borderPaint.setColor(isInEditMode() ? Color.YELLOW : ColorUtils.getColor(getContext(), R.color.flight_separator_color));
        // The stroke style makes drawRect outline the rectangle rather than fill it.
        borderPaint.setStyle(Paint.Style.STROKE);
        // The software layer is requested only on a device; the layout editor skips it and shows a
        // yellow border instead.
        if (!isInEditMode()) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderPaint != null && getVisibility() == VISIBLE &&
                !AppUtils.isBlankSequence(getText())) {
            // The right and bottom edges are inset by one pixel so the stroke stays inside the
            // bounds: a 200x40 view gets a rectangle from (0,0) to (199,39).
            canvas.drawRect(0, 0, getMeasuredWidth() - 1, getMeasuredHeight() - 1, borderPaint);
        }
    }
}
