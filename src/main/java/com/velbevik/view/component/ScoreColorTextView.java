/*
 * Square icon text view drawn as a filled disc with a progress ring. The ring is coloured in
 * ringColor for score percent of a full turn, clockwise from the top, and the rest in the light
 * grey backgroundColor. init, used here in place of applyTypeface, builds both paints with a 2dp
 * stroke. setBackgroundColor sets the ring colour rather than a background, and onMeasure forces a
 * square size.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import app.util3.AppUtils;

import v1.ColorUtils;

public class ScoreColorTextView extends IconTextView {
  /**
   * Static, so the width that init sets from dp is shared by every instance; 20 applies only
   * before the first init.
   */
  public static int strokeWidth = 20;
  public Paint ringPaint;
  public Paint fillPaint;
  public int score;
  public int ringColor;
  public RectF ringBounds;
  public int backgroundColor;

  public ScoreColorTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ScoreColorTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void applyTypeface() {
  }

  @Override
  public final void init(AttributeSet attrs) {
    TextViewStyleBase.applyTypefaceStyle(this, attrs);
    Context context = getContext();
    backgroundColor = ColorUtils.getColor(context, R.color.ultraLightGreyBkgColor);
    strokeWidth = (int) AppUtils.dpToPx(2, getResources().getDisplayMetrics());
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(ColorUtils.getColor(context, R.color.card_view_background_color));
    fillPaint.setStyle(Paint.Style.FILL);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);
    ringPaint.setColor(ColorUtils.getColor(context, R.color.green));
    // Goes through the override below, so this first sets ringColor to the grey as well.
    this.setBackgroundColor(backgroundColor);
    if (isInEditMode()) {
      setScore(60);
    }
  }

  @Override
  public final void onDraw(final Canvas canvas) {
    // score is a percentage, converted to degrees of the ring
    final int ringLayer = score * 360 / 100;

    // Built once from the first measured size and inset by the stroke width so the ring stays
    // inside the view; later size changes keep these bounds.
    if (ringBounds == null) {
      int size =
          Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
      ringBounds = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
    }
    canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(),
        Math.max(ringBounds.width() / 2, ringBounds.height() / 2), fillPaint);
    if (ringLayer <= 0) {
      ringPaint.setColor(backgroundColor);
      canvas.drawArc(ringBounds, 270, 360, false, ringPaint);
    } else {
      ringPaint.setColor(ringColor);
      canvas.drawArc(ringBounds, 270, ringLayer, false, ringPaint);
      ringPaint.setColor(backgroundColor);
      // The remaining arc runs from the end of the score arc back to the top at 270°. A score of
      // 25 gives ringLayer 90, start 0 and sweep (630 - 0) % 360 = 270.
      final int startAngle = (270 + ringLayer) % 360;
      canvas.drawArc(ringBounds, startAngle, (630 - startAngle) % 360,
          false, ringPaint);
    }

    super.onDraw(canvas);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int size = Math.max(this.getMeasuredHeight(), this.getMeasuredWidth());
    this.setMeasuredDimension(size, size);
    this.setText(this.getText());
  }

  @Override
  public void setBackgroundColor(final int color) {
    super.setBackgroundColor(0);
    this.ringColor = color;
    ringPaint.setColor(color);
  }

  public void setScore(final int score) {
    this.score = score;
    invalidate();
  }

}
