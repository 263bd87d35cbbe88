package com.google.android.gms.maps.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small shared helpers that the app's code calls under this name: string and StringBuilder
 * concatenation, list access from the end, linear blending, counts read from a map, and the
 * exceptions thrown for an element that a listener loop can't handle.
 */
public final class a_2 {
    private a_2() {
    }

    /** (x - y) * k + base: blends x into the previous value by the factor k. */
    public static float a(float x, float y, float k, float base) {
        return (x - y) * k + base;
    }

    public static String C(Object a, Object b, Object c, Object d) {
        return String.valueOf(a) + b + c + d;
    }

    /** The count stored for the key, 0 when there is none. */
    public static int d(Object key, Map<?, ?> counts) {
        Object value = counts == null ? null : counts.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The error for the listener at index that can't take the event. */
    public static IllegalStateException f(int index, List<?> listeners) {
        return new IllegalStateException("Unexpected listener: " + listeners.get(index));
    }

    /** The error for the next callback of the iterator that can't take the event. */
    public static IllegalStateException g(Iterator<?> iterator) {
        return new IllegalStateException("Unexpected callback: " + iterator.next());
    }

    /** The element n places from the end (1 = the last one). */
    public static Object h(int n, List<?> list) {
        return list.get(list.size() - n);
    }

    public static String i(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String j(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String k(Object a, Object b, Object c, Object d) {
        return String.valueOf(a) + b + c + d;
    }

    public static String n(StringBuilder sb, double value, Object suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String p(StringBuilder sb, Object value, Object suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String r(StringBuilder sb, Object a, Object b, Object c, Object d) {
        return sb.append(a).append(b).append(c).append(d).toString();
    }

    /** A builder holding prefix, value and suffix, to be continued by the caller. */
    public static StringBuilder s(Object value, String prefix, Object suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder t(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder u(Object a, Object b, Object c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static void x(StringBuilder sb, Object a, Object b, Object c, Object d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static void y(StringBuilder sb, Object a, Object b, Object c, Object d) {
        sb.append(a).append(b).append(c).append(d);
    }
}
