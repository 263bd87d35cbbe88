/*
 * Replaces single characters of a string with replacement strings looked up in a table indexed by
 * char code, copying unchanged runs in bulk. Because char is unsigned, fallback < 0 is false, so
 * minChar is 0 and maxChar equals fallback. transform first skips the prefix that needs no work
 * and returns the input itself if that prefix is the whole string. Otherwise, for each mapped char
 * it copies the pending unchanged slice and then the replacement into a pooled buffer, growing the
 * buffer when needed. For example, with '&' mapped to "&amp;", the input "a&b" becomes "a&amp;b".
 */
package text.charreplace;

import app.text.SqlFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class CharReplacer extends StringTransform {
    public final char[][] replacements;
    public final int size;
    public final char maxChar;
    public final char minChar;
    public CharReplacer(final ReplacerBuilder builder, final Map<Character, String> replacementsMap, final char fallback) {
        // An empty map shares the zero-length table, so size is 0 and no char is ever replaced.
        replacements = replacementsMap.isEmpty()
                ? EmptyCharTable.emptyTable
                : new char[Collections.max(replacementsMap.keySet()) + 1][];
        // With keys '&' (38) and '<' (60) the table has 61 slots, and the unmapped ones stay null;
        // an empty replacement string gives a zero-length array, which deletes the char.
        for (final char key : replacementsMap.keySet()) {
            replacements[key] = replacementsMap.get(key)
                    .toCharArray();
        }
        size = replacements.length;

        minChar = fallback < 0
                ? (char) 0xFFFF
                : 0;
        maxChar = fallback < 0
                ? 0
                : fallback;
    }

    @Override
    public final String transform(String input) {
        Objects.requireNonNull(input);
        int start = 0;
        int inputStatus = 0;
        int outputStatus = 0;
        int inputLength;
        // skip the leading characters that need no replacement
        while (inputStatus < input.length()) {
            char c = input.charAt(inputStatus);
            // A char is skipped only if it has no table entry and lies in [minChar, maxChar]; a
            // char outside the range ends the fast scan even though the main loop below copies it
            // unchanged.
            if ((c >= size || replacements[c] == null) && c <= maxChar && c >= minChar) {
                inputStatus++;
            } else {
                break;
            }
        }
        // Returns the same instance, with no buffer or allocation, when nothing needs replacing.
        if (inputStatus >= input.length()) return input;
        inputLength = input.length();
        char[] stringBuilder = (char[]) ThreadBuffers.buffers.get();
        Objects.requireNonNull(stringBuilder);
        int capacity = stringBuilder.length;
        while (inputStatus < inputLength) {
            char c = input.charAt(inputStatus);
            char[] repl;
            if (c < size && (repl = replacements[c]) != null) {
                int replaceLength = repl.length;
                // The slice is the run of unchanged chars since the last replacement, [start,
                // inputStatus).
                int sliceLength = inputStatus - start;
                int sliceEnd = outputStatus + sliceLength;
                int required = sliceEnd + replaceLength;
                if (capacity < required) {
                    capacity = SqlFormatter.expandedCapacity(inputLength, inputStatus, 2, required);
                    // A negative capacity is treated as overflow of the int size.
                    if (capacity < 0) {
                        throw new AssertionError("Cannot increase internal buffer any further");
                    }
                    char[] grown = new char[capacity];
                    if (outputStatus > 0) {
                        System.arraycopy(stringBuilder, 0, grown, 0, outputStatus);
                    }
                    stringBuilder = grown;
                }
                if (sliceLength > 0) {
                    input.getChars(start, inputStatus, stringBuilder, outputStatus);
                    outputStatus = sliceEnd;
                }
                if (replaceLength > 0) {
                    System.arraycopy(repl, 0, stringBuilder, outputStatus, replaceLength);
                    outputStatus += replaceLength;
                }
                // The next unchanged slice begins just after the replaced char.
                start = inputStatus + 1;
            }
            inputStatus++;
        }
        int sliceLength;
        // Copies the unchanged tail; in "a&b" this is "b", taking the output from 6 to 7 chars.
        if ((sliceLength = inputLength - start) > 0) {
            int end = sliceLength + outputStatus;
            if (capacity < end) {
                // A negative end means the sum overflowed int.
                if (end < 0) {
                    throw new AssertionError("Cannot increase internal buffer any further");
                }
                char[] grown = new char[end];
                if (outputStatus > 0) {
                    System.arraycopy(stringBuilder, 0, grown, 0, outputStatus);
                }
                stringBuilder = grown;
            }
            input.getChars(start, inputLength, stringBuilder, outputStatus);
            outputStatus = end;
        }
        // Only the written prefix of the buffer forms the result.
        return new String(stringBuilder, 0, outputStatus);
    }
}
