package app.prefs;

import android.content.Context;

/** The user preferences store, as the map screens read and write it. */
public final class PrefsAccess {
    private PrefsAccess() {
    }

    public static UserPrefs getPreferences(Context context) {
        return UserPrefs.getInstance(context);
    }
}
