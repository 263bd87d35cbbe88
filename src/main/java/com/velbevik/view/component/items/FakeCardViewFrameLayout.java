package com.velbevik.view.component.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain frame that stands in for a card (a row drawn with a card-like background instead of a
 * CardView); it adds nothing to FrameLayout.
 */
public class FakeCardViewFrameLayout extends FrameLayout {
    public FakeCardViewFrameLayout(Context context) {
        super(context);
    }

    public FakeCardViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeCardViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
