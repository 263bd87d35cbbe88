/*
 * Circle icon text view that keeps the parent's circle fill and drawing. It replaces the parent's
 * typeface with the cached subjects font once the parent's setup has run.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.util3.FontCache;

public class CircleIconSubjectTextView extends CircleIconTextView {

    public CircleIconSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIconSubjectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void applyTypeface() {
        super.applyTypeface();
        setTypeface(FontCache.getSubjectsFont(getContext().getApplicationContext()));
    }
}
