package org.maplibre.android.style.sources;

import java.util.HashMap;

/**
 * A map of numbers by key whose getters read a missing entry as 0: c gives the value as an int,
 * a as a double.
 */
public class NumberMap<K, V> extends HashMap<K, V> {
    public NumberMap(int initialCapacity) {
        super(initialCapacity);
    }

    public NumberMap(boolean unused) {
        super();
    }

    public final int c(Object key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public final double a(Object key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }
}
