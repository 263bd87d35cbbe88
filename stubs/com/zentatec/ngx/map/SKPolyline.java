// Stand-in for the SK map SDK's SKPolyline (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map: a is its id, b its points, e its outline size, f the dotted-line outline
 * width, g the dash length and h the gap length; colours are RGBA floats.
 */
public class SKPolyline {
    public int a;
    public List<SKCoordinate> b = new ArrayList<>();
    public int e;
    public int f;
    public int g;
    public int h;
    public float[] color;
    public float[] outlineColor;

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setOutlineColor(float[] outlineColor) {
        this.outlineColor = outlineColor;
    }
}
