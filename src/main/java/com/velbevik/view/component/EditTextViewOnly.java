/*
 * Read-only form field. The parent's instanceof checks skip the clear button, text watcher and
 * focus handler, and initView then makes the inner field unfocusable so it cannot be typed into.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextViewOnly extends EditTextFrameLayout {
    public EditTextViewOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextViewOnly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }
}
