/*
 * Renders an airport's map. At construction it pre-renders three gate label backgrounds in
 * gateIcons, keyed 2, 3 and 4, and GateLabelItem picks one by gate-name length and uses it with
 * gateTextSize. A region definition passed to applyMapDef sets the extents and the zoom limits,
 * and initOverlays stacks the layers. setGateArrDep and setGateDepArr each keep one GateMarkerItem
 * in highlightLayer and replace it whenever a new gate is given.
 */
package app.map4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.velbevik.osm.views.MarkerPoiGateVector;

import java.io.File;
import java.util.List;
import java.util.Locale;

import app.airport.map.AirportMapFragment;
import map.overlay.DrawableItem;
import map.overlay.OverlayItem;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;
import app.support.GuidePaths;
import app.util3.AppSettings;
import app.util3.FontCache;
import app.util3.StringUtils;

public final class AirportMapView extends AbstractMapView{
     public final String airportCode;
     public final SparseArray gateIcons = new SparseArray<>();
     public final float gateTextSize;

     /**
      * The icons are built after super, so getContext and getResources are available. All three
      * use one color and differ only in the character count they are sized for.
      */
     public AirportMapView(String airportCode, AirportMapFragment context, android.content.Context ctx) {
         super(context, ctx);

         this.airportCode = airportCode;
         gateIcons.put(2, createGateIcon(Color.parseColor("#4D4D4F"), 2));
         gateIcons.put(3, createGateIcon(Color.parseColor("#4D4D4F"), 3));
         gateIcons.put(4, createGateIcon(Color.parseColor("#4D4D4F"), 4));

         gateTextSize = this.getResources().getDimensionPixelSize(R.dimen.view_marker_gate_number_text_size_new);

        refreshMapFile();
     }

     @Override
     public final void applyMapDef(RegionBounds r, boolean forceReset, boolean showHideFB) {
         mapDef = r;
         if (r != null)   {
             T = r.maxLat;
             m0 = r.minLat;
             n0 = r.maxLon;
             o0 = r.minLon;

             org.mapsforge.android.maps.MapZoomControls zoom = getMapZoomControls();
             byte minZoom = (byte)r.minZoom;
             if (minZoom <= zoom.e)
                 zoom.f = minZoom;

             byte maxZoom = (byte)r.maxZoom;
             if (maxZoom >= zoom.f)
                zoom.e = maxZoom;

             if (showHideFB) {
                applyBounds();
             }
         }
     }
     @Override
     public final File getMapCacheFile(Context context) {
         return new File(GuidePaths.getInstance(context).getMapFile(StringUtils.nonNullOr(this.airportCode, "").toLowerCase(Locale.ROOT) + "_airport"));
     }

     @Override
     public final void initOverlays() {
         List listOfOverlays = this.getOverlays();

         if(!listOfOverlays.contains(gateLayer)) {
             listOfOverlays.add(gateLayer);
         }

         listOfOverlays.add(this.getMyLocationOverlay());
         listOfOverlays.add(getUserPositionRouting());
         if(this.tripItemsOverlay != null && !listOfOverlays.contains(tripItemsOverlay)) {
             listOfOverlays.add(this.tripItemsOverlay);
         }

         if(!listOfOverlays.contains(overlayItemsLayer)) {
             listOfOverlays.add(overlayItemsLayer);
         }

         if(!listOfOverlays.contains(highlightLayer)) {
             listOfOverlays.add(highlightLayer);
         }

         // Removing and re-adding the path overlay moves it after the layers added so far, even if
         // it was already in the list.
         if(this.pathOverlay != null) {
             listOfOverlays.remove(this.pathOverlay);
             listOfOverlays.add(this.pathOverlay);
         }

         AppSettings.getInstance(this.getApplicationContext());

         listOfOverlays.add(this.tripLayer);

         listOfOverlays.add(this.getBalloonOverlay(null));
     }


     @Override
     public final OverlayItem createOverlayItem(AirportPoi a) {
         return null;
     }
     
     /**
      * Removing the previous focusedOverlay first keeps at most one such marker in the highlight
      * layer. A null gate leaves the current marker in place but still refreshes the overlays.
      */
     public void setGateArrDep(AirportPoi gate) {
         if (gate != null) {
             List li = highlightLayer.getItems();
             li.remove(focusedOverlay);
            focusedOverlay = new GateMarkerItem(this, gate, 0);
             li.add(focusedOverlay);
         }

         this.getOverlayController().refresh();
     }

     /**
      * This does the same replacement as setGateArrDep but tracks selectedOverlay, so both markers
      * can be shown at once.
      */
     public void setGateDepArr(AirportPoi gate) {
         if (gate != null) {
             List li = highlightLayer.getItems();
             li.remove(selectedOverlay);
            selectedOverlay = new GateMarkerItem(this, gate, 0);
             li.add(selectedOverlay);
         }

         this.getOverlayController().refresh();
     }

     /**
      * The layout is measured and captured with its text emptied, so the bitmap holds only the
      * colored marker shape, sized for the given character count.
      */
     public final BitmapDrawable createGateIcon(int color, int digits) {
         Context ctx = getContext();
         LayoutInflater lm = LayoutInflater.from(ctx);
         View gateLayout = lm.inflate(R.layout.poi_marker_gate_layout, null);

         StringUtils.ensureLayoutParams(gateLayout);

         MarkerPoiGateVector markerVector = gateLayout.findViewById(R.id.markerVector1);
         markerVector.markerColor = color;

         Paint paint = markerVector.paint;

         paint.setTypeface(FontCache.loadFontFromAttr(R.style.Subhead, markerVector.getContext()));
         paint.setColor(color);

         markerVector.text = "";

         for(int bitmap = 0; bitmap < digits; ++bitmap) {
             StringBuilder paddingRight = new StringBuilder();
             markerVector.text = android.support.v4.media.a_2.s(markerVector.text, "1", paddingRight);
         }

         float textWidth = StringUtils.isBlank(markerVector.text)?0.0F: paint.measureText(markerVector.text);
         float density = markerVector.getResources().getDisplayMetrics().density;
         ViewGroup.LayoutParams layoutParams = markerVector.getLayoutParams();
         // Width and height grow with the measured text. With density 2 and a text width of 30.7,
         // width is (int)(10 + 0.5 + 30) = 40 and height is (int)((20 + 0.5 + 30) / 2) = 25.
         layoutParams.width = (int)(5.0F * density + 0.5F + (float)((int)textWidth));
         layoutParams.height = (int)((10.0F * density + 0.5F + (float)((int)textWidth)) / 2.0F);

         markerVector.text = "";
         gateLayout.measure(View.MeasureSpec.getSize(gateLayout.getMeasuredWidth()), View.MeasureSpec.getSize(gateLayout.getMeasuredHeight()));
         gateLayout.layout(0, 0, gateLayout.getMeasuredWidth(), gateLayout.getMeasuredHeight());

         gateLayout.setDrawingCacheEnabled(true);
         BitmapDrawable bitmap1 = new BitmapDrawable(this.getResources(), Bitmap.createBitmap(gateLayout.getDrawingCache()));
         gateLayout.setDrawingCacheEnabled(false);
         DrawableItem.centerDrawable(bitmap1);

         return bitmap1;
     }
 
     /** The fragment's balloon view, shown for a selected gate. */
     public View balloonView;

     public void setNewViewBalon(View balloonView) {
         this.balloonView = balloonView;
     }
}
