/*
 * Chooses the indicator color and the displayed text for a rating view from its float value. The
 * constructor loads three colors once into final fields, and every mode gets the same set.
 * getIndicatorColor picks one of them by threshold, and formatValue either scales the value for
 * mode 1 or hands it to the base view.
 */
package chart;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.globus.avalon.guides.R;

import rating.BaseRatingView;
import v1.ColorUtils;

public final class RatingColorView extends BaseRatingView {

    public final int mode;
    /**
     * Mid and high come from the app's color resources and low from a fixed hex value, all set
     * after init() in the constructor.
     */
    public final @ColorInt int midColor, highColor, lowColor;

    public RatingColorView(Context context, int newMode) {
        super(context);
        this.mode = newMode;
        switch (mode) {
            case 1:
                init();
                midColor = ColorUtils.getColor(context,R.color.closedTomorrowColor);
                highColor = ColorUtils.getColor(context, R.color.closedTodayColor);
                lowColor = Color.parseColor("#33AA64");
                return;
            default: {
                init();
                midColor = ColorUtils.getColor(context, R.color.closedTomorrowColor);
                highColor = ColorUtils.getColor(context, R.color.closedTodayColor);
                lowColor = Color.parseColor("#33AA64");
                return;
            }
        }
    }

    // below 40 low, 40 up to 70 mid, 70 and above high
    @Override
    @ColorInt
    public final int getIndicatorColor() {
        switch (mode) {
            case 0: {
                float f = this.value;
                // Example: 39.9 gives lowColor, 40 and 69.9 give midColor, and 70 or more gives
                // highColor.
                return (f < 40.0f || f >= 70.0f) ? f >= 70.0f ? highColor : lowColor : midColor;
            }
            default: {
                float f = this.value;
                return (f < 40.0f || f >= 70.0f) ? f >= 70.0f ? highColor : lowColor : midColor;
            }
        }
    }

    @NonNull
    @Override
    public String formatValue(float f) {
        switch (mode) {
            case 1:
                // Integer cast truncates: 85 / 20 is 4.25, shown as "4", and 100 is shown as "5".
                return String.valueOf((int) (f / 20.0f));
            default:
                return super.formatValue(f);
        }
    }
}
