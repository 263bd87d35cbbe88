/*
 * Builds the list of POI annotations the map should show and hands it to the map's event queue.
 * loadPoiData merges annotations already on the map with rows queried from TripDatabase. It
 * filters them by subject, zoom, overlay and favorites state, then appends big markers for the
 * selected and pending POIs. onDataLoaded queues a TaskRunnable to apply the list. Selection state
 * shared with subclasses (selectedAnnotation, selectedPoi, pendingPoi, selectedPoiItem,
 * calloutAnnotation) decides which POIs get big markers, and onDestroy cancels loadFuture.
 */
package app.map.ui;

import android.database.Cursor;
import android.view.View;

import com.bumptech.glide.g_2;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import app.database.TripDatabase;

import app.map.util.CameraHelper;

import app.map7.MapFragment;

import app.poi2.GuideSubjectItem;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;

import app.prefs.UserPrefs;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.dispatch7.TaskRunnable;

import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.DeferredTask;

import map.poi2.RegionBounds;

public abstract class AnnotationMapFragment extends MapFragment<ArrayList<PoiAnnotation>> {
    /**
     * Handle of the running load task; onDestroy cancels it and clears it.
     */
    public Future loadFuture;
    /** Whether the camera follows the user's position; cleared a moment after location is enabled. */
    public boolean followPosition = true;

    /**
     * Sets followPosition only; despite the name, the map view itself is not touched.
     */
    public void setMapEnabled(boolean follow) {
        this.followPosition = follow;
    }

    /** The annotation of the selected POI; the map shows its own copy under the same id. */
    public SKAnnotation selectedAnnotation;

    /** Removes the selected POI's annotation from the map. */
    public final void clearSelectedAnnotation() {
        if (selectedAnnotation != null && mapView != null) {
            ((SKMapSurfaceViewIMap) mapView).deleteAnnotation(selectedAnnotation.b);
        }
        // The reference is dropped even when mapView is null, so a later call cannot delete a
        // stale id.
        selectedAnnotation = null;
    }

