/*
 * Sets a text view's typeface once during construction: both constructors call init, which calls
 * applyTypeface. Subclasses override applyTypeface to pick a different font.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util3.FontCache;

public class IconTextView extends AppCompatTextView
{

	public IconTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	public IconTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public void applyTypeface()
	{
		Typeface typeface = FontCache.getIconFont(getContext().getApplicationContext());

		setTypeface(typeface);
	}

	public void init(AttributeSet attrs)
	{
		// An override of applyTypeface runs here, inside the superclass constructor, before any
		// subclass fields are initialised.
		applyTypeface();
	}
}
