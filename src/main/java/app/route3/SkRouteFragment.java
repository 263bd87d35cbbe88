/*
 * Map screen that plans and shows a route between start and end points read from preferences.
 * refreshMap queues RouteTask kind 0 on the map view, which calls startRouteRequest. That creates
 * the RouteController once and plans on a new thread through RouteTask kind 1. Results reach
 * RouteCallback, which posts to the UI thread through postOnUi and may fit the camera with
 * fitRouteBox. onDestroy nulls the gallery and other views shared with those callbacks, which
 * check the gallery for null.
 */
package app.route3;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map.ui.GpsMapFragment;
import app.map.util.CameraHelper;
import app.navigation2.AppUtils;
import offline.OfflineRegion;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import app.route.RouteController;
import app.storage.PreferenceStore;
import app.support.TripHelper;
import app.transport.MapModeFragment;
import app.transport.ModeSelectionListener;
import app.travel.model.MapMode;
import app.trip.util.TripUtils;
import display.DisplayUtils;
import app.util3.FontCache;
import app.task.TaskExecutor;
import app.list.ClickHandler;
import app.guide.poi.ClickDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.component.BannerGallery;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.routing.SKRouteManager;

import geo.GeoCoordinate;

import map.listener.MapControl;

import routing.RouteAdviceListener;

public class SkRouteFragment extends GpsMapFragment implements ModeSelectionListener
{
	public View waitingView;
	public BannerGallery directionGallery;
	public TextView estimatedTimeText;
	public View destinationInfo;
	public TextView destinationText;
	public RouteController routeRequest;
	/**
	 * Both listeners are created with the fragment and set to null in onDestroy; RouteTask passes
	 * routeListener2 to planRoute.
	 */
	public RouteAdviceListener galleryListener = new RouteAdviceListener(this, 1);
	public RouteCallback routeListener2 = new RouteCallback(this);

	public SKAnnotation annotation;
	/**
	 * Used as the end POI id: onMapLoaded reads it with UserPrefs.getEndPoiId and getEndPoint
	 * loads it; -1 means no destination.
	 */
	public int routeMode;
	/**
	 * Point of the last selected annotation; onZoomChanged reshows the callout there, and
	 * RouteCallback skips fitting while it is set and the callout is visible.
	 */
	public SKCoordinate selectedCoordinate;
	public int startPoiId;
	public int distanceUnit;
	public double startLatitude;
	public double startLongitude;
	/**
	 * Last box fitted around the route; onMapZoomSet refits it instead of using the default
	 * padding.
	 */
	public SKBoundingBox boundingBox;
	public PointOfInterest2 destinationPoi;
	public PointOfInterest2 startPoi;

	/**
	 * Prefers the stored start coordinate when both parts are set and a destination id exists.
	 * Otherwise it loads the start POI when both ids are set, or returns null. With startLongitude
	 * -500, startPoiId 12 and routeMode 5, POI 12 is returned.
	 */
	public final GeoCoordinate getStartPoint()
	{
		int i;
		boolean b;
		// -500 marks a start coordinate that was never stored
		b = startLatitude != -500.0d;
		i = b ? 1 : 0;
		if (i != 0 && startLongitude != -500.0d)
		{
			i = 1;
		}
		else
		{
			i = 0;
		}
		int y = routeMode;
		b = false;
		boolean b_2 = y != -1;
		if (i != 0 && b_2)
		{
			return new GeoCoordinate(startLatitude, startLongitude);
		}

		if (routeMode != -1 && startPoiId != -1) 
		{
			b = true;
		}
		
		if (b)
		{
			return PointOfInterest2.loadPoiBasic(startPoiId, getAppHelper());
		}

		return null;
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.map_view_sk_routing_new;
	}

	@Override
	public final void onMapLoaded()
	{
		Context context = getContext();
		this.routeMode = UserPrefs.getEndPoiId(context);

		PreferenceStore prefs = UserPrefs.getInstance(context);
		OfflineRegion.getInstance(context).getClass();
		// The default -1 makes an unset id fail the checks in getStartPoint and getEndPoint.
		this.startPoiId = prefs.getInt(-1, "start_poi_id" + OfflineRegion.keySuffix);
		try 
		{
			PreferenceStore latitudePrefs = UserPrefs.getInstance(context);
			OfflineRegion.getInstance(context).getClass();
			// A missing start_lat yields -500, which getStartPoint and getEndPoint treat as unset.
			this.startLatitude = latitudePrefs.getFloat("start_lat" + OfflineRegion.keySuffix, -500.0f);
		} 
		catch (Exception ignored) 
		{
			this.startLatitude = -1.0f;
		}
		try 
		{
			PreferenceStore longitudePrefs = UserPrefs.getInstance(context);
			OfflineRegion.getInstance(context).getClass();
			this.startLongitude = longitudePrefs.getFloat("start_lon" + OfflineRegion.keySuffix, -500.0f);
		} 
		catch (Exception ignored) 
		{
			this.startLongitude = -1.0f;
		}
		
		// Read with UserPrefs.getDirection. onPause writes the selected gallery position with
		// setDirection, and onResetRequested writes -1.
		this.distanceUnit = UserPrefs.getDirection(context);
	}

