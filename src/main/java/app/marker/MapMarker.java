/*
 * Keeps one labelled map point, turns the device's GPS fix into the marker's distance and a metre
 * offset from the device, and draws a symbol and a label for it on a Canvas. updateLocation fills
 * directionVector and then calls updateOnScreen, which sets onScreen from that offset. draw needs
 * onScreen and ready before it lays out the label and calls drawSymbol. Both drawing paths take
 * screen coordinates from offsetVector through screenVector and screenCoords, and read the shared
 * rotation counter from MarkerSorter under its lock. Equality and hashing go by the label alone.
 */
package app.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;

import app.ui.action.MarkerSorter;

import app.geometry.GeoPoint;
import app.geometry.Vector3;

import app.shape.BitmapShape;
import app.shape.CircleShape;
import app.shape.GroupShape;
import app.shape.Shape;
import app.shape.TextShape;

import app.poi2.PointOfInterest2;

import app.style.MarkerStyle;

public final class MapMarker implements Comparable {
    
    public static final Vector3 zeroVector = new Vector3(0);
    public static MarkerStyle defaultStyle = null;
    public final Bitmap symbolBitmap;
    public final Typeface typeface;
    public final Vector3 screenVector = new Vector3(0);
    public final Vector3 rotationVector = new Vector3(0);
    public final Vector3 scaleVector = new Vector3(0);
    public final Vector3 offsetVector = new Vector3(0);
    public final GeoPoint geoPoint;
    public final Vector3 directionVector = new Vector3(0);
    // The marker's offset from the device (the same vector as directionVector).
    public final Vector3 position = directionVector;
    /**
     * Output array for Location.distanceBetween; element 0 receives the distance in metres.
     */
    public final float[] distanceBuffer = new float[1];
    public final float[] vectorBuffer = new float[3];
    /**
     * Scratch array shared by updateOnScreen and both draw methods; each overwrites it before
     * reading, so its contents only hold within one call.
     */
    public final float[] screenCoords = new float[3];
    public PointOfInterest2 source;
    public Shape shape;
    public TextShape labelRenderer;
    public int labelColor;
    public double distance;
    public float heading;
    public boolean ready;
    public boolean onScreen;
    public String label;
    public boolean hasAltitude;
    public GroupShape circleRenderer;
    public GroupShape arrowRenderer;

    /**
     * Without a title the coordinates are ignored: the point stays at 0,0, label stays null and
     * hasAltitude stays false. With a title, hasAltitude is set, so updateLocation copies the
     * device altitude onto the marker.
     */
    public MapMarker(String markerTitle, double latitude, double longitude, Bitmap bitmap,  Typeface typeface) {
        GeoPoint point = new GeoPoint();
        point.altitude = 0.0D;
        point.latitude = 0.0D;
        point.longitude = 0.0D;
        this.geoPoint = point;
        this.shape = null;
        this.labelRenderer = null;
        this.labelColor = -1;
        this.distance = 0.0D;
        this.heading = 0.0F;
        this.ready = false;
        this.onScreen = false;
        this.label = null;
        this.hasAltitude = false;
        this.circleRenderer = null;
        this.arrowRenderer = null;
        if (markerTitle != null) {
            this.label = markerTitle;
            this.geoPoint.latitude = latitude;
            this.geoPoint.longitude = longitude;
            this.geoPoint.altitude = 0.0D;
            this.labelColor = -12303292;
            this.onScreen = false;
            this.ready = false;
            this.directionVector.set(0.0F, 0.0F, 0.0F);
            this.heading = 0.0F;
            this.hasAltitude = true;
        }
        this.symbolBitmap = bitmap;
        this.typeface = typeface;
    }

