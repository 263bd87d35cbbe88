/*
 * Icon text view drawn over a rounded rectangle. setBackgroundColor routes the colour into
 * bkgPaint and clears the real background. onDraw fills the measured area with 4px corners before
 * drawing the text.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class RoundIconTextView extends IconTextView {
  public final RectF bounds = new RectF();
  public Paint bkgPaint;

  public RoundIconTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public RoundIconTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void applyTypeface() {
    super.applyTypeface();
    // Created here because setBackgroundColor, called just below, writes into this paint.
    bkgPaint = new Paint();
    bkgPaint.setAntiAlias(true);
    if (isInEditMode()) {
      setBackgroundColor(0xffff0000);
    } else {
      setBackgroundColor(ColorUtils.getColor(getContext(), R.color.guideButtonsRoundBkg));
    }
  }

  @Override
  public final void onDraw(final Canvas canvas) {
    // left and top stay at 0, so the rectangle spans the whole measured view.
    bounds.right = getMeasuredWidth();
    bounds.bottom = getMeasuredHeight();
    canvas.drawRoundRect(bounds, 4, 4, bkgPaint);
    super.onDraw(canvas);
  }

  @Override
  public void setBackgroundColor(final int color) {
    bkgPaint.setColor(color);
    super.setBackgroundColor(0);
  }
}
