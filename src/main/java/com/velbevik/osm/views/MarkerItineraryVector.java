/*
 * Draws MarkerVector's shadowed disc in the colour held in its own color field, with no glyph.
 * setSubjectMarker and applyMarker both set the colour, clear the text and load the Subhead font,
 * and they ignore the subject. The base drawMarker therefore stops after the disc. Neither method
 * calls invalidate, so the view only shows the change on the next redraw that something else
 * requests.
 */
package com.velbevik.osm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.globus.avalon.guides.R;

import app.util3.FontCache;

public class MarkerItineraryVector extends MarkerVector {

    /** The disc colour drawn; the marker factory sets it along with the text. */
    public int color;

    public MarkerItineraryVector(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MarkerItineraryVector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubjectMarker(int color) {
        this.markerColor = color;
        this.color = color;
        this.text = "";
        Typeface subjectFont = FontCache.loadFontFromAttr(R.style.Subhead, getContext());
        paint.setTypeface(subjectFont);
        paint.setColor(color);
    }

    @Override
    public final void applyMarker(int color, String subject) {
        this.markerColor = color;
        this.color = color;
        // With empty text, the base drawMarker returns right after painting the disc.
        this.text = "";
        Typeface subjectFont = FontCache.loadFontFromAttr(R.style.Subhead, getContext());
        paint.setTypeface(subjectFont);
        paint.setColor(color);
    }

    @Override
    public void drawMarker(Canvas canvas) {
        // The color field is copied into markerColor on every draw, so a colour set through the
        // base setMarkerColor is overwritten at draw time.
        this.markerColor = color;
        super.drawMarker(canvas);
    }
}
