package app.trip.viewmodel;

import android.app.Application;
import android.content.Context;

import app.database.TripDatabase;
import app.storage.PreferenceStore;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.util3.AppUtils;

import data.live.GatedLiveData;

import java.time.OffsetDateTime;

import offline.OfflineRegion;

public final class TripDateState extends GatedLiveData {
    public final Context appContext;
    public Trip filter;
    public String filterType;
    public int componentId;
    public int tripId;
    public String sortKey;
    public boolean isSortAscending;
    public double latitude;
    public double longitude;
    public String searchText;
    public boolean isSearchActive;
    public boolean isActive;
    public int maxCount;
    public int pageIndex;
    public int pageSize;
    public int dayOffset;
    public int sectionIndex;
    public int totalCount;

    public TripDateState(Application application) {
        this.appContext = application;
    }

    public final Trip getFilter() {
        // The trip is loaded once and cached. A null result is queried again on the next call.
        if (this.filter == null) {
            this.filter = Trip.getCurrent(false, TripDatabase.getInstance(this.appContext));
        }
        return this.filter;
    }

    public int selectedIndex = -1;
    public boolean isDateFilterSet;
    public boolean isLoaded;

    // Start and end dates are stored per component, selected index and trip.
    public final OffsetDateTime[] getDateRange() {
        // Only the filter types trip_dates and ac_date, in any case, yield a range. A null
        // filterType returns null.
        if (!"trip_dates".equalsIgnoreCase(this.filterType) && !"ac_date".equalsIgnoreCase(this.filterType)) {
            return null;
        }
        PreferenceStore userPrefs = UserPrefs.getInstance(this.appContext);
        String str = "";
        String concat;
        // A selectedIndex of -1 means nothing is selected, and no per-component key is built.
        if (this.selectedIndex == -1) {
            concat = "";
        } else {
            OfflineRegion.getOfflineManager(this.appContext).getClass();
            // Example: component 5, index 2 and trip 7 give "optComp_new_j8_startdate_5_2_7".
            concat = "optComp_new_j8_startdate_" + this.componentId + "_" + this.selectedIndex + "_" + OfflineRegion.j8_tripid;
        }
        // -1 is returned when no start date is stored under the key.
        long j8_startdate = userPrefs.getLong(-1L, concat);
        if (this.selectedIndex != -1) {
            OfflineRegion.getOfflineManager(this.appContext).getClass();
            str = "optComp_new_j8_enddate_" + this.componentId + "_" + this.selectedIndex + "_" + OfflineRegion.j8_tripid;
        }
        return AppUtils.getDateRange(j8_startdate, userPrefs.getLong(-1L, str), getFilter());
    }
}
