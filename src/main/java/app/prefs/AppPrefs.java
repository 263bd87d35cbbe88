/*
 * Lazily created app-wide preference store that caches an integer number format.
 */
package app.prefs;

import android.content.Context;

import app.storage.PreferenceStore;

import com.globus.avalon.guides.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class AppPrefs extends PreferenceStore {

    /**
     * The first context passed creates the instance, and later calls reuse it.
     */
    public static AppPrefs instance;

    public DecimalFormat integerFormat;

    public AppPrefs(Context context, String prefName) {
        super(context, prefName);
    }

    public DecimalFormat ratioFormat;

    public DecimalFormat distanceFormat;

    public static DecimalFormat getIntegerFormat(Context context) {
        AppPrefs appPrefs = getSharedInstance(context);
        if (appPrefs.integerFormat == null) {
            // The pattern prints whole numbers with at least one digit. Symbols follow the user
            // locale read at the first call, and the cached format is reused afterwards.
            appPrefs.integerFormat = new DecimalFormat("#####0", DecimalFormatSymbols.getInstance(
                    UserPrefs.getInstance(context).locale));
        }
        return appPrefs.integerFormat;
    }

    @Override
    public final int getSaltResId() {
        return R.array.ap_salt;
    }

    public static AppPrefs getSharedInstance(Context context) {
        if (instance == null) {
            // The preference file name comes from a string resource.
            instance = new AppPrefs(context, context.getString(R.string.ap_private_pref));
        }
        return instance;
    }
}
