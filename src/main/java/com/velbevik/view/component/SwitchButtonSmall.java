package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smaller switch of list rows; it behaves as SwitchButton.
 */
public class SwitchButtonSmall extends SwitchButton {

    public SwitchButtonSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchButtonSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
