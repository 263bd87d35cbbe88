/*
 * Lets a disabled text button answer a press: on ACTION_DOWN, a registered Selectable is asked
 * isSelected, and a true answer consumes the event. Other events get normal handling only while
 * the button is enabled.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.widget.Selectable;

public class OnClickWhenDisableButton extends TextViewStyleBase
{

	public Selectable clickWhenEnabledListener;

	public OnClickWhenDisableButton(Context context, AttributeSet attrs)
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

		// While disabled, this returns false, so a press the Selectable rejected is not consumed
		// here.
		return isEnabled() && super.onTouchEvent(event);
	}

	public void setOnClickWhenEnabledListener(Selectable onClickWhenEnabledListener)
	{
		this.clickWhenEnabledListener = onClickWhenEnabledListener;
	}


}