	@Override
	public final void onModeSelected(int routeMode)
	{
		// Replans; RouteTask reads the route mode from the KEY_ROUTE_MODE preference.
		startRouteRequest();
	}

	@Override
	public final void onZoomChanged(boolean b)
	{
		if (mapView == null) return;

		// When b is true, pending loads are cancelled and annotations and custom POIs are removed
		// before the map is cleared and the route replanned.
		if (b)
		{
			cancelLoadTask();
			mapView.deleteAllAnnotationsAndCustomPOIs(true);
		}

		mapView.clearAllItemsMap(false);
		startRouteRequest();
		View calloutView = this.calloutView;
		// Visibility 0 is View.VISIBLE; an open callout is moved back onto its annotation's point
		// after the redraw.
		if (calloutView != null && calloutView.getVisibility() == 0)
		{
			SKCoordinate coordinate = this.selectedCoordinate;
			if (coordinate != null)
			{
				this.calloutView.showAtLocation(coordinate, true, (SKMapSurfaceView) mapView);
			}
		}
	}

	@Override
	public final Class getActivityClass()
	{
		return GpsMapFragment.class;
	}

	@Override
	public final void onResetRequested()
	{
		// Stores -1 in place of the gallery position that onPause saves, then switches to
		// exploration mode.
		UserPrefs.setDirection(-1, getContext());
		AppUtils.openMapForMode(MapMode.EXPLORATION, true, getActivity());
	}

	@Override
	public final void setupViews(View view)
	{
		FragmentManager fm = getChildFragmentManager();

		// The tag check keeps a recreated fragment from adding a second MapModeFragment next to
		// the one the child manager restores.
		if (fm.findFragmentByTag("route_mode_container") == null) 
		{
			MapModeFragment f = new MapModeFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.routeModeContainer, f, "route_mode_container");
			ft.commit();
		}

		this.destinationText = view.findViewById(R.id.destinationFinalTV);
		this.estimatedTimeText = view.findViewById(R.id.estimatedTime);
		this.destinationInfo = view.findViewById(R.id.destinationInfoLL);
		this.destinationInfo.setVisibility(View.INVISIBLE);

		BannerGallery directionGallery = view.findViewById(R.id.directionBannerGallery1);
		TripUtils.setupBannerGallery(directionGallery, this.galleryListener);
		this.directionGallery = directionGallery;
		view.setOnClickListener(new ClickHandler(3));

