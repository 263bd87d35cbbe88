/*
 * Compact info row that inflates a layout with rating, price-range, duration and favourite parts
 * and shows only the parts that have a value. Each setter stores its value, fills its view and
 * calls updateVisibility. updateVisibility recomputes every part and separator from rating, price,
 * duration and favorite together, and hides the whole row when none of them has a value.
 * initViews, called by both constructors, starts the row hidden outside the layout editor.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

public class RatingTextView extends LinearLayout {

	public TextView ratingView;
	public TextView price1View;
	public TextView price2View;
	public TextView price3View;

	public TextView durationView;

	public View rateIcon;
	public View separatorFavorite;

	public TextView favoriteIcon;

	public View separatorPriceRange;

	public View separatorDuration;

	public View durationIcon;
	public boolean favorite = false;
	public boolean hasFavorite = false;
	public int price = -1;
	public float rating = -1;

	public String duration;

	public RatingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public RatingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void initViews() {
		// getLayout can be overridden, so a subclass can inflate another layout as long as it has
		// the same ids.
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);

		ratingView = (TextView) findViewById(R.id.ratingTV);

		rateIcon = findViewById(R.id.rateIconTV);

		separatorPriceRange = findViewById(R.id.separatorPriceRangePointTV);
		price1View = (TextView) findViewById(R.id.priceRange1IV);
		price2View = (TextView) findViewById(R.id.priceRange2IV);
		price3View = (TextView) findViewById(R.id.priceRange3IV);

		separatorDuration = findViewById(R.id.separatorDurationTV);
		durationIcon = findViewById(R.id.durationIconTV);
		durationView = (TextView) findViewById(R.id.durationTV);

		favoriteIcon = (TextView) findViewById(R.id.favIV);
		separatorFavorite = findViewById(R.id.separatorFavoriteTV);

		// hasFavorite is still false here unless an override sets it first; RatingFavoriteTextView
		// sets it only after this call, so its icon and separator also start hidden.
		if (!hasFavorite) {
			favoriteIcon.setVisibility(GONE);
			separatorFavorite.setVisibility(GONE);
		}

		if (!isInEditMode()) {
			this.setVisibility(GONE);
		}
	}

	public final void updateVisibility() {
		// A rating of 0 or below counts as no rating.
		if (rating <= 0) {
			ratingView.setVisibility(GONE);
			rateIcon.setVisibility(GONE);
		} else {
			rateIcon.setVisibility(VISIBLE);
			ratingView.setVisibility(VISIBLE);
		}

		favoriteIcon.setVisibility(hasFavorite && favorite ? VISIBLE : GONE);

		if (price > 0) {
			price1View.setVisibility(VISIBLE);
			price2View.setVisibility(VISIBLE);
			price3View.setVisibility(VISIBLE);

		} else {
			price1View.setVisibility(GONE);
			price2View.setVisibility(GONE);
			price3View.setVisibility(GONE);

		}

		if (AppUtils.isBlank(duration)) {
			durationView.setVisibility(GONE);
			durationIcon.setVisibility(GONE);
		} else {
			durationView.setVisibility(VISIBLE);
			durationIcon.setVisibility(VISIBLE);
		}

		// With the defaults (rating -1, price -1, no duration, no favourite), nothing is shown and
		// the row stays gone.
		if (rating <= 0 && price <= 0 && AppUtils.isBlank(duration)
				&& !(hasFavorite && favorite)) {
			this.setVisibility(GONE);
			return;
		}

		this.setVisibility(VISIBLE);
		// showFavorite
		final boolean favoriteShown = hasFavorite && favorite;
		// Separators appear only next to parts that are shown. With price 2, a duration and no
		// rating or favourite, only the duration separator shows.
		final boolean ratingSeparator = favoriteShown && rating > 0;
		separatorFavorite.setVisibility(ratingSeparator ? VISIBLE : GONE);
		// showPrice
		final boolean priceRangeSeparator = price <= 0 ? false : (rating > 0
				|| favoriteShown);
		separatorPriceRange.setVisibility(priceRangeSeparator ? VISIBLE : GONE);
		// showDuration
		final boolean durationRangeSeparator = AppUtils.isBlank(duration) ? false
				: (rating > 0 || favoriteShown || price > 0);
		separatorDuration
				.setVisibility(durationRangeSeparator ? VISIBLE : GONE);
	}

	public int getLayout() {

		return R.layout.rating_price_view;
	}

	public void setDuration(String duration1) {
		duration = duration1;
		// A blank duration leaves the old text in place; updateVisibility hides the view instead.
		if (!AppUtils.isBlank(duration)) {
			durationView.setText(duration1);

		}
		updateVisibility();
	}

	public void setFavorite(boolean favorite1) {
		favorite = favorite1;
		updateVisibility();
	}

	public void setHasFavorite(boolean hasFavorite) {
		// Does not refresh visibility; the change appears on the next setter call.
		this.hasFavorite = hasFavorite;
	}

	public void setPrice(int price) {
		this.price = price;
		// Price is a level: 2 enables the first two icons and leaves price3View disabled. At 0 or
		// below the enabled states are left as they were and the icons are hidden.
		if (price > 0) {
			price1View.setEnabled(true);
			price2View.setEnabled(price >= 2);
			price3View.setEnabled(price >= 3);
		}
		updateVisibility();
	}

	public void setRating(float rating) {
		this.rating = rating;
		if (rating > 0) {
			// Rounded and capped at 5: 3.6 shows 4 and 7.2 shows 5.
			float showRating = rating > 5 ? 5 : rating < 0 ? 0 : Math.round(rating);
			ratingView.setText(AppUtils.formatLocalized(getContext(), "%d", (int)showRating));
		}
		updateVisibility();
	}

}
