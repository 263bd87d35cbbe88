package settings;

import android.content.Context;

import app.prefs.UserPrefs;

/** Settings flags kept in the user preferences. */
public final class AppPreferences {

    public static final String KEY_LANGUAGE_CONFIRMED = "KY_LANGUAGE_CONFIRMED";

    private AppPreferences() {
    }

    /** Whether the user has confirmed the app language; a language change clears it. */
    public static void setLanguageConfirmed(Context context, boolean confirmed) {
        UserPrefs.getInstance(context).putBoolean(KEY_LANGUAGE_CONFIRMED, confirmed);
    }
}
