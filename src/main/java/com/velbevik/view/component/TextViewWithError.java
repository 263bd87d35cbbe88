/*
 * Styled text view that shows an error message as its own text in a destructive colour and can
 * reset to empty text in a default grey. setError turns blank input into clearError; otherwise it
 * recolours, sets the flag, shows the message and requests focus. initStyle records the default
 * colour and installs a focus-change handler.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.dialog.FocusChangeHandler;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import util.AppUtils;

import v1.ColorUtils;

public class TextViewWithError extends TextViewStyleBase {
    public int defaultColor;
    /**
     * True while an error message is shown; clearError does nothing unless it is set.
     */
    public boolean hasError;

    public TextViewWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initStyle(AttributeSet attrs) {
        TextViewStyleBase.applyTypefaceStyle(this, attrs);
        defaultColor = ColorUtils.getColor(getContext(), R.color.darkGreyColor);
        this.setOnFocusChangeListener(new FocusChangeHandler(this, ERROR_HANDLER_STRATEGY));
    }

    private static final int ERROR_HANDLER_STRATEGY = 5;

    public static final int NO_STATE = 0;
    public final void clearError() {
        if (!hasError) {
            return;
        }
        hasError = false;
        // The error lives in the view's text, so clearing empties the text.
        setText("");

        setTextColor(defaultColor);
    }

    @Override
    public void setError(CharSequence error) {
        // A blank error is treated as a request to clear.
        if (AppUtils.isBlankSequence(error)) {
            clearError();
            return;
        }

        //change color on error
        setTextColor(ColorUtils.getColor(getContext(), R.color.buttonDestructiveColor));
        hasError = true;

        setText(error);
        // Focus moves to the view after the message is shown.
        requestFocus();
    }
}
