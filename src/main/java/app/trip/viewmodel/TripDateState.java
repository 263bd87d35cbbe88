package app.trip.viewmodel;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.storage.PreferenceStore;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import data.live.GatedLiveData;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import model.TripState;

import offline.OfflineRegion;

public final class TripDateState extends GatedLiveData {
    public final Context appContext;
    public Trip trip;
    public String filter;
    public int mode;
    public int poiId;
    public String message;
    public boolean mapMode;
    public double latitude;
    public double longitude;
    public String subjectType;
    public boolean isSubjectEvent;
    public boolean isSubjectTour;
    public int sharePoiId;
    public int mtripPoiId;
    public int nearByPoiId;
    public int nearByCityId;
    public int relatedPoiId;
    public int relatedCityId;

    public TripDateState(Application application) {
        this.appContext = application;
    }

    public final Trip getFilter() {
        // The trip is loaded once and cached. A null result is queried again on the next call.
        if (this.trip == null) {
            this.trip = Trip.getCurrent(false, TripDatabase.getInstance(this.appContext));
        }
        return this.trip;
    }

    public int subjectId = -1;
    public boolean isSubjectByTag;
    public boolean hasPicture;

    // Start and end dates are stored per mode, subject and trip.
    public final OffsetDateTime[] getDateRange() {
        // Only the filter types trip_dates and ac_date, in any case, yield a range. A null
        // filter returns null.
        if (!"trip_dates".equalsIgnoreCase(this.filter) && !"ac_date".equalsIgnoreCase(this.filter)) {
            return null;
        }
        PreferenceStore userPrefs = UserPrefs.getInstance(this.appContext);
        String str = "";
        String concat;
        // A subjectId of -1 means nothing is selected, and no per-component key is built.
        if (this.subjectId == -1) {
            concat = "";
        } else {
            OfflineRegion.getOfflineManager(this.appContext).getClass();
            // Example: component 5, index 2 and trip 7 give "optComp_new_j8_startdate_5_2_7".
            concat = "optComp_new_j8_startdate_" + this.mode + "_" + this.subjectId + "_" + OfflineRegion.j8_tripid;
        }
        // -1 is returned when no start date is stored under the key.
        long j8_startdate = userPrefs.getLong(-1L, concat);
        if (this.subjectId != -1) {
            OfflineRegion.getOfflineManager(this.appContext).getClass();
            str = "optComp_new_j8_enddate_" + this.mode + "_" + this.subjectId + "_" + OfflineRegion.j8_tripid;
        }
        return AppUtils.getDateRange(j8_startdate, userPrefs.getLong(-1L, str), getFilter());
    }

    /** The main voyage, its dates and the selected guide's city, read afresh for each list load. */
    public final TripState getTripState() {
        TripDatabase db = TripDatabase.getInstance(this.appContext);
        TripState state = new TripState();
        state.voyageId = VoyageDao.getMainVoyageId(db);
        state.dates = VoyageDao.loadMainTripDatesOrNull(db);
        try (Cursor cursor = db.rawQuery2(" SELECT city.ZIDMTRIP FROM zguide " + DatabaseAccessor.joinGuideCity()
                + " WHERE zguide.zisselected=1 AND city.ZIDMTRIP IS NOT NULL LIMIT 1", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                state.cityId = cursor.getInt(0);
            }
        } catch (Exception ignored) {
        }
        return state;
    }

    /** Hands the loaded POI list to the observers. */
    public final void onItemsLoaded(ArrayList items) {
        post(items);
    }
}
