/*
 * Draws augmented-reality markers over the view. Each frame it takes the sorted marker list and
 * projects each marker from world space to screen pixels with a pinhole-camera model. It then
 * marks the markers whose padded bounds overlap the view and draws them. The rotation matrix is
 * read from MarkerSorter's shared state under its lock. The shared default MarkerStyle holds the
 * view size and focal length for all markers. The marker whose point id equals
 * MarkerSorter.selectedIndex is drawn whatever its visibility, with a line overlay ending at its
 * screen position.
 */
package com.velbevik.ar;

import app.ui.action.MarkerSorter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.style.MarkerStyle;

import orientation.RotationMatrix;
import app.geometry.Vector3;

import app.marker.MapMarker;

import app.shape.GroupShape;
import app.shape.LineShape;

import java.util.ArrayList;

import app.poi2.PointOfInterest2;

public class AugmentedLayout extends View {
    public boolean drawing;
    public LineShape overlay;

    public AugmentedLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.drawing = false;
        setWillNotDraw(false);
    }

    public AugmentedLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.drawing = false;
        setWillNotDraw(false);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Reentrancy guard: a draw started while another is in progress returns at once.
        if (this.drawing) {
            return;
        }
        this.drawing = true;
        // Read once per frame, so every marker is compared with the same selection; -1 means no
        // selection, and an id of 0 never counts as selected.
        int i = MarkerSorter.selectedIndex;
        ArrayList<MapMarker> sortAndGet = MarkerSorter.updateAndSort();
        int size = sortAndGet.size();
        for (int i2 = 0; i2 < size; i2++) {
            MapMarker mapMarker = sortAndGet.get(i2);
            mapMarker.getClass();
            if (canvas != null) {
                // The shared style is created lazily on the first frame that has a canvas; its
                // size fields are refreshed just below on every frame anyway.
                if (MapMarker.defaultStyle == null) {
                    float f = MarkerStyle.fieldOfView;
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    MarkerStyle markerStyle = new MarkerStyle();
                    markerStyle.focalLength = 0.0f;
                    markerStyle.viewWidth = width;
                    markerStyle.viewHeight = height;
                    MapMarker.defaultStyle = markerStyle;
                }
                MarkerStyle markerStyle2 = MapMarker.defaultStyle;
                markerStyle2.viewWidth = canvas.getWidth();
                markerStyle2.viewHeight = canvas.getHeight();
                MarkerStyle markerStyle3 = MapMarker.defaultStyle;
                float d = MarkerStyle.fieldOfView;
                // Math.tan takes radians, so fieldOfView is treated as radians; for example, width
                // 1080 with a field of view of pi/2 gives 540 / tan(pi/4) = 540 pixels.
                markerStyle3.focalLength = (float) (markerStyle3.viewWidth / 2) / (float) Math.tan(d / 2.0f);
                MarkerStyle markerStyle4 = MapMarker.defaultStyle;
                if (markerStyle4 != null) {
                    Vector3 vector3 = mapMarker.scaleVector;
                    Vector3 vector32 = MapMarker.zeroVector;
                    vector3.getClass();
                    if (vector32 != null) {
                        // scaleVector is reset to the shared zeroVector and then offset by
                        // directionVector, which gives the position that is rotated next.
                        vector3.set(vector32.x, vector32.y, vector32.z);
                    }
                    Vector3 vector33 = mapMarker.directionVector;
                    Vector3 vector34 = mapMarker.scaleVector;
                    vector34.getClass();
                    if (vector33 != null) {
                        float x = vector33.x;
                        float y = vector33.y;
                        float z = vector33.z;
                        vector34.x += x;
                        vector34.y += y;
                        vector34.z += z;
                    }
                    Vector3 vector35 = mapMarker.scaleVector;
                    RotationMatrix matrix4;
                    synchronized (MarkerSorter.listLock) {
                        matrix4 = MarkerSorter.state;
                    }
                    // Rotates the point into camera space using the matrix reference taken under
                    // the lock.
                    vector35.multiply(matrix4);
                    Vector3 vector36 = mapMarker.scaleVector;
                    Vector3 vector37 = mapMarker.rotationVector;
                    float[] fArr = MarkerStyle.cameraPoint;
                    vector36.copyTo(fArr);
                    float[] fArr2 = MarkerStyle.screenPoint;
                    float f2 = markerStyle4.focalLength;
                    // Perspective divide by -z, since the camera looks along negative z; for
                    // example, focal 540 and point (1, 0.5, -2) give 270 and 135 before centring.
                    float f3 = fArr[0] * f2;
                    float f4 = -fArr[2];
                    fArr2[0] = f3 / f4;
                    fArr2[1] = (f2 * fArr[1]) / f4;
                    fArr2[2] = fArr[2];
                    // Moves the origin to the view centre and flips y downward; in a 1080x1920
                    // view the example lands at x 810, y 825.
                    fArr2[0] = fArr2[0] + 0.0f + (markerStyle4.viewWidth / 2);
                    fArr2[1] = (-fArr2[1]) + 0.0f + (markerStyle4.viewHeight / 2);
                    vector37.getClass();
                    if (fArr2.length == 3) {
                        vector37.set(fArr2[0], fArr2[1], fArr2[2]);
                    }
                    Vector3 vector38 = mapMarker.offsetVector;
                    Vector3 vector39 = mapMarker.rotationVector;
                    vector38.getClass();
                    if (vector39 != null) {
                        vector38.set(vector39.x, vector39.y, vector39.z);
                    }
                }
                mapMarker.updateOnScreen();
                float[] fArr3 = mapMarker.screenCoords;
                // ready stays false unless the marker is on screen and its padded bounds overlap
                // the view.
                mapMarker.ready = false;
                if (mapMarker.onScreen) {
                    mapMarker.offsetVector.copyTo(fArr3);
                    float f5 = fArr3[0];
                    float f6 = fArr3[1];
                    // Only points with depth below -1, which lie in front of the camera, can
                    // become ready.
                    if (!(fArr3[2] >= -1.0f)) {
                        GroupShape groupShape = mapMarker.circleRenderer;
                        GroupShape arrowShape;
                        float f7;
                        if (groupShape != null && (arrowShape = mapMarker.arrowRenderer) != null) {
                            f7 = Math.max(arrowShape.getWidth(), groupShape.getWidth());
                        } else {
                            f7 = 0.0f;
                        }
                        GroupShape groupShape2 = mapMarker.circleRenderer;
                        GroupShape arrowShape2;
                        float f8;
                        if (groupShape2 != null && (arrowShape2 = mapMarker.arrowRenderer) != null) {
                            f8 = groupShape2.getHeight() + arrowShape2.getHeight();
                        } else {
                            f8 = 0.0f;
                        }
                        // Half the padded box size: the larger of the widest shape and the stacked
                        // circle-plus-arrow height, plus 25 pixels, halved. For example, widths 60
                        // and 40 with heights 60 and 40 give (100 + 25) / 2 = 62.5.
                        float max = (Math.max(f7, f8) + 25.0f) / 2.0f;
                        float f9 = f5 - max;
                        float f10 = f6 - max;
                        float f11 = f6 + max;
                        // The marker is ready when its box [x-max, x+max] by [y-max, y+max]
                        // overlaps -1..viewWidth by -1..viewHeight.
                        if (f5 + max >= -1.0f) {
                            MarkerStyle markerStyle5 = MapMarker.defaultStyle;
                            if (f9 <= markerStyle5.viewWidth && f11 >= -1.0f && f10 <= markerStyle5.viewHeight) {
                                mapMarker.ready = true;
                            }
                        }
                    }
                }
            }
            if (i > 0) {
                PointOfInterest2 pointOfInterest2 = mapMarker.source;
                if (pointOfInterest2 != null && i == pointOfInterest2.localPoiId) {
                    Vector3 vector310 = mapMarker.screenVector;
                    Vector3 vector311 = mapMarker.offsetVector;
                    vector310.getClass();
                    if (vector311 != null) {
                        vector310.set(vector311.x, vector311.y, vector311.z);
                    }
                    float[] fArr4 = mapMarker.screenCoords;
                    // The selected marker's projected x, and y below, become the end point of the
                    // overlay line.
                    vector310.copyTo(fArr4);
                    float f12 = fArr4[0];
                    Vector3 vector312 = mapMarker.screenVector;
                    Vector3 vector313 = mapMarker.offsetVector;
                    vector312.getClass();
                    if (vector313 != null) {
                        vector312.set(vector313.x, vector313.y, vector313.z);
                    }
                    float[] fArr5 = mapMarker.screenCoords;
                    vector312.copyTo(fArr5);
                    float f13 = fArr5[1];
                    if (this.overlay == null) {
                        // The line is created once with the first end point and reused; later
                        // frames only move its end.
                        this.overlay = new LineShape(getContext(), f12, f13);
                    }
                    LineShape lineShape = this.overlay;
                    lineShape.endX = f12;
                    lineShape.endY = f13;
                    // The line is drawn first, so the marker paints over it. continue skips the
                    // visibility test, so the selected marker is drawn even when it is not ready.
                    lineShape.draw(canvas);
                    mapMarker.draw(canvas);
                    continue;
                }
            }
            // Every other marker is drawn only when it is both on screen and inside the padded
            // bounds.
            if (mapMarker.onScreen && mapMarker.ready) {
                mapMarker.draw(canvas);
            }
        }
        // Cleared after the loop so the next frame can draw.
        this.drawing = false;
    }
}
