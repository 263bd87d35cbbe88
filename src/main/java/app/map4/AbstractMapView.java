/*
 * Base map view that stacks item overlays on top of a tile-rendered map and exposes them through
 * MapControl. These overlays are trip stops, accommodation, highlights, a path, the device
 * location, a routing marker and a balloon. The constructor creates the caches and registers the
 * overlays through initOverlays, then opens the selected guide's map file unless the view is an
 * AirportMapView. loadTripPoints turns cursor rows into markers and KML placemarks into path
 * drawers; the other setters replace one layer's list and then ask the overlay controller to
 * redraw. Touches go to the trip layer first, then the path overlay, then the base class. destroy
 * raises the destroyed flag and nulls most references, and many methods guard on those nulls or on
 * the flag.
 */
package app.map4;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.globus.avalon.guides.R;

import com.zentatec.ngx.SKCoordinate;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;

import app.camera.surface.TaggedHolder;
import app.database.TripDatabase;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;
import app.support.GuidePaths;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;

import cache.CacheManager;

import geo.GeoCoordinate;

import kml.Placemark;

import map.overlay.CircleItem;
import map.overlay.DrawableItem;
import map.overlay.MapOverlay;
import map.overlay.OverlayGroup;
import map.overlay.OverlayItem;

import map.overlay2.BitmapOverlay;
import map.overlay2.ItemOverlay;
import map.overlay2.LocationOverlay;
import map.overlay2.MarkerItem;
import map.overlay2.OverlayListDrawer;
import map.overlay2.RotatedMarker;
import map.overlay2.SingleItemOverlay;
import map.overlay2.ZoomLimitedOverlay;

import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

import map2.BaseMapController;

import map.listener.MapControl;

import geo.GeoPointZoom;

import mapfile.MapFileStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.mapsforge.android.maps.MapView;

/**
 * Subclasses supply createOverlayItem for non-accommodation stops and may override the default
 * zoom levels, createOverlayLayer and createItemOverlay.
 */
public abstract class AbstractMapView extends MapView implements MapControl {
	/**
	 * Receives map-change notices through e(); a null controller is tolerated there.
	 */
	public final BaseMapController callback;
	public final ZoomLimitedOverlay cityAreaLayer = new ZoomLimitedOverlay(-1, 5);
	public ItemOverlay tripLayer = new ItemOverlay(-1, 9);
	public NoopGestureHandler gateLayer = new NoopGestureHandler(16, 18);
	/**
	 * Built through the overridable createOverlayLayer while this class's fields initialise, so a
	 * subclass override runs before that subclass's own fields are assigned.
	 */
	public ItemOverlay overlayItemsLayer = createOverlayLayer();
	public ItemOverlay highlightLayer = new ItemOverlay(-1, 12);
	public ItemOverlay accommodationLayer = new ItemOverlay(-1, 17);
	public LocationOverlay myLocationOverlay;
	public BitmapOverlay userRoutingOverlay;
	public MarkerListener balloonEventHandler;
	public RegionBounds mapDef;//地图的边界
	public OverlayGroup tripItemsOverlay;//地图路径相关
	public SingleItemOverlay pathOverlay = new SingleItemOverlay();
	public MarkerLabel balloonOverlay;
	public GateMarkerItem focusedOverlay;
	public GateMarkerItem selectedOverlay;
	public boolean myLocationEnabled = false;
	/**
	 * Icon caches keyed only by label text, filled lazily by getIcon and getBalloonIcon and
	 * cleared and nulled by destroy; two stops with the same label share one drawable even if
	 * their index differs.
	 */
	public HashMap balloonIconCache;
	public HashMap overlayCache;
	public HashMap normalIconCache;
	public HashMap accommodationIconCache;
	/**
	 * Once true, f(), getIcon, getBalloonIcon and moveToLocation2 do nothing or return null.
	 */
	public boolean destroyed;
	public static final int DEFAULT_FLAG = 0;

