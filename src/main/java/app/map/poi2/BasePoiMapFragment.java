/*
 * A Google Maps base fragment for point-of-interest maps. setupViews starts a disk-thread task
 * that fills the filter container and reports back through an OwnerCallback on this fragment. It
 * also keeps the watermark view, whose padding follows the map padding. Center and zoom changes
 * both schedule the same location update, and every key press is consumed. onDestroy clears and
 * drops the cache and releases the watermark view.
 */
package app.map.poi2;

import android.view.View;
import android.view.ViewGroup;

import app.map8.AbstractGoogleMapFragment;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.tasks2.MultiPurposeTask;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.BaseInAppActivity;

import geo.GeoCoordinate;

import java.util.HashMap;

import org.apache.commons.io.input.OwnerCallback;

/**
 * Google Maps based
 */
public abstract class BasePoiMapFragment<LOAD_POI_DATA> extends AbstractGoogleMapFragment<LOAD_POI_DATA> {

   /**
    * A raw map that onDestroy clears and then sets to null.
    */
   public HashMap cache = new HashMap();
   public View mWaterMarkLL;

   @Override
   public final void applyMapPadding() {
      super.applyMapPadding();
      // Left padding comes from the card margin dimension and bottom padding tracks bottomPadding.
      // mWaterMarkLL must already be set by setupViews, or this throws.
      mWaterMarkLL.setPadding((int) getResources().getDimension(R.dimen.md_default_margin_in_card), 0, 0, bottomPadding);
   }

   @Override
   public void onMapLoaded() {
   }

   @Override
   public final void setupListeners() {
      super.setupListeners();

      // mapView must be a GoogleMtripMap; the info window adapter is set only once its Google map
      // exists.
      if (mapView == null) return;

      GoogleMap map = ((GoogleMtripMap) mapView).googleMap;
      if (map != null)
         map.setInfoWindowAdapter(createInfoWindowAdapter());
   }

   @Override
   public final void onResumeViews() {
      // Clears everything drawn on the map each time the views resume.
      if (mapView != null)
         ((GoogleMtripMap) mapView).clearMap();
   }

   @Override
   public final void initUi() {
   }

   @Override
   public final void onCenterChanged(GeoCoordinate center) {
      // Center and zoom changes request the same update with the same argument.
      scheduleLocationUpdate(false);
   }

   @Override
   public final void onZoomChanged(boolean increased) {
      scheduleLocationUpdate(false);
   }

   @Override
   public void setupViews(View rootView) {
      super.setupViews(rootView);

      ViewGroup llContainer = rootView.findViewById(R.id.filterContentLL);

      OwnerCallback setSubjectsCallback = new OwnerCallback(this, 15);
      // The filter task starts only while the fragment is available; otherwise the filter row
      // keeps its laid-out content.
      if (!TripHelper.isFragmentUnavailable(this))
         TaskExecutor.runOnDiskThread(new MultiPurposeTask(llContainer, this, setSubjectsCallback, false, 20));

      // This lookup must run before applyMapPadding or adjustMapPadding, both of which use this
      // view.
      mWaterMarkLL = rootView.findViewById(R.id.waterMarkTV);

   }

   @Override
   public final void applySystemMargin(View toolbarView, View navContainerLL) {
      BaseInAppActivity.setupSystemMargin(navContainerLL,
            (windowInsets, insets) ->
            {
               // The toolbar takes the top inset as its top padding and keeps the nav container's
               // side padding. The nav container's bottom margin becomes the bottom inset.
               toolbarView.setPadding(navContainerLL.getPaddingLeft(), insets.top, navContainerLL.getPaddingRight(), 0);
               ((ViewGroup.MarginLayoutParams) navContainerLL.getLayoutParams()).bottomMargin = insets.bottom;
            }
      );
   }

   @Override
   public final boolean handleKey(int keyCode, boolean shiftPressed) {
      // Returning true marks every key as handled.
      return true;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (cache != null) {
         cache.clear();
         cache = null;
      }
      mWaterMarkLL = null;
   }

   @Override
   public final int getDefaultMargin() {
      // The default margin is the right edge of compositeScoreLL in pixels; the fragment's view
      // must exist, and the value is 0 before layout.
      return getView().findViewById(R.id.compositeScoreLL).getRight();
   }

   @Override
   public final boolean usesClustering() {
      return false;
   }

   @Override
   public final void adjustMapPadding() {
      super.adjustMapPadding();
      // Keeps the start, top and end padding and sets the bottom padding to 0.
      mWaterMarkLL.setPadding(mWaterMarkLL.getPaddingStart(), mWaterMarkLL.getPaddingTop(), mWaterMarkLL.getPaddingEnd(), 0);

   }

   /** Ends the loading after a score filter was chosen (TripDataTask kind 11): the markers reload for it. */
   public final void setLoading(boolean loading) {
      // Only the end of loading reloads, and only while a view exists; starting to load does
      // nothing.
      if (!loading && getView() != null) {
         reloadData();
      }
   }
}
