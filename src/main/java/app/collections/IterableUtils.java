package app.collections;

/**
 * Joins the items of an iterable into one text.
 */
public final class IterableUtils {
    private IterableUtils() {
    }

    /**
     * Bits 1, 2, 4 and 32 of defaults leave the separator, prefix, postfix and transform at their defaults: ", ", no
     * prefix, no postfix, the items' own text.
     */
    public static String joinToText(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, kotlin.jvm.functions.Function1 transform, int defaults) {
        CharSequence sep = (defaults & 1) != 0 ? ", " : separator;
        StringBuilder sb = new StringBuilder((defaults & 2) != 0 ? "" : prefix);
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) {
                sb.append(sep);
            }
            sb.append(((defaults & 32) != 0 || transform == null) ? String.valueOf(item) : (CharSequence) transform.invoke(item));
        }
        sb.append((defaults & 4) != 0 ? "" : postfix);
        return sb.toString();
    }
}