    /** Clears the selected POI: its annotation and its balloon. */
    public void clearSelection() {
        clearSelectedAnnotation();
        hideBalloon();
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public void enableLocation() {
        ((SKMapSurfaceViewIMap) this.mapView).setEnableMyLocation(true);
        AppSettings.getInstance(getContext()).getClass();
        ((SKMapSurfaceViewIMap) this.mapView).queueEvent(new DeferredTask(this, 27));
        // The DeferredTask above is only queued on the map's event queue, not run here, before
        // refreshMap is called.
        refreshMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load task still running and drops its handle.
        TaskExecutor.cancelTask(this.loadFuture);
        this.loadFuture = null;
    }

    @Override
    public ArrayList loadPoiData() {
        // Result list; 200 is only its initial capacity.
        ArrayList arrayList = new ArrayList(200);
        try {
            RegionBounds currentTileDef = ((SKMapSurfaceViewIMap) this.mapView).getCurrentTileDef();
            Objects.toString(currentTileDef);
            TripDatabase database = getAppHelper();
            List<SKAnnotation> allAnnotations = ((SKMapSurfaceViewIMap) this.mapView).getAllAnnotations();
            // The returned Integer ids are left out of the pass over existing annotations but
            // still appended to str; the result may be null.
            ArrayList buildPoiMarkers = buildPoiMarkers(arrayList);
            float zoomLevel = ((SKMapSurfaceViewIMap) this.mapView).getZoomLevel();
            AppSettings.getInstance(getContext()).getClass();
            boolean z = this.overlayEnabled;
            // With the overlay shown at low zoom, the tile filter and the tile query are skipped
            boolean lowZoomOverlay;
            // For example, with the overlay on, zoom 15.5 sets lowZoomOverlay, while zoom 16
            // leaves it false.
            if (z && zoomLevel < 16.0f) {
                lowZoomOverlay = true;
            } else {
                lowZoomOverlay = false;
            }
            ArrayList arrayList2 = new ArrayList();
            // With SHOW_FAVORITE on, no subject list is built, and the favorites query below
            // replaces the tile union query.
            boolean z2 = UserPrefs.getInstance(getContext()).getBoolean("SHOW_FAVORITE", false);
            if (!z2) {
                // Collects subject ids from ZSUBJECT_ZIDMTRIP into arrayList2; reading stops early
                // once the fragment becomes unavailable.
                Cursor querySubjectsOnMap = GuideSubjectItem.querySubjectsOnMap(database);
                while (querySubjectsOnMap != null) {
                    try {
                        if (!querySubjectsOnMap.moveToNext() || TripHelper.isFragmentUnavailable(this)) {
                            break;
                        }
                        arrayList2.add(Integer.valueOf(g_2.H("ZSUBJECT_ZIDMTRIP", querySubjectsOnMap)));
                    } catch (Throwable th) {
                        // On any error the cursor is closed, and a failure to close is attached as
                        // suppressed before rethrowing, the same as try-with-resources.
                        if (querySubjectsOnMap != null) {
                            try {
                                querySubjectsOnMap.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                }
                if (querySubjectsOnMap != null) {
                    querySubjectsOnMap.close();
                }
            }
            Iterator<SKAnnotation> it = allAnnotations.iterator();
            // str collects comma-terminated ids, e.g. ids 5 and 9 give "5,9,"; the favorites query
            // reads it.
            String str = "";
            while (it.hasNext()) {
                SKAnnotation next = it.next();
                // Annotations whose id buildPoiMarkers returned are skipped here entirely.
                if (buildPoiMarkers == null || !buildPoiMarkers.contains(Integer.valueOf(next.b))) {
                    double d3 = next.e.b;
                    double d4 = next.e.a;
                    if (next instanceof PoiAnnotation) {
                        PoiAnnotation poiAnnotation = (PoiAnnotation) next;
                    }
                    // With the overlay on, the selected and pending POIs are skipped, so only the
                    // big markers added at the end stand for them; their ids also stay out of str.
                    if (z) {
                        PointOfInterest2 pointOfInterest2 = this.selectedPoi;
                        if (pointOfInterest2 != null && pointOfInterest2.localPoiId == next.b) {
                            continue;
                        }
                        PointOfInterest2 pointOfInterest22 = this.pendingPoi;
                        if (pointOfInterest22 != null && pointOfInterest22.localPoiId == next.b) {
                            continue;
                        }
                    }
                    if (next instanceof PoiAnnotation) {
                        PoiAnnotation poiAnnotation2 = (PoiAnnotation) next;
                        // Inside the tile, and outside low-zoom overlay and favorites mode, a POI
                        // is kept only if its zIndex is positive and not among the subject ids;
                        // otherwise the PoiAnnotation is kept. With subjects [3, 7], zIndex 3 is
                        // dropped and zIndex 4 is kept.
                        if (!lowZoomOverlay && !z2 && currentTileDef.containsCoordinate(d3, d4)) {
                            if (poiAnnotation2.zIndex > 0 && !arrayList2.contains(Integer.valueOf(poiAnnotation2.zIndex))) {
                                poiAnnotation2.visible = true;
                                arrayList.add(poiAnnotation2);
                            }
                        } else {
                            poiAnnotation2.visible = true;
                            arrayList.add(poiAnnotation2);
                        }
                    }
                    // Every annotation reaching this point adds its id, whether or not it was kept
                    // above, non-PoiAnnotation ones included.
                    str = str + next.b + ",";
                }
            }
            // Ids from buildPoiMarkers are appended after the map's own annotation ids.
            if (buildPoiMarkers != null) {
                Iterator it2 = buildPoiMarkers.iterator();
                while (it2.hasNext()) {
                    str = str + ((Integer) it2.next()) + ",";
                }
            }
            if (!z2) {
                // The tile union query runs only when the overlay is not at low zoom.
                if (!TripHelper.isFragmentUnavailable(this) && !lowZoomOverlay) {
                    Objects.toString(currentTileDef);
                    try {
                        // A query failure is swallowed by the catch below, and the list keeps what
                        // was gathered so far.
                        Cursor cursor = CameraHelper.queryPoisUnion(currentTileDef, arrayList2, database);
                        try {
                            if (cursor != null) {
                                cursor.getCount();
                            }
                            while (cursor != null && cursor.moveToNext()) {
                                int intByColumn = g_2.H("_id", cursor);
                                if (z) {
                                    PointOfInterest2 pointOfInterest23 = this.selectedPoi;
                                    if (pointOfInterest23 != null && pointOfInterest23.localPoiId == intByColumn) {
                                        continue;
                                    }
                                    PointOfInterest2 pointOfInterest24 = this.pendingPoi;
                                    if (pointOfInterest24 != null && pointOfInterest24.localPoiId == intByColumn) {
                                        continue;
                                    }
                                }
                                int intByColumn2 = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                                // The row matching calloutAnnotation gets the big marker view and
                                // no label; every other row gets a normal marker labelled with its
                                // subject id as text. Both pass the overlay flag through.
                                if (this.calloutAnnotation != null && intByColumn == this.calloutAnnotation.b) {
                                    double doubleByColumn = g_2.E("ZA_ZLATITUDE", cursor);
                                    double doubleByColumn2 = g_2.E("ZA_ZLONGITUDE", cursor);
                                    View bigMarkerView2 = ((SKMapSurfaceViewIMap) this.mapView).getBigMarkerView(intByColumn2, AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor)), g_2.L("ZSYMBOL", cursor), null);
                                    arrayList.add(AppUtils.createAnnotation(intByColumn, doubleByColumn, doubleByColumn2, z, intByColumn2, bigMarkerView2, null));
                                } else {
                                    double doubleByColumn3 = g_2.E("ZA_ZLATITUDE", cursor);
                                    double doubleByColumn4 = g_2.E("ZA_ZLONGITUDE", cursor);
                                    View bigMarkerView = ((SKMapSurfaceViewIMap) this.mapView).getMarkerView(intByColumn2, AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor)), g_2.L("ZSYMBOL", cursor));
                                    arrayList.add(AppUtils.createAnnotation(intByColumn, doubleByColumn3, doubleByColumn4, z, intByColumn2, bigMarkerView, "" + intByColumn2));
                                }
                            }
                            TripHelper.isFragmentUnavailable(this);
                        } catch (Throwable th3) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable th4) {
                                    th3.addSuppressed(th4);
                                }
                            }
                            throw th3;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception unused) {
                    }
                }
                // If the fragment went away during the query, null tells the caller to drop this
                // result.
                if (TripHelper.isFragmentUnavailable(this)) {
                    return null;
                }
            } else {
                try {
                    // Favorites mode queries by the id list in str, passed through
                    // substringBeforeLast with ",", together with the tile bounds.
                    Cursor cursor2 = CameraHelper.queryPoisInBounds(AppUtils.substringBeforeLast(",", str), currentTileDef, database);
                    // Set when the fragment is gone before reading; the result is then dropped
                    boolean cancelled = false;
                    try {
                        if (TripHelper.isFragmentUnavailable(this)) {
                            cancelled = true;
                        } else {
                            // Reading also stops once the fragment becomes unavailable, and rows
                            // read so far are kept; the overlay flag is always false here.
                            while (cursor2 != null && cursor2.moveToNext() && !TripHelper.isFragmentUnavailable(this)) {
                                int intByColumn3 = g_2.H("ZSUBJECT_ZIDMTRIP", cursor2);
                                int intByColumn4 = g_2.H("_id", cursor2);
                                double doubleByColumn5 = g_2.E("ZA_ZLATITUDE", cursor2);
                                double doubleByColumn6 = g_2.E("ZA_ZLONGITUDE", cursor2);
                                View markerView = ((SKMapSurfaceViewIMap) this.mapView).getMarkerView(intByColumn3, AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor2)), g_2.L("ZSYMBOL", cursor2));
                                arrayList.add(AppUtils.createAnnotation(intByColumn4, doubleByColumn5, doubleByColumn6, false, intByColumn3, markerView, null));
                            }
                        }
                    } catch (Throwable th5) {
                        if (cursor2 != null) {
                            try {
                                cursor2.close();
                            } catch (Throwable th6) {
                                th5.addSuppressed(th6);
                            }
                        }
                        throw th5;
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    if (cancelled) {
                        return null;
                    }
                } catch (Exception unused) {
                }
            }
            // Big markers for the selected POI, the pending POI and the selected item are appended
            // last, and only with the overlay on. Each is skipped when contains already finds an
            // equal annotation.
            if (!TripHelper.isFragmentUnavailable(this) && z) {
                PointOfInterest2 pointOfInterest25 = this.selectedPoi;
                if (pointOfInterest25 != null) {
                    PoiAnnotation createAnnotation3 = AppUtils.createAnnotation(pointOfInterest25.localPoiId, pointOfInterest25.b, pointOfInterest25.a, false, -1, ((SKMapSurfaceViewIMap) this.mapView).getBigMarkerView(pointOfInterest25.subjectId, pointOfInterest25.mainColor, pointOfInterest25.symbol, null), null);
                    if (!arrayList.contains(createAnnotation3)) {
                        arrayList.add(createAnnotation3);
                    }
                }
                PointOfInterest2 pointOfInterest26 = this.pendingPoi;
                if (pointOfInterest26 != null) {
                    PoiAnnotation createAnnotation4 = AppUtils.createAnnotation(pointOfInterest26.localPoiId, pointOfInterest26.b, pointOfInterest26.a, false, -1, ((SKMapSurfaceViewIMap) this.mapView).getBigMarkerView(pointOfInterest26.subjectId, pointOfInterest26.mainColor, pointOfInterest26.symbol, null), null);
                    if (!arrayList.contains(createAnnotation4)) {
                        arrayList.add(createAnnotation4);
                    }
                }
                PointOfInterest pointOfInterest = this.selectedPoiItem;
                if (pointOfInterest != null) {
                    // The selected item uses categoryId as its annotation id, the same id
                    // GpsMapFragment.showPoi gives calloutAnnotation.
                    PoiAnnotation createAnnotation5 = AppUtils.createAnnotation(pointOfInterest.categoryId, pointOfInterest.b, pointOfInterest.a, false, -1, ((SKMapSurfaceViewIMap) this.mapView).getBigMarkerView(pointOfInterest.groupId, pointOfInterest.capacity, pointOfInterest.symbol, null), null);
                    if (!arrayList.contains(createAnnotation5)) {
                        arrayList.add(createAnnotation5);
                    }
                }
            }
        } catch (Exception unused2) {
        }
        // Reached normally or after an exception; either way the list built up to that point is
        // returned.
        return arrayList;
    }

    @Override
    public void onDataLoaded(Object data, boolean z) {
        ArrayList arrayList = (ArrayList) data;
        // Results arriving after the fragment is unavailable are dropped; otherwise a TaskRunnable
        // applies the list on the map's event queue.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        ((SKMapSurfaceViewIMap) this.mapView).queueEvent(new TaskRunnable(this, arrayList, 28));
    }
}
