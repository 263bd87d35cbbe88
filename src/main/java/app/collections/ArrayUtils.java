package app.collections;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Array helpers for the camera and list code.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A new, modifiable list holding the items in their order. */
    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
