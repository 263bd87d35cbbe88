/*
 * Holds the layout settings for text: a TextPaint, a TextDirectionHeuristic, a break strategy and
 * a hyphenation frequency. It is built either from those values or from platform
 * PrecomputedText.Params. equals and hashCode compare the paint's measuring properties rather than
 * the paint object, so separately built paints with the same settings compare equal. toString
 * prints the same properties plus the font variation settings.
 */
package text.bidi;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams
{
    public final int             breakStrategy;
    public final int             hyphenationFrequency;
    public final TextPaint       textPaint;
    public final TextDirectionHeuristic textDirection;

    /**
     * Stores the paint and direction references as given, so later changes to that paint change
     * what equals and hashCode return.
     */
    public TextLayoutParams(final TextPaint                paint,
                       final TextDirectionHeuristic textDir,
                       final int             strategy,
                       final int             hyphenationFrequency)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // The built platform parameters are not kept.
            new PrecomputedText.Params.Builder(paint)
                    .setBreakStrategy(strategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDir)
                    .build();
        }

        this.textPaint = paint;
        this.textDirection = textDir;
        this.breakStrategy = strategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Takes all four values from the platform parameters, which are dereferenced at once and so
     * must not be null.
     */
    public TextLayoutParams(final PrecomputedText.Params b)
    {
        this.textPaint = b.getTextPaint();
        this.textDirection = b.getTextDirection();
        this.breakStrategy = b.getBreakStrategy();
        this.hyphenationFrequency = b.getHyphenationFrequency();
    }

    @Override
    public final
    boolean
    equals(Object obj)
    {
        if (obj == this)
            return true;

        if (obj instanceof TextLayoutParams) {
            final TextLayoutParams par = (TextLayoutParams) obj;

            // The cheap integer checks run before the paint properties.
            if (breakStrategy == par.breakStrategy && hyphenationFrequency == par.hyphenationFrequency)
            {
                final Paint paint = this.textPaint;
                final Paint otherPaint = par.textPaint;

                // Floats are compared with ==, a null typeface matches only null, and the
                // direction heuristic is compared by reference, so two distinct heuristic objects
                // never match.
                if (paint.getTextSize() == otherPaint.getTextSize()
                        && paint.getTextScaleX() == otherPaint.getTextScaleX()
                        && paint.getTextSkewX() == otherPaint.getTextSkewX()
                        && paint.getLetterSpacing() == otherPaint.getLetterSpacing()
                        && paint.isElegantTextHeight() == otherPaint.isElegantTextHeight()
                        && TextUtils.equals(paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())
                        && paint.getFlags() == otherPaint.getFlags()
                        && paint.getTextLocales().equals(otherPaint.getTextLocales())
                        && (paint.getTypeface() == null ? otherPaint.getTypeface() == null
                                : paint.getTypeface().equals(otherPaint.getTypeface()))
                        && textDirection == par.textDirection)
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final
    int
    hashCode()
    {
        // Leaves out the font feature settings that equals compares; with fewer inputs, equal
        // objects still hash equal.
        return Objects.hash
                (
                        textPaint.getTextSize(),
                        textPaint.getTextScaleX(),
                        textPaint.getTextSkewX(),
                        textPaint.getLetterSpacing(),
                        textPaint.getFlags(),
                        textPaint.getTextLocales(),
                        textPaint.getTypeface(),
                        textPaint.isElegantTextHeight(),
                        textDirection,
                        breakStrategy,
                        hyphenationFrequency
                );
    }

    @Override public final
    java.lang.String
    toString()
    {
        final Paint paint = this.textPaint;

        java.lang.String  textSize;
        java.lang.String  textScaleX;
        java.lang.String  textSkewX;
        java.lang.String  letterSpacing;
        java.lang.String  elegantTextHeight;
        java.lang.String  textLocale;
        java.lang.String  typeface;
        java.lang.String  variationSettings;
        java.lang.String  textDir;
        java.lang.String  breakStrategy;
        java.lang.String  hyphenationFrequency;

        textSize = "textSize=" + paint.getTextSize();
        textScaleX = ", textScaleX=" + paint.getTextScaleX();
        textSkewX = ", textSkewX=" + paint.getTextSkewX();
        letterSpacing = ", letterSpacing=" + paint.getLetterSpacing();
        elegantTextHeight = ", elegantTextHeight=" + paint.isElegantTextHeight();
        textLocale = ", textLocale=" + paint.getTextLocales();
        typeface = ", typeface=" + paint.getTypeface();
        // Font variation settings are printed here but neither compared by equals nor hashed.
        variationSettings = ", variationSettings=" + paint.getFontVariationSettings();
        textDir = ", textDir=" + this.textDirection;
        breakStrategy = ", breakStrategy=" + this.breakStrategy;
        hyphenationFrequency = ", hyphenationFrequency=" + this.hyphenationFrequency;

        return "{" + textSize + textScaleX + textSkewX + letterSpacing + elegantTextHeight + textLocale + typeface + variationSettings + textDir + breakStrategy + hyphenationFrequency + "}";
    }
}
