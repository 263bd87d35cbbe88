/*
 * Linear layout that sets its background colour at construction: the compass-circle colour
 * resource, or blue in the layout editor. The overrides only call through to the base.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class RoundedBkgLinearLayout extends LinearLayout {

  public RoundedBkgLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // ViewGroups skip onDraw by default; this turns drawing on for the layout.
    setWillNotDraw(false);
    if (isInEditMode()) {
      setBackgroundColor(0xff0000ff);
    } else {
      setBackgroundColor(ColorUtils.getColor(getContext(), R.color.compass_circle_color));
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public final void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setBackgroundColor(final int color) {
    super.setBackgroundColor(color);
  }

}
