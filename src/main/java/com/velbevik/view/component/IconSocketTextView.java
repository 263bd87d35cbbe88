/*
 * Icon text view using a sockets font that is loaded once from the app assets and cached in
 * FontCache.spareFont2 for later views.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.util3.FontCache;

public class IconSocketTextView extends IconTextView {

    public IconSocketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconSocketTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void applyTypeface() {
        Context context = getContext().getApplicationContext();
        if (FontCache.spareFont2 == null) {
            try {
                // A failed load leaves the field null, so setTypeface receives null and the next
                // view to run this tries the load again.
                FontCache.spareFont2 = Typeface.createFromAsset(context.getAssets(), "fonts/sockets.ttf");
            } catch (Exception ignored) {
            }
        }
        setTypeface(FontCache.spareFont2);
    }
}
