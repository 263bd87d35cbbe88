/*
 * Shows favourite items on a map for the fixed subject id 900001. initialize runs once, guarded by
 * dataLoaded. It takes the subject type from TaggedDelegate, loads the subject summary and
 * resolves a date mode. Only for "trip_dates" or "ac_date" does it read start and end dates from
 * UserPrefs; otherwise it clears them. updateMapView passes the id, summary, date mode, dates and
 * location to a TourFeedSource on the image thread, built on the AppContextHolder live data that
 * createGalleryViewModel observes. Each preference key joins a prefix, subject.toString(), the
 * subject id or the favourites list class name, and the region's userKey.
 */
package com.velbevik.view.browse.map.fav;

import app.travel.model.PlanItemType;

import android.content.Context;
import android.location.Location;

import androidx.fragment.app.FragmentManager;

import app.state3.ApplicationViewModel;
import app.support.TripHelper;
import app.database.TripDatabase;
import app.trip.ui.FragmentObserver;
import app.tour.feed.AppContextHolder;
import app.tour.feed.TourFeedSource;
import app.tour.feed.TourViewModelFactory;
import app.poi2.GuideSubjectItem;
import app.poi2.SubjectItem;
import app.dispatch2.TaggedDelegate;
import app.location3.LocationCache;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.fensaria.ActivityTask;
import app.feedback.PoiDialogFragment;
import offline.OfflineRegion;
import accessibility.AccessibilityActionArgs;

import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import java.time.OffsetDateTime;

/**
 * Guide browser providing map view.
 *
 */
public class GuideBrowserMapFavActivity extends BaseGuideBrowserMapActivity<TourViewModelFactory> {
    public static final int DEFAULT_CODE5 = 0;


    /**
     * Holds a default until initialize reads TaggedDelegate. Every key getter calls
     * subject.toString(), so none may run after onDestroy sets this to null.
     */
    public PlanItemType subject = PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE;


    @Override
    public final void bindPoiItem(int poiId, int adapterPosition, AddRemoveButtonTextView btnOk) {
        // The button shows as checked right away, before the IO task has run; ActivityTask
        // receives the button with code 2.
        btnOk.setChecked(true);
        Context context = btnOk.getContext();
        TaskExecutor.runOnIoThread(new ActivityTask(this, poiId, adapterPosition, context, btnOk, 2));

    }

    @Override
    public final void initialize() {

        // Later calls return here, so dates already resolved are not read again from preferences.
        if (dataLoaded) {
            return;
        }
        subject = (PlanItemType) TaggedDelegate.getInstance().target;
        if (subject == null) subject = PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE;

        TripDatabase tripDb = this.getDb();
        UserPrefs prefs = UserPrefs.getInstance(getApplicationContext());
        // Only fills a missing location; a location that is already set is kept.
        if (userLocation == null) userLocation = LocationCache.instance.getFreshLocation();

        // Sets both the field and the local to 900001, the same id back navigation uses. It must
        // come before resolveDateOption, because getOptionKey and the date keys include subjectId.
        int id = subjectId = 900001;
        SubjectItem subjectItem = GuideSubjectItem.loadSubjectSummary(id, tripDb);
        // The mode depends on the id, whether the subject is an event, displayConfig and the
        // stored option key.
        String mode = AccessibilityActionArgs.resolveDateOption(id, subjectItem.isEvent(), displayConfig, getOptionKey(), tripDb);

        // The match ignores case, so "TRIP_DATES" also selects the stored range. A null mode makes
        // both tests false and falls to the else branch.
        if ("trip_dates".equalsIgnoreCase(mode) || "ac_date".equalsIgnoreCase(mode)) {
            this.dateRangeType = mode;
            // Both dates default to -1L when not stored. The two results are used as start (index
            // 0) and end (index 1).
            OffsetDateTime[] result = util.AppUtils.getDateRange(
                    prefs.getLong(-1L, getStartDatePrefKey()),
                    prefs.getLong(-1L, getEndDatePrefKey()),
                    displayConfig
            );
            startDate = result[0];
            endDate = result[1];
        } else {
            // For any other mode the range is cleared, so updateMapView passes null dates.
            this.dateRangeType = mode;
            startDate = null;
            endDate = null;
        }
        // Set only after the mode and dates are stored, so an exception earlier leaves initialize
        // to run again.
        dataLoaded = true;
    }
    @Override
    public final void updateMapView() {
        TourViewModelFactory lead =  this.galleryViewModel;
        int sujectId = this.subjectId;
        // The summary is reloaded from the database on each call, not taken from a cached field.
        SubjectItem item =  GuideSubjectItem.loadSubjectSummary(sujectId, this.getDb());
        String dateMode = this.dateRangeType;
        OffsetDateTime startDate = this.startDate;
        OffsetDateTime endDate = this.endDate;
        Location userLocation = this.userLocation;

        AppContextHolder liveData = (AppContextHolder) lead.getLiveData( false);
        TourFeedSource task = new TourFeedSource(liveData, sujectId, item, dateMode, startDate, endDate, userLocation);
        TaskExecutor.runOnImageThread(task);
    }

