/*
 * Loads airport gate data for the map fragment in two passes chosen by mode. In mode 0,
 * doInBackground resolves the gate named in the fragment arguments, plus the arrival gate of a
 * previous flight when one is given. It stores them in the fragment's selectedItem and pendingItem
 * and returns their coordinates. onPostExecute then positions the map and starts a mode 1 loader.
 * In mode 1, doInBackground reads the airport's gate POIs from the trip database, and
 * onPostExecute hands them to the map as a label overlay and hides progress.
 */
package app.airport.map;

import android.database.Cursor;
import android.location.Location;
import android.os.BaseBundle;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.location3.LocationCache;
import app.map4.AirportMapView;
import app.map4.GateLabelItem;
import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import com.velbevik.dao.model.container.travel.ItemType;
import geo.GeoCoordinate;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.mapsforge.android.maps.MapViewPosition;

public final class AirportGateLoader extends BackgroundTask {
	public final AirportMapFragment fragment;
	/**
	 * Selects the pass: 0 resolves gates and positions the map, while 1 or any other value loads
	 * gate labels. The same value picks the branch in both doInBackground and onPostExecute, so
	 * each result is cast to the type its own pass produced.
	 */
	public final int mode;

	public AirportGateLoader(AirportMapFragment frag, int mode) {
		super();
		this.mode = mode;
		fragment = frag;
	}