	public AbstractMapView(BaseMapController addGateCtrl, Context context) {
		super(context);
		this.cityAreaLayer.maxZoom = -1;
		this.tripItemsOverlay = new OverlayGroup();
		this.balloonIconCache = new HashMap();
		this.overlayCache = new HashMap();
		this.normalIconCache = new HashMap();
		this.accommodationIconCache = new HashMap();
		this.destroyed = false;
		this.callback = addGateCtrl;
		this.setClickable(true);
		this.setBuiltInZoomControls(true);
		// Must follow the creation of tripItemsOverlay, because initOverlays adds that group only
		// when it is non-null.
		this.initOverlays();
		// Airport maps skip opening the guide map file here.
		boolean isAirportMap = this instanceof AirportMapView;
		if(!isAirportMap) {
			this.refreshMapFile();
		}
	}

	/**
	 * A null mapDef is still stored but skips every other step. For a region, its four bounds are
	 * copied into inherited fields, and the zoom controls' f is lowered to minZoom when minZoom
	 * does not exceed their e. refresh then decides whether f() runs.
	 */
	@Override
	public void K(RegionBounds mapDef, boolean flag, boolean refresh) {
		this.mapDef = mapDef;
		if(mapDef != null) {
			mapDef.centerPoint();
			AppSettings.getInstance(this.getApplicationContext());
			if(mapDef.isRegion) {
				double maxLat = mapDef.maxLat;
				double minLat = mapDef.minLat;
				double maxLon = mapDef.maxLon;
				double minLon = mapDef.minLon;
				this.T = maxLat;
				this.m0 = minLat;
				this.n0 = maxLon;
				this.o0 = minLon;
				org.mapsforge.android.maps.MapZoomControls zoomControls = this.getMapZoomControls();
				// Narrowed to byte, so a minZoom above 127 wraps to a negative value before the
				// comparison.
				byte minZoom =(byte) mapDef.minZoom;
				if(minZoom <= zoomControls.e) {
					zoomControls.f = minZoom;
				}
			}
			if(refresh) {
				this.f();
			}
		}
	}

	@Override
	public void destroy() {
		// Set before super.destroy so that any f() call reached during teardown is already
		// skipped.
		this.destroyed = true;
		super.destroy();
		HashMap normalIconCache = this.normalIconCache;
		if(normalIconCache != null) {
			normalIconCache.clear();
		}
		this.normalIconCache = null;
		HashMap balloonIconCache = this.balloonIconCache;
		if(balloonIconCache != null) {
			balloonIconCache.clear();
		}
		this.balloonIconCache = null;
		HashMap overlayCache = this.overlayCache;
		if(overlayCache != null) {
			overlayCache.clear();
		}
		this.overlayCache = null;
		HashMap accommodationIconCache = this.accommodationIconCache;
		if(accommodationIconCache != null) {
			accommodationIconCache.clear();
		}
		this.accommodationIconCache = null;
		OverlayGroup tripItemsOverlay = this.tripItemsOverlay;
		if(tripItemsOverlay != null) {
			tripItemsOverlay.items.clear();
		}
		this.tripItemsOverlay = null;
		ItemOverlay overlayItemsLayer = this.overlayItemsLayer;
		if(overlayItemsLayer != null) {
			overlayItemsLayer.clearItems();
		}
		this.overlayItemsLayer = null;
		ItemOverlay highlightLayer = this.highlightLayer;
		if(highlightLayer != null) {
			highlightLayer.clearItems();
		}
		this.highlightLayer = null;
		ItemOverlay accommodationLayer = this.accommodationLayer;
		if(accommodationLayer != null) {
			accommodationLayer.clearItems();
		}
		this.accommodationLayer = null;
		// cityAreaLayer is final, so it is only emptied here and never nulled.
		ItemOverlay cityAreaLayer = this.cityAreaLayer;
		if(cityAreaLayer != null) {
			cityAreaLayer.clearItems();
		}

		ItemOverlay tripLayer = this.tripLayer;
		if(tripLayer != null) {
			tripLayer.clearItems();
		}
		this.balloonEventHandler = null;
		SingleItemOverlay pathOverlay = this.pathOverlay;
		if(pathOverlay != null) {
			MarkerItem item = pathOverlay.item;
			if(item != null) {
				item.geoItem = null;
			}
			pathOverlay.item = null;
		}
		this.pathOverlay = null;
		this.myLocationOverlay = null;
		this.userRoutingOverlay = null;
		this.selectedOverlay = null;
		this.focusedOverlay = null;
		this.mapDef = null;
		this.tripLayer = null;
		this.gateLayer = null;
		this.balloonOverlay = null;
	}

