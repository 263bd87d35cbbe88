package map.overlay;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.mapsforge.android.maps.MapView;

import map.poi2.RegionBounds;

/**
 * MapOverlay is the interface for all implementations of a map overlay.
 */
public
interface MapOverlay
{
    /**
     * This method is called every time the overlay needs to be drawn.
     *
     * @param boundingBox
     *            {@link RegionBounds} of the currently visible map.
     * @param zoomLevel
     *            current zoom level of the map.
     * @param canvas
     *            {@link Canvas} for drawing.
     */
    void draw(RegionBounds boundingBox, byte zoomLevel, Canvas canvas);
    /**
     * Call-back method that needs to be implemented to perform clean up tasks like shutting down
     * threads or freeing resources.
     */
    void release();
    /**
     * @return the current z-index value for this MapOverlay.
     */
    int getZIndex();

    /**
     * This method is called every time a long press event occurs on the map.
     *
     * @param motionEvent
     * The event for the touch event.
     * @param mapView
     * The MapView that triggered this event.
     * @return true if the event was handled, false otherwise.
     * @see #onTouchEvent(MotionEvent, MapView)
     */
    boolean onLongPress(MotionEvent motionEvent, MapView mapView);
    /**
     * @return the unique id for this MapOverlay.
     */
    int getId();
    /**
     * This method is called for touch events on the map.
     *
     * @param motionEvent motion event
     * @param mapView     the {@link MapView} on which the event occurred
     * @return true if the event was handled, false otherwise
     */
    boolean onTouchEvent(MotionEvent motionEvent, MapView mapView);
}
