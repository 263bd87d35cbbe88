/*
 * Shows trip points of interest on a map surface hosted by a guide browser activity. onMapLoaded
 * picks the subject, either from the launching intent or from the activity's selected subject.
 * loadPoiData then sorts the annotations already on the map and queries the trip database for that
 * subject's points. onDataLoaded hands the result to the map view's event queue. Location watching
 * is created in initManagers and stopped, together with the pending task, in onDestroy.
 */
package app.dispatch7;

import android.database.Cursor;
import android.os.Handler;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.database.TripDatabase;
import app.dispatch3.DispatchRunnable;
import app.map.ui.AnnotationMapFragment;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;
import app.query.PoiQueries;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.position.PositionFragmentBase;
import v1.ColorUtils;
import app.util3.AppUtils;
import app.util3.DeferredTask;
import map.poi2.RegionBounds;
import app.location.LocationWatcher;

public class WelmeRiaFragment extends AnnotationMapFragment {
  /**
   * Created in initManagers and stopped and set to null in onDestroy, which is why onDestroy
   * checks it for null first.
   */
  public LocationWatcher locationTracker;
  /**
   * Stays 0 until onMapLoaded runs, so a load before that queries subject 0.
   */
  public int subjectId;
  public int unselectedColor;
  /**
   * Cancelled and cleared in onDestroy so no queued work outlives the fragment.
   */
  public Future pendingTask;
  public boolean followLocation = true;

  @Override
  public final int getLayoutId() {
    return R.layout.map_view_sk_new;
  }

  @Override
  public final void initManagers() {
    super.initManagers();
    locationTracker = new LocationWatcher(new SwitchObserver(this, 0), this.getActivity());
  }

  @Override
  public final void initMapContent() {}

  /** The guide browser activity hosting this map; it holds the subject shown. */
  public final BaseGuideBrowserMapActivity getGuideSettings() {
    return (BaseGuideBrowserMapActivity) getActivity();
  }

  @Override
  public final void onMapLoaded() {
    // Only the exact mode value 124000 takes the subject from the intent extra; any other value
    // uses the activity's selected subject.
    int mode = TripHelper.getIntExtraOrDefault("mode_poi_dialog", this.getActivity().getIntent());
    if (mode == 124000) {
      subjectId = TripHelper.getIntExtraOrDefault("SUBJECT_ID_1", this.getActivity().getIntent());
    } else {
      subjectId = PositionUtils.parseInt(0, getGuideSettings().getSelectedSubject());
    }
  }

  @Override
  public final void initUi() {
    unselectedColor = ColorUtils.getColor(getContext(), R.color.gh_subject_un_selected_center);
  }

  @Override
  public final void enableLocation() {
    ((SKMapSurfaceViewIMap) mapView).setEnableMyLocation(true);
    ((SKMapSurfaceViewIMap) mapView).onResume();
    // The deferred task runs one second later on this thread's handler, so refreshMap below always
    // runs first.
    new Handler().postDelayed(new DeferredTask(this, 7), 1000);
    refreshMap();
  }

  @Override
  public final void onAnnotationSelected(SKAnnotation skAnnotation) {
    // The point is loaded before the type check, so every branch shows the same point; only a
    // highlighted PoiAnnotation is shown with its priority as a number.
    PointOfInterest poi = PoiQueries.loadPoi(skAnnotation.b, getDatabase(), false);
    if (skAnnotation instanceof PoiAnnotation) {
      PoiAnnotation pAnn = (PoiAnnotation) skAnnotation;
      if (pAnn.highlighted) {
        showNumberedPoi(poi, pAnn.priority);
      } else {
        showPoi(poi);
      }
    } else {
      showPoi(poi);
    }
    // The selection reaches the position list only when the host is a guide browser activity.
    if (this.getActivity() instanceof BaseGuideBrowserMapActivity) {
      PositionFragmentBase.selectPosition(skAnnotation.b, this.getActivity());
    }
  }

  @Override
  public final boolean isSearchMode() {
    return true;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    loadFuture = null;
    TaskExecutor.cancelTask(pendingTask);
    pendingTask = null;
    if (locationTracker != null) {
      locationTracker.stopWatching();
      locationTracker = null;
    }
  }

