/*
 * An image view that paints a faint symbol, by default "Ω", centred beneath its image. It uses its
 * own Paint, and setTextColor, setTextSize and setTypeface change that paint rather than any view
 * text. The constructors set the paint's colour, 40 dp size and icon font through initPaint.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;
import app.util3.FontCache;

import v1.ColorUtils;

public class PictureDefaultImageView extends ImageViewWithCallBack
{

	public Paint paint;
	public String symbol = "Ω";
	public int textColor;

	public PictureDefaultImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}

	public PictureDefaultImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public final void initPaint()
	{
		if (isInEditMode())
		{
			textColor = Color.RED;
		}
		else
		{
			textColor = ColorUtils.getColor(getContext(),
					R.color.lightGreyColor);
		}

		// 40 dp becomes pixels for the current density.
		int textSizePixel = (int) AppUtils.dpToPx(40, getResources().getDisplayMetrics());

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSizePixel);
		// These setters write to paint, so they must follow its creation above.
		setTextColor(textColor);
		setTypeface(FontCache.getIconFont(getContext()));
	}

	public final void drawSymbol(Canvas canvas, String aSymbol)
	{
		if (AppUtils.isBlank(aSymbol))
		{
			return;
		}

		float textWidth = paint.measureText(aSymbol);
		// Centred horizontally: a 200 px view with text 40 px wide gives xPos 80. The baseline
		// sits half the ascent-plus-descent sum below the centre, which centres the glyph
		// vertically.
		float xPos = (getWidth() / 2) - (textWidth / 2);
		float yPos = (getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2);

		// This alpha is re-applied on each draw; 50 of 255 keeps the symbol faint.
		paint.setAlpha(50);

		// checking boundaries
		xPos = xPos < 0 ? 0 : xPos;
		yPos = yPos > getHeight() ? getHeight() : yPos;
		canvas.drawText(aSymbol, xPos, yPos, paint);
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		try
		{
			// The symbol is drawn before the image, so the image covers it. If drawing throws, the
			// image draw for that frame is skipped too.
			drawSymbol(canvas, symbol);
			super.onDraw(canvas);
		}
		catch (Exception ignored)
		{

		}
	}

	/**
	 * Takes effect on the next draw; this call does not trigger a redraw.
	 */
	public void setSymbol(String aSymbol)
	{
		symbol = aSymbol;
	}

	public void setTextColor(int color)
	{
		paint.setColor(color);
	}

	public void setTextSize(float size)
	{
		paint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface)
	{
		paint.setTypeface(typeface);
	}
}