		// Inflated without a parent; refreshMap installs it into the callout, and its arrow stays
		// hidden.
		this.balloonView = LayoutInflater.from(getContext()).inflate(R.layout.custom_balloon_overlay_osm, null);
		this.balloonView.findViewById(R.id.arrowBalloon1).setVisibility(View.GONE);
		this.balloonView.findViewById(R.id.mainViewBubble).setOnClickListener(new ClickDispatcher(this, 17));
	}

	/** Runs the task on the UI thread; nothing once the fragment has left its activity. */
	public final void postOnUi(Runnable task)
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(task);
		}
	}

	/** Shows the POI of the selected annotation, as a tap on its annotation does. */
	public final void showAnnotationDetails()
	{
		if (annotation != null)
		{
			showPoi(CameraHelper.loadPoi(annotation.b, getAppHelper(), false), false);
		}
	}

	@Override
	public final void onAnnotationSelected(SKAnnotation annotation)
	{
		try 
		{
			// Stored before the POI lookup, so showAnnotationDetails and onZoomChanged see the
			// annotation even when no POI is found.
			this.selectedCoordinate = annotation.e;
			this.annotation = annotation;

			PointOfInterest poi = CameraHelper.loadPoi(annotation.b, getAppHelper(), false);
			
			if (poi == null) return;

			com.bumptech.glide.d_2.C(poi, FontCache.getSubjectsFont(getContext()), this.calloutView.getRootView());
			this.calloutView.showAtLocation(this.selectedCoordinate, true, (SKMapSurfaceView) mapView);
		} 
		catch (Exception ignored) 
		{
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		RouteController routeRequest = this.routeRequest;
		if (routeRequest != null)
		{
			// The controller gets calculating set, the same flag startRouteRequest sets before
			// planning, and loses its map view before the fragment drops it.
			routeRequest.calculating = true;
			routeRequest.mapView = null;
			this.routeRequest = null;
		}

		this.routeListener2 = null;
		BannerGallery bannerGallery = this.directionGallery;
		if (bannerGallery != null)
		{
			bannerGallery.setAdapter(null);
			this.directionGallery = null;
		}

		this.annotation = null;
		this.destinationInfo = null;
		this.estimatedTimeText = null;
		this.destinationText = null;
		this.balloonView = null;
		this.galleryListener = null;
		SKRouteManager.f = false;
		SKRouteManager.e.a = null;
		this.boundingBox = null;
		this.waitingView = null;
	}

	@Override
	public final void onPause()
	{
		BannerGallery bannerGallery = this.directionGallery;
		if (bannerGallery != null)
		{
			// Saves the selected gallery position so it can be read back through
			// UserPrefs.getDirection.
			UserPrefs.setDirection(bannerGallery.getSelectedItemPosition(), getContext());
		}

		super.onPause();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		this.waitingView = view.findViewById(R.id.routeWaitingINC);
	}

	@Override
	public final void onMapZoomSet(int n)
	{
		if (mapView == null) return;

		BannerGallery bannerGallery = this.directionGallery;
		if (bannerGallery == null) return;

		SKBoundingBox boundingBox = this.boundingBox;
		if (boundingBox != null)
		{
			fitRouteBox(boundingBox);
		} 
		else 
		{
			// Without a route box, the padding is the gallery height, at least 80, plus 80: a 50
			// px gallery gives 160, a 200 px one 280.
			int i = Math.max(bannerGallery.getMeasuredHeight(), 80);
			super.onMapZoomSet(i + 80);
		}

	}

	@Override
	public final void refreshMap()
	{
		super.refreshMap();
		this.calloutView.setCustomView(this.balloonView);

		TaskExecutor.runOnDiskThread(new browser.BackgroundTask(this, 2));
		
		View view = this.waitingView;
		if (view != null)
		{
			view.setVisibility(0);
		}

		// RouteTask kind 0 runs on the map view's event queue and calls startRouteRequest from
		// there.
		mapView.queueEvent(new RouteTask(this, 0));
	}

	@Override
	public final String getScreenName()
	{
		return "Map-Navigation-SK";
	}

	/**
	 * Fits the camera to the box with density-scaled pixel insets; two of them grow with the
	 * gallery height plus 40 dp. With density 2, a 40 dp value of 80 px and a 200 px gallery, n5
	 * is 280 and the insets are 30, 180, 320 and 280.
	 */
	public final void fitRouteBox(SKBoundingBox boundingBox)
	{
		if (boundingBox == null) return;

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		int routeHeight;

		int n2 = (int)DisplayUtils.dpToPx(40, displayMetrics);

		// Keep the route clear of the direction banner gallery
		routeHeight = Math.max(this.directionGallery.getMeasuredHeight(), n2);
		int n5 = n2 + routeHeight;

		int n3 = (int)(15*displayMetrics.density + 0.5f);
		int n4 = (int)(90*displayMetrics.density + 0.5f);
		// routeHeight is reused here for the 20 dp added to the third inset.
		routeHeight = (int)(20*displayMetrics.density + 0.5f);
		
		MapControl mapView = this.mapView;

		if (mapView != null)
		{
			((SKMapSurfaceViewIMap) mapView).fitBoundingBox(boundingBox, n3, n4, n5 + routeHeight, n5);
		}
	}

	/**
	 * Loads the POI whose id is routeMode when a destination id exists and there is either a
	 * stored start coordinate or a start POI id. Otherwise it returns null, and RouteCallback then
	 * builds no box.
	 */
	public final PointOfInterest2 getEndPoint()
	{
		boolean b;

		boolean b2;
		b = startLatitude != -500.0d;
		b2 = b ? true : false;

		boolean startPoint = b2;
		if (!(b2 && startLongitude != -500.0d && routeMode != -1))
		{
			startPoint = false;
		}

		
		if (startPoint || (routeMode != -1 && startPoiId != -1))
		{
			return PointOfInterest2.loadPoiBasic(routeMode, getAppHelper());
		}

		return null;
	}

	/**
	 * Creates the controller on first use only, marks it calculating, and plans on a new thread so
	 * planRoute runs off the caller's thread.
	 */
	public final void startRouteRequest()
	{
		if (TripHelper.isFragmentUnavailable(this)) return;
		if (routeRequest == null) 
		{
			routeRequest = new RouteController((SKMapSurfaceView) mapView);
		}
		routeRequest.calculating = true;
		new Thread(new RouteTask(this, 1)).start();
	}
}
