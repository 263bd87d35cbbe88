/*
 * Runs one of two tasks for a POI detail fragment, chosen by the constructor. Mode 0 decides how
 * to locate the POI on a map: either it posts a marker to the activity's day view model and closes
 * the surrounding dialog, or it opens LocatePositionFragment. Mode 1 checks whether the trip has
 * an accommodation POI and opens route options for this POI. doInBackground gathers the database
 * and settings facts, and onPostExecute acts on them after checking the fragment is still usable.
 */
package app.support;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.guide.poi.PoiDetailBaseFragment;
import app.locate.LocatePositionFragment;
import app.map.util.CameraHelper;
import app.parcel.BackgroundTask;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.route2.RouteOptionsDialog;
import app.travel.model.MapMode;
import app.trip.util.TripUtils;
import app.util3.AppSettings;
import app.util3.AppUtils;
import itinerary.viewmodel.DayViewModelProvider;
import location.MapMarker;
import map.poi2.RegionBounds;
import viewmodel.LiveDataHolder;

import com.globus.avalon.guides.R;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

public final class PoiActionTask extends BackgroundTask {

    public final PointOfInterest2 poi;
    public final PoiDetailBaseFragment fragment;
    public final int mode;

    /**
     * Argument order selects the mode: (fragment, poi) gives mode 1, the route options flow.
     */
    public PoiActionTask(PoiDetailBaseFragment fragment, PointOfInterest2 poi) {
        this.mode = 1;
        this.fragment = fragment;
        this.poi = poi;
    }

    /**
     * (poi, fragment) gives mode 0, the locate-on-map flow.
     */
    public PoiActionTask(PointOfInterest2 poi, PoiDetailBaseFragment fragment) {
        this.mode = 0;
        this.poi = poi;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {
        switch (mode) {
            case 0:
                final String targetGuideType = poi.subjectType;
                final PoiDetailBaseFragment fCaller = fragment;
                TripDatabase db = TripDatabase.getInstance(fCaller.getContext());
                final String guideSku = GuideQueries.getSelectedGuideSku(db);
                // The "ghost_city" guide counts as always inside the region, so the bounding-box
                // lookup is skipped for it.
                boolean isGhostCity = "ghost_city".equalsIgnoreCase(guideSku);
                boolean tourismIn = isGhostCity;
                if (!isGhostCity) {
                    RegionBounds region = CameraHelper.getCurrentBoundingBox(db);
                    // With no current bounding box, the POI counts as outside.
                    boolean sameCountry = region != null && region.containsPoint(poi);
                    tourismIn = sameCountry;
                }
                final boolean expertInMap = AppSettings.loadFlag(fCaller.getContext());
                // Index 0: the POI is inside the region (or the guide is ghost_city). Index 1:
                // inside, the host is ExplorerMapActivity and the AppSettings flag is set. Index
                // 2: that flag on its own. onPostExecute reads them by these positions.
                return new Boolean[]{tourismIn, tourismIn && fCaller.getActivity() instanceof ExplorerMapActivity && expertInMap, expertInMap};
            default:
                final PoiDetailBaseFragment fragment = this.fragment;
                final TripDatabase db2 = TripDatabase.getInstance(fragment.getContext());
                final int poiId = Trip.firstAccommodationPoiId(db2);
                // A positive id means an accommodation exists; zero or a negative id means none.
                return poiId > 0;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Boolean[] booResults = (Boolean[]) result;
                Fragment fragment = this.fragment;
                if (TripHelper.isFragmentUnavailable(fragment) || booResults == null) {
                    return;
                }
                // In-map path: a marker for this POI goes to the activity-scoped view model. The
                // method returns early only when a DialogFragment two levels up can be dismissed;
                // otherwise it goes on to open LocatePositionFragment as well.
                if (booResults[1]) {
                    LiveDataHolder vModel = TripHelper.getViewModelForActivity(DayViewModelProvider.class, fragment.getActivity());
                    MapMarker mMarker = new MapMarker(10);
                    mMarker.coordinate = poi;
                    mMarker.index = 30;
                    vModel.setValue(mMarker);
                    if (fragment.getParentFragment() != null && fragment.getParentFragment().getParentFragment() instanceof DialogFragment) {
                        ((DialogFragment) fragment.getParentFragment().getParentFragment()).dismiss();
                        return;
                    }
                }
                int poiId = this.poi.localPoiId;
                MapMode mMode = MapMode.LOCATE_POI;
                // Example: [true, false, false] gives false. [false, false, false] gives true only
                // when the network is available. Any array with index 2 true gives true.
                boolean forceOnline = booResults[2] || (!booResults[0] && TripUtils.isNetworkAvailable(TripHelper.getContextOf(fragment)));
                FragmentManager fManager = fragment.getActivity().getSupportFragmentManager();
                LocatePositionFragment locatePositionFragment = new LocatePositionFragment();
                locatePositionFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_none_bottom_none);
                Bundle hBundle = new Bundle();
                // The arguments ask LocatePositionFragment to locate this POI in LOCATE_POI mode
                // with no picture (-1 and false).
                hBundle.putInt("ID_POI_KEY", poiId);
                hBundle.putInt("ID_PICTURE", -1);
                hBundle.putInt("com.velbevik.map.mode", mMode.id);
                hBundle.putBoolean("is_picture", false);
                hBundle.putBoolean("forceOnline", forceOnline);
                hBundle.putBoolean("debugTip", false);
                locatePositionFragment.setArguments(hBundle);
                locatePositionFragment.show(fManager, LocatePositionFragment.class.toString());
                return;
            default:
                Boolean hasAccommodations = (Boolean) result;
                Fragment f = this.fragment;
                if (TripHelper.isFragmentUnavailable(f)) {
                    return;
                }
                FragmentManager cManager = f.getChildFragmentManager();
                // Uses the child fragment manager, so the route dialog belongs to this fragment;
                // passes the POI id and whether an accommodation was found.
                RouteOptionsDialog.showDialog(543, this.poi.localPoiId, -1, -500.0d, -500.0d, null, AppUtils.parseBooleanObject(hasAccommodations), false, cManager, f.getActivity());
                return;
        }
    }

}
