/*
 * A SwitchMaterial subclass with no behaviour of its own; both constructors forward straight to
 * the parent.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SwitchButton extends SwitchMaterial {
    public SwitchButton(final Context context, final AttributeSet attrs,
                        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
