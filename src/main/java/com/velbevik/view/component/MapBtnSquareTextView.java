/*
 * Initialises a square option text view: style attributes are applied, square mode is turned on,
 * and the icon font is set last. The last step overrides any typeface the style step chose.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.util3.FontCache;

public class MapBtnSquareTextView extends SquareOptionTextView
{
	public MapBtnSquareTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MapBtnSquareTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void initStyle(AttributeSet attrs)
	{
		TextViewStyleBase.applyTypefaceStyle(this, attrs);
		setSquareModeActive(true);

		Typeface typeface = FontCache.getIconFont(getContext().getApplicationContext());

		setTypeface(typeface);
	}

}
