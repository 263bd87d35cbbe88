package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.text.BreakIterator;
import java.util.ArrayList;

//
// Class definitions
//

public final class TextShape extends Shape {

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    public void draw(@Nullable final Canvas canvas) {
        if (null == canvas) {
            return;
        }
        if (null == this.lines || this.lines.isEmpty()) {
            return;
        }

        canvas.save();

        // offsetY is applied here in the unrotated frame only; the box top is zero in the rotated
        // frame.
        canvas.translate(0.f, this.offsetY);
        canvas.rotate(-45);

        final float textSize = this.textSize;

        // Reapplied from the size saved by layoutText, because ascent() below depends on it.
        this.paint.setTextSize(textSize);

        final Paint paint = this.paint;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.backgroundColor);

        final float left = 0.f;
        final float top = 0.f;
        final float right = left + this.width;
        final float bottom = top + this.height;
        final float roundRadius = 20.f;

        final RectF rect = this.bounds;
        rect.set(left, top, right, bottom);

        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);

        float textX = left + this.padding;
        // The baseline sits one padding plus the ascent below the box top.
        float textY = top + this.padding + (-paint.ascent());

        // Only the first line is drawn. When there are more lines, its last word is cut and "..."
        // appended: "Hello big world" becomes "Hello big...".
        String text = this.lines.get(0).toString();
        if (this.lines.size() > 1 && text.lastIndexOf(" ") > 1) {
            text = text.substring(0, text.lastIndexOf(" ")) + "...";
        }
        paint.setStrokeWidth(0);
        paint.setColor(this.textColor);
        canvas.drawText(text, 0, text.length(), textX, textY + (this.lineHeight * 0), paint);

        canvas.restore();
    }

    /**
     * Layout text.
     *
     * @param text     the text
     * @param textSize the text size
     */
    public void layoutText(@Nullable final CharSequence text, final float textSize) {
        if (null == text) {
            return;
        }

        final Paint paint = this.paint;

        // Set text size.
        paint.setTextSize(textSize);
        // This must come before every measureText call below, since those measure with a copy of
        // this paint.
        this.textSize = textSize;

        // Actual max width.
        final float maxWidth = 800.f - this.padding;

        // Calculate line height.
        final float lineHeightWithLeading = -paint.ascent() + paint.descent();
        this.lineHeight = lineHeightWithLeading;

        // List of lines.
        ArrayList lines = this.lines;
        if (null == lines) {
            lines = new ArrayList();
            this.lines = lines;
        } else {
            lines.clear();
        }

        // Analyze text, build lines.
        {
            // Split the text at word boundaries into lines that fit the max width.
            final BreakIterator breakIterator = BreakIterator.getWordInstance();
            breakIterator.setText(text.toString());

            int lastIndex = breakIterator.first();
            int endIndex = breakIterator.next();
            int startIndex = lastIndex;
            // Greedy wrap: when adding a segment exceeds maxWidth, the text up to the previous
            // break becomes a line. A segment wider than maxWidth on its own still forms a line.
            while (endIndex != BreakIterator.DONE) {
                final CharSequence lineCandidate = text.subSequence(startIndex, endIndex);
                final CharSequence lastValidLine = text.subSequence(startIndex, lastIndex);
                // only if we have at least one word on line.
                if (this.measureText(lineCandidate) > maxWidth) {
                    if (lastValidLine.length() > 0) {
                        lines.add(lastValidLine);
                    }
                    startIndex = lastIndex;
                }
                lastIndex = endIndex;
                endIndex = breakIterator.next();
            }

            // Add last line.
            final CharSequence lastLine = text.subSequence(startIndex, lastIndex);
            // The remainder is always added, so non-null text gives at least one line, and empty
            // text gives one empty line.
            lines.add(lastLine);
        }

        // Calculate the bounds of the text block.
        float maxLineWidth = 0;
        for (final Object lineObj : lines) {
            CharSequence line = (CharSequence) lineObj;

            final float lineWidth = this.measureText(line);

            if (maxLineWidth < lineWidth) {
                maxLineWidth = lineWidth;
            }
        }

        // The "..." width is reserved only when there are several lines, matching draw. Height
        // covers one line, because only one is drawn.
        final float w = maxLineWidth + (lines.size() > 1 ? this.measureText("...") : 0);
        final float h = lineHeightWithLeading;

        this.width = w + (this.padding * 2);
        this.height = h + (this.padding * 2);
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    @Override
    public float getWidth() {
        return this.width;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    @Override
    public float getHeight() {
        return this.height;
    }

    /**
     * Padding.
     */
    public float padding;

    /**
     * Text size.
     */
    public float textSize;

    /**
     * Width.
     */
    public float width;

    /**
     * Height.
     */
    public float height;

    /**
     * Line height.
     */
    public float lineHeight;

    /**
     * text color.
     */
    public int textColor;

    /**
     * Background color.
     */
    public int backgroundColor;

    /**
     * Lines.
     */
    public ArrayList lines;
}
