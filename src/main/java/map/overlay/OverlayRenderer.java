/*
 * Renders every overlay of a MapView into a back buffer, then swaps it with the displayed bitmap
 * and asks the view to redraw. requestRedraw() sets redrawPending and notifies this object's
 * monitor. Each d() pass first resizes the two bitmaps under the write lock when sizeDirty is set,
 * then draws under the read lock if a redraw is pending. drawOverlays() sorts and draws the
 * overlays, then records in transformMatrix the pan and zoom since the drawn position before
 * swapping. interrupt() and a() release the bitmaps through recycleBitmaps().
 */
package map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.e_2;
import org.mapsforge.android.maps.f_2;
import org.mapsforge.android.maps.Projection;

import app.ui.action.SortComparator;

import geo.GeoPointZoom;

import map.poi2.RegionBounds;

import org.mapsforge.android.maps.TypedHolder;

public final
class OverlayRenderer extends f_2
{

    /**
     * The write lock guards allocation and recycling of the bitmaps, and the read lock is held
     * while drawing, so interrupt() cannot recycle a bitmap that is being drawn.
     */
    public final ReentrantReadWriteLock offscreenLock = new ReentrantReadWriteLock();
    /**
     * Bitmap to be drawn on the canvas.
     */
    public Bitmap displayBitmap;
    /**
     * Back buffer the overlays are drawn to before it is swapped with {@code displayBitmap}.
     */
    public Bitmap drawBitmap;
    /**
     * Canvas to draw the map overlays on.
     */
    public Canvas offscreenCanvas;
    /**
     * Height of the MapView for which the bitmaps were created.
     */
    public int viewHeight;
    /**
     * Width of the MapView for which the bitmaps were created.
     */
    public int viewWidth;
    /**
     * Set when the overlays need to be redrawn.
     */
    public boolean redrawPending;
    /**
     * MapView to be used with this renderer.
     */
    public final MapView mapView;
    /**
     * Transformation from the position where the overlays were drawn to the current one.
     */
    public final Matrix transformMatrix;

    /**
     * Comparator used to sort the overlays before drawing.
     */
    public final SortComparator zOrderComparator;


    /**
     * Set while the bitmaps may not match the size of the {@code mapView}.
     */
    public boolean sizeDirty;

    /**
     * Constructs a new {@code OverlayRenderer}.
     *
     * @param mapView
     * {@link MapView} associated with this overlay worker.
     */
    public
    OverlayRenderer(MapView mapView)
    {
        this.zOrderComparator = new SortComparator(18);
        this.mapView = mapView;
        this.transformMatrix = new Matrix();
        // Starts dirty so that the first d() pass allocates the buffers.
        this.sizeDirty = true;
    }

    /**
     * Releases the bitmaps.
     */
    @Override public
    void
    a()
    {
        // Recycles without taking offscreenLock, unlike interrupt().
        recycleBitmaps();
    }

    /**
     * Resizes the bitmaps if needed, then redraws the overlays when a redraw is pending.
     */
    @Override public 
    void
    d() {
        final MapView mapView = this.mapView;

        if (mapView != null && !mapView.s0)
        {
            boolean buffersReady;

            // The write lock waits out any draw in progress while the bitmaps may be replaced.
            offscreenLock.writeLock().lock();

            try
            {
                // A skipped or failed resize leaves buffersReady false, so this pass does not
                // draw; when the size is unchanged, resizeBuffers also clears redrawPending.
                if (sizeDirty && !resizeBuffers())
                {
                    buffersReady = false;
                }
                else
                {
                    buffersReady = true;
                }
            } finally
            {
                offscreenLock.writeLock().unlock();
            }

            if (buffersReady)
            {
                offscreenLock.readLock().lock();

                try
                {
                    // The flag is cleared before drawing, so a requestRedraw() that arrives
                    // mid-draw sets it again and causes another pass.
                    if (redrawPending)
                    {
                        redrawPending = false;
                        drawOverlays();
                    }
                } finally
                {
                    offscreenLock.readLock().unlock();
                }
            }
        }
    }

