package map.overlay;

import android.graphics.Canvas;

import geo.PointD;

/**
 * Interface for an object that may be drawn on the map canvas.
 */
public interface OverlayItem
{
    /**
     * mapPosition is the pixel origin of the visible area. The shown implementations return false
     * when nothing is drawn.
     */
    boolean draw(byte zoomLevel, Canvas canvas, PointD mapPosition);
}
