/*
 * A text field variant with no clean button, a password toggle end icon and masked text input.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordEditText extends EditTextFrameLayout
{

	public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public PasswordEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final boolean hasCleanButton()
	{
		return false;
	}

	@Override
	public final void initView(Context context, AttributeSet attrs)
	{
		// The base setup runs first, so the end icon mode and input type set here replace whatever
		// it configured.
		super.initView(context, attrs);

		textInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