    @Override public
    java.lang.String f ()
    {
        return "B";
    }

    @Override public
    e_2 g()
    {
        return e_2.BELOW_NORMAL;
    }

    @Override public
    boolean
    h()
    {
        // Reports pending work whenever either flag is set.
        return sizeDirty || redrawPending;
    }

    @Override public
    void interrupt()
    {
        super.interrupt();
        // Recycling under the write lock waits for any draw that holds the read lock to finish.
        offscreenLock.writeLock().lock();
        try
        {
            recycleBitmaps();
        } finally
        {
            offscreenLock.writeLock().unlock();
        }
    }

    @Override public 
    boolean
    isInterrupted()
    {
        boolean flag;
        boolean flag_1;

        // True when the inherited field a is set, the interrupt status is set, or the map view is
        // missing or has s0 set.
        if (a || super.isInterrupted())
            flag_1 = true;
        else
        {
            flag = false;

            MapView mapView;
            mapView = this.mapView;

            if (mapView != null && !mapView.s0)
            {
                flag_1 = flag;
            }
            else
            {
                flag_1 = true;
            }
        }

        return flag_1;
    }

    /**
     * Updates the transformation {@code Matrix} for drawn overlays.
     *
     * @param drawn
     * the position where the map was drawn.
     * @param current
     * the current position of the map.
     */
    public 
    void 
    updateMatrix(final GeoPointZoom drawn, final GeoPointZoom current)
    {
        final Projection projection = this.mapView.getProjection();
        final byte zoomLevel = drawn.zoomLevel;
        final TypedHolder mapProjection = (TypedHolder) projection;

        // Both points are projected at the drawn zoom, so their difference is the pan in pixels at
        // the resolution the bitmap was drawn at.
        final Point drawnPoint = mapProjection.geoToScreenPoint(drawn.geoPoint, zoomLevel);
        final Point currentPoint = mapProjection.geoToScreenPoint(current.geoPoint, zoomLevel);

        // Each zoom step doubles the scale: drawn at zoom 14 and now at 15 gives 2^1 = 2, and now
        // at 13 gives 0.5.
        final float scaleFactor = 
                
                (float) (Math.pow(2.0D, current.zoomLevel - zoomLevel));

        // Requires offscreenCanvas, which drawOverlays() creates before calling this; pivoting on
        // the canvas centre scales about the middle of the view.
        final int pivotX = offscreenCanvas.getWidth()  / 2;
        final int pivotY = offscreenCanvas.getHeight() / 2;

        final Matrix matrix = transformMatrix;

        matrix.reset();
        // Translating first and scaling after means the pan offset is scaled as well, so positions
        // match at the new zoom.
        matrix.postTranslate(drawnPoint.x - currentPoint.x, drawnPoint.y - currentPoint.y);
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
    }

    public 
    boolean
    resizeBuffers()
    {
        final View view = mapView;

        try
        {
            if (!a)
            {
                final int inputWidth = view.getWidth();
                final int inputHeight = view.getHeight();

                // A view that is not laid out yet reports zero size; sizeDirty stays set, so a
                // later pass retries.
                if (inputWidth > 0 && inputHeight > 0)
                {
                    // An unchanged size keeps the current bitmaps and clears both flags.
                    if (viewWidth == inputWidth && viewHeight == inputHeight)
                    {
                        sizeDirty = false;
                        redrawPending = false;
                        return false;
                    }

                    recycleBitmaps();
                    viewWidth = inputWidth;
                    viewHeight = inputHeight;

                    Bitmap.Config config = Bitmap.Config.ARGB_8888;


                    // At 4 bytes per pixel, a 1080x1920 view needs 8,294,400 bytes per bitmap,
                    // about 16.6 MB for the pair.
                    displayBitmap   = Bitmap.createBitmap(inputWidth, inputHeight, config);
                    drawBitmap      = Bitmap.createBitmap(inputWidth, inputHeight, config);

                    sizeDirty = false;
                    // New bitmaps are empty, so a redraw is requested.
                    redrawPending = true;
                    return true;
                }
            }

            return false;
        } catch (OutOfMemoryError err)
        {
            // Zeroing the stored size makes the next attempt's size comparison fail, so that
            // attempt allocates again instead of keeping a partial pair.
            viewWidth = 0;
            viewHeight = 0;
            System.gc();
            return false;
        }
    }

