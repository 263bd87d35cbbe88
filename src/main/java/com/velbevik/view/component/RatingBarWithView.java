/*
 * Row of star children that shows and picks a rating by colour. onFinishInflate makes the layout
 * the click listener of each star child. A click fills the stars up to the clicked one and stores
 * that star's index as rating. setRating paints the stars from a given value. onClick and
 * setRating cast every child to a star.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class RatingBarWithView extends LinearLayout implements View.OnClickListener {
	/**
	 * At -1 or below, setRating paints every star empty; getRatingPosition returns the value as
	 * stored.
	 */
	public float rating = -1;
	public final int filledColor;
	public final int emptyColor;

	public RatingBarWithView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			filledColor = ColorUtils.getColor(getContext(),
					R.color.pref_color_stars_on);
			emptyColor = ColorUtils.getColor(getContext(),
					R.color.pref_color_stars_off);
		} else {
			filledColor = Color.BLUE;
			emptyColor = Color.YELLOW;
		}
	}

	public float getRatingPosition() {
		return rating;
	}

	@Override
	public final void onClick(View view) {
		if (view instanceof StarsRatingBarWithToggleButton) {
			final int totalStars = getChildCount();
			for (int i = 0; i < totalStars; i++) {
				final View child = getChildAt(i);
				StarsRatingBarWithToggleButton rStar = (StarsRatingBarWithToggleButton) getChildAt(i);
				// Each star up to and including the clicked one is filled as the loop reaches it.
				rStar.setTextColor(filledColor);
				// Matches the first child with the clicked view's id. Clicking the third star
				// stores rating 2 (zero-based) and paints stars 3 onwards empty.
				if (child.getId() == view.getId()) {
					rating = i;
					for (int j = i + 1; j < totalStars; j++) {
						StarsRatingBarWithToggleButton deStar = (StarsRatingBarWithToggleButton) getChildAt(j);
						deStar.setTextColor(emptyColor);
					}
					break;
				}
			}
		}
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();

		final int totalStars = getChildCount();
		for (int i = 0; i < totalStars; i++) {
			final View child = getChildAt(i);
			if (child instanceof StarsRatingBarWithToggleButton) {
				((StarsRatingBarWithToggleButton) child).setOnClickListener(this);
			}
		}
	}

	public void setRating(float rating) {
		this.rating = rating;
		float drawRating = rating < 0 ? 0 : rating;
		int totalStars = this.getChildCount();
		int filledStars = (int) drawRating;
		for (int i = 0; i < totalStars; i++) {
			StarsRatingBarWithToggleButton star = (StarsRatingBarWithToggleButton) this
					.getChildAt(i);
			// Indices up to and including filledStars are filled, so 2.7 fills three stars. Stars
			// beyond are painted empty, and ratings of -1 or below paint every star empty.
			if (this.rating > -1 && i <= filledStars) {
				star.setTextColor(filledColor);
			} else {
				star.setTextColor(emptyColor);
			}
		}
	}

}
