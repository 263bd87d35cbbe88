/*
 * Text view that shows its text in the cached expenses font, set in each constructor. It extends
 * AppCompatTextView directly, so none of the icon text view hooks apply.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util3.FontCache;

public class IconExpenseTextView extends AppCompatTextView {
    public IconExpenseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontCache.getExpensesFont(getContext().getApplicationContext()));
    }

    public IconExpenseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.getExpensesFont(getContext().getApplicationContext()));
    }
}
