/*
 * Fetches the guide name off the main thread. If the name is not blank, it starts a city-level
 * multistep search on the fragment's search manager, using that name and the fragment's country
 * code. A blank name sets the fragment's emptyQuery flag instead.
 */
package ui.streetsearch;

import com.zentatec.ngx.search.SKMultiStepSearchSettings;
import com.zentatec.ngx.search.SKSearchManager;

import app.parcel.BackgroundTask;

import app.util3.StringUtils;

import app.poi2.GuideQueries;

public final class CitySearchLoader extends BackgroundTask {
    public final StreetSearchFragment fragment;

    public CitySearchLoader(StreetSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final Object loadInBackground() {
        return GuideQueries.getGuideName(false, this.fragment.getAppHelper());
    }

    @Override
	public final void deliverResult(Object data) {
        String obj = (String) data;
        boolean blank = StringUtils.isBlank(obj);
        StreetSearchFragment fragment2 = this.fragment;
        if (!blank) {
            SKMultiStepSearchSettings searchSettings = new SKMultiStepSearchSettings();
            searchSettings.d = obj;
            // These are the same settings that StreetSearchFragment.searchCity builds, with -1
            // where later levels put the parent result's a value.
            searchSettings.c = -1L;
            searchSettings.b = fragment2.countryCode;
            searchSettings.a = SKSearchManager.SKListLevel.SK_LIST_LEVEL_CITY;
            fragment2.searchManager.multistepSearch(searchSettings);
            return;
        }
        fragment2.emptyQuery = true;
    }
}
