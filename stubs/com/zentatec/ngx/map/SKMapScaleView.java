// Stand-in for the SK map SDK's SKMapScaleView (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentatec.ngx.SKMaps;

/** The map's scale bar: it keeps the unit, colours and text size the app sets. */
public class SKMapScaleView extends View {
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    public int darkerColor;
    public int textColor;
    public float textSize;

    public SKMapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistanceUnit(SKMaps.SKDistanceUnitType unit) {
        distanceUnit = unit;
    }

    public void setDarkerColor(int color) {
        darkerColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
