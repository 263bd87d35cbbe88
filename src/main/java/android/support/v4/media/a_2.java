package android.support.v4.media;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Small shared helpers that the app's code calls under this name: string and StringBuilder
 * concatenation (values come first in the argument list, text pieces after), a growth formula
 * and the start of a fragment transaction.
 */
public final class a_2 {
    private a_2() {
    }

    /** x * multiplier / divisor + extra, e.g. the next capacity of a growing array. */
    public static int b(int x, int multiplier, int divisor, int extra) {
        return x * multiplier / divisor + extra;
    }

    public static FragmentTransaction f(FragmentManager manager, FragmentManager unused) {
        return manager.beginTransaction();
    }

    /** prefix followed by the value. */
    public static String k(Object value, String prefix) {
        return prefix + value;
    }

    /** Appends the value, then the text, and returns the whole builder's text. */
    public static String l(Object value, String text, StringBuilder builder) {
        return builder.append(value).append(text).toString();
    }

    /** prefix, first value, separator, second value. */
    public static String p(String prefix, Object first, Object second, String separator) {
        return prefix + first + separator + second;
    }

    public static String r(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** Appends the value, then the text, and returns the whole builder's text. */
    public static String s(Object value, String text, StringBuilder builder) {
        return builder.append(value).append(text).toString();
    }

    /** prefix, first value, first separator, second value, second separator — to be continued. */
    public static StringBuilder w(String prefix, Object first, String separator1, String separator2, Object second) {
        return new StringBuilder(prefix).append(first).append(separator1).append(second).append(separator2);
    }

    /** prefix, first value, text, second value, suffix — to be continued. */
    public static StringBuilder y(String prefix, Object first, String text, Object second, Object suffix) {
        return new StringBuilder(prefix).append(first).append(text).append(second).append(suffix);
    }
}
