/*
 * Runnable that holds a target and a payload and does one of several map or camera actions chosen
 * by kind, so one class can be posted to different queues. Kinds 0 and 4 and the default add an
 * annotation list to a map view. Kind 1 passes a surface request to a preview surface provider,
 * and kind 2 clears trip status state. Kind 3 redraws a route and then queues a kind 4 task that
 * adds the route's points.
 */
package app.guides.map;

import androidx.camera.core.Preview;

import androidx.camera.core.SurfaceRequest;

import app.map14.SkWelmeRiaFragment;

import app.prefs.DispatchTask;

import app.route4.RouteData;

import app.support.TripHelper;

import static app.util3.AppUtils.createPolyline;

import callback.MarginCallback;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKPolyline;

import map.poi2.RegionBounds;

import status.TripStatus;

import java.util.ArrayList;

public final class MapTask implements Runnable {

	public final Object target, payload;
	public final int kind;

	public MapTask(Object p1, Object p2, int kind) {
		this.kind = kind;
		this.target = p1;
		this.payload = p2;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				SafetyPoiMapFragment2 f = (SafetyPoiMapFragment2) target;
				ArrayList annotations = (ArrayList) payload;

				((SKMapSurfaceViewIMap) f.mapView).addAnnotations(annotations,
						SKAnimationSettings.d,
						true);
				break;
			}
			case 1: {
				Preview.SurfaceProvider h = (Preview.SurfaceProvider) target;
				SurfaceRequest s = (SurfaceRequest) payload;

				h.onSurfaceRequested(s);
				break;
			}
			case 2: {
				TripStatus tripStatus = (TripStatus) target;
				SurfaceRequest entity = (SurfaceRequest) payload;

				SurfaceRequest h = tripStatus.activeEntity;
				// The active handle and entity are cleared only when the finished request is the
				// same object as the active one, so a newer request set in the meantime is kept.
				if (h != null && h == entity) {
					tripStatus.activeHandle = null;
					tripStatus.activeEntity = null;
				}

				MarginCallback callback = tripStatus.marginCallback;
				if (callback != null) {
					callback.release();
					tripStatus.marginCallback = null;
				}
				break;
			}
			case 3: {
				SkWelmeRiaFragment f = (SkWelmeRiaFragment) target;
				RouteData rm = (RouteData) payload;

				// Nothing is drawn when the fragment is unavailable or no route data arrived.
				if (!TripHelper.isFragmentUnavailable(f) && rm != null) {
					ArrayList legs = rm.legs;
					ArrayList points = rm.points;

					((SKMapSurfaceViewIMap) f.mapView).clearOverlay(189);
					if (rm.hasMultipleLegs()) {
						SKPolyline polyline = createPolyline(legs);
						polyline.a = 189;
						((SKMapSurfaceViewIMap) f.mapView).addPolyline(polyline);
						f.fitBox(RegionBounds.boundingBoxOfPoints(legs),
								80, 300);
					}

					((SKMapSurfaceViewIMap) f.mapView).queueEvent(
							new MapTask(f, points,4));
				}
				break;
			}
			case 4: {
				SkWelmeRiaFragment f = (SkWelmeRiaFragment) target;
				ArrayList annotations = (ArrayList) payload;

				((SKMapSurfaceViewIMap) f.mapView).addAnnotations(annotations,
						SKAnimationSettings.d,
						true);
				break;
			}
			default: {
				DispatchTask t = (DispatchTask) target;
				ArrayList annotations = (ArrayList) payload;

				SkWelmeRiaFragment owner3 = (SkWelmeRiaFragment) t.target;
				((SKMapSurfaceViewIMap) owner3.mapView).addAnnotations(annotations,
						SKAnimationSettings.d,
						true);
			}
		}
	}
}