    @Override
    public final TourViewModelFactory createGalleryViewModel() {
        // Observer code 3 is passed along with this activity.
        FragmentObserver observer = new FragmentObserver(this, 3);
        TourViewModelFactory  factory = (TourViewModelFactory) TripHelper.getViewModelForActivity(TourViewModelFactory.class, this);
        AppContextHolder viewModel = (AppContextHolder) factory.getLiveData(true);
        viewModel.observe(this, observer);
        return factory;
    }

    @Override
    public final Class getActivityClass() {
        return GuideFavoriteBrowserListActivity.class;
    }

    @Override
    public final void refreshContent() {
        // Refresh opens the general guide list with the current subject, even though
        // getActivityClass names the favourites list.
        GuideBrowserListActivity.startWithSubject(subjectId, subject, this);
    }


    @Override
    public final String getCurrentSelectionKey() {
        String subjectName = subject.toString();
        // For subjectId 900001 this yields "current_selection_" + subject text + "_900001_" +
        // userKey.
        return "current_selection_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getEndDatePrefKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_enddate_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getOptionKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;

    }

    @Override
    public final String getCurrentSubjectKey() {
        String subjectName = subject.toString();
        // Built from the favourites list class name instead of subjectId, so the key is the same
        // for any subject id.
        return "KY_CURRENT_SUBJECT_" + subjectName + '_' + GuideFavoriteBrowserListActivity.class.getName() + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;

    }

    @Override
    public final String getPoiIdKey() {
        String subjectName = subject.toString();
        return "id_poi_key_of_br_" + subjectName + '_' + GuideFavoriteBrowserListActivity.class.getName() + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;

    }

    @Override
    public final void showPoiDialog(String title, int position, int maxLength, boolean possiblyAvailable) {
        String dateMode = this.dateRangeType;
        int subjectId = this.subjectId;
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(this);
        // The dialog mode is fixed at 1000 here, whereas the guide map can pass 124000.
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(1000, position, -1, -1, -1, -1, possiblyAvailable, maxLength, -500.0, -500.0, subjectId, title, dateMode, null, -1, -1, -1, -1, true, false, false), fragmentManager);
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Back opens the general guide list, not the favourites list that getActivityClass
        // returns.
        GuideBrowserListActivity.startWithSubject(900001, subject, this);
        return true;
    }

    @Override
    public final String getStartDatePrefKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_startdate_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getTagKey() {
        String listName = GuideFavoriteBrowserListActivity.class.getName();
        // Does not depend on subject, unlike the other key getters.
        return "KY_KEY_TAG_" + listName + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final void onDestroy() {
        // Clears subject after the base teardown; the key getters then cannot be used.
        super.onDestroy();
        subject = null;
    }

}
