/*
 * Draws an indeterminate progress spinner: one stroked arc that turns around the circle while it
 * alternately shrinks and grows. Two ObjectAnimators drive it through custom properties. One turns
 * rotationAngle a full circle every two seconds, and the other sweeps sweepAngle up to 300 degrees
 * every 600 ms; each setter invalidates the drawable so that draw runs again. A repeat listener on
 * the sweep flips the reverse flag and moves startAngle, and draw combines the three angles into
 * one arc. start and stop run both animators together, guarded by the running flag.
 */
package app.waiting.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Spinner, displayed while user is waiting
 */
public final class WaitingSpinnerDrawable extends Drawable implements Animatable {
    /**
     * Shared by every instance; neither interpolator keeps per-animation state.
     */
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public final RectF arcBounds = new RectF();
    public final Paint paint;

    public final ObjectAnimator rotateAnimator;
    public final ObjectAnimator sweepAnimator;
    /**
     * onBoundsChange also uses this to inset the arc, so the stroke stays inside the bounds
     * whatever its width.
     */
    public final float strokeWidth = 10;

    /**
     * Guards start and stop against repeated calls.
     */
    public boolean running;
    /**
     * False during the shrinking phase and true during the growing phase; the sweep listener
     * toggles it on each repeat.
     */
    public boolean reverse;
    /**
     * Runs from 0 to 360 under rotateAnimator.
     */
    public float rotationAngle;
    /**
     * Offset subtracted in draw, advanced by 60 degrees at each switch to growing and kept below
     * 360 by the modulo.
     */
    public float startAngle;
    /**
     * Runs from 0 to 300 under sweepAnimator; draw maps it to an arc length between 30 and 330
     * degrees.
     */
    public float sweepAngle;

    /**
     * Creates a new instance.
     *
     * @param color The spinner color.
     */
    public WaitingSpinnerDrawable(final int color) {
        // "angle" turns the whole spinner, "arc" grows and shrinks the drawn arc; both redraw.
        Property<WaitingSpinnerDrawable, Float> propAngle = new Property<WaitingSpinnerDrawable, Float>(Float.class, "angle") {
            @Override
            public Float get(WaitingSpinnerDrawable drawable) {
                return drawable.rotationAngle;
            }

            @Override
            public void set(WaitingSpinnerDrawable drawable, Float value) {
                drawable.rotationAngle = value;
                drawable.invalidateSelf();
            }
        };
        Property<WaitingSpinnerDrawable, Float> propArc = new Property<WaitingSpinnerDrawable, Float>(Float.class, "arc") {
            @Override
            public Float get(WaitingSpinnerDrawable drawable) {
                return drawable.sweepAngle;
            }

            @Override
            public void set(WaitingSpinnerDrawable drawable, Float value) {
                drawable.sweepAngle = value;
                drawable.invalidateSelf();
            }
        };

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        // Given only one value, the animator reads its start value from the property when it
        // starts, which is 0 on the first start.
        rotateAnimator = ObjectAnimator.ofFloat(this, propAngle, 360f);
        rotateAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, propArc, 300f);
        sweepAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(600);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each sweep repeat switches between growing and shrinking the arc; when it starts growing
        // again the arc's start moves on by 60 degrees.
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                reverse = !reverse;
                if (reverse) {
                    startAngle = (startAngle + 60f) % 360f;
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(@NonNull final Canvas canvas) {
        // While shrinking, the arc starts s degrees further on and is 330 - s long, so its far end
        // stays at rotationAngle - startAngle + 330 while its tail catches up. While growing, the
        // start stays put and the length is s + 30. With rotation 90, startAngle 0 and s 100, the
        // shrinking arc runs from 190 for 230 degrees and the growing arc from 90 for 130. At s =
        // 300 the shrinking arc ends up 300 to 330 past its base, and the 60-degree startAngle
        // step makes the next growing arc begin at that same 300.
        float startAngle = rotationAngle - this.startAngle;
        float sweepAngle = this.sweepAngle;
        if (!reverse) {
            startAngle += sweepAngle;
            sweepAngle = 360f - sweepAngle - 30f;
        } else {
            sweepAngle += 30f;
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        float left = bounds.left;
        // Each edge moves in by half the stroke plus half a pixel, 5.5 with a stroke of 10. Bounds
        // from 0 to 100 therefore give an arc box from 5.5 to 94.5, and the stroke is not cut off
        // at the edges.
        arcBounds.left = left + strokeWidth / 2f + .5f;
        float right = bounds.right;
        arcBounds.right = right - strokeWidth / 2f - .5f;
        float top = bounds.top;
        arcBounds.top = top + strokeWidth / 2f + .5f;
        float bottom = bounds.bottom;
        arcBounds.bottom = bottom - strokeWidth / 2f - .5f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setColorFilter(@Nullable final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {
        // A second start while running is ignored, so the animators are not restarted mid-turn.
        if (running) {
            return;
        }
        running = true;
        rotateAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // cancel stops the animators where they are and leaves the angles and the reverse flag
        // unchanged; draw does not check running, so the redraw shows the arc frozen in that
        // state.
        rotateAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }
}
