/*
 * Shrinks the text size so that the current text fits inside the view's content box. Text edits,
 * size changes, line-limit changes and setTextSize all lead to resizeText. resizeText
 * binary-searches whole pixel sizes between minTextSize and targetTextSize, measuring each
 * candidate with a private TextPaint copy. The winning size is applied in pixels and cached by
 * text length in textWidthCache, which is cleared when the bounds or the box change. resizeText
 * returns early until initialize has run at the end of the constructor.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.guides2.TypedHolder;

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Set to true in both constructors, so resizeText always takes the cached path.
     */
    public final boolean sizeToFit;

    /**
     * Scratch rectangle that the search fills with the measured extent of each candidate size.
     */
    public final RectF availableRect = new RectF();
    /**
     * The content box, inside compound padding, that candidates must fit.
     */
    public RectF textBounds;
    /**
     * Lower bound of the search in pixels, 20 by default.
     */
    public float minTextSize;
    /**
     * Exclusive upper bound of the search in pixels. It is taken from getTextSize in initialize or
     * converted by the setTextSize overrides.
     */
    public float targetTextSize;
    /**
     * Content width, which the search also uses as the wrap width for multi-line layouts.
     */
    public int cachedWidth;
    public float lineSpacingMult;
    public float lineSpacingAdd;
    public boolean initialized;
    public TextPaint textPaint;
    /**
     * Own copy of the line limit: -1 means no limit, and 1 selects the single-line measurement.
     */
    public int maxLines;

    /**
     * Maps text length to the chosen pixel size; a stored 0 reads the same as a missing entry.
     */
    public SparseIntArray textWidthCache;

    /**
     * The static search casts this holder's target back to AutoResizeTextView to reach the paint,
     * text and bounds.
     */
    public final TypedHolder sizeAdapter;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        sizeToFit = true;
        minTextSize = 20;
        lineSpacingMult = 1.f;
        lineSpacingAdd = 0.f;

        sizeAdapter = new TypedHolder(this, 20);
        initialize();
    }

    @Override
    public final void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;
        this.refreshSize();
    }

    @Override
    public void setTextSize(float size) {
        // The size is taken as sp and converted to pixels, e.g. 14sp at scaledDensity 3 gives a
        // 42px upper bound. The cache is cleared because its entries depended on the old bound.
        this.targetTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, size, this.getResources().getDisplayMetrics());
        this.textWidthCache.clear();
        this.getText().toString();
        this.resizeText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            this.maxLines = 1;
        } else {
            this.maxLines = -1;
        }
        this.refreshSize();
    }

    @Override
    public final void setTextSize(int unit, float size) {
        Context context = this.getContext();
        Resources r;
        // Falls back to system display metrics when there is no context.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        this.targetTextSize = TypedValue.applyDimension(
                unit, size, r
                        .getDisplayMetrics());
        this.textWidthCache.clear();
        this.getText().toString();
        this.resizeText();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        sizeToFit = true;
        minTextSize = 20;
        lineSpacingMult = 1.f;
        lineSpacingAdd = 0.f;

        sizeAdapter = new TypedHolder(this, 20);
        initialize();
    }

    // Binary search for the largest text size in [src, dst) whose text still fits into availableSpace.
    public static int binarySearchTextSize(int src, int dst, TypedHolder caller, RectF availableSpace) {
        int startSize = src;
        int endSize = dst - 1;
        int next = src;

        while (startSize <= endSize) {
            // The unsigned shift keeps the midpoint non-negative even if the sum overflows int.
            next = (startSize + endSize) >>> 1;

            boolean withinBounds = true;
            int comparison;
            {
                AutoResizeTextView resizeTextView = (AutoResizeTextView) caller.target;
                TextPaint textPaint = resizeTextView.textPaint;
                RectF availableRect = resizeTextView.availableRect;
                textPaint.setTextSize(next);
                String text = resizeTextView.getText().toString();
                // A single line is measured unwrapped: font spacing tall and the full text width
                // wide.
                if (resizeTextView.getMaxLines() == 1) {
                    availableRect.bottom = resizeTextView.textPaint.getFontSpacing();
                    availableRect.right = resizeTextView.textPaint.measureText(text);
                } else {
                    // Otherwise the text is wrapped at cachedWidth. A candidate fails outright
                    // when it needs more lines than maxLines; if not, its extent is the layout
                    // height by its widest line.
                    StaticLayout layout = new StaticLayout(text, resizeTextView.textPaint, resizeTextView.cachedWidth,
                            Layout.Alignment.ALIGN_NORMAL,
                            resizeTextView.lineSpacingMult,
                            resizeTextView.lineSpacingAdd,
                            true);
                    if (resizeTextView.getMaxLines() != -1 && layout.getLineCount() > resizeTextView.getMaxLines()) {
                        withinBounds = false;
                    } else {
                        availableRect.bottom = layout.getHeight();
                        int y = -1;
                        int lineCount = layout.getLineCount();
                        for (int index = 0; index < lineCount; index++) {
                            if (y < layout.getLineWidth(index)) {
                                y = (int) layout.getLineWidth(index);
                            }
                        }
                        availableRect.right = y;
                    }
                }
                if (withinBounds) {
                    availableRect.offsetTo(0, 0);
                    // A candidate fits when its extent, moved to the origin, lies inside
                    // availableSpace.
                    if (availableSpace.contains(availableRect)) {
                        comparison = -1;
                    } else {
                        comparison = 1;
                    }
                } else {
                    comparison = 1;
                }
            }

            // On a fit the search moves above next, and next becomes the old startSize; on a miss,
            // next becomes next - 1. Example with src 20, dst 30 and sizes up to 26 fitting: 24
            // fits, 27 misses, 25 and 26 fit, and 26 is returned.
            if (comparison < 0) {
                int lastBest = startSize;
                startSize = next + 1;
                next = lastBest;
                continue;
            }
            if (comparison <= 0) {
                break;
            }
            endSize = next - 1;
            next = endSize;
        }
        // If even src misses, next ends at src - 1. If src is at least dst, the loop never runs
        // and src is returned.
        return next;
    }

    public final void resizeText() {
        if (!initialized) return;

        final int heightLimit;
        final int widthLimit;
        final int height;
        {
            int heightPadding = this.getCompoundPaddingBottom() + this.getCompoundPaddingTop();
            // Sizes from minTextSize up to targetTextSize minus one are tried, both truncated to
            // int. With 20 and 42 it tests 20 to 41, and a target of 20 or less yields
            // minTextSize.
            heightLimit = (int) minTextSize;
            height = getMeasuredHeight() - heightPadding;
            // Clamped at 0 and stored on the field because the multi-line measure wraps at this
            // width.
            this.cachedWidth = Math.max(0, getMeasuredWidth() -
                    (getCompoundPaddingLeft() + getCompoundPaddingRight()));
            int widthRight = this.cachedWidth;
            RectF textBounds = this.textBounds;
            textBounds.right = widthRight;
            textBounds.bottom = height;
            widthLimit = (int) targetTextSize;
        }

        if (!this.sizeToFit) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binarySearchTextSize(heightLimit, widthLimit, sizeAdapter, textBounds));
            return;
        }
        int key;
        {
            String textToBeResized = getText().toString();
            int length;
            if (textToBeResized == null) {
                length = 0;
            } else {
                length = textToBeResized.length();
            }
            key = length;
        }

        // The key is only the text length, so different texts of equal length share one size until
        // the cache is cleared. A found size of 0 would be searched for again on every call.
        int value = textWidthCache.get(key);
        if (value == 0) {
            value = binarySearchTextSize(heightLimit, widthLimit, sizeAdapter, textBounds);
            textWidthCache.put(key, value);
        }
        // Applied through super in pixels, which bypasses this class's setTextSize overrides that
        // would reset the target and the cache.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    public final void initialize() {
        this.textPaint = new TextPaint(this.getPaint());
        this.targetTextSize = this.getTextSize();
        this.textBounds = new RectF();
        this.textWidthCache = new SparseIntArray();
        // setLines, setMaxLines or setSingleLine may already have stored a limit while the
        // superclass constructor ran; -1 is the search's no-limit value.
        if (this.maxLines == 0) {
            // no value was assigned during construction
            this.maxLines = -1;
        }
        this.initialized = true;
    }

    public final void refreshSize() {
        this.getText().toString();
        this.resizeText();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached sizes depend on the box, so the cache is cleared on every size callback, but a
        // resize runs only when a dimension actually changed.
        this.textWidthCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.refreshSize();
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start,
                                    int before, int after) {
        super.onTextChanged(text, start, before, after);
        this.refreshSize();
    }

    @Override
    public final void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the multi-line StaticLayout measurement. The cache is not cleared here, so
        // sizes found with the old spacing stay cached.
        this.lineSpacingMult = mult;
        this.lineSpacingAdd = add;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        // The cache is touched only after initialize, since these setters can run inside the
        // superclass constructor before textWidthCache exists.
        if (this.initialized) this.textWidthCache.clear();
        this.refreshSize();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        if (this.initialized) this.textWidthCache.clear();
        this.refreshSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        if (this.initialized) this.textWidthCache.clear();
        this.refreshSize();
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        this.getText().toString();
        this.resizeText();
    }
}
