/*
 * A text field variant with no clean button that brings up the phone keypad.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PhoneEditText extends EditTextFrameLayout
{

	public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public PhoneEditText(Context context, AttributeSet attrs)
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
		// The base setup runs first, and the input type is then switched to phone.
		super.initView(context, attrs);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
}