  @Override
  public final void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
    // Region changes are ignored once the map view is gone or the fragment is unavailable;
    // otherwise a location update is scheduled without forcing it.
    if (mapView == null || TripHelper.isFragmentUnavailable(this)) {
      return;
    }
    scheduleLocationUpdate(false);
  }

  @Override
  public final ArrayList loadPoiData() {
    // 200 is only the initial capacity; the list grows past it.
    ArrayList result = new ArrayList(200);
    List<SKAnnotation> annotationList;
    if (mapView != null) {
      annotationList = ((SKMapSurfaceViewIMap) mapView).getAllAnnotations();
    } else {
      return result;
    }
    RegionBounds mapRegion = ((SKMapSurfaceViewIMap) mapView).getCurrentTileDef();
    // Ids of annotations that are highlighted, selected, visible or inside the current tile
    String showVisible = "";
    for (SKAnnotation ann : annotationList) {
      // Availability is checked on every annotation, so a detached fragment ends the load with
      // null instead of a partial list.
      if (TripHelper.isFragmentUnavailable(this)) {
        return null;
      }
      if (ann instanceof PoiAnnotation) {
        PoiAnnotation poiAnn = (PoiAnnotation) ann;
        // Only annotations that are not highlighted, not selected, not visible and outside the
        // current tile are marked and returned as they are; all others go into the string.
        if (poiAnn.highlighted || poiAnn.selected) {
          showVisible = showVisible + ann.b + ",";
        } else {
          if (poiAnn.visible) {
            showVisible = showVisible + ann.b + ",";
          } else {
            SKCoordinate coords = ann.e;
            if (!mapRegion.containsCoordinate(coords.b, coords.a)) {
              poiAnn.a = true;
              result.add(poiAnn);
            } else {
              showVisible = showVisible + ann.b + ",";
            }
          }

        }
      } else {
        // A single annotation that is not a PoiAnnotation makes the whole load return null.
        return null;
      }
    }

    if (TripHelper.isFragmentUnavailable(this)) {
      return null;
    }
    // try-with-resources closes the cursor; any exception while querying or reading ends the loop
    // and returns the rows collected so far.
    try (Cursor oldItems = PoiQueries.queryTripPois(subjectId, AppUtils.substringBeforeLast(",", showVisible),
        mapRegion, TripDatabase.getInstance(getContext()))) {
      // A null cursor or an unavailable fragment ends reading, and the annotations already
      // gathered are kept.
      while (oldItems != null && oldItems.moveToNext() && !TripHelper.isFragmentUnavailable(this)) {
        int subId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", oldItems);
        SKAnnotation ann = AppUtils.createAnnotation(
            com.bumptech.glide.g_2.H("_id", oldItems),
            com.bumptech.glide.g_2.E("ZA_ZLATITUDE", oldItems),
            com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", oldItems),
            false,
            -1,
            ((SKMapSurfaceViewIMap) mapView).getMarkerView(subId,
                ColorUtils.getColor(getContext(), R.color.gh_subject_un_selected_center),
                com.bumptech.glide.g_2.L("ZSYMBOL", oldItems)),
            String.valueOf(subId));
        if (isGradientMode()) {
          ann.f = 1;
        }
        result.add(ann);
      }
    } catch (Exception e) {
    }
    return result;
  }

  @Override
  public final void onMapZoomSet(int zoom) {
    // Without a map definition the zoom change is ignored; otherwise the box is fitted with the
    // given zoom for both zoom arguments.
    RegionBounds bb = ((SKMapSurfaceViewIMap) mapView).getMapDef();
    if (bb == null) {
      return;
    }
    fitBox(bb.toSkBoundingBox(), zoom, zoom);
    scheduleLocationUpdate(false);
  }

  @Override
  public final void onDataLoaded(Object pois, boolean newRegion) {
    // The loaded data is not applied here but queued on the map view, and it is dropped if the
    // fragment is already unavailable.
    if (TripHelper.isFragmentUnavailable(this)) {
      return;
    }
    ((SKMapSurfaceViewIMap) mapView).queueEvent(new DispatchRunnable(this, pois, 28));
  }

  @Override
  public final String getScreenName() {
    return "Map-Browser-SK";
  }

  /** Whether markers use the SK gradient annotation type (1); no screen of the app sets it, so the base keeps type 5. */
  protected boolean isGradientMode() {
    return false;
  }
}
