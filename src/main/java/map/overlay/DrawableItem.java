package map.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zentatec.ngx.SKCoordinate;

import geo.GeoCoordinate;
import geo.PointD;

import app.util.AppUtils;

/**
 * Overlay item that draws a {@link Drawable} at a geographical position.
 */
public final
class DrawableItem implements OverlayItem
{
    /**
     * Adjusts the bounds of a {@code drawable} to center it around its point.
     *
     * @param drawable
     * the drawable whose bounds should be adjusted.
     */
    public static void centerDrawable(BitmapDrawable drawable)
    {
        //get the properties of the drawable
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Integer division drops odd remainders: w = 5, h = 3 gives (-2, -1, 2, 1), a 4×2 box.
        drawable.setBounds(w / -2, h / -2, w / 2, h / 2);
    }
    /**
    * Adjusts the bounds of a {@code drawable} to center it horizontally and to align it to
    * the bottom with no offset in the y direction.
    *
    * @param drawable
    *            the drawable whose bounds should be adjusted.
    */
    public static 
    void 
    bottomCenterDrawable(BitmapDrawable drawable)
    {
        Drawable drawable1;
        int w;
        int h;

        drawable1 = drawable;

        w = drawable1.getIntrinsicWidth();
        h = drawable1.getIntrinsicHeight();

        // The anchor is the bottom center: w = 10, h = 20 gives (-5, -20, 5, 0).
        drawable1.setBounds(w / -2, -h, w / 2, 0);
    }

    public 
    Drawable        drawable;

    /**
     * Geographical position at which the drawable is drawn.
     */
    public GeoCoordinate coordinate = null;

    /**
     * Constructs a new {@code DrawableItem} that draws the given drawable.
     *
     */
    public
    DrawableItem(Drawable drawable)
    {
        this.drawable = drawable;
    }

    /**
     * The drawable's bounds stay relative to the anchor point. They are shifted to screen position
     * only for the draw.
     */
    @Override public synchronized
    boolean
    draw(byte zoomLevel, Canvas canvas, PointD mapPosition)
    {
        int right;
        int bottom;

        int leftX2;
        int topY2;

        final SKCoordinate coordinate = this.coordinate;

        if ((coordinate == null) || this.drawable == null)
            return false;

        final
        double latitude = coordinate.b;

        // The cast truncates toward zero, so the position can be a pixel off from rounding.
        final
        int x = (int) (AppUtils.longitudeToPixelX(coordinate.a,
                                                  zoomLevel) - mapPosition.x);

        final int y = (int) (AppUtils.latitudeToPixelY(latitude,
                                                       zoomLevel) - mapPosition.y);


        final Rect rectangle = this.drawable.copyBounds();
        leftX2 = x + rectangle.left;
        topY2 = y + rectangle.top;

        right = x + rectangle.right;
        bottom = y + rectangle.bottom;

        // The item is skipped and reports false when its box lies fully outside the canvas; a box
        // just touching an edge is still drawn.
        if (right < 0.0f || (float) leftX2 > canvas.getWidth() || (float) bottom < 0.0f ||
            (float) topY2 > canvas.getHeight())
            return false;

        this.drawable.setBounds(leftX2, topY2, right, bottom);

        this.drawable.draw(canvas);
        // Restoring must follow the draw; without it, every later call would add the offset again.
        this.drawable.setBounds(rectangle);

        return true;
    }
}
