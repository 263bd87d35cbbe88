/*
 * A base fragment for annotation maps with a balloon at the bottom. setupViews starts the shared
 * disk-thread filter task with this fragment's own callback. Zooming out cancels loading and
 * clears all annotations before scheduling an update. Loaded data flows through
 * updateMapAnnotations, so subclasses can act before the annotations are drawn. addPoiAnnotation
 * replaces one point of interest's marker, keyed by categoryId, and records a matching marker as
 * the selected annotation.
 */
package app.map.poi2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.map.ui.AnnotationMapFragment;

import app.poi2.ExtendedPointOfInterest;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.tasks2.MultiPurposeTask;

import app.util3.AppUtils;
import app.util3.FontCache;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKCoordinateRegion;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.input.OwnerCallback;

public abstract class BaseSkMapFragment extends AnnotationMapFragment {

   public View balloonLayout;


   @Override
   public final void onZoomChanged(boolean zoomedOut) {
      // Does nothing without a map or while the fragment is unavailable.
      if (mapView != null && !TripHelper.isFragmentUnavailable(this)) {
         if (zoomedOut) {
            // The running load is cancelled before the annotations are removed.
            cancelLoadTask();
            mapView.deleteAllAnnotationsAndCustomPOIs(true);
         }
         scheduleLocationUpdate(false);
      }
   }

   @Override
   public final void setupViews(View rootView) {
      super.setupViews(rootView);
      // The balloon is found in getView(), not rootView, so the fragment's view must already be
      // set.
      balloonLayout = getView().findViewById(R.id.balloonMainLayout);

      ViewGroup llContainer = rootView.findViewById(R.id.filterContentLL);

      OwnerCallback setSubjectsCallback = new OwnerCallback(this, 17);
      if (!TripHelper.isFragmentUnavailable(this))
         TaskExecutor.runOnDiskThread(new MultiPurposeTask(llContainer, this, setSubjectsCallback, false, 20));
   }

   @Override
   public final void clearSelection() {
   }

   @Override
   public void onDataLoaded(Object data, boolean z) {
      // The loaded data must be an ArrayList of annotations.
      updateMapAnnotations((ArrayList) data, z);
   }

   /** Puts the loaded annotations on the map; subclasses that frame the camera first override it. */
   public void updateMapAnnotations(ArrayList annotations, boolean z) {
      super.onDataLoaded(annotations, z);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      balloonLayout = null;
   }

   @Override
   public void onMapRegionChangeEnded(SKCoordinateRegion mapRegion) {
   }

   @Override
   public final void onViewCreated(View view,
                             Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The gesture is registered on filterHSV after the superclass has set up the view.
      registerGesture(R.id.filterHSV);
   }

   @Override
   public final void hideBalloon() {
      if (balloonLayout != null)
         balloonLayout.setVisibility(View.GONE);
   }

   public final void addPoiAnnotation(ExtendedPointOfInterest poi) {
      // Clears the previous selection and removes any annotation with this categoryId, so adding
      // the same place again replaces its marker.
      clearSelectedAnnotation();
      mapView.deleteAnnotation(poi.categoryId);

      Context context = getContext();
      HashMap fonts = FontCache.cache;
      Typeface typeface = Typeface.DEFAULT;
      // Both markers use the same arguments except the boolean flag. The false one is kept as
      // selectedAnnotation; the true one is drawn.
      selectedAnnotation = AppUtils.createTextMarker(poi.categoryId, poi.a, poi.b,
            false, d_2.w(poi.radius), poi.title, context);

      mapView.addAnnotation(AppUtils.createTextMarker(poi.categoryId, poi.a,
            poi.b, true, d_2.w(poi.radius), poi.title, context));
   }

   /**
    * Room the balloon takes at the bottom of the map: 80 dp plus 30 px, or the part of the balloon
    * below the top of realTopLL when that is taller (0 before layout).
    */
   public final int getBalloonHeight() {
      // At a density of 2, 80 dp is 160 px, so the base is 190. If the balloon measures 300 and
      // realTopLL's top is 50, the result is max(190, 250) = 250.
      int height = (int) AppUtils.dpToPx(80, getResources().getDisplayMetrics()) + 30;
      View topRow = balloonLayout != null ? balloonLayout.findViewById(R.id.realTopLL) : null;
      if (topRow != null) {
         height = Math.max(height, balloonLayout.getMeasuredHeight() - topRow.getTop());
      }
      return height;
   }
}
