/*
 * A two-label unit switch that inflates its own layout, keeps a checked flag and gives the label
 * for the current state a dark grey state-list colour while the other label turns light grey. Both
 * setChecked and setEnabled go through updateTextColors, which recolours the labels, forces a
 * redraw and relayout, then passes the flag to the listener. The constructor performs a click and
 * then forces the state to unchecked, so whatever that click does, the view starts with checked
 * false.
 */
package com.velbevik.weather.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.guide.poi.ClickDispatcher;

import app.widget.CheckedChangeListener;

import v1.ColorUtils;

public class SwitchTemperatureUnitButton extends LinearLayout {

    /**
     * Null until setOnCheckedChangeListener is called, so the constructor's own setChecked(false)
     * reaches no listener.
     */
    public CheckedChangeListener checkedChangeListener;

    /**
     * Read by updateTextColors; true means the label bound as textOnView is the highlighted one.
     */
    public boolean checked = false;

    /**
     * Bound to the view with id switchToCelsiusTV and shown dark while checked is true.
     */
    public final TextView textOnView;

    /**
     * Bound to the view with id switchToFahrenheitTV and shown dark while checked is false.
     */
    public final TextView textOffView;

    public SwitchTemperatureUnitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.weather_switch_unit_layout, this, true);
        textOnView = findViewById(R.id.switchToCelsiusTV);
        textOffView = findViewById(R.id.switchToFahrenheitTV);
        if (isInEditMode()) {
            performClick();
            setChecked(false);
        } else {
            // The click handler is attached only outside edit mode, so the layout preview gets no
            // click behaviour.
            setOnClickListener(new ClickDispatcher(this, 0x1b));
            performClick();
            setChecked(false);
        }
    }

    // Highlights the selected unit and greys out the other one; both are greyed out when disabled.
    public final void updateTextColors() {
        // In edit mode nothing is recoloured and the listener is not called.
        if (!isInEditMode()) {
            int greyColor;
            if (!isEnabled()) {
                int ultraLightGreyColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                textOnView.setTextColor(ultraLightGreyColor);
                greyColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                textOffView.setTextColor(greyColor);
            } else {
                ColorStateList stateList;
                if (checked) {
                    stateList = ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color);
                    textOnView.setTextColor(stateList);
                    greyColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                    textOffView.setTextColor(greyColor);
                } else {
                    stateList = ColorUtils.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color);
                    textOffView.setTextColor(stateList);
                    greyColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                    textOnView.setTextColor(greyColor);
                }
            }
            textOffView.invalidate();
            textOnView.invalidate();
            invalidate();
            requestLayout();
            forceLayout();
            // The listener runs on every call, including calls from setEnabled, and receives a
            // null button, so it can rely only on the flag; any exception it throws is swallowed.
            CompoundButton.OnCheckedChangeListener listener = checkedChangeListener;
            if (listener != null) {
                try {
                    listener.onCheckedChanged(null, checked);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateTextColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTextColors();
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Invalidating and requesting layout lets the parent re-measure the switch after the label
     * length changes.
     */
    public void setTextOff(String text) {
        textOffView.setText(text);
        textOffView.invalidate();
        textOnView.invalidate();
        invalidate();
        requestLayout();
        forceLayout();
    }

    public void setTextOn(String text) {
        textOnView.setText(text);
        textOffView.invalidate();
        textOnView.invalidate();
        invalidate();
        requestLayout();
        forceLayout();
    }
}
