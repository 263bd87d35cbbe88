/*
 * Shows a text view in the subjects font instead of the icon font, and in the layout editor
 * substitutes a fixed placeholder glyph for blank text.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util3.AppUtils;
import app.util3.FontCache;

public class IconSubjectTextView extends IconTextView
{

	public IconSubjectTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public IconSubjectTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The parent constructor calls this through init, so it runs before this class's constructor
	 * body.
	 */
	@Override
	public final void applyTypeface()
	{

		setTypeface(FontCache.getSubjectsFont(getContext().getApplicationContext()));
	}

	@Override
	public final void setText(CharSequence text, TextView.BufferType type)
	{
		if (isInEditMode())
		{
			if (AppUtils.isBlankSequence(text))
			{
				// The placeholder applies only in the layout editor; at runtime blank text is
				// passed through unchanged.
				super.setText("\u1027", type);
				return;
			}
		}

		super.setText(text, type);
	}

}
