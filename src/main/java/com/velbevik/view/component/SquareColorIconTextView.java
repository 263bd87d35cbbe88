/*
 * Square icon text view that paints a filled circle behind its text. applyTypeface creates the
 * circle paint and turns drawing on. setBackgroundColor is redirected to colour the circle while
 * the view's real background stays transparent.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class SquareColorIconTextView extends SquareIconTextView {
	public Paint circlePaint;

	public SquareColorIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareColorIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void applyTypeface()  {
		super.applyTypeface();
		// Clears the will-not-draw flag so onDraw is called.
		setWillNotDraw (false);
		circlePaint = new Paint();
		circlePaint.setColor(ColorUtils.getColor(getContext(), R.color.shadow_light_light));
		circlePaint.setAntiAlias(true);
	}

	@Override public final void onDraw(Canvas canvas) {
		// The circle is centred and its radius is half the smaller side; a 48x48 view gives a
		// circle of radius 24 at (24, 24).
		int w = getMeasuredWidth()/2;
		int h = getMeasuredHeight()/2;
		int r = Math.min(w, h);
		canvas.drawCircle(w, h, r, circlePaint);
		// Super draws the text after the circle, so the text sits on top of it.
		super.onDraw(canvas);
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Both sides take the larger measured side, for example 40x24 becomes 40x40.
		int size = Math.max (getMeasuredHeight(), getMeasuredWidth());
		setMeasuredDimension(size, size);
		setText(getText());
	}

	@Override public void setBackgroundColor(int color) {
		// The paint is null until applyTypeface has run; a colour set before then is dropped.
		if (circlePaint != null) {
			circlePaint.setColor(color);
		}
		super.setBackgroundColor (Color.TRANSPARENT);
	}
}
