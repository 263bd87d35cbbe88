/*
 * Shows a single icon-font glyph and rotates it around its center by the heading kept in rotation.
 * The starting value -500 means no heading has arrived yet, and onDraw draws nothing while it
 * holds. Each setNorthOrientation call applies the shortest turn to rotation. It then plays a
 * half-second animation from the old angle to the new one.
 */
package com.velbevik.osm.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import app.util3.FontCache;

public class CompassView extends AppCompatTextView {

    /**
     * The only value onDraw treats as "no heading yet". The first real update replaces it.
     */
    public float rotation = -500;

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setText("Î");
        setTypeface(FontCache.getIconFont(getContext().getApplicationContext()));
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setText("Î");
        setTypeface(FontCache.getIconFont(getContext().getApplicationContext()));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Until a heading arrives, the canvas is cleared to transparent and the glyph is not
        // drawn.
        if(rotation == -500){
            canvas.drawARGB(0, 255, 255, 255);
            return;
        }
        // The rotation is wrapped in save and restore so it does not leak into later drawing on
        // the same canvas.
        canvas.save();
        final int valueX = getMeasuredWidth() / 2;
        final int valueY = getMeasuredHeight() / 2;
        canvas.rotate(rotation,valueX,valueY);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setNorthOrientation(float value){
        setText("Î");
        setVisibility(View.VISIBLE);
        // A single correction of 360 keeps the step within ±180. From 350 to 10, the delta of -340
        // becomes +20, so the glyph turns 20 degrees instead of 340.
        float deltaAngle = value - rotation;
        if (deltaAngle > 180.0f) {
            deltaAngle -= 360.0f;
        } else if (deltaAngle < -180.0f) {
            deltaAngle += 360.0f;
        }
        // The animation runs from -delta to 0 on top of the new rotation that onDraw already
        // applies. On screen the glyph therefore starts at the old angle and turns to the new one.
        RotateAnimation rotateAnimation = new RotateAnimation(
                -deltaAngle,
                0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // This keeps the final zero offset after the animation ends, instead of snapping back to
        // the starting transform.
        rotateAnimation.setFillAfter(true);
        rotation+= deltaAngle;
        startAnimation(rotateAnimation);
    }


}
