package map.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geo.PointD;

import map.poi2.RegionBounds;

import app.util.AppUtils;

import org.mapsforge.android.maps.MapView;

/**
 * Overlay that draws a list of OverlayItems. Its id is fixed at 0xB, so every OverlayGroup equals
 * every other one.
 */
public final
class OverlayGroup implements MapOverlay
{
    public final int overlayId;

    /**
     * A synchronized list, so single calls are safe from other threads; draw copies it to an array
     * in one call and iterates the copy.
     */
    public final List/*<OverlayItem>*/ items;

    /**
     * Constructs a new, empty group of overlay items.
     */
    public
    OverlayGroup()
    {
        this.overlayId = 0xB;
        this.items = Collections.synchronizedList(new ArrayList/*<OverlayItem>*/());
    }
    /**
     * Draws all items relative to the top left corner of the visible map area.
     *
     * @param boundingBox
     * The rectangle representing the currently displayed map area.
     * @param zoomLevel
     * The current zoom level.
     * @param canvas
     * The canvas where drawing should be done.
     */
    @Override public
    void
    draw(RegionBounds boundingBox, byte zoomLevel, Canvas canvas)
    {
        if (this.items.isEmpty())
            return;

        // minLon and maxLat give the pixel position of the visible area's top left corner, and
        // each item subtracts it from its own pixel position.
        final double x1 = AppUtils.longitudeToPixelX(boundingBox.minLon, zoomLevel);
        final double y1 = AppUtils.latitudeToPixelY (boundingBox.maxLat, zoomLevel);

        final PointD mapPoint = new PointD(x1,
                                           y1);

        // len is read once, so items added during a pass are drawn on the next one.
        final Object[] snapshot = this.items.toArray();
        for (int z = 0, len = snapshot.length; z < len; z++)
            ((OverlayItem) snapshot[z]).draw(zoomLevel, canvas, mapPoint);
    }
    @Override public void release() { }

    @Override public int  getZIndex () {return 2147481425;}


    @Override public boolean onLongPress(MotionEvent motionEvent, MapView mapView) { return false;}
    /**
     * Not implemented.
     */
    @Override public
    boolean
    onTouchEvent(MotionEvent event,
                 MapView mapView)
    {
        return false;
    }

    /**
     * Indicates whether some other {@code Object} is "equal to" this one.
     * <p/>
     * This method considers the other object equal if it is a MapOverlay with the same id.
     *
     * @param object
     * the reference object with which to compare.
     * @return true if this object is the same as the object argument; false otherwise.
     */
    @Override
    public
    boolean
    equals(Object object)
    {
        // Any MapOverlay whose getId returns 0xB is equal, whatever its class.
        return   object instanceof MapOverlay
                 && (((MapOverlay) object).getId() == getId());
    }
    @Override public int  getId () {return this.overlayId;}

    @Override public int  hashCode () {return getId();}
}
