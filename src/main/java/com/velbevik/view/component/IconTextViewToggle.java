/*
 * Builds a toggle from an inflated layout that holds a clickable main button, an icon text and an
 * instruction text. Callers store the on/off backgrounds, texts and colours through setters, and
 * setChecked applies the pair member that matches the state. Background and click calls made on
 * this layout are sent on to the main button. applyEnabled shows and hides the whole toggle, and
 * when it re-enables, it replays the last checked state.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.util3.AppUtils;

public class IconTextViewToggle extends LinearLayout
{

	public View mainButton;
	public TextView iconView;
	public TextView instructionView;
	public boolean checked;
	/**
	 * -1 means "not set"; setChecked changes the background only when both values differ from -1.
	 */
	public int backgroundOn = -1;
	public int backgroundOff = -1;
	public String textOn;
	public String textOff;
	public boolean enabledState = true;

	/**
	 * These are passed straight to setTextColor by setChecked, so while unset the text gets the
	 * colour value -1.
	 */
	public int instructionColorOn = -1;
	public int instructionColorOff = -1;

	public IconTextViewToggle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public void initViews(Context context)
	{
		LayoutInflater.from(context).inflate(getLayout(), this, true);

		mainButton = findViewById(R.id.mainButton);
		// The inner button takes this view's id, so a click listener forwarded to it receives a
		// view whose id matches the toggle's id.
		mainButton.setId(this.getId());

		iconView = (TextView) findViewById(R.id.iconBtn);

		instructionView = (TextView) findViewById(R.id.instructionTV);
	}

	public int getLayout()
	{
		return R.layout.icon_text_view_toggle;
	}

	/**
	 * mainButton stays null until initViews runs after the superclass constructor, so background
	 * calls made before then are dropped.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		if (mainButton != null) mainButton.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable bkg)
	{
		if (mainButton != null) mainButton.setBackgroundDrawable(bkg);
	}

	@Override
	public void setBackgroundResource(int bkgId)
	{
		mainButton.setBackgroundResource(bkgId);
	}

	public void setBkgOff(int bkgOff)
	{
		this.backgroundOff = bkgOff;
	}

	public void setBkgOn(int bkgOn)
	{
		this.backgroundOn = bkgOn;
	}

	/**
	 * The state is recorded even while disabled, so applyEnabled(true) can replay it later. Texts
	 * switch only when both are non-blank, and the text colour is always applied.
	 */
	public void setChecked(boolean state)
	{
		checked = state;

		if (!enabledState)
		{
			return;
		}

		if (backgroundOn != -1 && backgroundOff != -1)
		{
			setBackgroundResource(state ? backgroundOn : backgroundOff);
		}

		if (!AppUtils.isBlank(textOff) && !AppUtils.isBlank(textOn))
		{
			iconView.setText(state ? this.textOn : this.textOff);
		}
		setTextColor(state ? instructionColorOn : instructionColorOff);
	}

	public void setIconText(String text)
	{
		if (iconView != null)
		{
			iconView.setText(text);
		}
	}

	public void setIconTextColor(int color)
	{
		if (iconView != null)
		{
			iconView.setTextColor(color);
		}
	}

	public void setInstructionTextColor(int color)
	{
		if (instructionView != null)
		{
			instructionView.setTextColor(color);
		}
	}

	public void setInstructionTextColorOff(int color)
	{
		this.instructionColorOff = color;
	}

	public void setInstructionTextColorOn(int color)
	{
		this.instructionColorOn = color;
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		if (mainButton != null)
		{
			mainButton.setOnClickListener(l);
		}
	}

	public void setText(String text)
	{
		if (instructionView != null)
		{
			instructionView.setText(text);
		}
	}

	public void setTextColor(int color)
	{
		setIconTextColor(color);
		setInstructionTextColor(color);
	}

	public void setTextOff(String textOff)
	{
		this.textOff = textOff;
	}

	public void setTextOn(String textOn)
	{
		this.textOn = textOn;
	}

	/**
	 * Returns early when nothing would change, e.g. enabled while VISIBLE or disabled while GONE.
	 * Otherwise it enables or disables both views, then shows or hides the toggle.
	 */
	public final void applyEnabled(boolean enabled)
	{
		if (enabledState == enabled)
		{
			if (enabled && getVisibility() == View.VISIBLE || !enabled && getVisibility() == View.GONE)
			{
				return;
			}
		}
		super.setEnabled(enabled);
		mainButton.setEnabled(enabled);
		if (enabled)
		{
			// This must be set before setChecked, which returns early while enabledState is false.
			enabledState = true;
			setChecked(checked);
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.GONE);
		}
		enabledState = enabled;
	}

	/**
	 * On/off texts are only stored here; they show after the next setChecked.
	 */
	public final void setTexts(String text, String textOn, String textOff)
	{
		setText(text);
		setTextOn(textOn);
		setTextOff(textOff);
	}
}
