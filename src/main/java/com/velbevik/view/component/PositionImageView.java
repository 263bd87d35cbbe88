/*
 * Image view that draws a large, centred text symbol behind its picture. onDraw paints either the
 * symbol field or a degree sign (in degreeMode), then lets the image draw over it. initPaint, run
 * by both constructors, builds the one paint at 40dp in light grey (red in the layout editor) with
 * the subjects font. The setters change that paint or the symbol, and setPosition sets symbol and
 * font together and redraws.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;
import app.util3.FontCache;

import v1.ColorUtils;

public class PositionImageView extends ImageViewWithCallBack {
	public Paint paint;
	public int textColor;
	public String symbol = "ဃ";
	public boolean hasBackImage = true;
	public boolean fadeText = true;

	public boolean degreeMode;

	public PositionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public PositionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public void initPaint() {
		if (isInEditMode()) {
			textColor = 0xffff0000;
		} else {
			textColor = ColorUtils.getColor(getContext(),
					R.color.lightGreyColor);
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		// 40dp converted to pixels for the screen density, truncated to an int.
		final int textSize = (int) AppUtils.dpToPx(40, getResources()
				.getDisplayMetrics());
		paint.setTextSize(textSize);
		setTextColor(textColor);
		setTypeface(FontCache.getSubjectsFont(getContext()));
	}

	public final void drawSymbol(Canvas canvas, String ch) {

		if (AppUtils.isBlank(ch)) {
			return;
		}

		final float widthText = paint.measureText(ch);
		// Centres the text horizontally: a 200px-wide view with 60px-wide text gives x = 100 - 30
		// = 70.
		final float xPos1 = ((getWidth() / 2) - widthText / 2);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to centre the glyphs vertically.
		final float yPos1 = (getHeight() / 2) - ((paint.descent() + paint
				.ascent()) / 2);

		if (fadeText) {
			paint.setAlpha(50);
		}

		canvas.save();
		// x is clamped to 0 for text wider than the view, and the baseline is clamped to the view
		// height.
		canvas.drawText(ch, xPos1 < 0 ? 0 : xPos1,
				yPos1 > getHeight() ? getHeight() : yPos1, paint);

		canvas.restore();
	}

	public final void setSymbolTypeface(String text, Typeface spareFont1) {
		setSymbol(text);
		setTypeface(spareFont1);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			if (hasBackImage) {
				if (degreeMode) {
					drawSymbol(canvas, "°");
				} else {
					drawSymbol(canvas, symbol);
				}
			}

			// The symbol is drawn first so the picture lands on top of it.
			super.onDraw(canvas);
		} catch (Exception e) {
		}

	}

	/**
	 * Shows a row's position label (e.g. "3") as the symbol drawn behind the picture, in the given
	 * font (null keeps the paint's default); a null label draws nothing.
	 */
	public void setPosition(String label, Typeface typeface) {
		setSymbolTypeface(label == null ? "" : label, typeface);
		invalidate();
	}

	public void setHasBackImage(boolean hasBackImage) {
		this.hasBackImage = hasBackImage;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTextColor(int textColor1) {
		this.paint.setColor(textColor1);
	}

	public void setTextSize(float textSize) {
		this.paint.setTextSize(textSize);
	}

	public void setTypeface(Typeface typeface) {

		this.paint.setTypeface(typeface);
	}

}
