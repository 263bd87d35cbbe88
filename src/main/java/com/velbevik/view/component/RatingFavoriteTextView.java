/*
 * Rating row that sets hasFavorite after the base has inflated its views, so that
 * setFavorite(true) makes the favourite icon visible.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

public class RatingFavoriteTextView extends RatingTextView {

	public RatingFavoriteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatingFavoriteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initViews() {
		super.initViews();
		hasFavorite = true;
	}
}
