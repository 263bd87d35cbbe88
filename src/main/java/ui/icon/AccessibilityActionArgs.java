package ui.icon;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconTextView;

import v1.ColorUtils;

/**
 * Styles a circular check indicator.
 */
public final class AccessibilityActionArgs {

    private AccessibilityActionArgs() {
    }

    /**
     * A checked indicator is filled with the main colour and selected; an unchecked one is light
     * grey. visible false hides it.
     */
    public static void applyCheckedState(boolean checked, boolean visible, CircleIconTextView indicator) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        indicator.setSelected(checked);
        indicator.setBackgroundColor(ColorUtils.getColor(indicator.getContext(), checked ? R.color.mainColor : R.color.ultraLightGreyColor));
    }
}
