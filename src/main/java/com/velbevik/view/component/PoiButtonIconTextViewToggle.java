/*
 * Styles a toggle button. initViews gives the on and off states their own rounded backgrounds and
 * text colours. setChecked can swap the label between textOn2 and textOff. setEnabled(false)
 * paints a flat light-grey background and text, and setEnabled(true) puts back the background
 * resource for the current checked state.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class PoiButtonIconTextViewToggle extends IconTextViewToggle {
	public boolean changeTextOnCheck = false;
	public String textOff;
	public String textOn2;

	public PoiButtonIconTextViewToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initViews(Context context) {
		super.initViews(context);

		setBkgOn(R.drawable._dialog_button_cancel_bkg_green_border_rounded);
		setBkgOff(R.drawable._dialog_button_green_rounded_radius_card_bkg);
		setInstructionTextColorOn(ColorUtils.getColor(getContext(),
				R.color.buttonMainColor));

		setInstructionTextColorOff(ColorUtils.getColor(getContext(),
				R.color.white));
	}

	@Override
	public void setChecked(boolean b) {
		super.setChecked(b);

		// Only when changeTextOnCheck is set; otherwise the current label is kept.
		if (changeTextOnCheck) {
			setText(b ? textOn2 : textOff);
		}

		if (!isEnabled()) {
			// Resource 0 removes the background drawable, so the flat grey colour set next is what
			// shows while disabled.
			setBackgroundResource(0);
			setBackgroundColor(ColorUtils.getColor(getContext(),
					R.color.ultraUltraLightGreyColor_pressed));
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// enabledState is inherited; when it is false only the base call applies and the styling
		// below is skipped.
		if (!enabledState) {
			return;
		}

		if (!enabled) {
			setBackgroundResource(0);
			setBackgroundColor(ColorUtils.getColor(getContext(),
					R.color.ultraUltraLightGreyColor_pressed));
			setTextColor(ColorUtils.getColor(getContext(),
					R.color.ultraUltraLightGreyColor_pressed));
			return;
		}

		// If either state resource is still -1, the background is left as the base set it.
		if (backgroundOn == -1 || backgroundOff == -1) {
			return;
		}
		setBackgroundResource(checked ? backgroundOn : backgroundOff);
	}

}
