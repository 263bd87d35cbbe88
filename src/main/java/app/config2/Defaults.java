/*
 * Shared constants: a default AWS region and a default colour made from RGB components.
 */
package app.config2;

import android.graphics.Color;

import com.amazonaws.regions.Regions;

public abstract class Defaults {
    public static final Regions defaultRegion = Regions.US_EAST_1;
    public static final int    defaultColor   = Color.rgb(250, 240, 230);
}
