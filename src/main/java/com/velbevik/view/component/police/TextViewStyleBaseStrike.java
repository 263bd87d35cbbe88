/*
 * Styled text view that draws its text struck through: initStyle, run from both constructors,
 * applies the layout font and then ORs the strike-through flag into the paint flags, keeping the
 * flags already set.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TextViewStyleBaseStrike extends TextViewStyleBase {

  public TextViewStyleBaseStrike(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewStyleBaseStrike(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void initStyle(AttributeSet attrs) {
    applyTypefaceStyle(this, attrs);
    this.setPaintFlags(this.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }
}
