/*
 * Splits four colour resources into separate red, green and blue channel values once, then blends
 * them by a fraction into ARGB colours. After the constructor, blendColor only reads the stored
 * channels, so one instance serves every fraction.
 */
package theme.colors;

import android.content.Context;
import android.graphics.Color;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public final class ColorScheme {
    public final int headerIconBlue;
    public final int headerIconGreen;
    public final int headerIconRed;
    public final int topBarBackgroundBlue;
    public final int topBarBackgroundGreen;
    public final int topBarBackgroundRed;
    public final int topBarTextBlue;
    public final int topBarTextGreen;
    public final int topBarTextRed;
    public final int whiteIconBlue;
    public final int whiteIconGreen;
    public final int whiteIconRed;

    /**
     * Each colour int is split by shifting and masking with 255, and the resource's own alpha byte
     * is dropped because blendColor sets alpha itself. For 0xFF336699 this gives red 0x33, green
     * 0x66 and blue 0x99.
     */
    public ColorScheme(Context context) {
        int color = ColorUtils.getColor(context, R.color.topBarTextIconColor);
        this.topBarTextRed = (color >> 16) & 255;
        this.topBarTextGreen = (color >> 8) & 255;
        this.topBarTextBlue = color & 255;
        int color2 = ColorUtils.getColor(context, R.color.txt_icon_header_image_color);
        this.headerIconRed = (color2 >> 16) & 255;
        this.headerIconGreen = (color2 >> 8) & 255;
        this.headerIconBlue = color2 & 255;
        int color3 = ColorUtils.getColor(context, R.color.topBarBkgColor);
        this.topBarBackgroundRed = (color3 >> 16) & 255;
        this.topBarBackgroundGreen = (color3 >> 8) & 255;
        this.topBarBackgroundBlue = color3 & 255;
        int color4 = ColorUtils.getColor(context, R.color.txt_icon_header_image_white_color);
        this.whiteIconRed = (color4 >> 16) & 255;
        this.whiteIconGreen = (color4 >> 8) & 255;
        this.whiteIconBlue = color4 & 255;
    }

    /**
     * Below 0.5 the icon colour fades out: f = 0.2 gives alpha 255 - 51 = 204. From 0.5 up the top
     * bar text colour fades in: f = 0.75 gives alpha 191. The flag chooses the white icon channels
     * over the header icon channels, and only in the lower half.
     */
    public final int blendColor(float f, boolean z) {
        int green;
        int blue;
        int red;
        if (f < 0.5f) {
            if (z) {
                red = this.whiteIconRed;
                green = this.whiteIconGreen;
                blue = this.whiteIconBlue;
            } else {
                red = this.headerIconRed;
                green = this.headerIconGreen;
                blue = this.headerIconBlue;
            }
            return Color.argb(255 - ((int) (255 * f)), red, green, blue);
        }
        // The locals are reused under swapped names, but argb still receives the text red, green
        // and blue in that order.
        green = this.topBarTextRed;
        blue = this.topBarTextGreen;
        red = this.topBarTextBlue;
        return Color.argb((int) (255 * f), green, blue, red);
    }
}
