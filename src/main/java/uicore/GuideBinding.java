package uicore;

import app.support.GuidePaths;

/**
 * The guide browser's header (the layout form of GuidePaths) under the names GuideTask reads it by.
 */
public final class GuideBinding {

    /** The header's action button (addNewPoiBtn, GuidePaths.weatherCacheDir). */
    public final Object layoutButton;

    public GuideBinding(GuidePaths content) {
        this.layoutButton = content.weatherCacheDir;
    }
}
