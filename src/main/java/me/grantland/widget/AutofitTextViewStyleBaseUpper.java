/*
 * Autofit text view that shows every text given through setText in upper case.
 */
package me.grantland.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import app.util3.AppUtils;

public class AutofitTextViewStyleBaseUpper extends AutofitTextViewStyleBase {

    @SuppressWarnings("UnusedDeclaration")
    public AutofitTextViewStyleBaseUpper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public AutofitTextViewStyleBaseUpper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // toUpperCase returns a plain String, so spans in the incoming text are dropped, and the
        // default locale picks the case rules.
        super.setText(AppUtils.toStringOrEmpty(text).toUpperCase(Locale.getDefault()), type);
    }
}
