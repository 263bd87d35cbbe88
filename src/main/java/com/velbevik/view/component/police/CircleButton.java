/*
 * Styled text view that measures itself as a square whose side is the larger measured dimension,
 * so a result of 80 by 48 becomes 80 by 80.
 */
package com.velbevik.view.component.police;

import android.content.Context;
import android.util.AttributeSet;

public class CircleButton extends TextViewStyleBase {

  public CircleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int d = Math.max(getMeasuredHeight(), getMeasuredWidth());
    // The parent's measure spec is not consulted again here, so the square can exceed an AT_MOST
    // limit on the shorter side.
    setMeasuredDimension(d, d);
    // to refresh text
    setText(getText());
  }
}
