/*
 * Hosts a WaitingSpinnerDrawable tinted with mainColor, sized to the whole view in onSizeChanged
 * and drawn after the view's own content in draw. Registering this view as the drawable's
 * callback, together with verifyDrawable accepting it, lets the drawable's invalidation requests
 * redraw this view. Visibility changes start and stop the drawable.
 */
package com.velbevik.view.component.waiting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.globus.avalon.guides.R;

import app.waiting.ui.WaitingSpinnerDrawable;

import v1.ColorUtils;

/**
 * A circular progress view
 */
public class CircularProgressView extends View {

	public final WaitingSpinnerDrawable progressDrawable;

	public CircularProgressView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public CircularProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		progressDrawable = new WaitingSpinnerDrawable(ColorUtils.getColor(getContext(), R.color.mainColor));
		progressDrawable.setCallback(this);
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		progressDrawable.draw(canvas);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bounds follow the full new size, so the drawable scales with the view and ignores
		// padding.
		progressDrawable.setBounds(0, 0, w, h);
	}

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == VISIBLE)
			progressDrawable.start();
		else
			progressDrawable.stop();
	}

	@Override
	public final boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

}
