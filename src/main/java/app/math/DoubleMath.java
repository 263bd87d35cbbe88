package app.math;

import com.bumptech.glide.TravelDataUtils;
import com.bumptech.glide.TripDataHelper;

import common.AccessibilityActionArgs;

import java.math.RoundingMode;

public abstract class DoubleMath {

    public static final int ZERO = 0;

    static {
        Math.log(2.0);
    }

    /**
     * Returns {@code true} if {@code x} represents a mathematical integer.
     *
     * <p>This is equivalent to, but not necessarily implemented as, the expression {@code
     * !Double.isNaN(x) && !Double.isInfinite(x) && x == Math.rint(x)}.
     */
    public static boolean isMathematicalInteger(double x) {
        // Zero is tested on its own because Math.getExponent(0.0) is -1023. Otherwise x is an
        // integer when every set significand bit lies at or above the binary point. For 6.0
        // (binary 1.1 × 2^2) one fraction bit is used and 1 <= 2, so it passes. For 2.5 (1.01 ×
        // 2^1) two are used and 2 > 1, so it fails.
        return AccessibilityActionArgs.isFinite(x) && (x == 0.0 || 52 - Long.numberOfTrailingZeros(AccessibilityActionArgs.getSignificand(x)) <= Math.getExponent(x));
    }

    /**
     * Returns true if {@code x} is exactly equal to {@code 2^k} for some finite integer {@code k}.
     */
    public static boolean isPowerOfTwo(double x) {
        if (x > 0.0 && AccessibilityActionArgs.isFinite(x)) {
            long bits = AccessibilityActionArgs.getSignificand(x);
            // A power of two has exactly one set bit in its significand. Clearing the lowest set
            // bit must leave zero.
            return (bits & (bits - 1)) == 0;
        }
        return false;
    }


    /**
     * Returns the smallest integer {@code k} such that {@code 2^k >= x}.
     *
     * <p>{@code x} must be positive and finite.
     */
    public static int log2Ceiling(double x) {
        // The mode is fixed, so only the CEILING branch of the switch ever runs.
        RoundingMode mode = RoundingMode.CEILING;
        TravelDataUtils.checkArgument(
                x > 0.0 && AccessibilityActionArgs.isFinite(x), "x must be positive and finite");
        int exponent = Math.getExponent(x);
        // Normal doubles have an exponent of at least -1022. Subnormals fall through to the
        // rescaling below.
        if (Math.getExponent(x) >= Double.MIN_EXPONENT) {
            // x is a normal double
            switch (mode) {
                case UNNECESSARY:
                    TripDataHelper.checkRoundingNecessary(isPowerOfTwo(x));
                    // fall through
                case FLOOR:
                    return exponent;
                case CEILING:
                    // For example, x = 5.0 has exponent 2 and is not a power of two, so the result
                    // is 3. For x = 4.0 the result is 2.
                    return isPowerOfTwo(x) ? exponent : exponent + 1;
                case DOWN:
                    return exponent < 0 && !isPowerOfTwo(x) ? exponent + 1 : exponent;
                case UP:
                    return exponent >= 0 && !isPowerOfTwo(x) ? exponent + 1 : exponent;
                case HALF_EVEN:
                case HALF_UP:
                case HALF_DOWN:
                    {
                        // significand of x scaled into [1, 2)
                        double xScaled = Double.longBitsToDouble(Double.doubleToRawLongBits(x) & 0xfffffffffffffL | 0x3ff0000000000000L);

                        // A squared value above 2 means the significand is above sqrt(2), past the
                        // geometric midpoint between 2^e and 2^(e+1).
                        return (xScaled * xScaled > 2.0) ? exponent + 1 : exponent;
                    }
                default:
                    throw new AssertionError();
            }
        }
        // Double.MIN_VALUE <= x < Double.MIN_NORMAL
        return log2Ceiling(x * 4.503599627370496E15) - 52;
    }
}
