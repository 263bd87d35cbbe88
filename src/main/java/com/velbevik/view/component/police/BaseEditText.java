/*
 * Applies a font named in the layout attributes to a Material text input field while it is
 * constructed. applyFont reads index 0 of StyleAttributes.attrs; a non-empty name is loaded
 * through FontCache and set as the typeface, while null or empty leaves the theme's typeface.
 * Unlike TextViewStyleBase.applyTypefaceStyle, the name defaultBold gets no special case here.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import app.util3.FontCache;
import app.util3.AppUtils;

import style.StyleAttributes;

public class BaseEditText extends TextInputEditText {

  public BaseEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFont(attrs);
  }

  public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyFont(attrs);
  }

  public final void applyFont(AttributeSet attrs) {
    if ( attrs != null ) {
      TypedArray array = this.getContext().obtainStyledAttributes(attrs, StyleAttributes.attrs, 0, 0);
      String fontName = array.getString(0);
      if ( !AppUtils.isEmpty(fontName) )
        this.setTypeface(FontCache.loadFont(this.getContext(), fontName));
      // The TypedArray is recycled on both the font and no-font paths.
      array.recycle();
    }
  }
}
