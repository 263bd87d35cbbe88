package app.dispatch;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.ui.DefaultTimeBar;

import graphics.ColorUtils;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

/**
 * One update listener shared by several targets. `kind` selects the branch and the cast of
 * `target`, so the pair must match.
 */
public final class AnimationUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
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
                // The alpha is interpolated by the animated fraction between scrimAlpha and 0.
                // Only the alpha of the scrim colour changes.
                drawerLayout.setScrimColor(ColorUtils.withAlpha(-1728053248, anim.AnimationMath.lerp(valueAnimator.getAnimatedFraction(), scrimAlpha, 0)));
                return;
            case 1:
                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) target;
                int barConstant = DefaultTimeBar.P0;
                defaultTimeBar.getClass();
                // The animated value must be a boxed Float, otherwise the cast throws.
                defaultTimeBar.F0 = (Float) valueAnimator.getAnimatedValue();
                defaultTimeBar.invalidate(defaultTimeBar.a);
                return;
            case 2:
                ((View) target).setTranslationX((1.0f - valueAnimator.getAnimatedFraction()) * -30.0f);
                return;
            case 3:
                progress.IndicatorAnimator indicatorAnimator = (progress.IndicatorAnimator) target;
                // The fraction is read from the indicator's own animator, not from the animator
                // passed in.
                indicatorAnimator.segment.fraction = indicatorAnimator.interpolator.getInterpolation(indicatorAnimator.animator.getAnimatedFraction());
                return;
            case 4:
                drawables.ProgressDrawable progressDrawable = (drawables.ProgressDrawable) target;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // An unchanged value skips invalidateSelf, so no redraw is requested.
                if (progressDrawable.progress != floatValue) {
                    progressDrawable.progress = floatValue;
                    progressDrawable.invalidateSelf();
                    return;
                }
                return;
            case 5:
                ((uikit.FloatValueTarget) target).applyValue((Float) valueAnimator.getAnimatedValue());
                return;
            case 6:
                com.google.android.material.search.e_2 searchTransition = (com.google.android.material.search.e_2) target;
                searchTransition.j.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                // Crossfade: the text view's alpha is the complement of the other view's. For
                // example, 0.25 pairs with 0.75.
                searchTransition.p.getTextView().setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 7:
                ((ImageButton) target).setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 8:
                effects.FadingIcon fadingIcon = (effects.FadingIcon) target;
                fadingIcon.getClass();
                float alphaValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Maps 0–1 onto the drawable's 0–255 alpha, truncating. For example, 0.5 gives
                // 127.
                fadingIcon.drawable.setAlpha((int) (255.0f * alphaValue));
                fadingIcon.fadeFraction = alphaValue;
                return;
            case 9:
                inputs.IconBehavior iconBehavior = (inputs.FadingIconBehavior) target;
                iconBehavior.getClass();
                iconBehavior.iconView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout) target;
                // Here the animated value is a float[] of corner radii, applied to the current
                // bounds.
                float[] cornerRadii = (float[]) valueAnimator.getAnimatedValue();
                clippableRoundedCornerLayout.a(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), cornerRadii);
                return;
        }
    }
}
