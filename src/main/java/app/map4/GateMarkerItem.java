/*
 * Gate marker whose drawing and selection depend on mode. Mode 0 renders a bubble with the gate
 * name and a glyph, colored by the selected state and shifted horizontally by the gate's current
 * screen position. Mode 1 uses the owner's balloon icon. In mode 2, selection hands the handler a
 * new mode-1 item. Other modes draw through GateItem's icon choice.
 */
package app.map4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import v1.ColorUtils;
import app.poi2.CoordinatePoint;
import geo.GeoCoordinate;
import map.overlay.DrawableItem;
import map.poi2.AirportPoi;
import org.mapsforge.android.maps.TypedHolder;
import app.support.TripHelper;

public final class GateMarkerItem extends GateItem {
    public final int mode;
    public final AbstractMapView owner2;

    public GateMarkerItem(AbstractMapView owner, AirportPoi airportPoi, int mode) {
        super(owner, airportPoi);
        this.mode = mode;
        this.owner2 = owner;
    }

    @Override
    public Drawable getDrawable(GeoCoordinate item) {
        switch (mode) {
            case 0:
                return  createDrawable((AirportPoi)item);
            case 1:
                return  createDrawable((AirportPoi)item);
        }
        return super.getDrawable(item);
    }

    @Override
    public boolean isSelectable() {
        switch (mode) {
            case 2:
                MarkerLayer layer = (MarkerLayer)owner2;
                MarkerListener ev = layer.balloonEventHandler;

                if (ev != null && geoItem != null) {
                    AirportPoi poi = (AirportPoi) geoItem;
                    ev.onItemSelected(this, poi, new ModalOverlayItem(layer, poi, 1));
                }

                return true;
        }
        return super.isSelectable();
    }

    @Override
    public Drawable createDrawable(AirportPoi poi) {
        switch (mode) {
            case 1:
                return owner.getBalloonIcon(poi.groupId, poi.capacity, poi.symbol);
            case 0:
                CoordinatePoint center = new CoordinatePoint(poi.b, poi.a);
                String title = poi.poiName;
                boolean selected = poi.selected;

                AirportMapView cla = (AirportMapView)owner;

                try {
                    org.mapsforge.android.maps.Projection pr = cla.getProjection();
                    Context context = cla.getContext();
                    View root = TripHelper.inflateView(R.layout.map_flight_gate_marker, context);

                    TextView iconTV = root.findViewById(R.id.iconSubject1ITV);
                    // The glyph is "»" for a selected POI and "°" otherwise. Selected bubbles use
                    // the dark background with yellow text, and others use gate_bubble_bkg with
                    // dark text.
                    iconTV.setText(selected ? "»" : "°");

                    TextView titleTV = root.findViewById(R.id.gate_number_tv);
                    titleTV.setText(title);

                    View labelCont = root.findViewById(R.id.mainViewBubble);

                    if (selected) {
                        labelCont.setBackgroundResource(R.drawable.gate_bubble_dark_bkg);
                        int textColor = ColorUtils.getColor(context, R.color.gate_icon_yellow);

                        titleTV.setTextColor(textColor);
                        iconTV.setTextColor(textColor);
                    }
                    else {
                        int textColor = ColorUtils.getColor(context, R.color.gate_icon_dark);

                        titleTV.setTextColor(textColor);
                        iconTV.setTextColor(textColor);

                        labelCont.setBackgroundResource(R.drawable.gate_bubble_bkg);
                    }

                    Point p = new Point();
                    ((TypedHolder) pr).geoToScreen(center, p);
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int w_full = dm.widthPixels;

                    root.measure(View.MeasureSpec.getSize(root.getMeasuredWidth()),
                                 View.MeasureSpec.getSize(root.getMeasuredHeight()));
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) labelCont.getLayoutParams();
                    int paddingL = 0;
                    int paddingR = 0;
                    int shift = 5;

                    // Shift the bubble so it stays inside the screen horizontally
                    int size_x = labelCont.getMeasuredWidth();
                    // For a 100-pixel label on a 1080-pixel screen at x 20, the left margin is
                    // min(80, 45) = 45. At x 1060 the right margin starts at 1060 + 50 − 1080 =
                    // 30, adds max(20, 5) to reach 50, and is capped at 45. The cap of half the
                    // width minus 5 keeps each margin below half the bubble.
                    if (p.x < (size_x/2)) {
                        paddingL = Math.min(size_x-p.x, size_x/2-shift);
                        param.setMargins(paddingL, 0, 0, 0);
                        labelCont.setLayoutParams(param);
                    } else if (p.x + (size_x/2) > w_full) {
                        paddingR = (p.x + (size_x/2) - w_full);
                        paddingR += Math.max( w_full - p.x, shift);
                        paddingR = Math.min(paddingR, size_x/2-shift);
                    }

                    if (paddingL > 0 || paddingR >0) {
                        param.setMargins(paddingL, 0, paddingR, 0);
                        labelCont.setLayoutParams(param);
                    }

                    // Measuring again after the margins change makes the captured bitmap include
                    // the shifted label.
                    root.measure(View.MeasureSpec.getSize(root.getMeasuredWidth()),
                                 View.MeasureSpec.getSize(root.getMeasuredHeight()));
                    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

                    root.setDrawingCacheEnabled(true);

                    BitmapDrawable bmp = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(root.getDrawingCache()));

                    root.setDrawingCacheEnabled(false);

                    BitmapDrawable ovi = new BitmapDrawable(context.getResources(), bmp.getBitmap());
                    DrawableItem.bottomCenterDrawable(ovi);

                    return ovi;
                } catch (Exception e) {
                    Log.e("GateMarkerItem", "Failed to create gate marker drawable", e);
                    return null;
                }
        }
        return super.createDrawable(poi);
    }
}
