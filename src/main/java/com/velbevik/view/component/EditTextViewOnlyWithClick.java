/*
 * Read-only form field meant to be tapped. Its three overrides switch off the clear button, text
 * watcher and focus handler. initView makes the inner field unfocusable, and click listeners go to
 * both the frame and the inner field.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EditTextViewOnlyWithClick extends EditTextFrameLayout {

    public EditTextViewOnlyWithClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextViewOnlyWithClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean hasCleanButton() {
        return false;
    }

    @Override
    public final boolean hasTextWatcher() {
        return false;
    }

    @Override
    public final boolean hasFocusListener() {
        return false;
    }

    @Override
    public final void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Set on both so a tap reaches the listener whether it lands on the inner field or
        // elsewhere on the frame.
        super.setOnClickListener(l);
        editText.setOnClickListener(l);
    }
}
