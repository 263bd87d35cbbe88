package k1;

import android.content.SharedPreferences;

/**
 * Stored settings of a screen: the SharedPreferences and the editor of its pending changes, made
 * on first write and applied to save them.
 */
public final class GuideAdsBinding {
    public final Object sharedPreferences;
    public Object editor;

    public GuideAdsBinding(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
