/*
 * Background task tied to a BaseMapFragment, which runs it through TaskExecutor in mode 0 from
 * onViewCreated and in mode 1 from the negative button of its error dialog. The background step
 * returns a Boolean, and onPostExecute acts on the fragment only while it is still usable. In mode
 * 0 it stops the fragment's two-minute timeout, then either commits the map fragment or hides the
 * progress bar and shows the error dialog whose buttons lead back to BaseMapFragment.
 */
package app.map7;

import app.support.TripHelper;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.dialog.AlertDialogFragment;
import app.dispatch2.ActionRunnable;
import app.navigation2.AppUtils;
import app.parcel.BackgroundTask;
import app.poi2.GuideQueries;
import app.support.TripHelper;
import app.sync.db.Guide;
import app.util3.GeoUtils;
import app.util3.StringUtils;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.packages.SKPackageManager;
import map.poi2.RegionBounds;

import java.io.File;

/**
 * Mode 0 makes sure the offline map package is installed and then shows the map,
 * any other mode deletes the maps directory and goes back to the splash screen.
 */
public final class OfflineMapTask extends BackgroundTask {

    public final BaseMapFragment fragment;
    public final int mode;

    public OfflineMapTask(BaseMapFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Nullable
    @Override
    public final Object doInBackground() {
        switch (mode) {
        case 0: {
            BaseMapFragment fragment = this.fragment;
            Context context = fragment.getContext();
            // With maps disabled the result stays false, which leads to the error dialog.
            boolean mapEnabled = StringUtils.isMapEnabled(context);
            boolean ready = false;
            if (mapEnabled) {
                if (!fragment.isFakeMode()) {
                    RegionBounds bounds = fragment.getMapData();
                    Guide guide = GuideQueries.loadGuide(TripDatabase.getInstance(context));
                    String guidePackage = guide != null ? TripHelper.getMapPackageCode(context, guide.productSku) : "";
                    // The package code comes from the current bounds when they name one, otherwise
                    // from the guide's product: bounds with an empty mapPackage and a guide
                    // present use the guide's code, and no guide gives an empty code.
                    String packageCode = bounds != null && !StringUtils.isEmpty(bounds.mapPackage) ? bounds.mapPackage : guidePackage;
                    // An empty code means nothing to install, so the map counts as ready.
                    if (!StringUtils.isEmpty(packageCode)) {
                        SKPackageManager packageManager = SKPackageManager.a;
                        if (!packageManager.isInstalledPackages(packageCode)) {
                            String packagesPath = GeoUtils.getMapPackagePath(context);
                            // A package that is not installed counts as ready only if its files
                            // exist under the packages path and adding it succeeds.
                            if (SKFileManager.hasPackage(packageCode, packagesPath)
                                    && SKPackageManager.isSuccess(packageManager.addOfflinePackage(packageCode, packagesPath))) {
                                ready = true;
                            }
                        } else {
                            ready = true;
                        }
                    } else {
                        ready = true;
                    }
                } else {
                    ready = true;
                }
            }
            return ready;
        }
        default: {
            // The result of the delete is ignored, and TRUE is returned in every case.
            StringUtils.deleteRecursively(new File(GeoUtils.getMapsDirectory(fragment.getContext())));
            return Boolean.TRUE;
        }}
    }

    @Override
    public final void onPostExecute(@Nullable Object result) {
        switch (mode) {
        case 0: {
            Boolean flag = (Boolean) result;
            BaseMapFragment fragment = this.fragment;
            if (!TripHelper.isFragmentUnavailable(fragment)) {
                // The timeout is cancelled first, since the check has now finished either way.
                Handler handler = fragment.handler;
                if (handler != null) {
                    ActionRunnable timeoutRunnable = fragment.timeoutRunnable;
                    if (timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                }
                if (StringUtils.isTrue(flag)) {
                    MapFragment mapFragment = fragment.createMapFragment();
                    mapFragment.setArguments(fragment.getArguments());
                    FragmentManager fragmentManager;
                    // A nested fragment commits through its parent's child manager, and a
                    // top-level one uses its parent manager only while added; with no manager the
                    // progress bar is just hidden.
                    if (fragment.getParentFragment() == null) {
                        fragmentManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
                    } else {
                        fragmentManager = fragment.getParentFragment().getChildFragmentManager();
                    }
                    if (fragmentManager == null) {
                        fragment.progressBar.setVisibility(View.GONE);
                    } else {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
                        transaction.commit();
                    }
                } else {
                    fragment.progressBar.setVisibility(View.GONE);
                    // The dialog's title id is the one BaseMapFragment's button handlers switch
                    // on, so its answers lead to mode 1 or to the splash screen.
                    AlertDialogFragment.showAlertWithTitle(R.string.The_map_data_is_corrupted, fragment.getString(R.string.Whoops__),
                            fragment.getString(R.string.Cancel), fragment.getString(R.string.Retry),
                            fragment.getString(R.string.An_error_has_occured__please_try_later), null,
                            fragment.getChildFragmentManager());
                }
            }
            return;
        }
        default: {
            Boolean flag = (Boolean) result;
            Fragment fragment = this.fragment;
            // Opens the splash screen only while the fragment is usable; the maps are already
            // deleted either way.
            if (!TripHelper.isFragmentUnavailable(fragment))
                AppUtils.openSplashScreen(fragment.getActivity());
            return;
        }}
    }
}
