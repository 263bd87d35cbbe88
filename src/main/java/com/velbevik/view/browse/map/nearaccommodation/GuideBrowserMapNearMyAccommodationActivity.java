/*
 * Ties a browse map screen to GuideBrowserNearAccommodationListActivity. Refresh and back both
 * store ADD_TO_MY_TRIP as the TaggedDelegate target and start that list, unless TripHelper reports
 * the activity unavailable. A tapped point of interest opens a filtered dialog, and an add/remove
 * button is checked before an ActivityTask runs on the IO thread. updateMapView submits a
 * DateRangeLoader over the gallery view model's data. setLoading keeps one map fragment tagged
 * CURRENT_FRAGMENT_MAP in the frame layout.
 */
package com.velbevik.view.browse.map.nearaccommodation;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import viewmodel3.AppViewModelFactory;
import viewmodel3.ApplicationViewModel;
import viewmodel3.DateRangeLoader;
import app.map12.GoogleMapFragment;
import app.map12.MapHostFragment;
import app.misc.PagerScreenBinding;
import app.dispatch2.TaggedDelegate;
import app.dispatch7.SwitchObserver;
import app.feedback.PoiDialogFragment;
import app.map7.BaseMapFragment;
import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.travel.model.PlanItemType;
import app.fensaria.ActivityTask;

import com.velbevik.view.browse.list.near_accommodation.GuideBrowserNearAccommodationListActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

import java.time.OffsetDateTime;

public class GuideBrowserMapNearMyAccommodationActivity extends BaseGuideBrowserMapActivity<AppViewModelFactory>
{

    public static final int DEFAULT_MODE2 = 0;

    @Override
    public final AppViewModelFactory createGalleryViewModel()
    {
        return AppViewModelFactory.obtain(new SwitchObserver(this, 12), this);
    }

    @Override
    public final void bindPoiItem(int i, final int poiId, AddRemoveButtonTextView b)
    {
        b.setChecked(true);

        final Context appContext = b.getContext();
        TaskExecutor.runOnIoThread(new ActivityTask(this, i, poiId, appContext, b, 4));
    }

    @Override
    public final void refreshContent()
    {
        // When the activity is unavailable, refresh returns without touching TaggedDelegate or
        // launching anything.
        if (TripHelper.isActivityUnavailable(this)) return;

        // The target goes on the instance from TaggedDelegate.getInstance() rather than into the
        // launch call, and it is written before startActivityOfClass runs.
        TaggedDelegate.getInstance().target = PlanItemType.ADD_TO_MY_TRIP;
        AppUtils.startActivityOfClass(this, GuideBrowserNearAccommodationListActivity.class, true);
    }

    @Override
    public final void showPoiDialog(String s, final int i, final int poiId, boolean hasImages)
    {
        String imagePath = this.dateRangeType;
        // dateRangeType, read at call time, becomes the dialog's key; the caller's values pass
        // through together with subjectId.
        PoiDialogFragment.showPoiDialogWithFilter(111000, i, subjectId, s, hasImages, poiId, imagePath, true, getSupportFragmentManager());
    }

    @Override
    public final void updateMapView()
    {
        String key = this.dateRangeType;
        OffsetDateTime startDate = this.startDate;
        OffsetDateTime endDate = this.endDate;
        // Only the key and the two dates reach this loader, with no user location. The live data
        // must be an ApplicationViewModel, or the cast throws ClassCastException.
        ApplicationViewModel source = (ApplicationViewModel) this.galleryViewModel.getLiveData(false);
        TaskExecutor.submit(new DateRangeLoader(source, key, startDate, endDate));
    }

    @Override
    public final Class getActivityClass()
    {
        return GuideBrowserNearAccommodationListActivity.class;
    }

    @Override
    public final boolean onHandleOnBackPressed()
    {
        // Back still returns true, counting as handled, when the activity is unavailable and
        // nothing is launched.
        if (TripHelper.isActivityUnavailable(this)) return true;

        TaggedDelegate.getInstance().target = PlanItemType.ADD_TO_MY_TRIP;
        AppUtils.startActivityOfClass(this, GuideBrowserNearAccommodationListActivity.class, true);
        return true;
    }

    @Override
    public final void setLoading(boolean isGoogleMap)
    {
        Fragment fragment = (BaseMapFragment) this.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

        if (fragment == null)
        {
            // Built only when no fragment carries the tag; an existing one is reused whatever
            // isGoogleMap says.
            fragment = isGoogleMap ?
                    new GoogleMapFragment() :
                    new MapHostFragment();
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

        // Executing pending transactions right after commit attaches the fragment before return,
        // so the next tag lookup finds it instead of adding another.
        this.getSupportFragmentManager().executePendingTransactions();
    }

}