    /**
     * A null location leaves every field unchanged. Otherwise distance becomes the straight
     * distance from the marker to the device, and directionVector is rebuilt as metres along the
     * east, up and south axes before onScreen is recomputed.
     */
    public final void updateLocation( Location gpsLocation) {
        if (gpsLocation == null) {
          return;
        } else {
            GeoPoint point = this.geoPoint;
            Location.distanceBetween(point.latitude, point.longitude, gpsLocation.getLatitude(), gpsLocation.getLongitude(), this.distanceBuffer);
            this.distance = (double)this.distanceBuffer[0];
            // With hasAltitude the marker takes the device's altitude, so altitudeDelta below
            // comes out as zero and the offset stays level.
            if (this.hasAltitude) {
                point.altitude = gpsLocation.getAltitude();
            }
            Vector3 direction = this.directionVector;
            if (point != null && direction != null) {
                // offsets of the marker from the device in metres, along latitude, altitude and longitude
                float[] northSouth = GeoPoint.northSouthResult;
                // The arrays are static on GeoPoint, so every marker writes into the same two
                // buffers; element 0 holds the unsigned distance along one axis only.
                Location.distanceBetween(gpsLocation.getLatitude(), gpsLocation.getLongitude(), point.latitude, gpsLocation.getLongitude(), northSouth);
                float[] eastWest = GeoPoint.eastWestResult;
                Location.distanceBetween(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getLatitude(), point.longitude, eastWest);
                double altitudeDelta = point.altitude - gpsLocation.getAltitude();
                // distanceBetween gives unsigned lengths, so the signs are set here: a marker
                // north of the device gets negative z and one west of it gets negative x. Example:
                // 100 m north and 50 m east, level, gives (50, 0, -100).
                if (gpsLocation.getLatitude() < point.latitude) {
                    northSouth[0] *= -1.0F;
                }
                if (gpsLocation.getLongitude() > point.longitude) {
                    eastWest[0] *= -1.0F;
                }
                direction.set(eastWest[0], (float) altitudeDelta, northSouth[0]);
            }
            // heading takes the vertical component of the offset.
            this.heading = direction.y;
            this.updateOnScreen();
        }
    }

    /**
     * Draws only when canvas is non-null and both onScreen and ready are true. The symbol is drawn
     * first under this object's lock, and only when symbolBitmap is set; the label is laid out
     * again on every call from the current label.
     */
    public final void draw(Canvas canvas) {
        String data = this.label;
        boolean shouldDraw = this.onScreen;
        if (canvas != null && shouldDraw && this.ready) {
          synchronized(this) {
            Bitmap bitmap = this.symbolBitmap;
            if (bitmap != null) {
                // The BitmapShape is built once, from a scaled copy at the bitmap's own width and
                // height, and reused on later frames.
                if (this.shape == null) {
                    int width = bitmap.getWidth();
                    int height = this.symbolBitmap.getHeight();
                    BitmapShape bitmapShape = new BitmapShape();
                    bitmapShape.bitmap = null;
                    bitmapShape.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    this.shape = bitmapShape;
                    bitmapShape.paint.setTypeface(this.typeface);
                }
                this.drawSymbol(canvas);
            }
          }
            float[] coords = this.screenCoords;
            // The label size follows the canvas height: for a height of 1920, fontSize is 193 and
            // the text size below is round(96.5) + 1 = 98.
            float fontSize = Math.round(canvas.getHeight() / 10.0F) + 1;

            TextShape shape = this.labelRenderer;
            if (shape == null ) {
                float textSize = Math.round(fontSize / 2.0F) + 1;
                Color.rgb(255, 255, 255);
                int bgColor = Color.argb(128, 0, 0, 0);
                int textColor = Color.rgb(255, 255, 255);
                TextShape text = new TextShape();
                text.backgroundColor = Color.argb(160, 0, 0, 0);
                text.textSize = 12.0F;
                text.lines = null;
                text.lineHeight = 0.0F;
                text.padding = 0.0F;
                text.textColor = Color.rgb(255, 255, 255);
                text.width = 0.0F;
                text.height = 0.0F;
                // With no label the TextShape keeps its defaults and has no text laid out; it is
                // still stored, so the other branch runs on later calls.
                if (data != null) {
                    text.backgroundColor = bgColor;
                    text.textColor = textColor;
                    // Paint.ascent is negative, so the padding comes out positive, one ascent
                    // high.
                    text.padding = -text.paint.ascent();
                    try {
                        text.layoutText(data, textSize);
                    } catch (Exception e) {
                        // a label that cannot be laid out is left empty
                    }
                }
                this.labelRenderer = text;
            } else {
                float textSize = Math.round(fontSize / 2.0F) + 1;
                if (data != null) {
                    try {
                        shape.layoutText(data, textSize);
                    } catch (Exception e) {
                        // a label that cannot be laid out keeps its previous text
                    }
                }
            }

            Vector3 offset = this.offsetVector;
            if (offset != null) {
                this.screenVector.set(offset.x, offset.y, offset.z);
            }
            this.screenVector.copyTo(coords);
            float x = coords[0];
            float y = coords[1];
            // The label is offset by minus half its height, the opposite sign from the symbol's
            // offset in drawSymbol.
            this.labelRenderer.offsetY = -this.labelRenderer.height / 2.0F;

            int rotation;
            synchronized (MarkerSorter.updateLock) {
                rotation = MarkerSorter.counter;
            }

            // The angle is not wrapped into a range: a counter of 30 gives 240, while 300 gives
            // -30.
            float val = 360.0F - (rotation + 90);
            // The GroupShape is created once and afterwards only given the child, position and
            // angle again.
            if (this.arrowRenderer == null) {
                this.arrowRenderer = new GroupShape(this.labelRenderer, x, y, val);
            } else {
                this.arrowRenderer.setChild(this.labelRenderer, x, y, val);
            }

            this.arrowRenderer.draw(canvas);
        }
    }

