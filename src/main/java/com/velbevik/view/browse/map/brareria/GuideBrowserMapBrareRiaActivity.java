/*
 * Links a browse map screen to the rest of the app. Taps open a filtered point-of-interest dialog
 * or start a background ActivityTask for an add/remove button, and refresh or back launches the
 * list screen. updateMapView submits an ItineraryItem task built from the current date range type,
 * start and end dates and user location. setLoading keeps at most one map fragment under the tag
 * CURRENT_FRAGMENT_MAP inside viewBinding.frameLayout. Fields read here, such as subjectId,
 * dateRangeType and galleryViewModel, are inherited from BaseGuideBrowserMapActivity.
 */
package com.velbevik.view.browse.map.brareria;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.misc.PagerScreenBinding;
import app.dispatch7.SwitchObserver;
import app.feedback.PoiDialogFragment;
import app.state3.ApplicationViewModel;
import app.itinerary5.AppContextHolder;
import app.itinerary5.ItineraryViewModel;
import app.itinerary5.ItineraryItem;
import app.map7.BaseMapFragment;
import app.map14.GoogleWelmeRiaFragment;
import app.map14.SkWelmeRiaPage;
import app.task.TaskExecutor;
import app.fensaria.ActivityTask;

import com.velbevik.view.browse.list.on_my_way.GuideBrowserBrareRiaListActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import java.time.OffsetDateTime;

/**
 * Map screen for the "on my way" browse. Refresh and back both go through
 * GuideBrowserBrareRiaListActivity.launchAddToMyTrip with the current subjectId.
 */
public class GuideBrowserMapBrareRiaActivity extends BaseGuideBrowserMapActivity<ItineraryViewModel> {

    public static final int DEFAULT_MODE3 = 0;

    @Override
    public final ItineraryViewModel createGalleryViewModel()
    {
        return ItineraryViewModel.obtain(new SwitchObserver(this, 20), this);
    }

    @Override
    public final void bindPoiItem(int i, final int poiId, AddRemoveButtonTextView b)
    {
        // The button turns checked on the calling thread before the task for this item is queued,
        // so the change shows at once, whatever the task later does.
        b.setChecked(true);

        final Context appContext = b.getContext();
        TaskExecutor.runOnIoThread(new ActivityTask(this, i, poiId, appContext, b, 5));
    }

    @Override
    public final void refreshContent()
    {
        GuideBrowserBrareRiaListActivity.launchAddToMyTrip(subjectId, GuideBrowserMapBrareRiaActivity.this);
    }

    @Override
    public final void showPoiDialog(String title, final int POIPlanSize, final int index, boolean hasPoiEventItem)
    {
        String key = this.dateRangeType;
        // The current dateRangeType is read at call time and passed as the dialog's key, along
        // with subjectId and the caller's size, index and event flag.
        PoiDialogFragment.showPoiDialogWithFilter(71000, POIPlanSize, subjectId, title, hasPoiEventItem, index, key, true, getSupportFragmentManager());
    }

    @Override
    public final void updateMapView()
    {
        String key = this.dateRangeType;
        OffsetDateTime startDate = this.startDate;
        OffsetDateTime endDate = this.endDate;
        Location location = this.userLocation;
        // The loader gets the user location along with the key and date range. galleryViewModel
        // must hold an AppContextHolder here, or the cast throws.
        AppContextHolder source = (AppContextHolder) this.galleryViewModel.getLiveData(false);
        TaskExecutor.submit(new ItineraryItem(source, key, startDate, endDate, location));
    }

    @Override
    public final Class getActivityClass()
    {
        return GuideBrowserBrareRiaListActivity.class;
    }

    @Override
    public final boolean onHandleOnBackPressed()
    {
        GuideBrowserBrareRiaListActivity.launchAddToMyTrip(subjectId, this);
        // Returns true after launching, which reports the back press as handled.
        return true;
    }

    @Override
    public final void setLoading(boolean isGoogleMap)
    {
        // The cast to BaseMapFragment throws ClassCastException if a fragment of another type
        // holds this tag.
        Fragment fragment = (BaseMapFragment) this.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (fragment == null)
        {
            // A fragment is built only when none is tagged yet, so a later call with a different
            // isGoogleMap reuses the existing fragment rather than switching kind.
            fragment = isGoogleMap ?
                    new GoogleWelmeRiaFragment() :
                    new SkWelmeRiaPage();
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = supportFragmentManager.beginTransaction();

        if (fragment.isAdded())
        {
            tx.show(fragment);
        }
        else
        {
            tx.add(viewBinding.frameLayout, fragment, "CURRENT_FRAGMENT_MAP");
        }
        tx.commit();

        // commit only schedules the transaction. Running it here attaches the fragment before
        // return, so a repeated call finds it by tag and does not add a second one.
        this.getSupportFragmentManager().executePendingTransactions();
    }

}
