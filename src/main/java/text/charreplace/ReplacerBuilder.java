/*
 * Holds a mutable char-to-string replacement map and a fallback char fixed at 0xFFFF, the largest
 * char value.
 */
package text.charreplace;

import java.util.HashMap;

public final class ReplacerBuilder {

    public final char fallbackChar;
    public final HashMap<Character, String> replacementMap;

    public ReplacerBuilder() {
        this.replacementMap = new HashMap<>();
        this.fallbackChar = (char) 0xFFFF;
    }

}