	/**
	 * Whichever of the trip layer or path overlay accepts the touch also receives onLongPress for
	 * the same event, and that result is returned. When neither takes it and the base class does
	 * not handle it, every selection and the balloon are cleared with a redraw.
	 */
	@Override
	public final boolean c(MotionEvent event, MapOverlay overlay) {// 分发事件到各overlay
		boolean handled = true;
		ItemOverlay tripLayer = this.tripLayer;
		if(tripLayer == null || !tripLayer.onTouchEvent(event, this)) {
			SingleItemOverlay pathOverlay = this.pathOverlay;
			if(pathOverlay == null || !pathOverlay.onTouchEvent(event, this)) {
				handled = super.c(event, this.userRoutingOverlay);
				if(!handled) {
					this.clearSelection(true);
				}
			}
			else {
				this.a(this.pathOverlay, this.userRoutingOverlay);
				handled = this.pathOverlay.onLongPress(event, this);
			}
		}
		else {
			this.a(this.tripLayer, this.userRoutingOverlay);
			handled = this.tripLayer.onLongPress(event, this);
		}

		return handled;
	}

	/**
	 * A null location only sets hasFix to false. A fix that GeoUtils.isSameLocation treats as
	 * equal to the last one returns early with no redraw. Otherwise the marker, accuracy circle
	 * and heading arrow each take the new coordinate under their own lock.
	 */
	@Override
	public final void d(Location location, boolean flag) {
		LocationOverlay overlay = this.myLocationOverlay;
		if(overlay != null) {
			overlay.hasFix = location != null;
			if(location != null) {
				// Tested before lastLocation is replaced, so the old position can still decide the
				// redraw below.
				boolean wasVisible = overlay.host.getMapViewPosition().a().containsLocation(overlay.lastLocation);
				synchronized(overlay) {
					if(GeoUtils.isSameLocation(overlay.lastLocation, location)) {
						return;
					}
					overlay.lastLocation = location;
					// move the marker, accuracy circle and heading arrow to the new fix
					GeoCoordinate coordinate = new GeoCoordinate(location.getLatitude(), location.getLongitude());
					DrawableItem marker = overlay.locationMarker;
					synchronized(marker) {
						marker.coordinate = coordinate;
					}
					CircleItem circle = overlay.accuracyStyle;
					synchronized(circle) {
						circle.coordinate = coordinate;
					}
					CircleItem accuracyCircle = overlay.accuracyStyle;
					float accuracy = location.getAccuracy();
					synchronized(accuracyCircle) {
						// A negative accuracy throws while the overlay lock is held, after
						// lastLocation and the marker have already moved.
						if(accuracy < 0.0F) {
							throw new IllegalArgumentException("radius must not be negative: " + accuracy);
						}
						accuracyCircle.radiusMeters = accuracy;
					}
					RotatedMarker headingArrow = overlay.headingArrow;
					synchronized(headingArrow) {
						headingArrow.position = coordinate;
					}
				}
				// A redraw happens only if the old or the new fix lies inside the visible bounds,
				// so a fix moving entirely off screen costs no redraw.
				if(wasVisible || overlay.host.getMapViewPosition().a().containsLocation(location)) {
					overlay.host.getOverlayController().o();
				}
			}
		}
	}

	@Override
	public final void e() {
		BaseMapController callback = this.callback;
		if(callback != null) {
			callback.onMapChanged();
		}
	}

	@Override
	public final void f() {
		// Late calls after destroy become no-ops instead of reaching the base implementation.
		if(!this.destroyed) {
			super.f();
		}
	}

