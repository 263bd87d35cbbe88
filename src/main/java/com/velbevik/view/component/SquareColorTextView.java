/*
 * Square text view that draws a filled circle behind its text. initStyle applies the typeface and
 * creates the circle paint in a default resource colour. setBackgroundColor recolours the circle
 * and keeps the real background transparent, and the square sizing comes from SquareTextView.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import v1.ColorUtils;

public class SquareColorTextView extends SquareTextView {
	public Paint circlePaint;

	public SquareColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SquareColorTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initStyle (final AttributeSet attrs) {
		TextViewStyleBase.applyTypefaceStyle(this, attrs);
		// Lets onDraw run so the circle is painted.
		setWillNotDraw (false);
		circlePaint = new Paint();
		circlePaint.setColor(ColorUtils.getColor(getContext(), R.color.compass_circle_color));
		circlePaint.setAntiAlias(true);
	}

	@Override public final void onDraw(Canvas canvas) {
		int w = getMeasuredWidth()/2;
		int h = getMeasuredHeight()/2;
		// Radius is half the smaller measured side, so the circle touches the edges of the square.
		int r = Math.min(w, h);
		canvas.drawCircle(w, h, r, circlePaint);
		// Text is drawn after the circle so it stays visible on top.
		super.onDraw(canvas);
	}

	@Override public void setBackgroundColor (int color) {
		// Null until initStyle has run; a colour set earlier is dropped.
		if (circlePaint != null) {
			circlePaint.setColor(color);
		}
		super.setBackgroundColor (Color.TRANSPARENT);
	}
}
