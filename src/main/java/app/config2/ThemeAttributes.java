/*
 * Two attribute-id arrays: a fixed list of numeric ids, and three app attributes taken from the
 * generated R class.
 */
package app.config2;

import com.globus.avalon.guides.R;

public abstract class ThemeAttributes {
    public static final int[] themeAttrs = {16842804, 16842901, 16842904, 16842927, 16843088, 16843091, 16843092, 16843094,
            16843104, 16843296, 16843364, 16843696, 16843698, 2130969093, 2130969932};

    public static final int[] extraAttrs = {R.attr.waitingDisableModeOnSearch, R.attr.waitingHideOnSearch, R.attr.waitingTargetView};
}
