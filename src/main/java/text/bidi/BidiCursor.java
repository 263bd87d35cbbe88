package text.bidi;

/**
 * A position in a text that BidiFormatter moves over, reading the directionality of the
 * characters it passes.
 */
final class BidiCursor {
    /** Character.getDirectionality of every char below U+0700. */
    static final byte[] directionalityCache = new byte[0x700];

    static {
        for (int i = 0; i < directionalityCache.length; i++) {
            directionalityCache[i] = Character.getDirectionality(i);
        }
    }

    final CharSequence text;
    final int length;
    int pos;
    char curChar;

    BidiCursor(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /** Moves back over one code point and returns its directionality. */
    byte previousDirectionality() {
        curChar = text.charAt(pos - 1);
        if (Character.isLowSurrogate(curChar)) {
            int codePoint = Character.codePointBefore(text, pos);
            pos -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        pos--;
        return curChar < 0x700 ? directionalityCache[curChar] : Character.getDirectionality(curChar);
    }
}