	/**
	 * Built once, on the first call. The drawable bounds are centred on the origin so the icon
	 * sits centred on the fix: a 40x40 icon gets bounds -20,-20,20,20. hasFix starts true, and d()
	 * later sets it from whether a location arrived.
	 */
	public LocationOverlay getMyLocationOverlay() {
		Context context;
		if(this.myLocationOverlay == null) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.position_gps);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			drawable.setBounds(-width / 2, -height / 2, width / 2, height / 2);
			context = this.getContext();
			this.myLocationOverlay = new LocationOverlay(this, drawable, context);
			LocationOverlay overlay = this.myLocationOverlay;
			synchronized(overlay) {
				overlay.hasFix = true;
			}
		}

		return this.myLocationOverlay;
	}

	/**
	 * Returns null for a groupId below 1 or after destroy. On a cache miss the icon is built once
	 * and stored under its label, so the index and groupId of the first request for a label decide
	 * the icon reused by later requests. For example, label "3" first built with index 3 is
	 * returned unchanged for index 7.
	 */
	public final Drawable getIcon(String label, int groupId, int index, boolean accommodation) {
		Drawable icon = null;
		if(groupId < 1 || this.destroyed) {
			return null;
		} else {
			Drawable cachedMarker;
			if(accommodation) {
				cachedMarker = (Drawable)this.accommodationIconCache.get(label);
			} else {
				cachedMarker = (Drawable)this.normalIconCache.get(label);
			}
			if(cachedMarker == null) {
				// groups 900000 and 900002 use the symbol font; 900002 shows "!"
				if(groupId == 900000 || groupId == 900002) {
					icon = d_2.v(index, groupId == 900002 ? "!" : label, FontCache.getSymbolFont(this.getContext()), this.getContext());
				} else {
					icon = d_2.v(index, label, null, this.getContext());
				}

				if(accommodation) {
					accommodationIconCache.put(label, icon);
				} else {
					normalIconCache.put(label, icon);
				}
			} else {
				icon = cachedMarker;
			}
			return icon;
		}
	}

	/**
	 * Same caching rule as getIcon, but with one cache shared by all balloon icons; groups other
	 * than 900000 and 900002 are built through d_2.t instead of d_2.u.
	 */
	public final Drawable getBalloonIcon(int groupId, int index, String label) {
		Drawable icon = null;
		Drawable cached;
		if(groupId < 1 || this.destroyed) {
			return null;
		} else {
			cached = (Drawable)this.balloonIconCache.get(label);
			if(cached == null) {
				if(groupId == 900000 || groupId == 900002) {
					icon = d_2.u(index, groupId == 900002 ? "!" : label, FontCache.getSymbolFont(this.getContext()), this.getContext());
				} else {
					icon = d_2.t(this.getContext(), index, label);
				}

				this.balloonIconCache.put(label, icon);
			} else {
				icon = cached;
			}
			return icon;
		}
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	/**
	 * Creates the single balloon on first use, then on every call sets its text and clears the
	 * marker's coordinate and drawable, leaving it empty and unplaced; initOverlays calls it with
	 * null text.
	 */
	public final MarkerLabel getBalloonOverlay(String text) {
		if(this.balloonOverlay == null) {
			this.balloonOverlay = new MarkerLabel(this, this.getContext());
		}
		this.balloonOverlay.text = text;
		MarkerLabel label = this.balloonOverlay;
		DrawableItem marker = label.bitmapHolder;
		synchronized(marker)
		{
			marker.coordinate = null;
		}
		synchronized(marker)
		{
			marker.drawable = null;
		}

		return this.balloonOverlay;
	}
	/**
	 * Built once. A layout is inflated, measured and laid out, and its drawing cache is copied
	 * into a bitmap before caching is switched off again.
	 */
	public BitmapOverlay getUserPositionRouting() {
		View view;
		if(this.userRoutingOverlay == null) {
			view = LayoutInflater.from(this.getContext()).inflate(R.layout.user_routing_marker_vector_layout, null);
			AppUtils.ensureLayoutParams(view);
			Context context = this.getContext();
			Pattern pattern = GeoUtils.commaPattern;
			int width = view.getMeasuredWidth();
			width = View.MeasureSpec.getSize(width);
			int height = view.getMeasuredHeight();
			height = View.MeasureSpec.getSize(height);
			view.measure(width, height);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(true);
			Resources resources = context.getResources();
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			view.setDrawingCacheEnabled(false);
			DrawableItem.bottomCenterDrawable(drawable);
			this.userRoutingOverlay = new BitmapOverlay(this, drawable, 8);
		}

		return this.userRoutingOverlay;
	}

	/**
	 * Each layer is null-checked, so this can run after destroy. Passing false lets a caller apply
	 * further changes before requesting a single redraw.
	 */
	public final void clearSelection(boolean redraw) {
		ItemOverlay tripLayer = this.tripLayer;
		if(tripLayer != null) {
			tripLayer.selectedItem = null;
		}

		ItemOverlay highlightLayer = this.highlightLayer;
		if(highlightLayer != null) {
			highlightLayer.selectedItem = null;
		}

		ItemOverlay accommodationLayer = this.accommodationLayer;
		if(accommodationLayer != null) {
			accommodationLayer.selectedItem = null;
		}

		ItemOverlay overlayItemsLayer = this.overlayItemsLayer;
		if(overlayItemsLayer != null) {
			overlayItemsLayer.setSelected(null);
		}

		SingleItemOverlay pathOverlay = this.pathOverlay;
		if(pathOverlay != null) {
			pathOverlay.item = null;
		}

		MarkerLabel balloonOverlay = this.balloonOverlay;
		if(balloonOverlay != null) {
			balloonOverlay.release();
		}

		if(redraw) {
			this.getOverlayController().o();
		}
	}

	public GateItem createItemOverlay(AirportPoi poi) {
		return new GateItem(this, poi);
	}

	public void setBalloonEvenHandler(MarkerListener handler) {
		this.balloonEventHandler = handler;
	}

	/**
	 * Rebuilds the trip layer from cursor rows, and the path either from the guide's KML file or,
	 * when that file is absent, from the collected stops. Selection and both item lists are
	 * cleared first.
	 */
	public final void loadTripPoints(int colorIndex, int isPdf, Cursor cursor) {
		if(this.tripLayer != null) {
			this.clearSelection(true);
			List items = this.tripLayer.getItems();
			items.clear();
			List overlayItems = this.tripItemsOverlay.items;
			overlayItems.clear();
			Context context = this.getApplicationContext();
			GuidePaths guidePaths = GuidePaths.getInstance(context);
			String kmlPath = guidePaths.getKmlPath(isPdf, colorIndex, GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(context)));
			File file = new File(kmlPath);
			boolean isFile = file.exists();
			ArrayList poiList = new ArrayList();
			if(cursor != null) {
				// Rewinds to before the first row so moveToNext starts at row 0 even if the cursor
				// was read earlier.
				cursor.moveToPosition(-1);
			}

			while(true) {
				// The loop ends when rows run out, the cursor or layer is null, or s0 is set; the
				// path is built at that point and the method returns.
				if(cursor == null || this.tripLayer == null || !cursor.moveToNext() || s0) {
					if(isFile) {
						try {
							// An IOException stops parsing; drawers already added stay, and the
							// method still returns normally.
							ArrayList list = (ArrayList) (TaggedHolder.parseFromStream(AppUtils.openInputStream2(kmlPath)).value);
							int len = list.size();
							for (int i=0; i<len; i++) {
								Placemark placemark = (Placemark) list.get(i);
								if (s0) break;
								ArrayList geoCoordinates = new ArrayList();
								String coordinates = placemark.coordinates;
								if (AppUtils.isBlank(coordinates))
									continue;
								// space separated "lon,lat" pairs
								String[] split = coordinates.split(" ");
								if (split.length > 1) {
									for (String str : split) {
										if (s0) break;
										String[] split2 = str.split(",");
										if (split2.length > 1) {
											// Pairs are longitude first, so index 1 becomes
											// latitude and index 0 longitude.
											GeoCoordinate geoCoordinate = new GeoCoordinate(Double.valueOf(split2[1]).doubleValue(), Double.valueOf(split2[0]).doubleValue());
											geoCoordinates.add(geoCoordinate);
											poiList.add(geoCoordinate);
										}
									}
								}
								overlayItems.add(new OverlayListDrawer(geoCoordinates));

							}
						} catch (IOException e) {

						}
					} else {
						overlayItems.add(new OverlayListDrawer(poiList));
					}

					return;
				}

				PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
				poi.b = g_2.E("ZA_ZLATITUDE", cursor);
				poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
				// Skipped rows still advance the cursor, so they use up a number: if row 2 lacks
				// coordinates, rows 1 and 3 get icon indexes 1 and 3.
				if(!poi.hasCoordinates()) {
					continue;
				}

				poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
				poi.name = g_2.L("ZA_ZNAME", cursor);
				poi.rating = g_2.G("ZA_ZRATING", cursor);
				poi.picture = g_2.X("ZA_ZPICTURE", cursor);
				poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
				poi.sortOrder = g_2.H("ZVISIT_ZORDERINPERIOD", cursor);
				// One-based cursor position; it also becomes the marker's rank below.
				poi.iconIndex = cursor.getPosition() + 1;
				poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
				poi.position = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
				poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
				poi.symbol = g_2.L("ZSYMBOL", cursor);
				poi.colorIndex = colorIndex;
				poi.category2 = g_2.L("ZCITYAREA_ZNAME", cursor);
				poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
				poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
				// Only a stored 1 counts as local; any other value gives false. The accommodation
				// flag below follows the same rule.
				boolean isLocal = 1 == g_2.H("ZVISIT_ZISLOCAL", cursor) ? true : false;
				poi.active2 = isLocal;
				AirportPoi airportPoi = new AirportPoi(poi);
				airportPoi.rank = poi.iconIndex;
				boolean accommodation = 1 == g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) ? true : false;
				airportPoi.accommodation = accommodation;
				poiList.add(poi);
				// Accommodation rows become GateMarkerItem with mode 1; other rows come from the
				// subclass's createOverlayItem.
				if(airportPoi.accommodation) {
					items.add(new GateMarkerItem(this, airportPoi, 1));
				} else {
					items.add(this.createOverlayItem(airportPoi));
				}
			}
		}
	}

	/**
	 * The rotation is applied only when location is enabled, the overlay exists and its last fix
	 * is on screen. Otherwise it is dropped rather than stored for later.
	 */
	public void setNorthOrientation(float rotation) {
		if(this.myLocationEnabled && this.myLocationOverlay != null) {
			RegionBounds bounds = this.getMapViewPosition().a();
			LocationOverlay overlay = this.myLocationOverlay;
			Location location;
			synchronized(overlay) {
				location = overlay.lastLocation;
			}
			if(bounds.containsLocation(location)) {
				this.myLocationOverlay.headingArrow.rotation = rotation;
				this.getOverlayController().o();
			}
		}

	}
	public void setOverlayItems(List<? extends OverlayItem> overlayItems) {
		if(this.overlayItemsLayer != null) {
            this.overlayItemsLayer.setItems(overlayItems);
            // Removing before adding keeps a single copy of the selected and focused items, each
            // moved to the end of the highlight list; while s0 is set this step and the redraw are
            // skipped.
            if(!s0) {
                List items = this.highlightLayer.getItems();
                if(this.selectedOverlay != null) {
                    items.remove(this.selectedOverlay);
                    items.add(this.selectedOverlay);
                }

                if(this.focusedOverlay != null) {
                    items.remove(this.focusedOverlay);
                    items.add(this.focusedOverlay);
                }

                this.getOverlayController().o();
            }
        }

	}
	/**
	 * Zoom comes from the first element computeMapCenter returns, and an empty result keeps the
	 * current zoom. The centre is taken from the region's own centerPoint rather than from the
	 * computed array.
	 */
	public final void centerOnMapDef(RegionBounds mapDef) {
		if(mapDef != null) {
			SKCoordinate center = mapDef.centerPoint();
			double[] mapCenter = GeoUtils.computeMapCenter(mapDef.minLat, mapDef.maxLat, mapDef.minLon, mapDef.maxLon, this);
            if(mapCenter.length > 0) {
				this.getMapViewPosition().h((byte)((int)mapCenter[0]), true);
			}

			org.mapsforge.android.maps.MapViewPosition mapViewPosition = this.getMapViewPosition();
			mapViewPosition.g(center.b, center.a);
			mapViewPosition.a.f();
			this.f();
		}

	}

	/**
	 * Fits the view to trip markers inside getMapTileDef, taking zoom, latitude and longitude from
	 * indices 0, 1 and 2 of computeMapCenter. Returns false for a missing or empty layer. It also
	 * returns false when an exception is caught, such as a null map definition or an item that is
	 * not a MarkerItem.
	 */
	public final boolean zoomToPoints() {
		ItemOverlay itemoverlay = tripLayer;
		if (itemoverlay != null)
		{
			List list = itemoverlay.getItems();
			if (!list.isEmpty())
			{
				try
				{
					if (list.size() > 0)
					{
						Pattern pattern = GeoUtils.commaPattern;
						RegionBounds boundingbox = getMapTileDef();
						double minLat = 10000D;
						double maxLon = -1000D;
						double maxLat = -10000D;
						double minLon = 10000D;
						for (int i = 0; i < list.size(); i++)
						{
							GeoCoordinate geopoint = ((MarkerItem)list.get(i)).geoItem;
							if (boundingbox.containsPoint(geopoint))
							{
								double lat = geopoint.b;
								minLat = Math.min(minLat, lat);
								maxLat = Math.max(maxLat, lat);
								double lon = geopoint.a;
								minLon = Math.min(minLon, lon);
								maxLon = Math.max(maxLon, lon);
							}
						}

						double ad[] = GeoUtils.computeMapCenter(minLat, maxLat, minLon, maxLon, this);
						int zoom = (int)ad[0];
						getMapViewPosition().h((byte)zoom, false);
						org.mapsforge.android.maps.MapViewPosition mapViewPosition = getMapViewPosition();
						double centerLat = ad[1];
						double centerLon = ad[2];
						mapViewPosition.g(centerLat, centerLon);
						mapViewPosition.a.f();
						return true;
					}
				}
				catch (Exception exception)
				{
				}
			}
		}
		return false;
	}
	/**
	 * Reads lastLocation under the same overlay lock that d() writes it under; null when the
	 * overlay was never created or was cleared by destroy.
	 */
	public Location getLastLocation() {
		LocationOverlay overlay = this.myLocationOverlay;
		if(overlay != null) {
			Location location;
			synchronized(overlay) {
				location = overlay.lastLocation;
			}
			return location;
		}
		return null;
	}
	@Override
	public void setEnableMyLocation(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
	}
	public Context getApplicationContext() {
		return this.getContext().getApplicationContext();
	}

	@Override
	public RegionBounds getMapDef() {
		return this.mapDef;
	}
	public ModalOverlayItem createMarker(AirportPoi poi) {
        // Mode 2 item, so its drawable follows the default branch of ModalOverlayItem.getDrawable.
        return new ModalOverlayItem(this, poi, 2);
    }

	/**
	 * Location of the selected guide's map file; refreshMapFile compares it with the file recorded
	 * in t0_3.
	 */
	public File getMapCacheFile(Context context) {
		GuidePaths guidePaths = GuidePaths.getInstance(context);
		return new File(guidePaths.getMapFile(
				GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(context))));
	}

	public RegionBounds getMapTileDef() {
		return this.mapDef;
	}


	public int getDefaultZoomMinLevelOnRouting() {
		return 17;
	}

	/**
	 * Does nothing while s0 is set or when the file already matches t0_3. Otherwise it calls i, c
	 * and j on both workers around a cache clear, closes the current file and opens the new one.
	 */
	public final void refreshMapFile() {
		File file = getMapCacheFile(getContext());
		MapFileStore fileStore = this.c;
		CacheManager cacheManager = this.b;
		org.mapsforge.android.maps.f_2 mapDatabaseRenderer = this.mapWorker;
		org.mapsforge.android.maps.f_2 jobQueue = this.e;
		boolean fileOpened=false;
		try {
			if(this.s0 || file.equals(this.t0_3)) {
				return;
			}

			mapDatabaseRenderer.i();
			jobQueue.i();
			mapDatabaseRenderer.c();
			jobQueue.c();
			cacheManager.clear();
			mapDatabaseRenderer.j();
			jobQueue.j();
			fileStore.closeFile();

			if(fileStore.openFile(file).success) {
				fileOpened=true;
			}
		} catch (Exception e) {
			// Any failure returns silently and clears t0_3 so the next call retries.
			this.t0_3 = null;
			return;
		}

		org.mapsforge.android.maps.FrameBuffer matrixCache = this.a;
		try {
			// t0_3 records the file only after a successful open, so a failed open leaves it null
			// and a later call tries again.
			if(fileOpened) {
				this.t0_3 = file;
	 		} else {
				this.t0_3 = null;
			}
			cacheManager.clear();
			matrixCache.a();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Passed by createOverlayLayer as the first argument of the overlay items layer.
	 */
	public int getDefaultZoomMinLevel() {
		return -1;
	}

	public void setGateListOverlay(List<? extends OverlayItem> mapGates) {
		// Returns early once destroy has nulled overlayItemsLayer.
		if(this.overlayItemsLayer == null) return;
		this.gateLayer.setItems(mapGates);
		this.getOverlayController().o();
	}
	public void setCityAreaListOverlay(List<? extends OverlayItem> cityAreas) {
		if(this.overlayItemsLayer == null) {
			return;
		}
		this.cityAreaLayer.setItems(cityAreas);
		this.getOverlayController().o();
	}

	public void setAccommodation(ArrayList<GateItem> gates) {
		// Replaces the accommodation items in place, then redraws.
		List items = this.accommodationLayer.getItems();
		items.clear();
		items.addAll(gates);
		this.getOverlayController().o();
	}

	@Override
	public void applyMapDef(RegionBounds def, boolean updatePosition, boolean withZoom) {
		// withZoom becomes K's refresh argument.
		this.K(def, updatePosition, withZoom);
	}

	@Override
	public GeoCoordinate getCenterPoint() {
		org.mapsforge.android.maps.MapViewPosition position = this.getMapViewPosition();
		return new GeoCoordinate(position.b, position.c);
	}

	@Override
	public GeoPointZoom getMapPosition() {
		return this.getMapViewPosition().c();
	}

	/** The zoom level a single place is shown at. */
	@Override
	public float getDefaultZoomPercent() {
		// 17 unless a subclass overrides getDefaultZoomMinLevelOnRouting; the int widens to float.
		return this.getDefaultZoomMinLevelOnRouting();
	}

	@Override
	public void moveToLocation2(Location location, float zoomLevel) {
		// Null locations and destroyed views are ignored before delegating to M.
		if(location == null || this.destroyed) {
			return;
		}
		this.M(location, zoomLevel);
	}

	/** Shows the device location on the location overlay. */
	@Override
	public void showLocation(Location location, boolean animate) {
		this.d(location, animate);
	}

	@Override
	public void reset() {
		// Destroys the view entirely, so it cannot be shown again afterwards.
		this.destroy();
	}

	/** Pauses the render workers; zoomOut lets them go on. */
	@Override
	public void resetView() {
		this.mapWorker.i();
		this.e.i();
	}

	@Override
	public void zoomOut() {
		this.mapWorker.j();
		this.e.j();
	}

	public abstract OverlayItem createOverlayItem(AirportPoi airportPoi);
	public ItemOverlay createOverlayLayer() {
		return new ItemOverlay(this.getDefaultZoomMinLevel(), 15);
	}

	/**
	 * Adds overlays in the order location, routing, trip items, overlay items, highlight,
	 * accommodation, path, trip layer, balloon. The contains checks keep repeated calls from
	 * duplicating those layers, and the path overlay is removed and re-added so it moves to its
	 * slot near the end.
	 */
	public void initOverlays() {
		List overlayController = this.getOverlays();
		{

			overlayController.add(this.getMyLocationOverlay());
			overlayController.add(this.getUserPositionRouting());
			if (tripItemsOverlay!=null && !overlayController.contains(tripItemsOverlay))
				overlayController.add(tripItemsOverlay);
			if (!overlayController.contains(overlayItemsLayer))
				overlayController.add(overlayItemsLayer);
			if (!overlayController.contains(highlightLayer))
				overlayController.add(highlightLayer);
			if (!overlayController.contains(accommodationLayer))
				overlayController.add(accommodationLayer);
			if(pathOverlay != null) {
				overlayController.remove(pathOverlay);
				overlayController.add(pathOverlay);
			}
			AppSettings.getInstance(this.getApplicationContext());

			overlayController.add(tripLayer);


			overlayController.add(this.getBalloonOverlay(null));
		}
	}

}
