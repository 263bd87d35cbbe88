/*
 * Runs map work for MapFragment off the main thread, with the mode choosing the job. Mode 0 builds
 * the list of point-of-interest annotations in the background and then queues a DispatchRunnable
 * on the map view to apply it. Any other mode looks up a visit summary for the callout
 * annotation's id and then shows a point-of-interest dialog in the fragment's child fragment
 * manager. Both modes read the owner's state and stop when the fragment is no longer usable.
 */
package app.map7;

import app.support.TripHelper;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import app.database.TripDatabase;
import app.dispatch3.DispatchRunnable;
import app.feedback.PoiDialogFragment;
import app.parcel.BackgroundTask;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest2;
import app.util3.StringUtils;
import app.visit.VisitItem;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnnotationLoadTask extends BackgroundTask {

    public final MapFragment owner;
    public final int mode;

    public AnnotationLoadTask(MapFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Nullable
    @Override
    public final Object doInBackground() {
        MapFragment owner = this.owner;
        switch (mode) {
        default: {
            // Any mode other than 0 lands here, and the callout annotation must already be set
            // when it runs.
            int id = owner.calloutAnnotation.b;
            TripDatabase db = TripDatabase.getInstance(owner.getContext());
            return PointOfInterest2.findPoiSummary(id, -1, -1, -1, -1, db);
        }
        case 0: {
            // Keeps the selected annotations already on the map and adds one for each filtered point of interest.
            ArrayList<SKAnnotation> annotations;
            PoiAnnotation poiAnnotation;
            // The capacity of 200 only presizes the list; it still grows past that.
            annotations = new ArrayList<SKAnnotation>(200);
            for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) owner.mapView).getAllAnnotations()) {
                // Checked on each step so a detached fragment ends the scan early; the null result
                // then reaches onPostExecute.
                if (TripHelper.isFragmentUnavailable(owner))
                    return null;
                if (annotation instanceof PoiAnnotation && (poiAnnotation = (PoiAnnotation) annotation).selected) {
                    // Kept annotations are made visible again before they are passed on.
                    poiAnnotation.visible = true;
                    annotations.add(poiAnnotation);
                }
            }
            Context context = owner.getContext();
            TripDatabase db = TripDatabase.getInstance(context);
            for (PointOfInterest2 poi : PointOfInterest2.loadPoisFiltered(true, true, null, db)) {
                    SKMapSurfaceViewIMap mapView = (SKMapSurfaceViewIMap) owner.mapView;
                    HashMap markerViews = mapView.markerViews;
                    View markerView;
                    // Marker views are cached per symbol, so points sharing a symbol reuse one
                    // view; with no cache map the annotation gets a null view.
                    if (markerViews == null) {
                        markerView = null;
                    } else {
                        markerView = (View) markerViews.get(poi.symbol);
                        if (markerView == null) {
                            markerView = com.bumptech.glide.d_2.y(poi.mainColor, poi.symbol, 0.0F, null, R.layout.marker_layout,
                                    mapView.getContext());
                            markerViews.put(poi.symbol, markerView);
                        }
                    }
                    PoiAnnotation markerAnnotation = StringUtils.createAnnotation(poi.localPoiId, poi.b, poi.a, false,
                            -1, markerView, poi.symbol);
                    // New annotations are marked selected like the kept ones, which is the flag
                    // the first loop tests.
                    markerAnnotation.selected = true;
                    annotations.add(markerAnnotation);
            }
            return annotations;
        }}
    }

    @Override
    public final void onPostExecute(@Nullable Object result) {
        MapFragment owner = this.owner;
        switch (mode) {
        default: {
            VisitItem visit = (VisitItem) result;
            if (TripHelper.isFragmentUnavailable(owner) || visit == null) {
                return;
            }
            // The id is read again from the callout annotation at post time rather than carried
            // over from the background step.
            int localPoiId = owner.calloutAnnotation.b;
            PoiDialogFragment.showPoiDialogForVisit(11000, localPoiId, visit.tripId, -1, visit.hasPicture, -1, visit.type, visit.dayNumber, visit.periodType, owner.getChildFragmentManager());
            return;
        }
        case 0: {
            ArrayList<SKAnnotation> annotations = (ArrayList) result;
            if (!TripHelper.isFragmentUnavailable(owner)) {
                ((SKMapSurfaceViewIMap) owner.mapView).queueEvent(new DispatchRunnable(this, annotations, 6));
                return;
            }
        }}
    }
}
