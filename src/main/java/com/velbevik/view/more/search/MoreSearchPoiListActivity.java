/*
 * Shows POI search results and keeps the search state in per-region preferences. On creation it
 * resets that state, looks up a `DefaultViewModel` through `TripHelper`, passes it to
 * `LiveDataHolder.clearIfSet` and observes its results. A back press resets the state again and
 * returns to the guide. A chosen item opens a `NortaRiaDialog`, and a chosen subject opens the
 * add-POI dialog. Every preference key joins a prefix, this class's name and the offline region's
 * `keySuffix`, so each region keeps its own values, and `getSearchQuery` reads back the query that
 * `updateSearchState` stored.
 */
package com.velbevik.view.more.search;

import app.storage.PreferenceStore;

import android.content.Context;
import android.os.Bundle;

import app.guide.view.TitleProvider;
import offline.OfflineRegion;
import place.AddPoiDialog;
import app.search2.SearchResultObserver;
import search.SearchResultInfo;
import app.viewmodel6.DefaultViewModel;
import app.viewmodel6.DefaultViewModelFactory;
import app.prefs.UserPrefs;
import nortaRia.SubjectSelectListener;
import nortaria.NortaRiaDialog;
import nortaria.SubjectSelectionListener;
import app.support.TripHelper;
import viewmodel.LiveDataHolder;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;

public class MoreSearchPoiListActivity extends BaseActivity implements TitleProvider, SearchResultInfo, SubjectSelectListener, SubjectSelectionListener {

    public static final int DEFAULT_MODE = 0;
    //-------------------------------------------------------------------------
    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.more_search_poi_list_activity);
        // With `showMap` false the else branch runs, so `isPoi` has no effect here; any query,
        // entry id and POI flag left from an earlier search are wiped before results are observed.
        updateSearchState("", -1, false, true);

        SearchResultObserver observer = new SearchResultObserver(this, 1);
        DefaultViewModel viewModel = (DefaultViewModel) ((DefaultViewModelFactory) TripHelper.getViewModelForActivity(DefaultViewModelFactory.class, this)).viewModel;
        LiveDataHolder.clearIfSet(viewModel);
        // `clearIfSet` runs on the view model before `observeResults` attaches the observer.
        viewModel.observeResults(this, observer);
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Resets the stored state exactly as `onCreateValidate` does, so the guide does not see
        // this screen's query or entry id.
        updateSearchState("", -1, false, false);
        GuideActivity.startGuide(this);
        return true;
    }

    @Override
    public final void onItemSelected(int position) {
        NortaRiaDialog.showDialog(position, getSupportFragmentManager());
    }

    @Override
    public final void onSubjectSelected(int position, int requestCode, boolean filtered) {
        AddPoiDialog.showAddPoi(-1, position, requestCode, false, -1, getSupportFragmentManager());
    }

    @Override
    public final String getDescription() {
        // The description, phone, address and house number getters all return empty strings, so
        // this screen supplies only the keys and the stored query through `SearchResultInfo`.
        return "";
    }

    @Override
    public final String getPhone() {
        return "";
    }

    @Override
    public final String getAddress() {
        return "";
    }
    //=========================================================================
    public final String getMessageKey() {
        // For a region suffix X the key is
        // "mess_com.velbevik.view.more.search.MoreSearchPoiListActivity_X"; a different region
        // gives a different key, so queries do not leak between regions.
        return "mess_" + getClass().getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

    /**
     * With `showMap` true it stores `isPoi`, `entryId` and `query`; otherwise it writes -1 as the
     * entry id and map mode and removes both the POI flag and the query key.
     */
    public final void updateSearchState(String query, int entryId, boolean showMap, boolean isPoi) {
        Context context = getApplicationContext();
        PreferenceStore prefs = UserPrefs.getInstance(context);
        if (showMap) {
            prefs.putBoolean("KY_IS_POI_SEARCH", isPoi);
            PreferenceStore entryPrefs = UserPrefs.getInstance(context);
            String sKey = "street_user_entry" + OfflineRegion.getInstance(context).keySuffix;
            // `putInt` takes the value first and the key second, the reverse of the `putString`
            // call below.
            entryPrefs.putInt(entryId, sKey);
            prefs.putString(getMessageKey(), query);
        } else {
            PreferenceStore entryPrefs = UserPrefs.getInstance(context);
            String sKey = "street_user_entry" + OfflineRegion.getInstance(context).keySuffix;
            entryPrefs.putInt(-1, sKey);
            UserPrefs.setMapMode(-1, context);
            prefs.removeAll("KY_IS_POI_SEARCH", getMessageKey());
        }
    }

    @Override
    public final String getCurrentSubjectKey() {
        return "KY_CURRENT_SUBJECT_" + getClass().getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getPoiIdKey() {
        return "id_poi_key_of_br_" + getClass().getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).keySuffix;
    }

    @Override
    public final String getSearchQuery() {
        // Returns "" when nothing is stored, which includes every time after `updateSearchState`
        // has taken its else branch and removed the key.
        return UserPrefs.getInstance(getApplicationContext()).getString(getMessageKey(), "");
    }

    @Override
    public final String getHouseNumber() {
        return "";
    }
}
