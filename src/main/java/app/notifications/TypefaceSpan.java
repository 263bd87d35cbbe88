/*
 * Draws and measures its text with a single given typeface, so widths are computed in the same
 * font the glyphs are drawn with. The message list uses it for the icon glyph.
 */
package app.notifications;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceSpan(final Typeface typeface) {
        super();
        this.typeface = typeface;
    }

    @Override
    public final void updateDrawState(final TextPaint ds) {
        ds.setTypeface(this.typeface);
    }

    @Override
    public final void updateMeasureState(final TextPaint paint) {
        paint.setTypeface(this.typeface);
    }
}
