package util;

import android.content.Context;

import app.util3.AppSettings;

/** Languages of the selected guide's content. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The guide's default language (its default pictures and texts are in it); "en" when none is known. */
    public static String getLanguage(Context context) {
        String language = AppSettings.getInstance(context).defaultLanguage;
        return AppUtils.isBlank(language) ? "en" : language;
    }
}
