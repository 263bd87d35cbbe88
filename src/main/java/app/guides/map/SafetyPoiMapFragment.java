/*
 * Google map screen that shows safety scores around one selected POI. onMapLoaded reads the score
 * row id and the POI id from the arguments. loadPoiData turns nearby score rows into marker
 * options and a cache of POIs keyed by row _id. onDataLoaded adds the markers, places the camera
 * once and opens the preselected marker. Marker taps and info requests look up the snippet id in
 * that cache to fill the balloon and slide it up.
 */
package app.guides.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.os.BaseBundle;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;
import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;

import app.database.TripDatabase;

import journal6.ActionClickListener;

import app.map.poi2.BasePoiMapFragment;

import app.map.util2.MapDataUtilsKt;

import app.map9.MarkerInfo;

import app.poi2.ExtendedPointOfInterest;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.map.util.CameraHelper;

import app.support.TripHelper;

import static app.util3.AppUtils.dpToPx;
import static app.util3.AppUtils.formatArabicNumber;
import static util.AppUtils.toIntOrMinusOne;
import static app.util3.AppUtils.isBlank;
import static app.util3.AppUtils.nonNullOr;
import static app.util3.AppUtils.parseIntOr;
import static app.util3.AppUtils.showViewSlideUp;

import app.util3.DeviceDisplayInfo;
import app.util3.FontCache;

import geo.CoordinateUtils;

import map.poi2.RegionBounds;

import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;

public class SafetyPoiMapFragment extends BasePoiMapFragment<MarkerBundle> {

	/**
	 * Row id whose marker is built as the preselected item; -10 when the argument is missing, and
	 * set to -1 once that marker has been opened.
	 */
	public int selectedId;
	/**
	 * True until the first data load has placed the camera.
	 */
	public boolean firstLoad = true;
	public SKCoordinate safetyCoordinate;
	public PointOfInterest2 selectedPoi;

	@Override
	public final int getLayoutId() {
		return R.layout.map_view_google_travel_safety_poi;
	}

	@Override
	public final String getScreenName() {
		return "Map-Safety-POI-G";
	}

	@Override
	public final void onMapZoomSet(int zoom) {
		PointOfInterest2 poi = this.selectedPoi;
		// While both the POI and its score coordinate are known, a zoom request is replaced by
		// fitting both points into view.
		if (poi != null && this.safetyCoordinate != null) moveCameraToBounds();
		else super.onMapZoomSet(zoom);
	}

