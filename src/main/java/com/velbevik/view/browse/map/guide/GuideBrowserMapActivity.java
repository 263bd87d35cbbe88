/*
 * Shows a subject's guide items on a map, opened by start with a subject id and the mode extra
 * 124000. onCreateValidate takes the subject type from TaggedDelegate before the base setup runs,
 * falling back to GUIDE, and removeSavedPoi refreshes it the same way. updateMapView sends the
 * cached subjectInfo, date range and location to a TourFeedSource on the image thread, for the
 * AppViewModel that createGalleryViewModel observes with a FragmentObserver. bindPoiItem picks a
 * different task for each subject type. When modeType is 124000, the dialog mode, the back target
 * and the refresh target all switch to tip-list and FensaRiaActivity flows.
 */
package com.velbevik.view.browse.map.guide;

import app.travel.model.PlanItemType;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dispatch2.TaggedDelegate;
import app.feedback.PoiDialogFragment;
import app.navigation2.AppUtils;
import place.NavigationCallback;
import app.poi2.SubjectItem;
import app.state3.ApplicationViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tour.feed.TourFeedSource;
import app.trip.ui.FragmentObserver;
import app.trip.util.TripUtils;
import app.fensaria.GuideTask;
import app.fensaria.ActivityTask;
import app.viewmodel12.AppViewModel;
import app.viewmodel12.AppViewModelFactory;
import offline.OfflineRegion;

import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.browse.list.tip.GuideBrowserListTipActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.time.OffsetDateTime;

/**
 * Guide browser with map view.
 */
public class GuideBrowserMapActivity extends BaseGuideBrowserMapActivity<AppViewModelFactory> {
    public static final int DEFAULT_CODE6 = 0;


    /**
     * Null until onCreateValidate sets it and null again after onDestroy. The key getters
     * dereference it, so they need it set.
     */
    public PlanItemType subject;

    /**
     * Start activity to display list of subject items in map.
     *
     * @param subjectId subject id
     * @param context   context
     */
    public static void start(int subjectId, FragmentActivity context) {
        // Returns without starting anything when the calling activity is unavailable.
        if (TripHelper.isActivityUnavailable(context)) return;
        Intent starter = new Intent(context.getApplicationContext(), GuideBrowserMapActivity.class);
        // The subject id and the mode 124000 travel as extras. refreshContent builds the same pair
        // for the tip list.
        starter.putExtra("SUBJECT_ID_1", subjectId);
        starter.putExtra("mode_poi_dialog", 124000);
        AppUtils.startIntentActivity(context, starter, true);
    }

    @Override
    public final void updateMapView() {
        AppViewModelFactory lead = this.galleryViewModel;
        int sujectId = this.subjectId;
        // Uses the cached subjectInfo, whereas the favourites map reloads the summary on each
        // update.
        SubjectItem item = this.subjectInfo;
        String dateMode = this.dateRangeType;
        OffsetDateTime startDate = this.startDate;
        OffsetDateTime endDate = this.endDate;
        Location userLocation = this.userLocation;

        AppViewModel liveData = (AppViewModel) lead.getLiveData(false);
        // The argument order differs from the favourites map call: the item comes before the id,
        // and the location before the dates.
        TourFeedSource task = new TourFeedSource(liveData, item, sujectId, dateMode, userLocation, startDate, endDate);
        TaskExecutor.runOnImageThread(task);
    }

    @Override
    public final AppViewModelFactory createGalleryViewModel() {
        // Observer code 19 is passed along with this activity.
        FragmentObserver observer = new FragmentObserver(this, 19);
        AppViewModelFactory factory = (AppViewModelFactory) TripHelper.getViewModelForActivity(AppViewModelFactory.class, this);
        AppViewModel viewModel = (AppViewModel) factory.getLiveData(true);
        viewModel.observe(this, observer);
        return factory;
    }

    @Override
    public final Class getActivityClass() {
        return GuideBrowserListActivity.class;
    }

    @Override
    public final void removeSavedPoi() {
        // The base state is cleared first, then subject is read again from TaggedDelegate, with
        // GUIDE used when it is null.
        super.removeSavedPoi();
        subject = (PlanItemType) TaggedDelegate.getInstance().target;
        if (subject == null) {
            subject = PlanItemType.GUIDE;
        }
    }

