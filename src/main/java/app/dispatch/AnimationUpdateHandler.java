/*
 * One update listener serves several animated targets. The int kind given at construction picks
 * how target is cast and what each animation frame drives. Every frame, onAnimationUpdate reads
 * the animator's fraction or its animated value and writes it into the target: a drawer scrim
 * alpha, a horizontal offset, a drawable's progress or alpha, or clip corner radii. Any kind
 * without its own case, such as 1, 3 or 6, falls to the default branch. That branch expects a
 * ClippableRoundedCornerLayout and a float[] value, so a kind that does not match its target ends
 * in a ClassCastException.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class AnimationUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the branch of onAnimationUpdate and so fixes the runtime type that target must have.
     */
    public final int kind;

    public final Object target;

    public AnimationUpdateHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                DrawerLayout drawerLayout = (DrawerLayout) target;
                int scrimAlpha = ScrimColors.scrimAlpha;
                // The alpha goes linearly from ScrimColors.scrimAlpha at fraction 0 to 0 at
                // fraction 1, so halfway through it is about half the starting alpha.
                // setAlphaComponent keeps the constant's color channels and replaces only its
                // alpha.
                drawerLayout.setScrimColor(ColorUtils.setAlphaComponent(-1728053248, com.google.android.material.animation.AnimationUtils.lerp(scrimAlpha, 0, valueAnimator.getAnimatedFraction())));
                return;
            case 2:
                ((View) target).setTranslationX((1.0f - valueAnimator.getAnimatedFraction()) * -30.0f);
                return;
            case 4:
                drawables.ProgressDrawable progressDrawable = (drawables.ProgressDrawable) target;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The drawable is redrawn only when the value actually changes, so repeated equal
                // frames cost nothing.
                if (progressDrawable.progress != floatValue) {
                    progressDrawable.progress = floatValue;
                    progressDrawable.invalidateSelf();
                    return;
                }
                return;
            case 5:
                ((uikit.FloatValueTarget) target).applyValue((Float) valueAnimator.getAnimatedValue());
                return;
            case 7:
                ((ImageButton) target).setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 8:
                effects.FadingIcon fadingIcon = (effects.FadingIcon) target;
                fadingIcon.getClass();
                float alphaValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The 0..1 fraction is scaled to the drawable's 0..255 alpha range. The cast
                // truncates, so 0.5 gives 127, not 128.
                fadingIcon.drawable.setAlpha((int) (255.0f * alphaValue));
                fadingIcon.fadeFraction = alphaValue;
                return;
            default:
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout) target;
                float[] cornerRadii = (float[]) valueAnimator.getAnimatedValue();
                // The current bounds are passed back unchanged, so each frame changes only the
                // corner radii and not the clip rectangle.
                clippableRoundedCornerLayout.updateClipBoundsAndCornerRadii(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), cornerRadii);
                return;
        }
    }
}
