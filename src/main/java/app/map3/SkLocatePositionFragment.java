/*
 * Shows one argument-supplied position on an SK map, with a marker styled from the first
 * accommodation subject in the trip database. onMapLoaded reads latitude, longitude and KY_TEXT
 * from the arguments and builds category from that query. loadPoiData turns these fields into a
 * PointOfInterest, and onDataLoaded places its marker or, without a category, only moves the
 * camera there. onMapZoomSet fits and centers the view on the same coordinate, and onDestroy drops
 * the text and category.
 */
package app.map3;

import android.location.Location;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import app.database.TripDatabase;

import app.map7.MapFragment;

import app.ui.action2.MapViewState;

import app.util3.FontCache;
import app.util3.AppUtils;

import app.poi2.GuideSubjectItem;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;

import map.poi2.RegionBounds;

import geo.GeoCoordinate;

import app.support.TripHelper;

import v1.ColorUtils;

/**
 * Shows one position from the fragment arguments on an SK map.
 * Created by MapLocatePositionFragment.
 */
@Deprecated
public class SkLocatePositionFragment extends MapFragment<PointOfInterest> {

    /**
     * Filled by onMapLoaded; until then the coordinates are 0.0 and text and category are null,
     * which is what loadPoiData and onDataLoaded see.
     */
    public double latitude;
    public double longitude;
    public String text;
    /**
     * Null when the query returns no row or throws; onDataLoaded then only recenters the camera.
     */
    public app.poi2.GuideSubjectItem category;

    @Override
    public final Object loadPoiData() {
        final PointOfInterest poi = new PointOfInterest();
        // Category 100 and sortOrder -1 are fixed. Latitude goes into b and longitude into a, and
        // onDataLoaded passes them on in that order.
        poi.categoryId = 100;
        poi.title = text;
        poi.b = latitude;
        poi.a = longitude;
        poi.sortOrder = -1;
        final GuideSubjectItem category = this.category;
        if (category != null) {
            poi.groupId = category.subjectId;
            poi.capacity = category.rank;
            poi.symbol = category.symbol;
            // capacity takes the category's rank color, which onDataLoaded hands to
            // getBigMarkerView.
            poi.open = false;
        }
        return poi;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void onMapLoaded() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            latitude = arguments.getDouble("center_latitude_key");
            longitude = arguments.getDouble("center_longitude_key");
            text = arguments.getString("KY_TEXT");
        }

        final TripDatabase db = getAppHelper();
        GuideSubjectItem instance = null;
        // try-with-resources closes the cursor. Any Throwable from the query or the row reads is
        // caught below and leaves category null.
        try (Cursor cursor = GuideSubjectItem.queryAccommodationSubjects(db)) {
            Context context = db.context;
            if (cursor != null && cursor.moveToFirst()) {
                instance = new GuideSubjectItem();
                // Columns are read by index: 0 name, 1 and 2 colors, 3 symbol, 4 subject id.
                instance.symbol = cursor.getString(3);
                int subjectId = cursor.getInt(4);
                // Subject 900000 takes the fixed colors buttonMainColor and white instead of
                // columns 1 and 2. Other subjects parse those columns with 0 as the fallback
                // argument.
                if (subjectId == 900000) {
                    instance.rank = ColorUtils.getColor(context, R.color.buttonMainColor);
                    instance.color = Color.WHITE;
                } else {
                    instance.rank = AppUtils.parseColorOr(0, cursor.getString(1));
                    instance.color = AppUtils.parseColorOr(0, cursor.getString(2));
                }
                instance.subjectId = subjectId;
                // Subjects 900001 and 900000 take their name from string resources; any other
                // subject uses column 0.
                if (subjectId == 900001) {
                    instance.name = context.getString(R.string.Favorites);
                } else if (subjectId == 900000) {
                    instance.name = context.getString(R.string.Accommodation);
                } else {
                    instance.name = cursor.getString(0);
                }
            }
        } catch (Throwable throwable) {
            instance = null;
        }
        category = instance;
    }

    @Override
    public final void onMapStateRestored(MapViewState mapState) {
    }

    @Override
    public final void onDataLoaded(Object data, boolean animate) {
        final PointOfInterest poi = (PointOfInterest) data;
        if (poi == null) return;
        double latitude = this.latitude;
        double longitude = this.longitude;

        // A hidden, unselected annotation at the stored coordinate, which becomes the callout
        // annotation when a category exists.
        PoiAnnotation pa = new PoiAnnotation(100, 0);
        pa.visible = false;
        pa.selected = false;
        pa.e = new SKCoordinate(latitude, longitude);
        if (category != null) {
            int categoryId = poi.categoryId;
            // Subject 900000 draws its marker with the mtrip font; other subjects pass no font.
            final PoiAnnotation annotation = AppUtils.createAnnotation(categoryId, poi.b, poi.a, false, -1,
                    ((SKMapSurfaceViewIMap) mapView).getBigMarkerView(poi.groupId, poi.capacity, poi.symbol, poi.groupId == 900000 ? FontCache.getMtripFont(getContext()) : null), null);
            // The marker is added only when getAllAnnotations does not already contain an equal
            // annotation.
            if (!((SKMapSurfaceViewIMap) mapView).getAllAnnotations().contains(annotation)) {
                ((SKMapSurfaceViewIMap) mapView).addAnnotation(annotation);
            }
            calloutAnnotation = pa;

        } else {
            Location coord = GeoCoordinate.createLocation(latitude, longitude);
            mapView.moveToLocation2(coord, mapView.getZoomLevel());
        }
        // When KY_IS_O_M_MM_J is true, the camera also moves to the POI's own location, keeping
        // the current zoom.
        if (TripHelper.getBooleanOrFalse(getArguments(), "KY_IS_O_M_MM_J")) {
            Location coord = poi.toLocation();
            mapView.moveToLocation2(coord, mapView.getZoomLevel());
        }
    }

    @Override
    public final void onResumeViews() {

    }

    @Override
    public final void onZoomChanged(boolean pinchZoom) {

    }

    @Override
    public final void initMapContent() {

    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        category = null;
        text = null;
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion region) {

    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion region) {

    }

    @Override
    public final void onMapZoomSet(int zoom) {
        SKCoordinate[] arr = {new SKCoordinate(latitude, longitude)};
        // Fits a box around the single coordinate with 4 and 4, then centers exactly on that
        // point.
        fitBox(RegionBounds.boundingBoxOfCoords(arr), 4, 4);
        ((SKMapSurfaceViewIMap) mapView).setCenterCoordinate(arr[0]);
    }

    @Override
    public final String getScreenName() {
        return "Map-Locate-Position-SK";
    }
}
