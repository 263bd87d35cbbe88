/*
 * Passes a LinearLayout's enabled state on to its direct children. setEnabled first updates the
 * layout itself, then loops over the children present at that moment.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose enabled state is passed on to its direct children.
 */
public class LinearLayoutWithAutoChildEnableMode extends LinearLayout {

    public LinearLayoutWithAutoChildEnableMode(Context context) {
        super(context);
    }

    public LinearLayoutWithAutoChildEnableMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutWithAutoChildEnableMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are reached. A child added later keeps its own state until
        // setEnabled runs again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
