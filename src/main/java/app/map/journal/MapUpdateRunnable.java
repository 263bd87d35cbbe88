package app.map.journal;

import app.poi2.PoiAnnotation;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.ArrayList;

import map.poi2.RegionBounds;

/**
 * Two-step update of the SK journal map, chosen by mode. Mode 0 positions the camera at most once,
 * then queues a mode 1 copy of itself on the map's event queue; any other mode adds the
 * annotations. Both steps share the same list.
 */
public final class MapUpdateRunnable implements Runnable {

    public final int mode;

    public final SkJournalMapFragment fragment;

    public final ArrayList annotations;

    public MapUpdateRunnable(SkJournalMapFragment fragment, ArrayList annotations, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.annotations = annotations;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                SkJournalMapFragment fragment = this.fragment;
                ArrayList annotations = this.annotations;
                // The overlay flag is cleared here, so only the first run after it is set moves
                // the camera; later runs only queue the adding step.
                if(fragment.overlayEnabled) {
                    fragment.overlayEnabled = false;
                    SKBoundingBox box;
                    // Several annotations with a box fit the box. One annotation, or several
                    // without a box, centre on the first. With none, the map definition is fitted
                    // with padding 4.
                    if(annotations.size() > 1 && (box = fragment.boundingBox) != null) {
                        fragment.fitBox(box, 80, 300);
                    }
                    else if(annotations.size() > 0) {
                        ((SKMapSurfaceViewIMap) fragment.mapView).setCenterCoordinate(((PoiAnnotation) annotations.get(0)).e);
                    }
                    else {
                        RegionBounds mapDef = ((SKMapSurfaceViewIMap) fragment.mapView).getMapDef();
                        if(mapDef != null) {
                            fragment.fitBox(mapDef.toSkBoundingBox(), 4, 4);
                        }
                    }
                }

                ((SKMapSurfaceViewIMap) fragment.mapView).queueEvent(new MapUpdateRunnable(fragment, annotations, 1));
                return;
            }
            default: {
                SKMapSurfaceView mapView = (SKMapSurfaceViewIMap) this.fragment.mapView;
                mapView.addAnnotations(this.annotations, SKAnimationSettings.d, true);
                return;
            }
        }
    }
}
