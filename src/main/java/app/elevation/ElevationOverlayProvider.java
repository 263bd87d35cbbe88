package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.globus.avalon.guides.R;

import app.util.AppUtils;

import androidx.core.graphics.ColorUtils;

public final class ElevationOverlayProvider
{
    /** Alpha given to the accent color before it is composited over the overlay. */
    public static final int defaultElevation = (int) Math.round(5.1d);

    /* whether to apply an elevation overlay */
    public final boolean enabled;
    /* color to use for elevation overlays */
    public final int overlayColor;
    /* color composited over the overlay color when set */
    public final int accentColor;
    /* surface color to check elevation overlays are meant for */
    public final int surfaceColor;
    /* density for logarithmic overlay alpha function */
    public final float density;

    public ElevationOverlayProvider(final Context context)
    {
        enabled = AppUtils.getThemeBoolean(R.attr.elevationOverlayEnabled, context, false);
        overlayColor = app.dispatch3.AppUtils.getColorOrDefault(R.attr.elevationOverlayColor, context, 0);
        accentColor = app.dispatch3.AppUtils.getColorOrDefault(R.attr.elevationOverlayAccentColor, context, 0);
        surfaceColor = app.dispatch3.AppUtils.getColorOrDefault(R.attr.colorSurface, context, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

    public final int compositeElevation(final float elevation, final int surface)
    {
        // Only surfaces whose ColorUtils.setAlphaComponent(surface, 255) equals surfaceColor get an overlay; any other
        // surface is returned unchanged.
        if (enabled && ColorUtils.setAlphaComponent(surface, 255) == surfaceColor)
            return calculateLayerColor(calculateOverlayLayerAlpha(elevation), surface);

        return surface;
    }

    /** Alpha of the overlay for the given elevation, from 0 to 1. */
    private float calculateOverlayLayerAlpha(final float elevation)
    {
        // Zero density or non-positive elevation means no overlay, and the check avoids dividing
        // by zero.
        if (density <= 0 || elevation <= 0)
            return 0;

        /* logarithmic in the elevation measured in dp */
        final float dp = elevation / density;
        // Example: elevation 8 at density 2 is 4 dp; ln(5) ≈ 1.609, times 4.5 plus 2 is about
        // 9.24, giving alpha ≈ 0.092.
        final float alpha = ((float) Math.log1p(dp) * 4.5f + 2f) / 100.0f;
        return Math.min(alpha, 1);
    }

    private int calculateLayerColor(final float alphaOverlay, final int surface)
    {
        final int surfaceA = Color.alpha(surface);
        final int surfaceRgb = ColorUtils.setAlphaComponent(surface, 255);
        final int overlayed = app.dispatch3.AppUtils.blendColorAlpha(alphaOverlay, surfaceRgb, overlayColor);
    
        // The surface's own alpha, read first, goes into the final a_2.e; the accent is mixed in
        // only when alphaOverlay > 0 and accentColor is non-zero.
        return ColorUtils.setAlphaComponent((alphaOverlay > 0f && accentColor != 0) ?
                ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accentColor, defaultElevation), overlayed) :
                overlayed, surfaceA);
    }

}