    public 
    void 
    recycleBitmaps()
    {
        try
        {
            if (displayBitmap != null)
            {
                displayBitmap.recycle();
                displayBitmap = null;
            }

            if (drawBitmap != null)
            {
                drawBitmap.recycle();
                drawBitmap = null;
            }

            // The canvas pointed at a recycled bitmap, so it is dropped and drawOverlays() creates
            // a new one when needed.
            offscreenCanvas = null;
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Draws all overlays of the {@code mapView} to the back buffer, then swaps it
     * with the displayed {@link Bitmap}.
     */
    public 
    void 
    drawOverlays()
    {
        try
        {
            if (!a)
            {
                final MapView mapView = this.mapView;

                if (mapView != null && !mapView.s0 && drawBitmap != null)
                {
                    if (offscreenCanvas == null)
                    {
                        offscreenCanvas = new Canvas();
                    }

                    // After each swap the back buffer holds an older frame, so it is cleared and
                    // the canvas is retargeted to it on every pass.
                    drawBitmap.eraseColor(Color.TRANSPARENT);
                    offscreenCanvas.setBitmap(drawBitmap);

                    // This position is later passed to updateMatrix as the position the overlays
                    // were drawn at.
                    final GeoPointZoom geoPointZoom = this.mapView.getMapViewPosition().c();
                    final RegionBounds poi2 =  this.mapView.getMapViewPosition().a();
                    final List mapOverlays = this.mapView.getOverlays();

                    // The list's monitor is held while sorting and drawing, so code that locks the
                    // same list cannot reorder it mid-iteration.
                    synchronized (mapOverlays)
                    {
                        Collections.sort(mapOverlays, this.zOrderComparator);

                        for (MapOverlay object : (List<MapOverlay>) mapOverlays)
                        {
                            if (object != null && !this.mapView.s0)
                            {
                                // All overlays draw into the same canvas in sorted order, so later
                                // ones paint over earlier ones.
                                object.draw(poi2, geoPointZoom.zoomLevel, offscreenCanvas);
                            }

                            if (a)
                            {
                                break;
                            }
                        }
                    }

                    if (a)
                    {
                        return;
                    }

                    final MapView mapView2 = this.mapView;
                    if (mapView2 == null || mapView2.s0)
                    {
                        return;
                    }

                    // Read again after drawing, because the map may have moved or zoomed while the
                    // overlays were drawn.
                    final GeoPointZoom mapPosition = mapView2.getMapViewPosition().c();

                    // The matrix update and the swap share one monitor, so code locking
                    // transformMatrix sees a matrix that matches the displayed bitmap.
                    synchronized (transformMatrix)
                    {
                        updateMatrix(geoPointZoom, mapPosition);

                        Bitmap temp     = displayBitmap;
                        displayBitmap   = drawBitmap;
                        drawBitmap      = temp;
                    }

                    if (!a)
                    {
                        final MapView mapView3 = this.mapView;
                        if (mapView3 != null && !mapView3.s0)
                        {
                            // postInvalidate lets a non-UI thread schedule a redraw of the view.
                            mapView3.postInvalidate();
                        }
                    }
                }
            }
        } catch (Exception ignored)
        {
        }

    }

    /**
     * Marks a redraw as pending and wakes up this thread, unless the map view is gone.
     */
    public 
    void 
    requestRedraw()
    {
        // Set before the check, then cleared when the map view is gone, so that h() reports no
        // work.
        this.redrawPending = true;

        final MapView mapView = this.mapView;

        if (mapView == null || mapView.s0)
        {
            redrawPending = false;
        } else
        {
            synchronized (this)
            {
                // Wakes a thread waiting on this object's monitor.
                this.notify();
            }
        }
    }

}
