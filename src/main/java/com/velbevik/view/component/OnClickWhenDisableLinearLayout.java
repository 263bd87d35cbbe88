/*
 * A linear layout that passes setEnabled on to its direct children and lets a registered
 * Selectable claim presses made while it is disabled.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.widget.Selectable;

public class OnClickWhenDisableLinearLayout extends LinearLayout
{

	public Selectable clickWhenEnabledListener;

	public OnClickWhenDisableLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (!isEnabled() && clickWhenEnabledListener != null)
			{
				setEnabled(false);
				boolean selected = clickWhenEnabledListener.isSelected();
				if (selected)
				{
					return selected;
				}
			}
		}

		// Returns false while disabled unless the Selectable consumed the press above.
		return isEnabled() && super.onTouchEvent(event);
	}

	public void setOnClickWhenEnabledListener(Selectable onClickWhenEnabledListener)
	{
		this.clickWhenEnabledListener = onClickWhenEnabledListener;
	}

	@Override
	public void setEnabled(boolean enabled)
	{

		super.setEnabled(enabled);

		// Only direct children are updated; their descendants depend on each child's own
		// setEnabled.
		int cc = getChildCount();

		for (int i = 0; i < cc; i++)
		{
			try
			{

				getChildAt(i).setEnabled(enabled);
			}
			catch (Exception ignored)
			{
				// The loop stops at the first child that throws, leaving later children in their
				// previous state.
				break;
			}
		}
	}
}
