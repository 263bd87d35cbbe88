/*
 * Marker item for an AirportPoi whose behaviour follows a mode fixed at construction. Mode 1 draws
 * a numbered icon from the POI's rank and name. Mode 0 and every other mode draw balloon
 * drawables, with the layout and font chosen by subject type and group. Modes 0 and 1 cast the
 * host to MarkerLayer, so they need a host of that type.
 */
package app.map4;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.globus.avalon.guides.R;

import com.bumptech.glide.d_2;

import app.database.TripDatabase;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.util3.FontCache;

import geo.GeoCoordinate;

import map.overlay2.MarkerItem;
import map.poi2.AirportPoi;

public final class ModalOverlayItem extends MarkerItem{
	public final AbstractMapView host;
	public final int mode;
	public ModalOverlayItem(AbstractMapView mapView, AirportPoi poi, int mode) {
		super(poi);
		this.mode=mode;
		this.host=mapView;
	}

	/**
	 * Every mode returns true; only mode 1 has a side effect, clearing all selections with a
	 * redraw.
	 */
	@Override
	public final boolean isTapEnabled() {
		switch(mode) {
			case 0:
				if (((MarkerLayer)host).balloonEventHandler!=null) {
					GeoCoordinate point = geoItem;
					if (point != null) {
						AirportPoi poi = (AirportPoi) point;
					}
				}
				return true;
			case 1:
				((MarkerLayer)host).clearSelection(true);
				return true;
			default:
				if (host.balloonEventHandler!=null) {
					GeoCoordinate point = geoItem;
					if (point != null) {
						AirportPoi poi = (AirportPoi) point;
					}
				}
				return true;
		}

	}
	/**
	 * Except in mode 1, the title is refreshed from the POI's category in the trip database before
	 * drawing. Group 900000 uses the symbol font.
	 */
	@Override
	public final Drawable getDrawable(GeoCoordinate point) {
		switch(mode) {
			case 0: {
				PointOfInterest poi = (AirportPoi)point;
				MarkerLayer mapView = (MarkerLayer)host;
				Context context = mapView.getContext();
				poi.title = PointOfInterest2.getPoiName(poi.categoryId, TripDatabase.getInstance(context));
				if (poi.groupId==900000){
					return d_2.p(poi, mapView.getProjection(), R.layout.custom_balloon_overlay_osm, FontCache.getSymbolFont(context), context);
				}
				else {
					return d_2.p(poi, mapView.getProjection(), R.layout.custom_balloon_overlay_osm_no_arrow, FontCache.getSubjectsFont(context), context);
				}
			}
			case 1: {
				AirportPoi poi = (AirportPoi)point;
				int rank = poi.rank;
				String text = poi.poiName;
				MarkerLayer mapView1 = (MarkerLayer)host;
				Context context1 = mapView1.getContext();
				return d_2.t(context1, rank, text);
			}
			default: {
				PointOfInterest poi = (AirportPoi)point;
				AbstractMapView mapView = host;
				Context context = mapView.getContext();
				poi.title = PointOfInterest2.getPoiName(poi.categoryId, TripDatabase.getInstance(context));
				// The coupon check ignores case and takes precedence over the group test.
				boolean isCoupon = "coupon".equalsIgnoreCase(poi.subjectType);
				if (isCoupon) {
					return d_2.p(poi, mapView.getProjection(), R.layout.custom_balloon_overlay_osm_coupon, FontCache.getSubjectsFont(context), context);
				}
				else if (poi.groupId==900000){
					return d_2.p(poi, mapView.getProjection(), R.layout.custom_balloon_overlay_osm, FontCache.getSymbolFont(context), context);
				}
				else {
					return d_2.p(poi, mapView.getProjection(), R.layout.custom_balloon_overlay_osm, FontCache.getSubjectsFont(context), context);
				}
			}
		}

	}
}
