package text.bidi;

/**
 * Finds the direction of a text from its characters: firstStrong takes the first character with a
 * strong direction (left-to-right, or right-to-left including Arabic letters).
 */
public final class TextDirectionAlgorithm {
    public static final int RTL = 0;
    public static final int LTR = 1;
    public static final int UNKNOWN = 2;

    public static final TextDirectionAlgorithm firstStrong = new TextDirectionAlgorithm();

    private TextDirectionAlgorithm() {
    }

    /** RTL, LTR, or UNKNOWN when no strong character lies in the range. */
    public int checkRtl(CharSequence text, int start, int count) {
        int end = start + count;
        for (int i = start; i < end; i++) {
            switch (Character.getDirectionality(text.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    return LTR;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return RTL;
                default:
                    break;
            }
        }
        return UNKNOWN;
    }
}
