package n00;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shrinks a text view's text size so its text fits the view's width within its maximum number of
 * lines, never below the minimum size; the search stops within the precision. It refits when the
 * text or the layout changes.
 */
public final class AutofitHelper {
    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;
    private static final float DEFAULT_PRECISION = 0.5f;

    private final TextView textView;
    private final TextPaint paint = new TextPaint();
    /** The views this helper resizes. */
    public ArrayList<OnTextSizeChangeListener> c;
    /** Maximum number of lines. */
    public int d;
    /** Maximum text size, in pixels. */
    public float e;
    /** Minimum text size, in pixels. */
    public float f;
    /** Precision of the size search, in pixels. */
    public float i;
    private boolean enabled;
    private boolean fitting;
    private TextWatcher watcher;
    private View.OnLayoutChangeListener layoutListener;

    private AutofitHelper(TextView view) {
        this.textView = view;
        Resources resources = view.getResources();
        this.e = view.getTextSize();
        this.f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP, resources.getDisplayMetrics());
        this.d = view.getMaxLines();
        this.i = DEFAULT_PRECISION;
    }

    /** A helper for the view, switched on. */
    public static AutofitHelper b(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        helper.d(true);
        return helper;
    }

    /** Switches fitting on or off; switched off, the view gets its maximum size back. */
    public void d(boolean sizeToFit) {
        if (enabled == sizeToFit) return;
        enabled = sizeToFit;
        if (sizeToFit) {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    a();
                }
            };
            textView.addTextChangedListener(watcher);
            layoutListener = (v, l, t, r, b, ol, ot, or, ob) -> a();
            textView.addOnLayoutChangeListener(layoutListener);
            a();
        } else {
            textView.removeTextChangedListener(watcher);
            textView.removeOnLayoutChangeListener(layoutListener);
            setRawSize(e);
        }
    }

    /** Sets the maximum text size, in sp. */
    public void e(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, textView.getResources().getDisplayMetrics());
        if (px != e) {
            e = px;
            a();
        }
    }

    /** Sets the minimum text size in the given TypedValue unit. */
    public void f(float size, int unit) {
        float px = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        if (px != f) {
            f = px;
            a();
        }
    }

    public void g(float precision) {
        if (precision != i) {
            i = precision;
            a();
        }
    }

    /** The view's own text size changed: it becomes the maximum. Sizes set while fitting are ignored. */
    public void h(int unit, float size) {
        if (fitting) return;
        e = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        a();
    }

    /** Fits the text to the view's current width. */
    public void a() {
        if (!enabled || fitting) return;
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0 || d <= 0) return;
        CharSequence text = textView.getText();
        float size = e;
        if (text != null && text.length() > 0 && !fits(text, size, width)) {
            float low = f, high = e;
            while (high - low > i) {
                float mid = (low + high) / 2f;
                if (fits(text, mid, width)) low = mid;
                else high = mid;
            }
            size = Math.max(low, f);
        }
        setRawSize(size);
    }

    private boolean fits(CharSequence text, float size, int width) {
        paint.set(textView.getPaint());
        paint.setTextSize(size);
        if (d == 1) return paint.measureText(text, 0, text.length()) <= width;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(true).build();
        return layout.getLineCount() <= d;
    }

    private void setRawSize(float size) {
        if (textView.getTextSize() == size) return;
        fitting = true;
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } finally {
            fitting = false;
        }
    }
}
