/*
 * Text view that shows the text "6" in the app's icon font, centred, in a colour from a resource.
 * initView runs from both constructors and sets font, colour, text and gravity in that order. In
 * the layout editor plain yellow replaces the resource colour.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.globus.avalon.guides.R;

import app.util3.FontCache;

import v1.ColorUtils;

public class StarsRatingBarWithToggleButton extends AppCompatTextView {

    public StarsRatingBarWithToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StarsRatingBarWithToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // The application context is used for the font cache lookup.
        final Context context = getContext().getApplicationContext();

        Typeface tf = FontCache.getIconFont(context);
        setTypeface(tf);
        // Edit mode is the layout preview, where the resource colour lookup is skipped.
        if (!isInEditMode()) {
            setTextColor(ColorUtils.getColor(getContext(), R.color.pref_color_stars_off));
        } else {
            setTextColor(Color.YELLOW);
        }
        setText("6");
        setGravity(Gravity.CENTER);
    }
}
