/*
 * Icon text view using the cached ancillaries font.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.util3.FontCache;

public class IconAncillaryTextView extends IconTextView {

    public IconAncillaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconAncillaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not call super, so only this typeface is applied and none of the parent's typeface step
     * runs.
     */
    @Override
    public final void applyTypeface() {
        setTypeface(FontCache.getAncillariesFont(getContext().getApplicationContext()));
    }
}
