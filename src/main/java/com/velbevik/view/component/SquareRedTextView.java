/*
 * Circle-backed square text view whose circle starts in the destructive button colour.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class SquareRedTextView extends SquareColorTextView {

	public SquareRedTextView(Context context, final AttributeSet attrs,
			final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SquareRedTextView(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initStyle (final AttributeSet attrs) {
		// Must run first so circlePaint exists; the colour set next replaces the default one
		// chosen in the parent.
		super.initStyle (attrs);
		circlePaint.setColor (ColorUtils.getColor (getContext(), R.color.buttonDestructiveColor));
	}
}