	@Override
	public final Object doInBackground() {
		switch(mode) {
			case 0:
				// Result list for mode 0. It stays empty when the gate argument is blank and no
				// previous flight gate is found, and onPostExecute then falls through to the
				// selectedItem check or the status message.
				ArrayList<GeoCoordinate> locations = new ArrayList<>();
				AirportMapFragment frag = fragment;
				BaseBundle args = frag.getArguments();
				String gate = args.getString("gate");
				String iata = args.getString("iata");
				String terminal = args.getString("terminal");
				if(!AppUtils.isBlank(gate)) {
					boolean isArrival = args.getBoolean("is_arrival");
					// The match is stored on the fragment, where onPostExecute later reads it, and
					// setGateDepArr receives it even when it is null. Without a match, collectPois
					// appends candidate points for the same gate, IATA code and terminal instead.
					frag.selectedItem = AirportPoi.findAirport(gate, iata, terminal, isArrival, frag.getAppHelper());
					((AirportMapView)frag.mapView).setGateDepArr(frag.selectedItem);
					if(frag.selectedItem != null)
						locations.add(frag.selectedItem);
					else
						AirportPoi.collectPois(locations, gate, iata, terminal, frag, frag.getAppHelper());
				}

				// CHECK TO SEE IF WE NEED TO CHANGE THE ZOOM TO SHOW THE PREVIOUS FLIGHT ARRIVAL AS WELL
				int previousTransportId = args.getInt("previous_flight_id");
				// A missing key reads as zero and skips this block. A positive id loads that
				// transport segment so its arrival gate can be shown alongside the departure gate.
				if(previousTransportId > 0) {
					JSONObject flight = TripUtils.getSegmentJsonWithUsers(previousTransportId, ItemType.TRANSPORT, frag.getAppHelper());
					String transportGate;
					// The estimated arrival gate wins over the scheduled one. optString yields an
					// empty string for a missing key, so a blank estimate falls back to
					// arrival_gate; the terminal below follows the same rule.
					if(!AppUtils.isBlank(flight.optString("estimated_arrival_gate")))
						transportGate = flight.optString("estimated_arrival_gate");
					else
						transportGate = flight.optString("arrival_gate");

					// Skipped when no gate is known or the fragment is no longer usable, since the
					// lookup writes to the fragment and its map view.
					if(!AppUtils.isBlank(transportGate) && !TripHelper.isFragmentUnavailable(frag)) {
						String arrivalIata;
						String arrivalTerminal;
						JSONObject oArrival = flight.optJSONObject("transport_arrival_airport");
						if(!AppUtils.isBlank(flight.optString("estimated_arrival_terminal")))
							arrivalTerminal = flight.optString("estimated_arrival_terminal");
						else
							arrivalTerminal = flight.optString("arrival_terminal");

						arrivalIata = oArrival.optString("iata");
						// Looked up as an arrival (true), mirroring the departure lookup above. A
						// match goes to pendingItem and setGateArrDep; otherwise candidate POIs
						// are collected.
						frag.pendingItem = AirportPoi.findAirport(transportGate, arrivalIata, arrivalTerminal, true, frag.getAppHelper());
						((AirportMapView)frag.mapView).setGateArrDep(frag.pendingItem);
						if(frag.pendingItem != null)
							locations.add(frag.pendingItem);
						else
							AirportPoi.collectPois(locations, transportGate, arrivalIata, arrivalTerminal, frag, frag.getAppHelper());
					}
				}
				return locations;
			case 1:
			default:
				frag = fragment;
				String iata2 = TripHelper.getStringOrDefault("iata", "", frag.getArguments());
				AirportMapView mapView = (AirportMapView)frag.mapView;
				DatabaseAccessor dba = TripDatabase.getInstance(frag.getContext());
				Object locations2 = null;
				// A blank IATA code skips the query and returns null, which onPostExecute passes
				// straight to setGateListOverlay.
				if(!AppUtils.isBlank(iata2)) {
					locations2 = new ArrayList<>();
					// Guides are keyed by the lower-cased IATA code plus the "_airport" suffix, so
					// "LHR" is queried as "lhr_airport". Locale.ROOT keeps the lower-casing
					// independent of the device language.
					String iataLower = iata2.toLowerCase(Locale.ROOT);
					// Only POIs with subject 1045 in the cities of that guide are read, and
					// try-with-resources closes the cursor on every exit.
					try(Cursor moreCursor = dba.rawQuery2(" select zpoi.zlatitude ,zpoi.zlongitude ,zpoi.zname ,ZPOI.Z_PK " +
							" from zguide " +
							" left join zcity on zguide.zidmtrip=zcity.zguide " +
							" left join zpoi on zpoi.zcity=zcity.zidmtrip " +
							" where  zguide.zsku= ? " +
							" and zpoi.zsubject=1045", new String[]{iataLower + "_airport"})) {
						// Reading stops at the end of the cursor, when the map view is null, or as
						// soon as mapView.s0 is true.
						while(moreCursor != null && moreCursor.moveToNext() && mapView != null && !mapView.s0) {
							AirportPoi airportPoi = new AirportPoi(moreCursor.getDouble(0), moreCursor.getDouble(1));
							airportPoi.poiId = moreCursor.getInt(3);
							airportPoi.poiName = moreCursor.getString(2);
							airportPoi.selected = false;
							GateLabelItem item = new GateLabelItem(mapView, airportPoi);
							// contains relies on GateLabelItem equality, so rows that yield an
							// equal item are added only once.
							if(!((ArrayList<GateLabelItem>)locations2).contains(item))
								((ArrayList<GateLabelItem>)locations2).add(item);
						}
					} catch(Exception ignored) {
					}
				}

				// Holds null, an empty list, or the items collected before an exception ended the
				// query.
				return locations2;
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		switch(mode) {
			case 0:
				ArrayList<GeoCoordinate> locations = (ArrayList<GeoCoordinate>)result;
				AirportMapFragment frag = fragment;
				// Nothing happens when the map is gone or the fragment is unavailable, and in that
				// case no mode 1 loader is started either.
				if(frag.mapView != null && !TripHelper.isFragmentUnavailable(frag)) {
					// A fresh device location inside the map's tile bounds takes priority over the
					// gate points. Its zoom comes from clampFloat, given the map's minimum and
					// maximum zoom and 22.
					Location selfLocation = LocationCache.instance.getFreshLocation();
					RegionBounds bbox = ((AirportMapView)frag.mapView).getMapTileDef();
					if(selfLocation != null && bbox.containsLocation(selfLocation))
						((AirportMapView)frag.mapView).M(selfLocation, GeoUtils.clampFloat(((AirportMapView)frag.mapView).getZoomLevelMin(), ((AirportMapView)frag.mapView).getZoomLevelMax(), 22.0F));
					else if(locations != null && !locations.isEmpty()) {
						// A single point is used directly, while two or more points are fitted by
						// their bounding box below.
						if(locations.size() == 1) {
							if(locations.get(0) != null)
								((AirportMapView)frag.mapView).M(locations.get(0).toLocation(), GeoUtils.clampFloat(((AirportMapView)frag.mapView).getZoomLevelMin(), ((AirportMapView)frag.mapView).getZoomLevelMax(), 22.0F));
						} else {
							AirportMapView mapView = (AirportMapView)frag.mapView;
							// fit zoom and center to the points that lie inside the map bounds
							try {
								if(locations != null && locations.size() > 0) {
									RegionBounds mapBounds = mapView.getMapTileDef();
									// These start values lie outside valid coordinate ranges, so
									// the first in-bounds point replaces them. If no point is
									// inside, they reach computeMapCenter unchanged.
									double minLongitude = 10000.0;
									double maxLongitude = -10000.0;
									double maxLatitude = -1000.0;
									double minLatitude = 10000.0;
									for(int i = 0; i < locations.size(); i++) {
										GeoCoordinate coordinate = locations.get(i);
										// Points outside the map's tile bounds are left out of the
										// box, so a gate far from this airport cannot widen it.
										if(mapBounds.containsPoint(coordinate)) {
											double longitude = coordinate.a;
											minLongitude = Math.min(minLongitude, longitude);
											maxLongitude = Math.max(maxLongitude, longitude);
											double latitude = coordinate.b;
											minLatitude = Math.min(minLatitude, latitude);
											maxLatitude = Math.max(maxLatitude, latitude);
										}
									}
									// The code reads the zoom from index 0 and two centre values
									// from indexes 1 and 2. For in-bounds points at longitudes 2.0
									// and 2.1 and latitudes 48.0 and 48.1, it passes 48.0, 48.1,
									// 2.0 and 2.1.
									double[] zoomAndCenter = GeoUtils.computeMapCenter(minLatitude, maxLatitude, minLongitude, maxLongitude, mapView);
									// The zoom is truncated to int and then narrowed to byte for
									// h, so 17.8 becomes 17.
									int zoom = (int) zoomAndCenter[0];
									mapView.getMapViewPosition().h((byte) zoom, true);
									MapViewPosition mapViewPosition = mapView.getMapViewPosition();
									double centerFirst = zoomAndCenter[1];
									double centerSecond = zoomAndCenter[2];
									mapViewPosition.g(centerFirst, centerSecond);
									mapViewPosition.a.f();
								} else
									mapView.f();
							} catch(Exception ignored) {
							}
						}
					} else if(bbox.containsPoint(frag.selectedItem)) {
						// Reached only when the point list is null or empty and the tile bounds
						// contain selectedItem; otherwise showStatus(4) runs.
						Location selectedLocation = frag.selectedItem.toLocation();
						((AirportMapView)frag.mapView).M(selectedLocation, GeoUtils.clampFloat(((AirportMapView)frag.mapView).getZoomLevelMin(), ((AirportMapView)frag.mapView).getZoomLevelMax(), 22.0F));
					} else
						frag.showStatus(4);

					// The label pass follows every positioning pass that gets this far, whichever
					// branch above ran. The previous pendingRefresh is handed to replaceSave, and
					// its result becomes the new pendingRefresh.
					frag.pendingRefresh = TaskExecutor.replaceSave(new AirportGateLoader(frag, 1), frag.pendingRefresh);
				}
				break;
			case 1:
			default:
				ArrayList<GateLabelItem> gates = (ArrayList<GateLabelItem>)result;
				frag = fragment;
				// The labels and the progress state change only while the map view exists and the
				// fragment is usable.
				if(frag.mapView != null && !TripHelper.isFragmentUnavailable(frag)) {
					((AirportMapView)frag.mapView).setGateListOverlay(gates);
					frag.showProgress(false);
				}
				break;
		}
	}
}
