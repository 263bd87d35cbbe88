/*
 * Google map screen that loads its markers in the background. loadPoiData builds MarkerInfo
 * entries, first from the filtered points of interest and then from database cursor rows, and
 * onDataLoaded passes the list to the cluster manager. Info windows come from a MarkerInfoAdapter
 * attached in setupListeners. Camera center and zoom changes both schedule a location update.
 */
package app.map11;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.database.TripDatabase;
import geo.GeoCoordinate;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.map.util.CameraHelper;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

@SuppressWarnings("unchecked") 
public class ExplorerMapFragment2 extends AbstractGoogleMapFragment<ArrayList<MarkerInfo>> {

	@Override
	public final String getScreenName() {
		return "Map-Explorer-G";
	}

	@Override
	public final int getLayoutId() {
		return R.layout.map_view_google_with_gps_and_balloon;
	}

	@Override
	public final void onMapLoaded() {
	}

	@Override
	public final void setupListeners() {
		super.setupListeners();
		// The adapter is attached only when the map view and its GoogleMap already exist.
		if (mapView != null && mapView.googleMap != null) {
			mapView.googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(this));
		}
	}

	@Override
	public final void onDataLoaded(Object result, final boolean update) {
		// A null result, or a missing cluster manager, leaves the map unchanged.
		ArrayList<MarkerInfo> data = (ArrayList<MarkerInfo>) result;
		if (data != null) {
			if (clusterManager != null) {
				clusterManager.a(data);
			}
		}
	}

	@Override
	public final Object loadPoiData() {
		// Returning null here is ignored by onDataLoaded.
		if (TripHelper.isFragmentUnavailable(this)) {
			return null;
		}
		final ArrayList<MarkerInfo> markerList = new ArrayList<>();
		ArrayList<Integer> poisToIgnore = null;
		TripDatabase db = getAppHelper();
		try {
			// Collects the local ids of the points already turned into markers, so that cursor
			// rows with the same _id are not added a second time.
			poisToIgnore = new ArrayList<>();
			ArrayList<PointOfInterest2> poiList = PointOfInterest2.loadPoisFiltered(false, false, mapView.mapDef, db);
			for (PointOfInterest2 poi : poiList) {
				markerList.add(new MarkerInfo(MapHelper.createMarkerOptionsFromItem(poi, BitmapDescriptorFactory.fromBitmap(
							drawableToBitmap(d_2.v(poi.mainColor, poi.symbol, null, getContext()))))));
				poisToIgnore.add(poi.localPoiId);
			}
		} catch (Exception e) {
			// without this list no cursor entry is skipped below
			poisToIgnore = null;
		}
		UserPrefs prefs = UserPrefs.getInstance(getContext());
		final boolean onlyFavorites = prefs.getBoolean("SHOW_FAVORITE", false);
		// The query honours the SHOW_FAVORITE preference (default false). try-with-resources
		// closes the cursor, and a null cursor yields no rows.
		try (Cursor entries = CameraHelper.queryMapPois(onlyFavorites, GuideSubjectItem.loadAiRecommendations(null, db), db)) {
			while (entries != null && entries.moveToNext()) {
				if (poisToIgnore == null || !poisToIgnore.contains(g_2.H("_id", entries))) {
					BitmapDescriptor entryIcon =
								getCachedIcon(g_2.H("ZA_ZCATEGORY_ZIDMTRIP", entries), AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", entries)), g_2.L("ZSYMBOL", entries));
					markerList.add(new MarkerInfo(MapHelper.createMarkerOptionsFromCursor(entries, entryIcon)));
				}
			}
		} catch (Throwable e) {
			// keep the markers collected so far
		}
		return markerList;
	}

	@Override
	public final void onResumeViews() {
	}

	/**
	 * Does nothing when the map view has not been created.
	 */
	public final void clearMap() {
		if (mapView != null) {
			mapView.clearMap();
		}
	}

	@Override
	public final boolean shouldReloadPois() {
		return false;
	}

	@Override
	public final void onCenterChanged(final GeoCoordinate coordinate) {
		scheduleLocationUpdate(false);
	}

	@Override
	public final void onZoomChanged(final boolean clicked) {
		scheduleLocationUpdate(false);
	}

	@Override
	public final Bitmap createMarkerBitmap(final int topCategoryId, final int color, final String symbol) {
		return drawableToBitmap(d_2.v(color, symbol, null, getContext()));
	}

	@Override
	public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
		throw null;
	}
}
