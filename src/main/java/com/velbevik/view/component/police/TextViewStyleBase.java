/*
 * Text view that applies a font named in its layout attributes, and holds the static helper the
 * other styled widgets share. Both constructors call initStyle, which subclasses override to add
 * further effects after the font is set. applyTypefaceStyle reads index 0 of StyleAttributes.attrs
 * and does nothing for null attributes or an empty name.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.util3.FontCache;
import app.util3.AppUtils;

import style.StyleAttributes;

public class TextViewStyleBase extends AppCompatTextView {

  public TextViewStyleBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    initStyle(attrs);
  }

  public TextViewStyleBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initStyle(attrs);
  }

  public static void applyTypefaceStyle(TextView textView, AttributeSet attrs) {
    if ( attrs != null ) {
      Context context = textView.getContext();
      TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.attrs, 0, 0);
      String fontAssetName = a.getString(/*index*/ 0);
      if ( !AppUtils.isEmpty(fontAssetName) ) {
        // defaultBold, compared ignoring case, picks the platform's bold sans-serif; any other
        // non-empty name is loaded through FontCache.
        if ( "defaultBold".equalsIgnoreCase(fontAssetName) ) {
          textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        } else
          textView.setTypeface(FontCache.loadFont(context, fontAssetName));
      }
      a.recycle();
    }
  }

  /**
   * Runs from inside the constructor, so an override must not rely on fields the subclass
   * initializes, which are not yet assigned.
   */
  public void initStyle(AttributeSet attrs) {
    applyTypefaceStyle(this, attrs);
  }
}
