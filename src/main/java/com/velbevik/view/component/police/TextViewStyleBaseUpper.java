/*
 * Styled text view that upper-cases every text given to setText with the default locale, so "Ok"
 * shows as "OK". The text is first turned into a String through AppUtils.toStringOrEmpty, so spans
 * on the text are not kept.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

import app.util3.AppUtils;

public class TextViewStyleBaseUpper extends TextViewStyleBase {
  public TextViewStyleBaseUpper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewStyleBaseUpper(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void setText(CharSequence sourceText, BufferType type) {
    super.setText(AppUtils.toStringOrEmpty(sourceText).toUpperCase(Locale.getDefault()), type);
  }
}
