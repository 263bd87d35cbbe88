package direction;

import text.bidi.TextDirectionAlgorithm;

/**
 * Decides whether a text reads right to left: by its algorithm when it has one and the algorithm
 * finds a strong character, else by the default.
 */
public class DirectionHeuristic {
    private final TextDirectionAlgorithm algorithm;
    private final boolean defaultIsRtl;

    public DirectionHeuristic(TextDirectionAlgorithm algorithm, boolean defaultIsRtl) {
        this.algorithm = algorithm;
        this.defaultIsRtl = defaultIsRtl;
    }

    public boolean isRtl(CharSequence text, int length) {
        if (text == null || length < 0 || text.length() < length) throw new IllegalArgumentException();
        if (algorithm == null) return defaultIsRtl;
        switch (algorithm.checkRtl(text, 0, length)) {
            case TextDirectionAlgorithm.RTL:
                return true;
            case TextDirectionAlgorithm.LTR:
                return false;
            default:
                return defaultIsRtl;
        }
    }
}
