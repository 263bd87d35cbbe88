/*
 * AppCompat toggle button whose constructors both call applyStyle, by default the shared layout
 * font plus all-caps turned off. Subclasses replace applyStyle; since it runs inside the
 * constructor, overrides see no subclass field values yet.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

public class ToggleButtonBase extends AppCompatToggleButton {
  public ToggleButtonBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyStyle(attrs);
  }

  public ToggleButtonBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyStyle(attrs);
  }

  public void applyStyle(AttributeSet attrs) {
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
    this.setAllCaps(false);
  }
}
