package app.text2;

public final class SingleCharMatcher extends CharMatcher {
    public final char match;

    public SingleCharMatcher(char match) {
        this.match = match;
    }

    @Override
    public final boolean matches(char c) {
        return c == match;
    }

    @Override
    public final String toString() {
        StringBuilder description = new StringBuilder("CharMatcher.is('");
        char[] chars = new char[]{'\\', 'u',
                (char) 0, (char) 0, (char) 0, (char) 0 // Placeholders for the four hex digits
        };
        for (int i = 0, cp = match; i < 4; ++i) {
            // Set the correct hex digit (i = 0 means the least significant one)
            chars[5 - i] = "0123456789ABCDEF".charAt(cp & 0xF);  // 0xF = 0...01111
            cp >>= 4;
        }

        description.append(String.copyValueOf(chars));

        return description.append("')").toString();
    }
}
