/*
 * Shows nearby check-in points on a map and sends the user back to the check-in list on back and
 * on refresh. createGalleryViewModel attaches a CheckInObserver with code 1 to the
 * NearbyViewModelFactory's live data. updateMapView fills the factory's live data by running a
 * NearbyCursorLoader on the image thread with the subject id, a key read from UserPrefs and the
 * user location. A second observer, kept in listener, is attached through RequestViewModelFactory
 * in initDependencies and removed in onDestroy. Choosing a point on the map opens the note dialog.
 */
package com.velbevik.view.browse.map.checkin;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.checkin.CheckInObserver;
import app.misc.PagerScreenBinding;
import app.ui.action2.MapFragment;
import app.map6.GoogleWelmeRiaFragment;
import app.map6.SkMapFragmentFactory;
import app.guide.nearby.NearbyCursorLoader;
import app.guide.nearby.NearbyViewModel;
import app.guide.nearby.NearbyViewModelFactory;
import journal6.NoteEditDialog;
import offline.OfflineRegion;
import app.viewmodel2.RequestViewModelFactory;
import app.state3.ApplicationViewModel;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.task.TaskExecutor;
import viewmodel.LiveDataViewModel;

import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;

/**
 * Guide browser with map view.
 */
public class GuideBrowserMapCheckInActivity extends BaseGuideBrowserMapActivity<NearbyViewModelFactory> {
    /**
     * Created with code 0 when the activity is constructed. It is kept in a field so onDestroy can
     * detach this same instance from mapController.
     */
    public CheckInObserver listener = new CheckInObserver(this, 0);
    /**
     * Set in initDependencies after the base dependencies exist, and set back to null in
     * onDestroy.
     */
    public RequestViewModelFactory mapController;

    @Override
    public final void setLoading(boolean isLoading) {
        // - load or create MapFragment
        Fragment fragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
        // An existing fragment under the "CURRENT_FRAGMENT_MAP" tag is reused whatever isLoading
        // is, so recreation never stacks a second map. isLoading only picks the class when none
        // exists: false gives SkMapFragmentFactory, true gives GoogleWelmeRiaFragment.
        if (fragment == null) {
            fragment = !isLoading ? new SkMapFragmentFactory() : new GoogleWelmeRiaFragment();
        }
        //show current fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // A fragment found by tag is already attached and only needs showing. A new one is added
        // into the binding's frameLayout under the same tag so the next lookup finds it.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(((PagerScreenBinding) viewBinding).frameLayout.getId(), fragment, "CURRENT_FRAGMENT_MAP");
        }
        fragmentTransaction.commit();
        // Runs the commit at once, so the fragment is attached by the time setLoading returns
        // rather than on a later frame.
        getSupportFragmentManager().executePendingTransactions();

    }

    @Override
    public final NearbyViewModelFactory createGalleryViewModel() {
        // Uses code 1, which keeps it apart from the code 0 observer held in listener.
        CheckInObserver observer = new CheckInObserver(this, 1);
        NearbyViewModelFactory factory = (NearbyViewModelFactory) TripHelper.getViewModelForActivity(NearbyViewModelFactory.class, this);
        NearbyViewModel viewModel = (NearbyViewModel) factory.getLiveData(true);
        viewModel.observe(this, observer);
        return factory;
    }

    @Override
    public final void updateMapView() {

        //1-load data
        UserPrefs prefs = UserPrefs.getInstance(getApplicationContext());
        // The cast expects galleryViewModel to be a NearbyViewModelFactory, like the one
        // createGalleryViewModel returns.
        NearbyViewModelFactory lead = (NearbyViewModelFactory) this.galleryViewModel;
        int sujectId = this.subjectId;
        // The key is built from the check-in list class name and the region's userKey. It falls
        // back to an empty string when nothing is stored.
        String key = prefs.getString("mess_" + GuideBrowserCheckInListActivity.class.getName() + "_" + OfflineRegion.getInstance(getApplicationContext()).userKey, "");
        Location userLocation = this.userLocation;
        NearbyViewModel viewModel = (NearbyViewModel) lead.getLiveData(false);

        NearbyCursorLoader task = new NearbyCursorLoader(viewModel, sujectId, key, userLocation);

        // The loader runs on the image thread, not on the thread that called updateMapView.
        TaskExecutor.runOnImageThread(task);
    }


    @Override
    public final Class getActivityClass() {
        return GuideBrowserCheckInListActivity.class;
    }

    @Override
    public final void initDependencies() {
        super.initDependencies();
        mapController = RequestViewModelFactory.attach(listener, this);
    }

    /**
     * Only position reaches the dialog, as its id; title, maxLength and b do not change what
     * opens.
     */
    @Override
    public final void showPoiDialog(String title, int position, int maxLength, boolean b) {
        NoteEditDialog.showNoteDialog(position, null, getSupportFragmentManager());
    }

    /**
     * Only poiId is passed on, so this opens the same note dialog that showPoiDialog opens.
     */
    @Override
    public final void bindPoiItem(int poiId, int adapterPosition, AddRemoveButtonTextView btnOk) {
        //go to note dialog
        NoteEditDialog.showNoteDialog(poiId, null, getSupportFragmentManager());
    }

    /**
     * Back opens the check-in list, the same target that refreshContent uses.
     */
    @Override
    public final boolean onHandleOnBackPressed() {
        GuideBrowserCheckInListActivity.startCheckInList(this);
        return true;
    }

    @Override
    public final void refreshContent() {
        GuideBrowserCheckInListActivity.startCheckInList(this);
    }

    @Override
    public final void onDestroy() {
        // The listener is detached from mapController before both fields are nulled, so the
        // factory no longer refers to this activity's observer.
        super.onDestroy();
        LiveDataViewModel.removeViewModelObserverSafely(mapController, listener);
        mapController = null;
        listener = null;
    }
}
