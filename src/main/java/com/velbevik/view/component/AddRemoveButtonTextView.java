/*
 * Renders an add/remove toggle whose look follows the public checked flag. updateButtonStyle picks
 * one glyph, text colour and background for checked and another set for unchecked. Both
 * constructors start unchecked and apply that style through applyTypeface.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public class AddRemoveButtonTextView extends IconTextView
{
    public boolean checked;

    public AddRemoveButtonTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        checked = false;
        applyTypeface();
    }

    public AddRemoveButtonTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        checked = false;
        applyTypeface();
    }

    @Override
    public final void applyTypeface()
    {
        super.applyTypeface();
        updateButtonStyle();
    }

    public void updateButtonStyle()
    {
        setText(checked ? ":" : "k");
        setBackgroundDrawable(null);
        if (checked)
        {
            setTextColor(ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_white_color));
            setBackgroundResource(R.drawable.guide_html_add_btn_bkg_stat);
            return;
        } else
        {
            setTextColor(ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_button_main_color));
            setBackgroundResource(R.drawable.guide_html_remove_btn_bkg);
            return;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger measured side is used for both, e.g. 40 by 24 becomes 40 by 40, which keeps
        // the button square.
        int size = Math.max(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(size, size);
        setText(getText());
    }

    @Override
    public final boolean performClick()
    {
        boolean rc = super.performClick();
        // Restyles only when super.performClick returns true, meaning a click listener ran. The
        // click itself never flips checked, so toggling is left to the listener, through
        // setChecked or the public field.
        if (rc) updateButtonStyle();
        return rc;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        updateButtonStyle();
    }
}