    /**
     * If no shape exists yet, a filled circle in labelColor is used. draw only calls this after
     * setting a BitmapShape, so the circle appears only when this is called on its own with shape
     * still null.
     */
    public final void drawSymbol(Canvas canvas) {
        float[] coords = this.screenCoords;
        if (canvas == null) {
          return;
        } else {
            if (this.shape == null) {
                CircleShape circle = new CircleShape();
                circle.radius = 36.0F;
                circle.strokeWidth = 8.0F;
                circle.filled = true;
                circle.color = this.labelColor;
                this.shape = circle;
            }

            Vector3 offset = this.offsetVector;
            if (offset != null) {
                this.screenVector.set(offset.x, offset.y, offset.z);
            }
            this.screenVector.copyTo(coords);
            float x = coords[0];
            float y = coords[1];
            // Offset by plus half the shape's height, opposite to the label's offset in draw.
            this.shape.offsetY = this.shape.getHeight() / 2.0F;

            int rotation;
            synchronized (MarkerSorter.updateLock) {
                rotation = MarkerSorter.counter;
            }

            float val = 360.0F - (rotation + 90);
            if (this.circleRenderer == null) {
                this.circleRenderer = new GroupShape(this.shape, x, y, val);
            } else {
                this.circleRenderer.setChild(this.shape, x, y, val);
            }

            this.circleRenderer.draw(canvas);
        }
    }

    @Override
    public final int compareTo(Object obj) {
        // The cast throws ClassCastException for anything that is not a MapMarker.
        MapMarker marker = (MapMarker)obj;
        // Markers without a label sort first and two unlabelled markers compare equal; labels
        // otherwise compare case-sensitively, so "b" sorts after "B".
        if (this.label == null && marker.label != null) {
            return -1;
        } else {
            return this.label == null ? 0 : (marker.label == null ? 1 : this.label.compareTo(marker.label));
        }
    }

    /**
     * A marker is on screen when its horizontal offset from the device is under defaultSize * 1000
     * metres, tested as (x/t)^2 + (z/t)^2 < 48^2 with t = defaultSize * 1000 / 48; height is
     * ignored. Example: a defaultSize of 2 makes t about 41.7 and the radius 2000 m. It reads
     * directionVector, so it reflects the last updateLocation.
     */
    public final void updateOnScreen() {
        this.onScreen = false;
        float threshold;
        synchronized (MarkerSorter.cacheLock) {
            threshold = MarkerSorter.defaultSize;
        }
        float thresh = threshold * 1000.0F / 48.0F;
        this.directionVector.copyTo(this.screenCoords);
        float[] coords = this.screenCoords;
        float screenX = coords[0] / thresh;
        float screenZ = coords[2] / thresh;
        if (screenZ * screenZ + screenX * screenX < 2304.0F) {
            this.onScreen = true;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Labels match ignoring case; a marker without a label equals nothing, itself included.
        if (obj instanceof MapMarker) {
            MapMarker m = (MapMarker)obj;
            if (this.label != null) {
                return this.label.equalsIgnoreCase(m.label);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Keyed on the label only, as equals is.
        return app.util3.AppUtils.hashIgnoreCase(this.label);
    }
}
