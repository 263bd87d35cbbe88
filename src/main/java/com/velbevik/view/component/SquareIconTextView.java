/*
 * Icon text view forced to a square whose side is the larger of its measured width and height.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

public class SquareIconTextView extends IconTextView {

	public SquareIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// For example a measured 40x24 becomes 40x40.
		int size = Math.max (getMeasuredHeight(), getMeasuredWidth());
		setMeasuredDimension(size, size);
		setText(getText());
	}
}
