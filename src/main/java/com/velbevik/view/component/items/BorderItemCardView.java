package com.velbevik.view.component.items;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card that holds a list row or a dialog's content; it adds nothing to CardView.
 */
public class BorderItemCardView extends CardView {

    public BorderItemCardView(Context context) {
        super(context);
    }

    public BorderItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
