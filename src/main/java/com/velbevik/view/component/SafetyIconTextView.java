/*
 * Text view that uses the safety icon font from the app's assets. The font is loaded once into the
 * shared FontCache.spareFont3 slot, using the application context, so later instances reuse it.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util3.FontCache;

public class SafetyIconTextView extends AppCompatTextView {
  public SafetyIconTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadTypeface();
  }

  public SafetyIconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadTypeface();
  }

  public final void loadTypeface() {
    final Context context = getContext().getApplicationContext();
    if (FontCache.spareFont3 == null) {
      // If loading fails, the slot stays null, setTypeface(null) keeps the default font, and the
      // next instance tries to load it again.
      try {
        FontCache.spareFont3 = Typeface.createFromAsset(context.getAssets(), "fonts/safety.ttf");
      } catch (final Exception ignored) {
      }
    }
    setTypeface(FontCache.spareFont3);
  }

}