	@Override
	public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
		return new SafetyInfoWindowAdapter(this);
	}

	@Override
	public final void onMapLoaded() {
		BaseBundle args = getArguments();
		if (args != null) {
			int selId = args.getInt("ID_SAFETY_SCORE", -10);
			selectedId = selId;

			this.safetyCoordinate = MapDataUtilsKt.queryCoordinateById(selId, this.getAppHelper());
			this.selectedPoi = PointOfInterest2.loadPoiDetails(args.getInt("ID_POI_KEY", -10), this.getAppHelper());
		}
	}

	@Override
	public final void onDataLoaded(Object result, boolean isSearchMode) {
		MarkerBundle mb = (MarkerBundle) result;
		if (mb != null) {
			ArrayList markers = mb.markers;
			MapHelper.addMarkers((GoogleMtripMap) this.mapView, markers);
			if (this.firstLoad) {
				this.firstLoad = false;
				if (this.selectedPoi != null && this.safetyCoordinate != null) {
					moveCameraToBounds();
				} else {
					RegionBounds bounds = ((GoogleMtripMap) this.mapView).mapDef;
					// Without default bounds the camera stays where it is.
					if (bounds != null)
						MapHelper.moveCamera(false, false, bounds.toLatLngBounds(),
											 -1.0f, (GoogleMtripMap) this.mapView);
				}
				if (mb.options != null) {
					// Adds the preselected marker and passes it to onMarkerClick so its info
					// window and balloon open at once.
					this.onMarkerClick(((GoogleMtripMap) this.mapView).googleMap.addMarker(mb.options));
					selectedId = -1;
				}
			}
		}
	}

	@Override
	public final int getBalloonHeight() {
		// Pixel space between the bottom of the watermark view and the top of realTopLL, minus a
		// 4dp margin.
		return this.getView().findViewById(R.id.realTopLL).getTop()
				- this.getView().findViewById(R.id.waterMarkTV).getBottom()
				- (int) dpToPx(4, getResources().getDisplayMetrics());
	}

	/**
	 * Needs selectedPoi and safetyCoordinate to be non-null; both callers check this first.
	 */
	public final void moveCameraToBounds() {
		int paddingPx = (int) dpToPx(40, getResources().getDisplayMetrics());
		DeviceDisplayInfo displayInfo = DeviceDisplayInfo.getInstance(getContext());
		// If 40dp is 80px on a 1080x1920 screen, the vertical value is 80 + max(192, 80) = 272 and
		// the horizontal value is max(540, 80) = 540.
		int verticalPadding = (int) (paddingPx + Math.max(0.1 * displayInfo.heightPixels, paddingPx));
		int horizontalPadding = (int) Math.max(0.5 * displayInfo.widthPixels, paddingPx);
		GoogleMtripMap gm = (GoogleMtripMap) this.mapView;
		// This overload takes the bounds, a width and a height in pixels, and an edge padding of
		// 15px, so the two computed values serve as that width and height. SKCoordinate b is used
		// as latitude and a as longitude.
		CameraUpdate c = CameraUpdateFactory.newLatLngBounds(
				LatLngBounds.builder().include(this.selectedPoi.getLatLng())
				.include(new LatLng(this.safetyCoordinate.b, this.safetyCoordinate.a))
				.build(),
				horizontalPadding, verticalPadding, 15);
		gm.googleMap.moveCamera(c);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.selectedPoi = null;
		this.safetyCoordinate = null;
	}

	@Override
	public final boolean shouldReloadPois() {
		return false;
	}

	@Override
	public final Object loadPoiData() {
		// Returns null when the fragment can't be used, and the cache is left as it was.
		if (TripHelper.isFragmentUnavailable(this)) return null;
		// The cache is rebuilt on each load so its keys match the markers returned.
		cache.clear();
		ArrayList markers = new ArrayList();
		final Context context = getContext();
		final TripDatabase db = getAppHelper();
		MarkerOptions item = null;
		try (Cursor cursor = MapDataUtilsKt.querySafetyScoresNear(this.selectedPoi, db)) {
			// Moves the cursor to before the first row so the loop's first moveToNext lands on row
			// 0.
			if (cursor != null) cursor.moveToPosition(-1);
			Typeface typeface = Typeface.DEFAULT;
			while (cursor != null && cursor.moveToNext()) {
				double latitude = g_2.E("ZSS_ZLATITUDE", cursor);
				double longitude = g_2.E("ZSS_ZLONGITUDE", cursor);
				// A row with invalid coordinates gets no marker and no cache entry.
				if (!CoordinateUtils.isValidCoordinate(latitude, longitude)) continue;
				int score = g_2.H("ZSS_ZSCORE", cursor);
				String id = g_2.L("_id", cursor);
				g_2.L("ZSS_ZDISTRICT", cursor);

				int rowId = g_2.H("ROW_ID", cursor);
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
				// the snippet "<id>,<score label>,<style>" is split again by the info window adapter
				if (this.selectedId == rowId) {
					item = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(d_2.u(
							d_2.w(score), formatArabicNumber(score, context), typeface, context))))
							.snippet(id + "," + formatArabicNumber(score, context) + "," + d_2.w(score))
							.anchor(0.5f, 0.5f);
				} else {
					markers.add(
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(d_2.v(d_2.w(score),
									formatArabicNumber(score, context), typeface, context))))
							.snippet(id + "," + formatArabicNumber(score, context) + "," + d_2.w(score))
							.anchor(0.5f, 0.5f));
				}
				// The key is the _id string, the same first snippet field that taps and info
				// requests look up.
				cache.put(id, buildPoi(cursor, latitude, longitude, context));
			}
		} catch (Exception ex) {
			// On failure, the markers built so far and the preselected item are dropped, but cache
			// entries already added stay. The selected POI and the other POI markers are still
			// added below.
			Log.e("SafetyPoiMapFragment", "Failed to load safety markers", ex);
			markers.clear();
			item = null;
		}
		PointOfInterest2 cp = this.selectedPoi;
		if (cp != null) {
			// The selected POI's own marker is added after all the score markers.
			markers.add(cp.buildMarker(getCachedIcon(cp.subjectId, cp.mainColor, cp.symbol), false));
		}
		addPoiMarkers(markers, db);
		return new MarkerBundle(markers, item);
	}

	@Override
	public final boolean isRouteMode() {
		return false;
	}

	/**
	 * Turns one score row into a balloon POI. The title is the score text, radius is the score as
	 * an int, street is the balloon text, city is the composite title, and zoomLevel comes from
	 * the composite score.
	 */
	public static ExtendedPointOfInterest buildPoi(Cursor cursor, double latitude, double longitude, Context context) {
		ExtendedPointOfInterest poi = new ExtendedPointOfInterest(latitude, longitude);
		poi.title = nonNullOr(g_2.X("ZSS_ZSCORE", cursor), "");
		poi.radius = g_2.H("ZSS_ZSCORE", cursor);
		poi.street = nonNullOr(g_2.X("ZBALOON_DATA", cursor), "");
		poi.city = nonNullOr(g_2.X("ZSS_COMPOSITE_TITLE", cursor), "");
		String _ZSS_ZPROVINCE = nonNullOr(g_2.X("ZSS_ZPROVINCE", cursor), "");
		String _ZSS_ZCITY = nonNullOr(g_2.X("ZSS_ZCITY", cursor), "");
		String _ZSS_ZCOUNTRY = nonNullOr(g_2.X("ZSS_ZCOUNTRY", cursor), "");
		// A city equal to its province, ignoring case, drops the province: city "Lima" with
		// province "lima" keeps only the city.
		if (!isBlank(_ZSS_ZCITY) && _ZSS_ZCITY.equalsIgnoreCase(_ZSS_ZPROVINCE)) _ZSS_ZPROVINCE = "";
		String _ZSS_ZDISTRICT = nonNullOr(g_2.X("ZSS_ZDISTRICT", cursor), "");

		// For a district other than "Overall", the city is put in front and the text is wrapped by
		// the neighborhood format. City Lima, province cleared, country Peru gives "Lima, Peru".
		// An "Overall" row uses only province and country.
		if (!"Overall".equalsIgnoreCase(_ZSS_ZDISTRICT)) {
			String neighborhood = "";
			if (!isBlank(_ZSS_ZPROVINCE) && !isBlank(_ZSS_ZCOUNTRY))
				neighborhood = (isBlank(_ZSS_ZCITY) ? "" : _ZSS_ZCITY + ", ")
						+ _ZSS_ZPROVINCE + ", " + _ZSS_ZCOUNTRY;
			else if (!isBlank(_ZSS_ZPROVINCE))
				neighborhood = (isBlank(_ZSS_ZCITY) ? "" : _ZSS_ZCITY + ", ") + _ZSS_ZPROVINCE;
			else if (!isBlank(_ZSS_ZCOUNTRY))
				neighborhood = (isBlank(_ZSS_ZCITY) ? "" : _ZSS_ZCITY + ", ") + _ZSS_ZCOUNTRY;

			// The region stays unset when only a city is known, because every branch needs a
			// province or a country.
			if (!isBlank(neighborhood)) poi.region = context.getString(R.string.Neighborhood_in_STRING, neighborhood);
		} else {
			if (!isBlank(_ZSS_ZPROVINCE) && !isBlank(_ZSS_ZCOUNTRY))
				poi.region = _ZSS_ZPROVINCE + ", " + _ZSS_ZCOUNTRY;
			else if (!isBlank(_ZSS_ZPROVINCE))
				poi.region =  _ZSS_ZPROVINCE ;
			else if (!isBlank(_ZSS_ZCOUNTRY))
				poi.region =  _ZSS_ZCOUNTRY;
		}
		poi.zoomLevel = parseIntOr(0, g_2.L("ZSS_ZCOMPOSITESCORE", cursor));
		return poi;
	}

	@Override
	public final boolean onInfoRequest(MarkerInfo markerInfo) {
		if (markerInfo != null) {
			String snippet = markerInfo.snippet;
			// Needs a snippet, a balloon view and a non-empty cache; otherwise nothing is shown,
			// but true is still returned.
			if (!isBlank(snippet) && this.balloonView != null && cache != null && !cache.isEmpty()) {
				String id = snippet.split(",")[0];
				PointOfInterest2 cp = selectedPoi;
				// Skips the selected POI's own marker, whose id matches localPoiId.
				if (cp == null || cp.localPoiId != toIntOrMinusOne(id)) {
					ExtendedPointOfInterest poi = (ExtendedPointOfInterest) cache.get(id);
					if (this.balloonView != null && poi != null) {
						d_2.F(poi, this.getView());
						showViewSlideUp(this.balloonView);
						adjustMapPadding();
					}
				}
			}
		}
		return true;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// Only a marker whose snippet id is in the cache opens the info window and balloon. Any
		// other marker is ignored, but the tap still counts as handled because true is returned.
		String snippet = marker.getSnippet();
		if (!isBlank(snippet)) {
			String id = snippet.split(",")[0];
			ExtendedPointOfInterest poi = (ExtendedPointOfInterest) cache.get(id);
			if (poi != null) {
				marker.showInfoWindow();
				if (this.balloonView != null) {
					d_2.F(poi, getView());
					showViewSlideUp(this.balloonView);
					adjustMapPadding();
				}
			}
		}
		return true;
	}

	/** The POI shown in the balloon; a tap on the balloon opens its details. */
	public PointOfInterest balloonPoi;

	public final void onActionClick() {
		// Does nothing until bindBalloon has stored a POI.
		if (this.balloonPoi != null) {
			CameraHelper.showPOIDetailedInfo(this.balloonPoi, this);
		}
	}

	@Override
	public final void bindBalloon(PointOfInterest provider) {
		// Without a balloon view nothing is stored, so onActionClick keeps the POI from before.
		if (this.balloonView == null) return;
		this.balloonPoi = provider;

		// The cast needs an ExtendedPointOfInterest, as built by buildPoi.
		d_2.E((ExtendedPointOfInterest) provider, FontCache.getSubjectsFont(getContext()), this.balloonView);
		this.balloonView.setOnClickListener(new ActionClickListener(this, 9));
		showViewSlideUp(this.balloonView);
		adjustMapPadding();
	}

	@Override
	public final boolean isSearchMode() {
		return true;
	}

	@Override
	public final Bitmap createMarkerBitmap(int drawableId, int score, String color) {
		return AbstractGoogleMapFragment.drawableToBitmap(d_2.t(getContext(), score, color));
	}
}
