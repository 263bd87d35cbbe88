/*
 * Draws three dots in a row, all in the inactive colour, then repaints one of them in the active
 * colour. A Runnable posted from the constructor moves the active dot one place every jumpingSpeed
 * milliseconds. stopJumping cancels it and hides the view. onMeasure sizes the view exactly from
 * dot size, spacing and padding, and the parent's constraints are replaced.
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

public class DotProgressView extends View {

	public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Moves the active dot one place on, wrapping after the last, and comes back after
	 * jumpingSpeed milliseconds while running.
	 */
	public final Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			// The modulo wraps after the last dot, so index 2 becomes 0 with three dots.
			activeDotIndex = (activeDotIndex + 1) % getNumberOfDots();
			invalidate();
			postDelayed(this, jumpingSpeed);
		}
	};
	/**
	 * Delay between dot moves, fixed at 200 ms in the constructor.
	 */
	public final int jumpingSpeed;
	
	public int activeDotIndex;
	public boolean running = false;
	public final int activeColor;
	public final int inactiveColor;
	public final float dotSize;
	public final float dotSpacing;
	
	public DotProgressView(Context context, AttributeSet att) {
	    this(context, att, 0);
	}

	public DotProgressView(Context context, AttributeSet att, int defStyle) {
		super(context, att, defStyle);
		this.activeDotIndex = 0;
		this.jumpingSpeed = 200;
		this.activeColor = ColorUtils.getColor(getContext(), R.color.mainColor);
		this.inactiveColor = ColorUtils.getColor(getContext(), R.color.mainColor_pressed);
		this.dotSize = (int) AppUtils.dpToPx(10, getResources().getDisplayMetrics());
		this.dotSpacing = (int) AppUtils.dpToPx(10, getResources().getDisplayMetrics());
		dotPaint.setStyle(Paint.Style.FILL);

		// start jumping right away
		running = true;
		// Starting at -1 means the first run of the Runnable makes dot 0 active.
		activeDotIndex = -1;
		// Removing before posting keeps at most one copy of the Runnable queued.
		removeCallbacks(jumpRunnable);
		post(jumpRunnable);
		this.setVisibility(VISIBLE);
	}

	/**
	 * Acts only while running. Nothing in this class sets running back to true, so once stopped
	 * the view stays hidden and idle.
	 */
	public final void stopJumping() {
		if (jumpRunnable != null)
			if (running) {
				running = false;
				removeCallbacks(jumpRunnable);
				invalidate();
				this.setVisibility(GONE);
			}
	}

	public int getActiveDotIndex() {
		return this.activeDotIndex;
	}

	public void setActiveDotIndex(int newIndex) {
		// No redraw here; the next tick advances from this value modulo 3.
		this.activeDotIndex = newIndex;
	}

	public int getNumberOfDots() {
		return 3;
	}

	public int getJumpingSpeed() {
		return this.jumpingSpeed;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((dotPaint == null))
			return;
		// first draw all items as inactive
		for (int i = 0; i < 3; i++) {
			// Each dot occupies one dot plus one gap. With dotSize and dotSpacing both 20 px and
			// no padding, the centres land at 20, 60 and 100.
			int currentX = (int) (getPaddingLeft() + dotSpacing / 2 + i * (dotSize + dotSpacing));
			int currentY = getPaddingTop();
			dotPaint.setColor(inactiveColor);
			canvas.drawCircle(currentX + dotSize / 2, currentY + dotSize / 2, dotSize / (float) 2, dotPaint);
		}
		// the draw the active one
		if (running) {
			// The active dot uses the same position formula, so it covers one of the three
			// inactive dots.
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
		measuredWidth = getPaddingLeft() + getPaddingRight() + (int) (3 * (dotSize + dotSpacing));
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The result of super.onMeasure is discarded and replaced by the exact computed size.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
