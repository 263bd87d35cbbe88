/*
 * Spreads a click listener across every view a ConstraintLayout Group references. Listener and
 * clickability are both cleared when null is passed.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.Group;

public class ListenerGroup extends Group
{

	public final static int DEFAULT_VALUE = 0;

	public ListenerGroup(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ListenerGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Only views found under the root at call time are wired; views referenced or added later keep
	 * their old listeners.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		int[] iDs = getReferencedIds();
		View parentView = getRootView();

		if (parentView != null)
		{
			// A click on any referenced view reaches the listener with this group as the sender.
			final ListenerGroup group = this;
			View.OnClickListener withSender = new View.OnClickListener()
			{
				@Override
				public void onClick(View clicked)
				{
					if (listener != null)
					{
						listener.onClick(group);
					}
				}
			};
			for (final int iD : iDs)
			{
				View view = parentView.findViewById(iD);
				if (view != null)
				{
					if (listener == null)
					{
						view.setOnClickListener(null);
						// setOnClickListener(null) leaves clickable set, so it is switched off
						// here explicitly.
						view.setClickable(false);
					}
					else
					{
						// A single wrapper instance is shared by all referenced views.
						view.setOnClickListener(withSender);
					}
				}
			}
		}
	}
}
