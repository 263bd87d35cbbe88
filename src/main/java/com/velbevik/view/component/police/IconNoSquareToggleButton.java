/*
 * Toggle button that replaces applyStyle, which ToggleButtonBase's constructors call, so the
 * layout font attribute is ignored and all-caps is left untouched; the icon font from FontCache,
 * loaded with the application context, is set instead.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import app.util3.FontCache;

public class IconNoSquareToggleButton extends ToggleButtonBase {

  public IconNoSquareToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IconNoSquareToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void applyStyle(AttributeSet attrs) {
    setTypeface(FontCache.getIconFont(getContext().getApplicationContext()));
  }
}
