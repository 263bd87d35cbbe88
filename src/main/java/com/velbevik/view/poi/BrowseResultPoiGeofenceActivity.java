/*
 * Opens the POI browse pager from an intent. In mode 399 it copies the POI id, subject id and
 * subject type from the intent extras into preferences, then lets the base class build its page
 * from them. `buildResultCursor` reads the same three values back and passes them to `TripUtils`
 * together with the trip database. Back presses relaunch the splash launcher activity instead of
 * finishing this one.
 */
package com.velbevik.view.poi;

import app.storage.PreferenceStore;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;

import app.database.TripDatabase;
import app.navigation2.AppUtils;
import offline.OfflineRegion;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.trip.util.TripUtils;

import com.velbevik.view.GuideContainerSplashScreenActivity;

/**
 * A fullscreen activity to browse POI data.
 * <p>
 */
@Deprecated
public class BrowseResultPoiGeofenceActivity extends BaseBrowsePoiActivity {

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        Intent i = getIntent();
        int mode = i.getIntExtra("KEY_MODE", -1);
        // In any other mode, including a missing extra (-1), the stored keys are left as they are,
        // so the base class shows whatever was stored before.
        if (mode == 399) {
            // store the POI, subject and subject type passed with the intent
            PreferenceStore w = UserPrefs.getInstance(getApplicationContext());
            // Stored before super.onCreateValidate reads these keys for the page it shows. Missing
            // extras are stored as -1.
            w.putInt(i.getIntExtra("_id", -1), getPoiIdKey());
            w.putInt(i.getIntExtra("ZSUBJECT_ZIDMTRIP", -1), getCurrentSubjectKey());
            // The subject type key has no class name or region suffix, so one value is shared
            // across regions.
            w.putString("ZSUBJECT_ZTYPE", i.getStringExtra("ZSUBJECT_ZTYPE"));
        }
        super.onCreateValidate(savedInstanceState);
    }

    @Override
    public final MatrixCursor buildResultCursor() {
        PreferenceStore prefs = UserPrefs.getInstance(getApplicationContext());
        // Unset values fall back to 0 for both ids and "" for the type.
        return TripUtils.buildPoiTypeCursor(
                prefs.getInt(0, getPoiIdKey()),
                prefs.getInt(0, getCurrentSubjectKey()),
                prefs.getString("ZSUBJECT_ZTYPE", ""), true, TripDatabase.getInstance(getApplicationContext()));
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // The splash activity is started only when `TripHelper` reports this activity available;
        // the method returns true either way.
        if (!TripHelper.isActivityUnavailable(BrowseResultPoiGeofenceActivity.this)) {
            Intent i = new Intent(this, GuideContainerSplashScreenActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // `CLEAR_TOP` with `NEW_TASK` finishes any activities above an existing splash
            // instance in its task instead of stacking a new one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.startIntentActivity(this, i, true);
        }
        return true;
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final String getPoiIdKey() {
        // Returns the same string as the base implementation, so the base's reads and this class's
        // writes use one key.
        return "id_poi_key_of_br_" + BrowseResultPoiGeofenceActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

}
