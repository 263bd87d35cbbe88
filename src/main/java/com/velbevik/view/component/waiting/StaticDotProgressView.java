/*
 * Draws the same three-dot row as the animated version, but without any timer. The active colour
 * is painted only on dot index 1, the middle dot, and only while the public active flag is true.
 * deactivate clears that flag, redraws and hides the view. onMeasure computes an exact size from
 * dot size, spacing and padding.
 */
package com.velbevik.view.component.waiting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import v1.ColorUtils;

public class StaticDotProgressView extends View {

	public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int activeDotIndex;
	public boolean active = false;
	public final int activeColor;
	public final int inactiveColor;
	public final float dotSize;
	public final float dotSpacing;

	public StaticDotProgressView(Context context, AttributeSet att) {
		this(context, att, 0);
	}

	public StaticDotProgressView(Context context, AttributeSet att, int defStyle) {
		super(context, att, defStyle);
		// Index 1 makes the middle of the three dots the highlighted one.
		this.activeDotIndex = 1;
		this.activeColor = ColorUtils.getColor(getContext(), R.color.mainColor);
		this.inactiveColor = ColorUtils.getColor(getContext(), R.color.mainColor_pressed);
		this.dotSize = (int) AppUtils.dpToPx(10, getResources().getDisplayMetrics());
		this.dotSpacing = (int) AppUtils.dpToPx(10, getResources().getDisplayMetrics());
		dotPaint.setStyle(Paint.Style.FILL);
		// Since active starts false, this call returns at once and neither redraws nor changes
		// visibility.
		this.deactivate();
	}

	public final void deactivate() {
	    // Acts only when active, so repeated calls do nothing after the first.
	    if (!active) return;
		active = false;
		invalidate();
		this.setVisibility(GONE);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((dotPaint == null))
			return;
		// first draw all items as inactive
		for (int i = 0; i < 3; i++) {
			int currentX = (int) (getPaddingLeft() + dotSpacing / 2 + i * (dotSize + dotSpacing));
			int currentY = getPaddingTop();
			dotPaint.setColor(inactiveColor);
			canvas.drawCircle(currentX + dotSize / 2, currentY + dotSize / 2, dotSize / (float) 2, dotPaint);
		}
		// the draw the active one
		if (active) {
			// With dotSize and dotSpacing both 20 px and no padding, index 1 puts the highlighted
			// dot's centre at 60.
			int currentX = (int) (getPaddingLeft() + dotSpacing / 2.0f + ((float) this.activeDotIndex) * (dotSize + dotSpacing));
			int currentY = getPaddingTop();
			dotPaint.setColor(activeColor);
			canvas.drawCircle(currentX + dotSize / 2, currentY + dotSize / 2, dotSize / 2.0f, dotPaint);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = 0;
		int measuredHeight = 0;

		measuredHeight = getPaddingTop() + getPaddingBottom() + (int) dotSize;
		// Width is three dot-plus-gap slots plus padding, for example 3 × (20 + 20) = 120 px.
		// Height is one dot plus vertical padding.
		measuredWidth = getPaddingLeft() + getPaddingRight() + (int) (3 * (dotSize + dotSpacing));
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The result of super.onMeasure is replaced by this exact size, whatever the parent
		// allowed.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