    @Override
    public final void bindPoiItem(int poiId, int adapterPosition, AddRemoveButtonTextView btnOk) {
        // This branch leaves btnOk unchanged and hands poiId to an async task with a
        // NavigationCallback using code 6.
        if (subject == PlanItemType.ACCOMMODATION_GENIUS) {
            NavigationCallback call = new NavigationCallback(this, 6);
            TripUtils.launchAsyncTask(poiId, getSupportFragmentManager(), this, call);
        } else
        if(subject == PlanItemType.ACCOMMODATION ){
            btnOk.setChecked(true);
            // The current day number from displayConfig is passed to GuideTask as its type.
            int type = displayConfig.currentDayNumber;
            PlanItemType subject = this.subject;
            // The IO task is queued only while the activity is still available.
            if (TripHelper.isFragmentActivityUnavailable(this)) return;
            TaskExecutor.runOnIoThread(new GuideTask(poiId,type,this,subject));

        }else if(subject == PlanItemType.GUIDE
                || subject == PlanItemType.ADD_TO_MY_TRIP
                || subject == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE
                || subject == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE){
            btnOk.setChecked(true);
            Context context = btnOk.getContext();
            TaskExecutor.runOnIoThread(new ActivityTask(this, poiId, adapterPosition, context, btnOk, 3));

        }
    }


    @Override
    public final String getCurrentSelectionKey() {
        String subjectName = subject.toString();
        // For example, a subject whose toString is "GUIDE" with subjectId 7 yields
        // "current_selection_GUIDE_7_" + userKey.
        return "current_selection_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getEndDatePrefKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_enddate_" + subjectName + '_' + this.subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getOptionKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_" + subjectName + '_' + this.subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getCurrentSubjectKey() {
        String subjectName = subject.toString();
        return "KY_CURRENT_SUBJECT_" + subjectName + '_' + GuideBrowserListActivity.class.getName() + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getPoiIdKey() {
        String subjectName = subject.toString();
        return "id_poi_key_of_br_" + subjectName + '_' + GuideBrowserListActivity.class.getName() + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final void showPoiDialog(String title, int position, int maxLength, boolean possiblyAvailable) {
        String dateMode = this.dateRangeType;
        int subjectId = this.subjectId;
        int checkModeType = this.modeType;
        // Any mode other than 124000 is replaced with 1000; for example, 0 becomes 1000.
        if (checkModeType != 124000) {
            checkModeType = 1000;
        }
        FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(this);
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(checkModeType, position, -1, -1, -1, -1, possiblyAvailable, maxLength, -500.0, -500.0, subjectId, title, dateMode, null, -1, -1, -1, -1, true, false, false), fragmentManager);
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // Outside mode 124000 this goes back to the list with the raw TaggedDelegate target, which
        // gets no GUIDE fallback here. Mode 124000 goes to FensaRiaActivity instead.
        if (this.modeType != 124000) {
            GuideBrowserListActivity.startWithSubject(subjectId, (PlanItemType) TaggedDelegate.getInstance().target, this);

        } else {
            // Mode 124000 goes to FensaRiaActivity instead of a list.
            FensaRiaActivity.launch(this,true, false);

        }
        return true;
    }

    @Override
    public final String getStartDatePrefKey() {
        String subjectName = subject.toString();
        return "optComp_new_j8_startdate_" + subjectName + '_' + subjectId + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final String getTagKey() {
        String listName = GuideBrowserListActivity.class.getName();
        return "KY_KEY_TAG_" + listName + '_' + OfflineRegion.getInstance(getApplicationContext()).userKey;
    }

    @Override
    public final void refreshContent() {
        // Mode 124000 reopens the tip list with the same two extras that start uses, so the mode
        // carries over.
        if (this.modeType == 124000) {
            int id = subjectId;
            Intent starter2 = new Intent(this, GuideBrowserListTipActivity.class);
            starter2.putExtra("SUBJECT_ID_1", id);
            starter2.putExtra("mode_poi_dialog", 124000);
            AppUtils.startIntentActivity(this, starter2, true);
        } else {

            // Other modes use the raw TaggedDelegate target, like back navigation, with no GUIDE
            // fallback.
            GuideBrowserListActivity.startWithSubject(subjectId, (PlanItemType) TaggedDelegate.getInstance().target, this);
        }
    }

    @Override
    public final void onCreateValidate(Bundle inState) {
        // While finishing, subject stays null. Otherwise it is resolved before
        // super.onCreateValidate, so it is already set if the base code reads a key during that
        // call.
        if (!isFinishing()) {
            subject = (PlanItemType) TaggedDelegate.getInstance().target;
            if (subject == null) {
                subject = PlanItemType.GUIDE;
            }
        }
        super.onCreateValidate(inState);
    }

    @Override
    public final void onDestroy() {
        // Clears subject after the base teardown; any key getter called later would dereference
        // null.
        super.onDestroy();
        subject = null;
    }

}
