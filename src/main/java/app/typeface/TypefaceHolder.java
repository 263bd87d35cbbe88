package app.typeface;

import android.graphics.Typeface;
import android.view.View;

/**
 * Keeps the typeface of a collapsing title and lays its view out again when it changes.
 */
public class TypefaceHolder {
    public final View view;
    public Typeface collapsedTypeface;

    public TypefaceHolder(View view) {
        this.view = view;
    }

    /** Returns whether the typeface changed. */
    public boolean setCollapsedTypeface(Typeface typeface) {
        if (typeface == collapsedTypeface) {
            return false;
        }
        collapsedTypeface = typeface;
        return true;
    }

    public void recalculate(boolean force) {
        if (view != null && (force || view.isLaidOut())) {
            view.requestLayout();
        }
    }
}
