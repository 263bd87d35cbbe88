/*
 * Restyles a checked-state button: the checked state gets a green rounded background with white
 * icon text, and the unchecked state a transparent background with the main icon colour. The
 * inherited checked flag drives the choice.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class IconWalkButton extends AddRemoveButtonTextView
{

	public IconWalkButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public IconWalkButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void updateButtonStyle()
	{
		// Styling is skipped in the layout editor, where the colour resources are not resolved
		// here.
		if (this.isInEditMode())
		{
			return;
		}

		if (this.checked)
		{
			setBackgroundResource(R.drawable._bkg_button_dialog_green_rounded);
		}
		else
		{
			setBackgroundColor(Color.TRANSPARENT);
		}

		setTextColor(this.checked ? ColorUtils.getColorStateList(getContext(),
				R.drawable._txt_icon_white_color)
				: ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_button_main_color));
	}

}
