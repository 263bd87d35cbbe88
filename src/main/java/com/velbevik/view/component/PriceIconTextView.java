/*
 * Text view whose own text is kept invisible (transparent colour, white only in the layout
 * editor). Instead it draws two strings on one line in its font and size: priceText in colorOn,
 * then secondaryText in colorOff, starting where the first one ends. initPriceView, run by both
 * constructors, takes both colours from the white-mode resources because whiteMode is true. onDraw
 * does this drawing only when scale is at least 1, and clamps scale to 3.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.globus.avalon.guides.R;

import app.util3.FontCache;

import v1.ColorUtils;

public class PriceIconTextView extends AppCompatTextView {
	public Paint paint;
	public float scale;
	public int colorOn;
	public int colorOff;

	public final Rect textBounds = new Rect();

	public final String priceText = "";
	public final String secondaryText = "";

	public final boolean whiteMode = true;

	public PriceIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPriceView();
	}

	public PriceIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPriceView();
	}

	public final void initPriceView() {

		setText("jjj");
		final Typeface typeface = FontCache.getMtripFont(getContext());
		setTypeface(typeface);
		setBackgroundColor(0);
		// Colour 0 is fully transparent, so the base text is laid out for sizing but not seen.
		setTextColor(isInEditMode() ? 0xffffffff : 0);

		setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

		paint.setTextSize(getTextSize());
		paint.setTypeface(typeface);
		final int colorId = whiteMode ? R.color.pref_color_dollar_on_white_mode_draw
				: R.color.pref_color_dollar_on_draw;
		colorOn = ColorUtils.getColor(getContext(), colorId);

		final int colorId1 = whiteMode ? R.color.pref_color_dollar_off_white_mode_draw
				: R.color.pref_color_dollar_off_draw;
		colorOff = ColorUtils.getColor(getContext(), colorId1);

		paint.setColor(colorOn);
		paint.setTextAlign(Paint.Align.LEFT);

	}

	@Override
	public final void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);

		if (paint == null || priceText == null) {

			return;
		}

		// Baseline that centres the glyphs vertically: ascent is negative, so half of descent plus
		// ascent is subtracted.
		final int yPos1 = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint
				.ascent()) / 2));

		if (isInEditMode()) {
			canvas.drawText("jjj", 1, yPos1, paint);
			return;
		}

		// Capped at 3; below 1, including the default 0, nothing more than the base text is drawn.
		if (scale > 3) {
			scale = 3;
		}
		if (scale < 1) {
			return;
		}

		final Rect textBounds = this.textBounds;
		textBounds.setEmpty();
		paint.getTextBounds(priceText, 0, priceText.length(), textBounds);
		// The first string's advance width is the x where the second one starts; a 48px-wide price
		// puts the secondary text at 48.
		final float drawX = paint.measureText(priceText);

		paint.setColor(colorOn);
		canvas.drawText(priceText, 0, yPos1, paint);
		paint.setColor(colorOff);
		canvas.drawText(secondaryText, drawX, yPos1, paint);

	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(0);
	}
}
